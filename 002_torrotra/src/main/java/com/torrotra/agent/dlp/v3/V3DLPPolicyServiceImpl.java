/*
 * Implements V3 DLP policy create, read, list, enable, disable, update and delete by calling a
 * blocking PolicyRPCService over JSON HTTP at one RPC path. Each operation validates its input,
 * has V3DLPPolicyTransformer build the RPC request, builds a fresh client from the session's auth
 * provider and a fresh controller, calls the RPC, and converts the returned Policy or PoliciesPage
 * back to an API response with the same transformer. A ServiceException is logged and turned into
 * a SymphonySwaggerException whose status is read from the controller used for that call, so the
 * controller passed to the RPC must be the one handed to throwV3DLPException.
 */
package com.torrotra.agent.dlp.v3;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V3DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V3DLPPolicyRequest;
import com.torrotra.agent.api.model.V3DLPPolicyResponse;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.crypto.http.HttpClientRpcController;
import com.torrotra.agent.crypto.http.HttpRpcChannelFactory;
import com.torrotra.agent.crypto.http.HttpRpcControllerFactory;
import com.torrotra.agent.crypto.http.SymphonyClientHttpCallerAdapter;
import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.policy.PoliciesPage;
import com.torrotra.dlp.data.policy.Policy;
import com.torrotra.dlp.data.policy.PolicyPagedRequest;
import com.torrotra.dlp.data.policy.PolicyRPCService;
import com.torrotra.dlp.data.policy.PolicyRequest;
import com.torrotra.proto3110.ServiceException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service layer for service object to get V3Policy related JSON data.
 */
@Slf4j
@Service
public class V3DLPPolicyServiceImpl implements
        V3DLPPolicyService {

    /**
     * Passed as the field name to validateNotEmpty when the policy id is checked.
     */
    private static final String POLICY_ID = "policyId";

    /**
     * Path given to the HTTP caller adapter; every RPC in this class goes to this single endpoint.
     */
    private static final String V3_RPC_URL = "/efmanager/rpc";
    /**
     * Message template: formatting it with "getting V3DLPPolicy" and "timeout" gives "Error
     * getting V3DLPPolicy , error: timeout". The result is only logged, not put into the thrown
     * exception.
     */
    private static final String ERR_MSG = "Error %s , error: %s";
    /**
     * Both collaborators come in through the constructor; the transformer field is not final but
     * is assigned only there.
     */
    private final AgentClientFactory clientFactory;
    private V3DLPPolicyTransformer  v3DLPPolicyTransformer;

    @Autowired
    public V3DLPPolicyServiceImpl(final AgentClientFactory clientFactory, final V3DLPPolicyTransformer v3DLPPolicyTransformer) {
        this.clientFactory = clientFactory;
        this.v3DLPPolicyTransformer = v3DLPPolicyTransformer;
    }

    /**
     * The request is transformed before the try, so exceptions from the transformer propagate
     * unchanged; only ServiceException from the RPC is converted. No policy id is checked here.
     */
    @Override
    public V3DLPPolicyResponse createPolicy(final SbeSession session,
                                            final V3DLPPolicyRequest v3DLPPolicyRequest) throws SymphonySwaggerException {
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final Policy policyReq = v3DLPPolicyTransformer.getPolicyRequest(v3DLPPolicyRequest);
        final PolicyRequest policyRequest = PolicyRequest.newBuilder()
                .setPolicy(policyReq)
                .build();
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            Policy dlpPolicy =  (client.createPolicy(httpClientRpcController, policyRequest));
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e, String.format(ERR_MSG,"createPolicy V3DLPPolicy",
                    e.getMessage()));
        }
    }

    /**
     * Only the id is checked for emptiness; the version goes to buildIdAndVersion as given, and
     * the resulting id-and-version pair selects the policy.
     */
    @Override
    public V3DLPPolicyResponse getDLPPolicy(final SbeSession session,
                                            final String policyId, final String policyVersion) throws SymphonySwaggerException {
        V3DLPValidatorUtil.validateNotEmpty(POLICY_ID, policyId);
        final DLPCommon.IdAndVersion idAndVersion = v3DLPPolicyTransformer.buildIdAndVersion(policyId, policyVersion);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            Policy dlpPolicy = client.getPolicy(httpClientRpcController, idAndVersion);
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"getting V3DLPPolicy", e.getMessage()));
        }
    }

    /**
     * The values returned by RequestParameterValidator, not the raw page and limit, build the
     * paged request, together with the sort direction string passed through unchanged.
     */
    @Override
    public V3DLPPoliciesCollectionResponse getDLPPolicies(final SbeSession session,
                                            final Integer page, final Integer limit,
                                            final String sortDirection) throws SymphonySwaggerException {
        final Integer pageUsed = RequestParameterValidator.validatePage(page);
        final Integer limitUsed = RequestParameterValidator.validateLimit(limit);
        final PolicyPagedRequest policyPageRequest = v3DLPPolicyTransformer.getPolicyPageRequest(pageUsed,
                limitUsed, sortDirection);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            PoliciesPage dlpPolicies = client.getPolicies(httpClientRpcController, policyPageRequest);
            return v3DLPPolicyTransformer.getV3DLPPoliciesCollectionResponse(dlpPolicies);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"getting V3DLPPolicies", e.getMessage()));
        }
    }

    /**
     * The response is built from the Policy the enable RPC returns, converted by the same
     * transformer used for reads.
     */
    @Override
    public V3DLPPolicyResponse enablePolicy(final SbeSession session, final String policyId,
                                            final String policyVersion) throws SymphonySwaggerException {
        V3DLPValidatorUtil.validateNotEmpty(POLICY_ID, policyId);
        final DLPCommon.IdAndVersion idAndVersion = v3DLPPolicyTransformer.buildIdAndVersion(policyId,
                policyVersion);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            Policy dlpPolicy = client.enablePolicy(httpClientRpcController, idAndVersion);
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"enable V3DLPPolicy", e.getMessage()));
        }
    }

    /**
     * Same flow as enablePolicy, differing only in the RPC called and the logged text.
     */
    @Override
    public V3DLPPolicyResponse disablePolicy(final SbeSession session,
                                             final String policyId, final String policyVersion) throws SymphonySwaggerException {
        V3DLPValidatorUtil.validateNotEmpty(POLICY_ID, policyId);
        final DLPCommon.IdAndVersion idAndVersion = v3DLPPolicyTransformer.buildIdAndVersion(policyId,
                policyVersion);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            Policy dlpPolicy = client.disablePolicy(httpClientRpcController, idAndVersion);
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"disable V3DLPPolicy", e.getMessage()));
        }
    }

    /**
     * Unlike createPolicy, the request is built inside the try, and the path id is given to the
     * transformer together with the body; still only ServiceException is converted, so other
     * transformer exceptions propagate.
     */
    @Override
    public V3DLPPolicyResponse updatePolicy(final SbeSession session, final String policyId,
                                            final V3DLPPolicyRequest v3DLPPolicyRequest) throws SymphonySwaggerException {
        V3DLPValidatorUtil.validateNotEmpty(POLICY_ID, policyId);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            final Policy policyReq = v3DLPPolicyTransformer.getPolicyRequest(v3DLPPolicyRequest, policyId);
            final PolicyRequest policyRequest = PolicyRequest.newBuilder()
                    .setPolicy(policyReq)
                    .build();
            Policy dlpPolicy =  (client.updatePolicy(httpClientRpcController, policyRequest));
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"update V3DLPPolicy", e.getMessage()));
        }
    }

    /**
     * The response is built from whatever Policy the delete RPC returns, in the same shape as the
     * other single-policy calls.
     */
    @Override
    public V3DLPPolicyResponse deletePolicy(final SbeSession session, final String policyId,
                                            final String policyVersion) throws SymphonySwaggerException {
        V3DLPValidatorUtil.validateNotEmpty(POLICY_ID, policyId);
        final DLPCommon.IdAndVersion idAndVersion = v3DLPPolicyTransformer.buildIdAndVersion(policyId,
                policyVersion);
        final PolicyRPCService.BlockingInterface client = getBlockingInterfaceClient(session);
        final HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
        try {
            Policy dlpPolicy = client.deletePolicy(httpClientRpcController, idAndVersion);
            return v3DLPPolicyTransformer.getV3DLPPolicyResponse(dlpPolicy);
        } catch (ServiceException e) {
            throw throwV3DLPException(httpClientRpcController, e,String.format(ERR_MSG,"delete V3DLPPolicy", e.getMessage()));
        }
    }

    /**
     * Builds the policy RPC client; visible so tests can mock it.
     *
     * @param session {@link SbeSession}
     */
    @VisibleForTesting
    PolicyRPCService.BlockingInterface getBlockingInterfaceClient(final SbeSession session) {
        // A new adapter and stub are built on every call, so nothing is cached between requests
        // and each request uses the given session's auth provider; the agent and OS version string
        // is handed to the channel.
        final SymphonyClientHttpCallerAdapter httpCallerAdapter =
                clientFactory.getSymphonyClientHttpCallerAdapter(session.getAuthProvider(), V3_RPC_URL);
        return PolicyRPCService.newBlockingStub(
                HttpRpcChannelFactory.newBlockingChannel(ContentType.JSON, httpCallerAdapter,
                        VersionUtils.getAgentAndOsVersion()));
    }

    /**
     * Returns the exception instead of throwing it so callers can write throw
     * throwV3DLPException(...), which lets the compiler see that the catch branch ends there.
     * errMesg only goes to the log; the exception carries the ServiceException's own message.
     */
    private SymphonySwaggerException throwV3DLPException(final HttpClientRpcController httpClientRpcController,
            ServiceException e, String errMesg) {
        log.error(errMesg, e);
        // The status is the HTTP status code recorded on the call's controller.
        // HttpStatus.valueOf throws IllegalArgumentException for a code it does not know.
        return new SymphonySwaggerException(HttpStatus.valueOf(httpClientRpcController.getHttpStatusCode()),
                e.getMessage());
    }
}

/*
 * Converts a DLP violation response protobuf into V1 API models: stream details, a signal, a
 * violation summary with matched policies, and a decrypted message. JSON string fields are parsed
 * with a shared Jackson mapper and handed to V1ViolationTransformerHelper. The injected
 * CryptoService decrypts matched terms, signal rules and messages under the caller's session.
 * Stream, signal and message readers report parse or decryption failures in a diagnostic field on
 * the returned object, while the violation reader throws SymphonySwaggerException instead.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.utils.ApiCustomErrorStatus;
import com.torrotra.agent.api.model.V1DLPContentType;
import com.torrotra.agent.api.model.V1DLPMatchedPolicy;
import com.torrotra.agent.api.model.V1DLPMatchedPolicyList;
import com.torrotra.agent.api.model.V1DLPOutcome;
import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.api.model.V1DLPViolation;
import com.torrotra.agent.api.model.V1DLPViolationMessage;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.model.DLPViolationResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse.RequestContentCase;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.services.dlp.DLP;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * @see DlpViolationV1Transformer
 */
@Slf4j
@Service
public class V1DLPViolationTransformer implements DlpViolationV1Transformer<DLPViolationResponse.ViolationResponse> {

    /**
     * The helper is static and holds no state, so this service is passed to it on each call; it
     * also decrypts whole messages in readDlpMessage.
     */
    private final CryptoService crypto;

    /**
     * Shared by all calls on this Spring singleton; it is never reconfigured, so concurrent
     * readTree calls can use it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Autowired
    public V1DLPViolationTransformer(CryptoService crypto) {
        this.crypto = crypto;
    }

    /**
     * Extract and decode DLP stream violation details.
     *
     * @param dlpResponse ViolationResponse
     * @return V1DLPStream schema object.
     */
    @Override
    public V1DLPStream readDlpStream(DLPViolationResponse.ViolationResponse dlpResponse) {
        // The content-case check runs before the try block, so a wrong case escapes as
        // IllegalArgumentException instead of becoming a diagnostic.
        Preconditions.checkArgument(RequestContentCase.STREAM == dlpResponse.getRequestContentCase(),
            "Violation content type should be of type STREAM.");
        V1DLPStream v1DlpStreamResult;
        try {
            JsonNode responseStream = MAPPER.readTree(dlpResponse.getStream());
            v1DlpStreamResult = V1ViolationTransformerHelper.buildV1DlpStream(responseStream);
        } catch (IOException e) {
            log.error("Error in mapping Stream", e);
            // On malformed JSON the caller still gets an otherwise empty stream carrying the
            // parser message.
            v1DlpStreamResult = new V1DLPStream();
            v1DlpStreamResult.setDiagnostic(e.getMessage());
        }
        return v1DlpStreamResult;
    }

    /**
     * Extract and decode DLP signal violation details.
     */
    @Override
    public V1DLPSignal readDlpSignal(SbeSession session, DLPViolationResponse.ViolationResponse dlpResponse) {
        // Only the content case is checked here; parse and decryption errors are caught inside the
        // helper and end up in the signal's diagnostic.
        Preconditions.checkArgument(RequestContentCase.SIGNAL == dlpResponse.getRequestContentCase(),
            "Violation content type should be of type SIGNAL.");

        return V1ViolationTransformerHelper.buildV1DlpSignal(session, crypto, dlpResponse.getSignal());
    }

    /**
     * Produces one matched-policy entry per match across all proxy results, e.g. two results with
     * 3 and 1 matches give 4 policies; JSON or term-decryption failures abort the whole call with
     * an exception.
     */
    @Override
    public V1DLPViolation readDlpViolation(SbeSession session, DLPViolationResponse.ViolationResponse dlpResponse) {

        V1DLPViolation v1DLPViolation = new V1DLPViolation();

        // DLP message has the thread-Id in json view, so convert to jsonTree node
        String threadId = null;
        // threadId stays null for other content types; it is read only as the content key when
        // terms were encrypted with STREAM_CONTENT_KEY.
        if (dlpResponse.getContentType() == DLPCommon.ContentType.MESSAGE) {
            try {
                JsonNode encryptedResponse = MAPPER.readTree(dlpResponse.getMessage());
                threadId = encryptedResponse.get("threadId").asText();
            } catch (IOException e) {
                log.error("Error in JSON parsing of Message", e);
                throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
                    ApiCustomErrorStatus.INVALID_STREAM_ID, "Error in JSON parsing of Message");
            }
        }

        V1DLPMatchedPolicyList v1MatchedPolicies = new V1DLPMatchedPolicyList();

        for (DLP.EFResult result : dlpResponse.getProxyResponse().getResultList()) {
            for (DLP.EFMatch match : result.getMatchList()) {
                V1DLPMatchedPolicy v1DlpMatchedPolicy = new V1DLPMatchedPolicy();
                v1DlpMatchedPolicy.setId(match.getPolicy().getId());
                try {
                    // The key type comes from the proxy response, so one decryption mode applies
                    // to every match in it.
                    V1ViolationTransformerHelper.updatePolicyMatchedTerms(session, crypto, match, v1DlpMatchedPolicy,
                        dlpResponse.getProxyResponse().getTermsEncryptionKeyType(), threadId);
                } catch (SymphonyEncryptionException e) {
                    log.error("Decryption of policy matched Terms failed", e);
                    throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
                        HttpStatus.UNPROCESSABLE_ENTITY, "Decryption of Terms failed");
                }
                v1DlpMatchedPolicy.setPolicyName(match.getPolicy().getName());
                v1DlpMatchedPolicy.setVersion(match.getPolicy().getVersion());
                // The policy type is the name of the match status enum constant, not a display
                // label.
                v1DlpMatchedPolicy.setType(match.getStatus().name());
                v1MatchedPolicies.add(v1DlpMatchedPolicy);
            }
        }

        V1DLPOutcome v1DlpOutcome = new V1DLPOutcome();
        v1DlpOutcome.setType(dlpResponse.getOutcome().name());
        v1DLPViolation.setOutcome(v1DlpOutcome);

        V1DLPContentType v1DlpContentType = new V1DLPContentType();
        v1DlpContentType.setType(dlpResponse.getContentType().name());
        v1DLPViolation.setContentType(v1DlpContentType);

        v1DLPViolation.setEnforcementEventID(dlpResponse.getId());
        // The content id is re-encoded in URL-safe Base64, the same form the helper uses for
        // stream ids.
        v1DLPViolation.setEntityID(EncodingHelper.toUrlSafeBase64(dlpResponse.getContentId()));
        v1DLPViolation.setCreateTime(dlpResponse.getCreationTime());
        v1DLPViolation.setLastModified(dlpResponse.getLastModified());
        v1DLPViolation.setRequesterId(dlpResponse.getRequesterId());
        v1DLPViolation.setVersion(dlpResponse.getVersion());
        v1DLPViolation.setIgnoreDLPwarning(dlpResponse.getIgnoreDlpWarning());
        // The action is the proxy's overall result, separate from the per-match statuses set
        // above.
        v1DLPViolation.setAction(dlpResponse.getProxyResponse().getOverallResult().name());
        v1DLPViolation.setMatchedPolicies(v1MatchedPolicies);

        return v1DLPViolation;
    }

    @Override
    public V1DLPViolationMessage readDlpMessage(SbeSession session, DLPViolationResponse.ViolationResponse dlpResponse) {
        // Starting from an empty message means a failure still returns a non-null message next to
        // the diagnostic.
        V4Message message = new V4Message();
        V1DLPViolationMessage violationMessage = new V1DLPViolationMessage();
        try {
            // This call throws IllegalArgumentException for a non-MESSAGE response, and the broad
            // catch below turns that into a diagnostic too.
            JsonNode encryptedResponse = V1ViolationTransformerHelper
                .convertRequestContentToJsonNode(dlpResponse);
            // The message is decrypted before parsing; the parser gets the same CryptoService for
            // any further decryption it does.
            JsonNode decryptedMessage = crypto.decryptMessage(session, encryptedResponse);
            V4EventParser messageParser = new V4EventParser(crypto);
            message = messageParser.buildMessage(new MessageMLDataProvider(session), decryptedMessage);
        } catch (Exception e) {
            log.error("Error in parsing/decrypting Message", e);
            violationMessage.setDiagnostic(e.getMessage());
        }
        violationMessage.setMessage(message);
        return violationMessage;
    }

    /**
     * Returns the message JSON still encrypted; throws IllegalArgumentException for a non-MESSAGE
     * response and IOException for malformed JSON.
     */
    public JsonNode getDLPEncryptedMessageJson(ViolationResponse dlpResponse)
        throws IOException {
        return V1ViolationTransformerHelper.convertRequestContentToJsonNode(dlpResponse);
    }

}

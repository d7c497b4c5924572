/*
 * REST controller under /agent that serves the v3 agent endpoints, each reachable with or without
 * a trailing slash. Message creation, sharing and attachment upload are handed to the v2 and v1
 * API beans, and the DLP policy endpoints pass their arguments straight to V3DLPPolicyService. The
 * three violation queries share one pattern: endTime defaults to the current time, the inputs are
 * validated, the limit is resolved against DEFAULT_LIMIT and MAX_LIMIT, and the call goes to
 * DlpV3ViolationProcessor. The extended health check reads the service and user connectivity
 * caches into per-component statuses, ANDs them into one global status, and picks HTTP 200 or 503
 * from it.
 */
package com.torrotra.agent.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.model.AttachmentInfo;
import com.torrotra.agent.api.model.ShareContent;
import com.torrotra.agent.api.model.V2Message;
import com.torrotra.agent.api.model.V2MessageSubmission;
import com.torrotra.agent.api.model.V3DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V3DLPPolicyRequest;
import com.torrotra.agent.api.model.V3DLPPolicyResponse;
import com.torrotra.agent.api.model.V3DLPViolationMessageResponse;
import com.torrotra.agent.api.model.V3DLPViolationSignalResponse;
import com.torrotra.agent.api.model.V3DLPViolationStreamResponse;
import com.torrotra.agent.api.model.V3Health;
import com.torrotra.agent.api.model.V3HealthAuthType;
import com.torrotra.agent.api.model.V3HealthComponent;
import com.torrotra.agent.api.model.V3HealthStatus;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.DLPQueryService;
import com.torrotra.agent.dlp.DLPRequestHelper;
import com.torrotra.agent.dlp.DlpV3ViolationProcessor;
import com.torrotra.agent.dlp.v3.V3DLPPolicyService;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.ServiceConnectivityState;
import com.torrotra.agent.health.UserConnectivityCache;
import com.torrotra.agent.health.UserConnectivityState;
import com.torrotra.agent.message.attachment.AttachmentsService;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.dlp.data.model.DLPCommon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RestController
@RequestMapping("/agent")
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class V3AgentApi {

    /**
     * Passed as the default to RequestParameterValidator.validateLimit by all three violation
     * endpoints.
     */
    private static final int DEFAULT_LIMIT = 50;
    /**
     * Passed as the upper bound to RequestParameterValidator.validateLimit alongside
     * DEFAULT_LIMIT.
     */
    private static final int MAX_LIMIT = 500;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final AttachmentsService attachmentsService;
    private final CryptoService crypto;
    private final DLPQueryService dlpQueryService;
    private final V3DLPPolicyService v3DLPPolicyService;
    private final DlpV3ViolationProcessor dlpV3ViolationProcessor;
    private final V2AgentApi v2AgentApi;
    private final V1AgentApi v1AgentApi;
    private final ServiceUserSessionHelper sessionHelper;
    private final ServiceConnectivityCache serviceConnectivityCache;
    private final UserConnectivityCache userConnectivityCache;
    private final AgentConfig agentConfig;

    @PostConstruct
    public void init() {
        log.info("API Implementation {} started.", this.getClass().getName());
    }

    @PostMapping(path = { "/v3/stream/{sid}/message/create", "/v3/stream/{sid}/message/create/" })
    @Deprecated
    public V2Message v3StreamSidMessageCreatePost(@RequestAttribute("session") SbeSession session,
                                                  @PathVariable("sid") String streamId,
                                                  @Valid @RequestBody V2MessageSubmission message) {
        // The v3 route keeps the v2 behaviour; only the argument order differs, with the stream id
        // first and the session second.
        return v2AgentApi.streamSidMessageCreatePost(streamId, session, message);
    }

    @PostMapping(path = { "/v3/stream/{sid}/share", "/v3/stream/{sid}/share/" })
    public V2Message v3StreamSidSharePost(@RequestAttribute("session") SbeSession session,
                                          @PathVariable("sid") String streamId,
                                          @Valid @RequestBody ShareContent shareContent) {
        // Sharing has no v3-specific logic and reuses the v1 implementation unchanged.
        return v1AgentApi.streamSidSharePost(streamId, session, shareContent);
    }

    @PostMapping(path = { "/v3/stream/{sid}/attachment/create", "/v3/stream/{sid}/attachment/create/" })
    @Deprecated
    public AttachmentInfo v3StreamSidAttachmentCreatePost(@RequestAttribute("session") SbeSession session,
                                                          @PathVariable("sid") String streamId,
                                                          @Valid @RequestPart("file") MultipartFile[] attachments) {
        // The "file" multipart part may carry several files, but the whole array is handed to v1
        // and a single AttachmentInfo comes back.
        return v1AgentApi.streamSidAttachmentCreatePost(streamId, session, attachments);
    }

    @GetMapping(path = {"/v3/dlp/policies", "/v3/dlp/policies/"})
    public V3DLPPoliciesCollectionResponse v3DlpPoliciesGet(@RequestAttribute("session") SbeSession session,
                                                            @Valid @RequestParam(value = "page", required = false) Integer page,
                                                            @Valid @RequestParam(value = "limit", required = false) Integer limit,
                                                            @Valid @RequestParam(value = "sortDirection", required = false) String sortDirection) {
        // All three query parameters are optional, so any of them may arrive here as null and are
        // passed on as-is.
        return v3DLPPolicyService.getDLPPolicies(session, page, limit, sortDirection);
    }

    @GetMapping(path = {"/v3/dlp/policies/{policyId}", "/v3/dlp/policies/{policyId}/"})
    public V3DLPPolicyResponse v3DlpPoliciesPolicyIdGet(@RequestAttribute("session") SbeSession session,
                                                        @PathVariable("policyId") String policyId,
                                                        @Valid @RequestParam(value = "policyVersion", required = false) String policyVersion) {
        // policyVersion is optional and reaches the service as null when the caller omits it.
        return v3DLPPolicyService.getDLPPolicy(session, policyId, policyVersion);
    }

    @PostMapping(path = {"/v3/dlp/policies", "/v3/dlp/policies/"})
    public V3DLPPolicyResponse v3DlpPoliciesPost(@RequestAttribute("session") SbeSession session,
                                                 @Valid @RequestBody V3DLPPolicyRequest body) {
        return v3DLPPolicyService.createPolicy(session, body);
    }

    @PostMapping(path = {"/v3/dlp/policies/{policyId}/update", "/v3/dlp/policies/{policyId}/update/"})
    public V3DLPPolicyResponse v3DlpPoliciesPolicyIdUpdate(@RequestAttribute("session") SbeSession session,
                                                           @PathVariable("policyId") String policyId,
                                                           @Valid @RequestBody V3DLPPolicyRequest body) {
        // Updates use POST with an /update suffix rather than PUT, and delete, disable and enable
        // below follow the same pattern.
        return v3DLPPolicyService.updatePolicy(session, policyId, body);
    }

    @PostMapping(path = {"/v3/dlp/policies/{policyId}/delete", "/v3/dlp/policies/{policyId}/delete/"})
    public V3DLPPolicyResponse v3DlpPoliciesPolicyIdDelete(@RequestAttribute("session") SbeSession session,
                                                           @PathVariable("policyId") String policyId,
                                                           @Valid @RequestParam(value = "policyVersion", required = false) String policyVersion) {
        return v3DLPPolicyService.deletePolicy(session, policyId, policyVersion);
    }

    @PostMapping(path = {"/v3/dlp/policies/{policyId}/disable", "/v3/dlp/policies/{policyId}/disable/"})
    public V3DLPPolicyResponse v3DlpPoliciesPolicyIdDisablePost(@RequestAttribute("session") SbeSession session,
                                                                @PathVariable("policyId") String policyId,
                                                                @Valid @RequestParam(value = "policyVersion", required = false) String policyVersion) {
        return v3DLPPolicyService.disablePolicy(session, policyId, policyVersion);
    }

    @PostMapping(path = {"/v3/dlp/policies/{policyId}/enable", "/v3/dlp/policies/{policyId}/enable/"})
    public V3DLPPolicyResponse v3DlpPoliciesPolicyIdEnablePost(@RequestAttribute("session") SbeSession session,
                                                               @PathVariable("policyId") String policyId,
                                                               @Valid @RequestParam(value = "policyVersion", required = false) String policyVersion) {
        return v3DLPPolicyService.enablePolicy(session, policyId, policyVersion);
    }

    @GetMapping(path = {"/v3/dlp/violations/message", "/v3/dlp/violations/message/"})
    public V3DLPViolationMessageResponse v3DlpViolationsMessageGet(@RequestAttribute("session") SbeSession session,
                                                                   @NotNull @Valid @RequestParam("startTime") Long startTime,
                                                                   @Valid @RequestParam(value = "endTime", required = false) Long endTime,
                                                                   @Valid @RequestParam(value = "next", required = false) String next,
                                                                   @Valid @RequestParam(value = "limit", required = false) Integer limit) {
        // Defaulting happens before validation so that validateUserInputs never receives a null
        // end time; a request with only startTime=1000 therefore covers 1000 up to the current
        // epoch millisecond.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();
        // The raw limit, possibly null, is validated here together with the time range for message
        // content; the clamped limit is only computed on the next line.
        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.MESSAGE);
        // Resolves the optional limit against 50 as the default and 500 as the maximum, and the
        // processor only ever receives this resolved int.
        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);
        return dlpV3ViolationProcessor.fetchViolationMessage(session, startTime, validatedEndTime, next, validatedLimit);

    }

    @GetMapping(path = {"/v3/dlp/violation/attachment", "/v3/dlp/violation/attachment/"})
    public String v3RejectedMessageAttachmentGet(@RequestAttribute("session") SbeSession session,
                                                 @NotNull @Valid @RequestParam("fileId") String attachmentId,
                                                 @NotNull @Valid @RequestParam("violationId") String violationId) {
        // escapeJava turns control characters such as newlines into escape sequences, so the
        // caller-supplied ids cannot break the log line apart.
        log.info("Attempting to download and decrypt file id: {}, for violation: {}", StringEscapeUtils.escapeJava(attachmentId),
                StringEscapeUtils.escapeJava(violationId));
        // The attachment comes back from the processor as a String, which is returned directly as
        // the response body.
        return dlpV3ViolationProcessor.fetchViolationAttachment(session, attachmentId, violationId);

    }

    @GetMapping(path = {"/v3/dlp/violations/signal", "/v3/dlp/violations/signal/"})
    public V3DLPViolationSignalResponse v3DlpViolationsSignalGet(@RequestAttribute("session") SbeSession session,
                                                                 @NotNull @Valid @RequestParam("startTime") Long startTime,
                                                                 @Valid @RequestParam(value = "endTime", required = false) Long endTime,
                                                                 @Valid @RequestParam(value = "next", required = false) String next,
                                                                 @Valid @RequestParam(value = "limit", required = false) Integer limit) {
        // Same defaulting, validation and limit order as the message endpoint, with SIGNAL as the
        // content type given to the validator.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();
        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.SIGNAL);
        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);
        return dlpV3ViolationProcessor.fetchViolationSignal(session, startTime, validatedEndTime, next, validatedLimit);
    }

    @GetMapping(path = {"/v3/dlp/violations/stream", "/v3/dlp/violations/stream/"})
    public V3DLPViolationStreamResponse v3DlpViolationsStreamGet(@RequestAttribute("session") SbeSession session,
                                                                 @NotNull @Valid @RequestParam("startTime") Long startTime,
                                                                 @Valid @RequestParam(value = "endTime", required = false) Long endTime,
                                                                 @Valid @RequestParam(value = "next", required = false) String next,
                                                                 @Valid @RequestParam(value = "limit", required = false) Integer limit) {
        // Same defaulting, validation and limit order as the message endpoint, with STREAM as the
        // content type given to the validator.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();
        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.STREAM);
        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);
        return dlpV3ViolationProcessor.fetchViolationStream(session, startTime, validatedEndTime, next, validatedLimit);
    }

    @GetMapping(path = { "/v3/health", "/v3/health/" })
    public ResponseEntity<V3Health> v3Health() {
        // Liveness only: it performs no connectivity checks, so it answers UP with 200 whenever
        // the controller can serve requests.
        V3Health v3Health = new V3Health();
        v3Health.setStatus(V3HealthStatus.UP);
        return ResponseEntity.ok(v3Health);
    }

    @GetMapping(path = { "/v3/health/extended", "/v3/health/extended/" })
    public ResponseEntity<V3Health> v3ExtendedHealth() {
        // POD and DATAFEED are always checked; KEY_MANAGER is added only when isMt() or the key
        // manager health check flag is true.
        List<ServiceType> components = new ArrayList<>();

        components.add(ServiceType.POD);

        if (agentConfig.isMt() || agentConfig.getKeyManagerHealthCheckEnabled()) {
            components.add(ServiceType.KEY_MANAGER);
        }
        components.add(ServiceType.DATAFEED);

        // Keys are the lower-cased enum names, for example "pod", "key_manager" and "datafeed"; a
        // service with no cached state yields null and is left out of the map.
        Map<String, V3HealthComponent> services =
                getConnectivity(this::getServiceConnectivity, components);

        // Each service user is reported only when the session helper says it is configured, so the
        // map can be empty, which counts as healthy.
        Map<String, V3HealthComponent> users = new HashMap<>();
        if (sessionHelper.isAgentServiceConfigured()) {
            users.putAll(getConnectivity(this::getUserConnectivity, ServiceUserType.AGENTSERVICE));
        }

        if (sessionHelper.isCeServiceConfigured()) {
            users.putAll(getConnectivity(this::getUserConnectivity, ServiceUserType.CESERVICE));
        }

        // Folds every service and user status into one flag, so a single DOWN component turns the
        // global status DOWN.
        boolean globalHealthStatus = isEverythingHealthy(services.values(), users.values());

        V3Health v3Health = new V3Health();
        v3Health.setStatus(globalHealthStatus ? V3HealthStatus.UP : V3HealthStatus.DOWN);
        v3Health.setVersion(VersionUtils.getAgentVersion());
        v3Health.setServices(services);
        v3Health.setUsers(users);

        // Returns 503 rather than 200 when anything is down, and the body with per-component
        // detail is sent in both cases.
        return ResponseEntity.status(globalHealthStatus ? HttpStatus.OK : HttpStatus.SERVICE_UNAVAILABLE)
                .body(v3Health);
    }

    /**
     * Generic over the enum type so that the same loop serves ServiceType and ServiceUserType; a
     * null result from connectivityMethod drops that component from the map instead of adding a
     * null entry.
     */
    private <T extends Enum> Map<String, V3HealthComponent> getConnectivity(
            Function<T, V3HealthComponent> connectivityMethod,
            List<T> components) {
        Map<String, V3HealthComponent> result = new HashMap<>(components.size());
        for (T component : components) {
            // The lower-cased enum name becomes the JSON key; for example CESERVICE becomes
            // "ceservice".
            String componentName = component.name().toLowerCase();
            V3HealthComponent componentHealth = connectivityMethod.apply(component);
            if (componentHealth != null) {
                result.put(componentName, componentHealth);
            }
        }
        return result;
    }

    private <T extends Enum> Map<String, V3HealthComponent> getConnectivity(
            Function<T, V3HealthComponent> connectivityMethod, T component) {
        // Single-component convenience overload that wraps the value in a one-element list and
        // reuses the list version.
        return getConnectivity(connectivityMethod, Collections.singletonList(component));
    }

    /**
     * Builds a health component from the cached service state, reporting UP when the service is
     * reachable together with the cached version and error message.
     */
    private V3HealthComponent getServiceConnectivity(ServiceType serviceType) {
        ServiceConnectivityState state =
                serviceConnectivityCache.getConnectivityStateOfService(serviceType);
        if (state == null) {
            // A service with no cached state returns null, which getConnectivity skips, so it
            // neither appears in the response nor counts against the global status.
            return null;
        }
        V3HealthComponent v3HealthComponent = new V3HealthComponent();
        v3HealthComponent.setStatus(state.isReachable() ? V3HealthStatus.UP : V3HealthStatus.DOWN);
        v3HealthComponent.setVersion(state.getVersion());
        v3HealthComponent.setMessage(state.getErrorMessage());
        return v3HealthComponent;
    }

    /**
     * User health is UP when the cached state reports authentication; unlike services, no version
     * is set, and the auth method is added through getAuthType.
     */
    private V3HealthComponent getUserConnectivity(ServiceUserType serviceUserType) {
        UserConnectivityState state =
                userConnectivityCache.getConnectivityStateOfUser(serviceUserType);

        V3HealthComponent v3HealthComponent = new V3HealthComponent();
        v3HealthComponent.setStatus(
                state.isAuthenticated() ? V3HealthStatus.UP : V3HealthStatus.DOWN);
        v3HealthComponent.setMessage(state.getErrorMessage());
        v3HealthComponent.setAuthType(getAuthType(state));

        return v3HealthComponent;
    }

    /**
     * Starts from true and ANDs each component's "status equals UP" flag, so empty collections
     * give true. For example, pod UP and datafeed DOWN reduce as true & true & false, which is
     * false. A component whose status is null does not equal UP and so counts as unhealthy.
     */
    private static boolean isEverythingHealthy(
            Collection<V3HealthComponent> services, Collection<V3HealthComponent> users) {

        return Stream.of(services, users)
                .flatMap(Collection::stream)
                .map(V3HealthComponent::getStatus)
                .map(V3HealthStatus.UP::equals)
                .reduce(true, (globalStatus, componentStatus) -> globalStatus & componentStatus);
    }

    /**
     * Translates the cached authentication method into the health model's enum: RSA maps to RSA
     * and CERTIFICATE maps to CERT.
     */
    private V3HealthAuthType getAuthType(UserConnectivityState state) {
        switch (state.getAuthMethod()) {
            case RSA:
                return V3HealthAuthType.RSA;
            case CERTIFICATE:
                return V3HealthAuthType.CERT;
            default:
                // Any other auth method leaves authType null on the user component.
                return null;
        }
    }
}

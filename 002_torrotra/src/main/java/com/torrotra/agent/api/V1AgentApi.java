/*
 * Serves the agent's version-1 REST endpoints under /agent, each mapped both with and without a
 * trailing slash. The areas covered are message fetch and search, signal management and
 * subscriptions, attachments, DLP dictionaries, policies and violations, health and info, legacy
 * stream reads and writes, bulk import, sharing, firehose and datafeed reads, and audit-trail
 * search. Most handlers take the session request attribute, validate their parameters, call an
 * injected service, then decrypt the returned encrypted JSON with CryptoService and turn it into
 * API model objects. Spring calls the constructor and then init; the transformers and import pool
 * size that init sets are used by the create, import, share and firehose/datafeed read handlers.
 */
package com.torrotra.agent.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.InvalidSearchQueryException;
import com.torrotra.agent.api.exceptions.SignalSymphonySwaggerException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.AgentInfo;
import com.torrotra.agent.api.model.AttachmentInfo;
import com.torrotra.agent.api.model.BaseSignal;
import com.torrotra.agent.api.model.ChannelSubscriber;
import com.torrotra.agent.api.model.ChannelSubscriptionResponse;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.api.model.ImportResponse;
import com.torrotra.agent.api.model.ImportResponseList;
import com.torrotra.agent.api.model.ImportedMessage;
import com.torrotra.agent.api.model.Message;
import com.torrotra.agent.api.model.MessageImportList;
import com.torrotra.agent.api.model.MessageList;
import com.torrotra.agent.api.model.MessageSearchQuery;
import com.torrotra.agent.api.model.MessageSubmission;
import com.torrotra.agent.api.model.ShareContent;
import com.torrotra.agent.api.model.Signal;
import com.torrotra.agent.api.model.SignalList;
import com.torrotra.agent.api.model.SimpleMessage;
import com.torrotra.agent.api.model.SuccessResponse;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataCollectionResponse;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataCreateRequest;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataResponse;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataUpdateRequest;
import com.torrotra.agent.api.model.V1DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V1DLPPolicyRequest;
import com.torrotra.agent.api.model.V1DLPPolicyResponse;
import com.torrotra.agent.api.model.V1DLPViolationMessageResponse;
import com.torrotra.agent.api.model.V1DLPViolationSignalResponse;
import com.torrotra.agent.api.model.V1DLPViolationStreamResponse;
import com.torrotra.agent.api.model.V1HealthCheckResponse;
import com.torrotra.agent.api.model.V2Message;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4MessageList;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchCriteria;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchQuery;
import com.torrotra.agent.api.model.audittrail.V1AuditTrailInitiatorResponse;
import com.torrotra.agent.api.model.legacy.ApiBaseMessage;
import com.torrotra.agent.api.model.legacy.ApiMessage;
import com.torrotra.agent.api.model.legacy.ApiMessageV2;
import com.torrotra.agent.app.registration.AgentInfoService;
import com.torrotra.agent.audittrail.initiator.InitiatorAuditTrailQueryService;
import com.torrotra.agent.backend.model.ObjectStatus;
import com.torrotra.agent.backend.model.PagedResponse;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.KnownEventType;
import com.torrotra.agent.datafeed.event.KnownMessageType;
import com.torrotra.agent.datafeed.event.MessageTransformer;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.datafeed.v1.RealtimeEventsService;
import com.torrotra.agent.datafeed.v2.Datafeed2LimitingService;
import com.torrotra.agent.dlp.DLPPolicyManagementHelper;
import com.torrotra.agent.dlp.DLPRequestHelper;
import com.torrotra.agent.dlp.DlpV1ViolationProcessor;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.ServiceConnectivityState;
import com.torrotra.agent.message.ApiUtils;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.message.ObjectStatusService;
import com.torrotra.agent.message.attachment.AttachmentContext;
import com.torrotra.agent.message.attachment.AttachmentsService;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLContext;
import com.torrotra.agent.message.search.SearchService;
import com.torrotra.agent.message.search.queryparser.BasicParser;
import com.torrotra.agent.message.search.queryparser.IQueryParser;
import com.torrotra.agent.message.search.queryparser.QueryNode;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.transformer.ShareMessageTransformer;
import com.torrotra.agent.signal.PagedSignalSubscribersParser;
import com.torrotra.agent.signal.SignalTransformer;
import com.torrotra.agent.signal.SignalsService;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.util.NameableThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/agent")
public class V1AgentApi {

    private static final Logger LOG = LoggerFactory.getLogger(V1AgentApi.class);

    /**
     * Default page size for the legacy stream read (maxMessages) and for search (limit) when the
     * caller omits it.
     */
    private static final Integer MAX_MESSAGES_DEFAULT = 50;
    /**
     * Default limit given to RequestParameterValidator.validateLimit for the subscriber listing
     * and the DLP violation queries.
     */
    private final static int DEFAULT_LIMIT = 50;
    /**
     * Upper bound on limit for the three DLP violation queries; the subscriber listing passes its
     * own bound of 100 instead.
     */
    private final static int MAX_LIMIT = 500;
    /**
     * Shared Jackson mapper used to parse generated MessageML JSON back into a tree and to
     * serialize share content into the legacy V2 message text.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * One parser instance serves every GET search request, turning the free-text query into a
     * QueryNode tree.
     */
    private static final IQueryParser SEARCH_QUERY_PARSER = BasicParser.createParser();

    /**
     * Version tag passed to the streaming service when creating and reading firehoses and
     * datafeeds, so they are created and read under the same tag.
     */
    static final String API_VERSION = "V1";

    private final AgentConfig agentConfig;
    private final MessagingService messagingService;
    private final SignalsService signalsService;
    private final AttachmentsService attachmentsService;
    private final UsersService usersService;
    private final SearchService searchService;
    private final RealtimeEventsService streamingService; // this hosts the datafeed and firehose services
    private final CryptoService crypto;
    private final AgentInfoService agentInfoService;
    private final DlpV1ViolationProcessor dlpV1ViolationProcessor;
    private final DLPPolicyManagementHelper dlpPolicyHelper;
    private final ServiceConnectivityCache serviceConnectivityCache;
    private final InitiatorAuditTrailQueryService initiatorAuditTrailQueryService;
    private final ObjectStatusService objectStatusService;
    private final Datafeed2LimitingService datafeed2LimitingService;

    /**
     * Pool size for the per-request import executor, read from AgentConfig in init; it stays 0
     * until init has run.
     */
    private int importThreadCount;
    /**
     * Built in init from the messaging and crypto services; firehose and datafeed reads use it to
     * turn encrypted events into v1 messages.
     */
    private MessageTransformer messageTransformer;
    /**
     * Built in init from AgentConfig; validates share requests and builds the share message JSON.
     */
    private ShareMessageTransformer shareMessageTransformer;

    /**
     * Spring injects all fifteen collaborators here, and the constructor only stores them; the
     * objects derived from them are created later in init.
     */
    @Autowired
    public V1AgentApi(AgentConfig agentConfig, MessagingService messagingService, SignalsService signalsService, AttachmentsService attachmentsService, UsersService usersService,
            SearchService searchService, RealtimeEventsService streamingService, CryptoService crypto, AgentInfoService agentInfoService,
            DlpV1ViolationProcessor dlpV1ViolationProcessor, DLPPolicyManagementHelper dlpPolicyHelper, ServiceConnectivityCache serviceConnectivityCache,
            InitiatorAuditTrailQueryService initiatorAuditTrailQueryService, ObjectStatusService objectStatusService, Datafeed2LimitingService datafeed2LimitingService) {
        this.agentConfig = agentConfig;
        this.messagingService = messagingService;
        this.signalsService = signalsService;
        this.attachmentsService = attachmentsService;
        this.usersService = usersService;
        this.searchService = searchService;
        this.streamingService = streamingService;
        this.crypto = crypto;
        this.agentInfoService = agentInfoService;
        this.dlpV1ViolationProcessor = dlpV1ViolationProcessor;
        this.dlpPolicyHelper = dlpPolicyHelper;
        this.serviceConnectivityCache = serviceConnectivityCache;
        this.initiatorAuditTrailQueryService = initiatorAuditTrailQueryService;
        this.objectStatusService = objectStatusService;
        this.datafeed2LimitingService = datafeed2LimitingService;
    }

    /**
     * Runs once after injection and derives the fields that need injected services. Handlers that
     * use messageTransformer, shareMessageTransformer or importThreadCount depend on this having
     * completed.
     */
    @PostConstruct
    public void init() {
        this.messageTransformer = new MessageTransformer(messagingService, crypto);
        this.shareMessageTransformer = new ShareMessageTransformer(agentConfig);
        importThreadCount = agentConfig.getImportThreadPoolSize();
        LOG.info("API Implementation {} started.", this.getClass().getName());
    }

    /**
     * Echoes the body back unchanged once the validator has accepted its message field; the last
     * argument is the body shape the validator can quote in its error text.
     */
    @PostMapping(path = {"/v1/util/echo", "/v1/util/echo/"})
    public SimpleMessage v1UtilEchoPost(
            @Valid @RequestBody SimpleMessage echoInput) {

        RequestParameterValidator.validateRequiredStringParameter("echo input message", echoInput.getMessage(), "body", "{\"message\" : \"string\"}");
        return echoInput;
    }

    /**
     * Returns 200 with a decrypted message only when the stored message's "version" field names a
     * social message. Otherwise it returns 204 with no body, including when the service returns
     * null or the field is absent.
     */
    @GetMapping(path = {"/v1/message/{id}", "/v1/message/{id}/"})
    public ResponseEntity<?> v1MessageGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String messageId) {

        V4EventParser messageParser = new V4EventParser(crypto);
        JsonNode encryptedMessage = this.messagingService.getEncryptedMessage(session, messageId);

        // path(...) returns a missing node rather than null, and asText("") then yields an empty
        // string, so an absent field and a null message both fall through to the 204 branch.
        String messageType =
                encryptedMessage != null
                        ? encryptedMessage.path("version").asText("")
                        : "";

        // The comparison ignores case, so "socialmessage" and "SOCIALMESSAGE" both pass.
        if (KnownMessageType.SOCIALMESSAGE.name().equalsIgnoreCase(messageType)) {
            V4Message response = messageParser.decryptAndBuildMessage(encryptedMessage, session, true);

            return ResponseEntity.ok(response);
        } else {
            return ResponseEntity.noContent().build();
        }
    }

    /**
     * Free-text search: the query string is parsed into a field-to-values map and then follows the
     * same path as the POST variant.
     */
    @GetMapping(path = {"/v1/message/search", "/v1/message/search/"})
    public V4MessageList v1MessageSearchGet(
            @RequestAttribute(value = "session") SbeSession session,
            @NotNull @Valid @RequestParam(value = "query") String query,
            @Valid @RequestParam(value = "skip", required = false) Integer skip,
            @Valid @RequestParam(value = "limit", required = false) Integer limit,
            @Valid @RequestParam(value = "scope", required = false) String scope,
            @Valid @RequestParam(value = "sortDir", required = false) String sortDir,
            @Valid @RequestParam(value = "tier", required = false) String tier) {
        // Sort direction is validated before parsing, so a bad sortDir is rejected even when the
        // query itself is valid.
        String checkedSortDir = RequestParameterValidator.validateSortDirection("sortDir", sortDir, false);
        try {
            // A syntax error raises InvalidSearchQueryException; the catch below logs it and
            // returns it to the caller as a 400 with the parser's message.
            QueryNode queryTree = SEARCH_QUERY_PARSER.parse(query);
            Map<SearchField, List<String>> queryMap;
            if (query == null) {
                return null;
            } else {
                // The token map groups each parsed term under its SearchField, the same shape the
                // POST handler builds by hand.
                queryMap = queryTree.getTokenMap();
            }
            return searchMessages(session, queryMap, scope, skip, limit, checkedSortDir, tier);
        } catch (InvalidSearchQueryException e) {
            final String message = e.getMessage();
            LOG.error(message, e);
            throw new BadRequestException(message);
        }

    }
    /**
     * Structured search: each non-null body field becomes a one-element value list under its
     * SearchField, then the shared searchMessages path runs.
     */
    @PostMapping(path = {"/v1/message/search", "/v1/message/search/"})
    public V4MessageList v1MessageSearchPost(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestBody MessageSearchQuery query,
            @Valid @RequestParam(value = "skip", required = false) Integer skip,
            @Valid @RequestParam(value = "limit", required = false) Integer limit,
            @Valid @RequestParam(value = "scope", required = false) String scope,
            @Valid @RequestParam(value = "sortDir", required = false) String sortDir,
            @Valid @RequestParam(value = "tier", required = false) String tier) {

        // EnumMap keeps keys in SearchField declaration order and holds only the fields the body
        // actually set.
        Map<SearchField, List<String>> queryMap = new EnumMap<>(SearchField.class);
        String checkedSortDir = RequestParameterValidator.validateSortDirection("sortDir", sortDir, false);
        updateQueryMap(queryMap, SearchField.TEXT, query.getText());
        updateQueryMap(queryMap, SearchField.STREAMID, query.getStreamId());
        updateQueryMap(queryMap, SearchField.STREAMTYPE, query.getStreamType());
        updateQueryMap(queryMap, SearchField.AUTHOR, query.getAuthor());
        updateQueryMap(queryMap, SearchField.HASHTAG, query.getHashtag());
        updateQueryMap(queryMap, SearchField.CASHTAG, query.getCashtag());
        updateQueryMap(queryMap, SearchField.MENTION, query.getMention());
        updateQueryMap(queryMap, SearchField.SIGNAL, query.getSignal());
        // Date bounds are added like any other field, converted to text by updateQueryMap when
        // they are not strings.
        updateQueryMap(queryMap, SearchField.FROMDATE, query.getFromDate());
        updateQueryMap(queryMap, SearchField.TODATE, query.getToDate());

        return searchMessages(session, queryMap, scope, skip, limit, checkedSortDir, tier);
    }

    /**
     * Lists the caller's signals for one page: each encrypted signal is decrypted with the session
     * keys and converted in the order the service returned them.
     */
    @GetMapping(path = {"/v1/signals/list", "/v1/signals/list/"})
    public SignalList v1SignalsListGet(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestParam(value = "skip", required = false) Integer skip,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        // The validators return the normalised values, which are reassigned so that defaults apply
        // when the parameters were omitted.
        skip = RequestParameterValidator.validateSkip(skip);
        limit = RequestParameterValidator.validateLimit(limit);

        SignalList resultList = new SignalList();

        JsonNode signals = this.signalsService.getEncryptedSignals(session, skip, limit);

        // An empty JSON array from the service yields an empty SignalList rather than an error.
        for (JsonNode signal : signals) {
            JsonNode decryptedSignal = crypto.decryptSignal(session, signal);
            Signal result = SignalTransformer.buildSignal(decryptedSignal);
            resultList.add(result);
        }

        return resultList;
    }

    /**
     * Fetches and decrypts one signal; a NOT_FOUND from the backend is rethrown as the
     * signal-specific exception with the same message and cause, and every other status is
     * rethrown unchanged.
     */
    @GetMapping(path = {"/v1/signals/{id}/get", "/v1/signals/{id}/get/"})
    public Signal v1SignalsIdGetGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String id) {

        try {
            JsonNode signal = this.signalsService.getEncryptedSignal(session, id);
            JsonNode decryptedSignal = crypto.decryptSignal(session, signal);
            return SignalTransformer.buildSignal(decryptedSignal);
        } catch (SymphonySwaggerException e) {
            if (HttpStatus.NOT_FOUND.equals(e.getResponseStatus())) {
                throw new SignalSymphonySwaggerException(HttpStatus.NOT_FOUND, e.getMessage(), e.getCause());
            }
            throw e;
        }
    }


    /**
     * Pages through a signal's subscribers; Spring fills in skip 0 and limit 50 when they are
     * omitted, and the parser maps the raw JSON into a PagedResponse.
     */
    @GetMapping(path = {"/v1/signals/{id}/subscribers", "/v1/signals/{id}/subscribers/"})
    public PagedResponse<ChannelSubscriber> v1SignalsIdGetSubscribers(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String id,
            @Valid @RequestParam(value = "skip", required = false, defaultValue = "0") Integer skip,
            @Valid @RequestParam(value = "limit", required = false, defaultValue = "50") Integer limit) {
        // Checks limit against the default of 50 and a ceiling of 100; the validators are called
        // here for their checks only.
        RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, 100);
        RequestParameterValidator.validateSkip(skip);
        try {
            JsonNode jsonNode = signalsService.getSignalSubscribers(session, id, skip, limit);
            return PagedSignalSubscribersParser.parseJson(jsonNode);
        } catch (SymphonySwaggerException e) {
            if (HttpStatus.NOT_FOUND.equals(e.getResponseStatus())) {
                throw new SignalSymphonySwaggerException(HttpStatus.NOT_FOUND, e.getMessage(), e.getCause());
            }
            throw e;
        }
    }

    /**
     * Creates a signal, then publishes it when the created signal is company-wide. Publishing uses
     * the id from the decrypted create result, so it must come after creation.
     */
    @PostMapping(path = {"/v1/signals/create", "/v1/signals/create/"})
    public Signal v1SignalsCreatePost(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestBody BaseSignal signal) {

        // The body plus the session's identity become the backend JSON, which the service encrypts
        // before storing.
        JsonNode signalNode = SignalTransformer.buildJson(session, signal);
        JsonNode result = this.signalsService.encryptAndCreateSignal(session, signalNode);
        JsonNode decryptedResult = this.crypto.decryptSignal(session, result);
        Signal signalResult = SignalTransformer.buildSignal(decryptedResult);
        if (signalResult.isCompanyWide()) {
            this.signalsService.publishSignal(session, signalResult.getId());
        }

        return signalResult;
    }

    /**
     * Updates a signal, then syncs publication with the new company-wide flag. A true flag
     * publishes and a false flag unpublishes, so switching the flag either way takes effect in one
     * call.
     */
    @PostMapping(path = {"/v1/signals/{id}/update", "/v1/signals/{id}/update/"})
    public Signal v1SignalsIdUpdatePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String signalId,
            @Valid @RequestBody BaseSignal signal) {

        // The signal id is passed to the JSON builder as well as to the service, so the built
        // document carries the target id.
        JsonNode signalNode = SignalTransformer.buildJson(session, signal, signalId);
        JsonNode result = this.signalsService.encryptAndUpdateSignal(session, signalId, signalNode);

        JsonNode decryptedResult = this.crypto.decryptSignal(session, result);
        Signal signalResult = SignalTransformer.buildSignal(decryptedResult);
        if (signalResult.isCompanyWide()) {
            this.signalsService.publishSignal(session, signalResult.getId());
        } else {
            this.signalsService.unPublishSignal(session, signalResult.getId());
        }

        return signalResult;
    }

    /**
     * Deletes a signal in two phases. The signal is first read and decrypted to learn whether it
     * is company-wide, and unpublished if so. The delete runs only if that lookup succeeded.
     */
    @PostMapping(path = {"/v1/signals/{id}/delete", "/v1/signals/{id}/delete/"})
    public SuccessResponse v1SignalsIdDeletePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String id) {

        try {
            JsonNode encryptedSignal = this.signalsService.getEncryptedSignal(session, id);
            JsonNode decryptedResult = this.crypto.decryptSignal(session, encryptedSignal);
            Signal signalResult = SignalTransformer.buildSignal(decryptedResult);
            if (signalResult.isCompanyWide()) {
                this.signalsService.unPublishSignal(session, id);
            }
        } catch (SymphonySwaggerException e) {
            // A FORBIDDEN on the lookup is reported to the caller as BAD_REQUEST, and NOT_FOUND as
            // the signal-specific not-found exception.
            if (HttpStatus.FORBIDDEN.equals(e.getResponseStatus())) {
                throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, e.getMessage(), e.getCause());
            }
            if (HttpStatus.NOT_FOUND.equals(e.getResponseStatus())) {
                throw new SignalSymphonySwaggerException(HttpStatus.NOT_FOUND, e.getMessage(), e.getCause());
            }
            throw e;
        }

        this.signalsService.deleteSignal(session, id);
        SuccessResponse response = new SuccessResponse();
        response.setFormat(SuccessResponse.FormatEnum.TEXT);
        // For id "abc" the response text reads "Signal abc deleted", in TEXT format.
        response.setMessage("Signal " + id + " deleted");
        return response;
    }

    /**
     * Subscribes users to a signal; the optional body lists user ids, and the size check applies a
     * range of 1 to 100 entries. pushed defaults to false.
     */
    @PostMapping(path = {"/v1/signals/{id}/subscribe", "/v1/signals/{id}/subscribe/"})
    public ChannelSubscriptionResponse v1SignalsIdSubscribePost(@RequestAttribute(value = "session") SbeSession session,
                                                              @PathVariable(value = "id") String id,
                                                              @RequestBody(required = false) List<Long> usersToSubscribe,
                                                              @RequestParam(value = "pushed", required = false, defaultValue = "false") boolean pushed) {
        RequestParameterValidator.validateCollectionSize("requestBody", usersToSubscribe, true, true, 1, 100);

        try {
            // The fetched signal is discarded; this call only confirms the signal exists, so a
            // missing id produces the signal-specific NOT_FOUND before any subscription change.
            this.signalsService.getEncryptedSignal(session, id);
            return this.signalsService.subscribeSignal(session, id, usersToSubscribe, pushed);
        } catch (SymphonySwaggerException e) {
            if (HttpStatus.NOT_FOUND.equals(e.getResponseStatus())) {
                throw new SignalSymphonySwaggerException(HttpStatus.NOT_FOUND, e.getMessage(), e.getCause());
            }
            throw e;
        }
    }

    /**
     * Mirrors subscribe: validate the optional user-id list, confirm the signal exists, then
     * unsubscribe.
     */
    @PostMapping(path = {"/v1/signals/{id}/unsubscribe", "/v1/signals/{id}/unsubscribe/"})
    public ChannelSubscriptionResponse v1SignalsIdUnsubscribePost(@RequestAttribute(value = "session") SbeSession session,
                                     @PathVariable(value = "id") String id,
                                     @RequestBody(required = false) List<Long> usersToUnsubscribe) {
        RequestParameterValidator.validateCollectionSize("requestBody", usersToUnsubscribe, true, true, 1, 100);

        try {
            // Existence check only, as in subscribe; its NOT_FOUND is remapped in the catch below.
            this.signalsService.getEncryptedSignal(session, id);
            return this.signalsService.unsubscribeSignal(session, id, usersToUnsubscribe);
        } catch (SymphonySwaggerException e) {
            if (HttpStatus.NOT_FOUND.equals(e.getResponseStatus())) {
                throw new SignalSymphonySwaggerException(HttpStatus.NOT_FOUND, e.getMessage(), e.getCause());
            }
            throw e;
        }
    }

    /**
     * Downloads an attachment of one message in a stream and returns the service's string result
     * as the response body.
     */
    @GetMapping(path = {"/v1/stream/{sid}/attachment", "/v1/stream/{sid}/attachment/"})
    public String v1StreamSidAttachmentGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "sid") String streamId,
            @NotNull @Valid @RequestParam(value = "fileId") String attachmentId,
            @NotNull @Valid @RequestParam(value = "messageId") String messageId) {

        // The path's stream id is rewritten into the standard Base64 thread-id form that the
        // attachments service takes.
        String threadId = EncodingHelper.toStdBase64(streamId);

        return this.attachmentsService.downloadAttachment(session, threadId, attachmentId, messageId);
    }

    /**
     * Lists DLP dictionary metadata; paging values go to the helper unchanged, and it applies any
     * defaults.
     */
    @GetMapping(path = {"/v1/dlp/dictionaries", "/v1/dlp/dictionaries/"})
    public V1DLPDictionaryMetadataCollectionResponse v1DlpDictionariesGet(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestParam(value = "page", required = false) Integer page,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        return this.dlpPolicyHelper.getLatestDictionariesMetadata(session, page, limit);
    }

    /**
     * Creates a dictionary from the metadata body; content is uploaded separately through the
     * upload endpoint.
     */
    @PostMapping(path = {"/v1/dlp/dictionaries", "/v1/dlp/dictionaries/"})
    public V1DLPDictionaryMetadataResponse v1DlpDictionariesPost(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestBody V1DLPDictionaryMetadataCreateRequest body) {

        return this.dlpPolicyHelper.createDictionaryUsingMetadata(session, body);
    }

    /**
     * A null dictVersion is passed through, and the helper resolves which version to return.
     */
    @GetMapping(path = {"/v1/dlp/dictionaries/{dictId}", "/v1/dlp/dictionaries/{dictId}/"})
    public V1DLPDictionaryMetadataResponse v1DlpDictionariesDictIdGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "dictId") String dictId,
            @Valid @RequestParam(value = "dictVersion", required = false) String dictVersion) {

        return this.dlpPolicyHelper.getDictionaryMetadata(session, dictId, dictVersion);
    }

    /**
     * Replaces a dictionary's metadata by id.
     */
    @PutMapping(path = {"/v1/dlp/dictionaries/{dictId}", "/v1/dlp/dictionaries/{dictId}/"})
    public V1DLPDictionaryMetadataResponse v1DlpDictionariesDictIdPut(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "dictId") String dictId,
            @Valid @RequestBody V1DLPDictionaryMetadataUpdateRequest body) {

        return this.dlpPolicyHelper.updateDictionaryMetadata(session, dictId, body);
    }

    /**
     * Deletes a dictionary and returns the helper's metadata response for it.
     */
    @DeleteMapping(path = {"/v1/dlp/dictionaries/{dictId}", "/v1/dlp/dictionaries/{dictId}/"})
    public V1DLPDictionaryMetadataResponse v1DlpDictionariesDictIdDelete(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "dictId") String dictId) {

        return this.dlpPolicyHelper.deleteDictionary(session, dictId);
    }

    /**
     * Returns dictionary content as a string; the optional dictVersion selects the version as in
     * the metadata GET.
     */
    @GetMapping(path = {"/v1/dlp/dictionaries/{dictId}/data/download", "/v1/dlp/dictionaries/{dictId}/data/download/"})
    public String v1DlpDictionariesDictIdDataDownloadGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "dictId") String dictId,
            @Valid @RequestParam(value = "dictVersion", required = false) String dictVersion) {

        return this.dlpPolicyHelper.downloadDictionaryContent(session, dictId, dictVersion);
    }

    /**
     * Uploads dictionary content from the multipart part named "data".
     */
    @PostMapping(path = {"/v1/dlp/dictionaries/{dictId}/data/upload", "/v1/dlp/dictionaries/{dictId}/data/upload/"})
    public V1DLPDictionaryMetadataResponse v1DlpDictionariesDictIdDataUploadPost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "dictId") String dictId,
            @Valid @RequestPart(value = "data") MultipartFile file) {

        return this.dlpPolicyHelper.uploadDictionaryContent(session, dictId, file);
    }

    /**
     * Lists policies at their latest versions, with the same page/limit pass-through as
     * dictionaries.
     */
    @GetMapping(path = {"/v1/dlp/policies", "/v1/dlp/policies/"})
    public V1DLPPoliciesCollectionResponse v1DlpPoliciesGet(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestParam(value = "page", required = false) Integer page,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        return this.dlpPolicyHelper.getPoliciesForLatestVersions(session, page, limit);
    }

    /**
     * Creates a policy from the request body.
     */
    @PostMapping(path = {"/v1/dlp/policies", "/v1/dlp/policies/"})
    public V1DLPPolicyResponse v1DlpPoliciesPost(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestBody V1DLPPolicyRequest body) {

        return this.dlpPolicyHelper.createPolicy(session, body);
    }

    /**
     * Gets a policy; an omitted policyVersion is forwarded as null for the helper to resolve.
     */
    @GetMapping(path = {"/v1/dlp/policies/{policyId}", "/v1/dlp/policies/{policyId}/"})
    public V1DLPPolicyResponse v1DlpPoliciesPolicyIdGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "policyId") String policyId,
            @Valid @RequestParam(value = "policyVersion", required = false) String policyVersion) {

        return this.dlpPolicyHelper.getPolicy(session, policyId, policyVersion);
    }

    /**
     * Replaces a policy by id with the request body.
     */
    @PutMapping(path = {"/v1/dlp/policies/{policyId}", "/v1/dlp/policies/{policyId}/"})
    public V1DLPPolicyResponse v1DlpPoliciesPolicyIdPut(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "policyId") String policyId,
            @Valid @RequestBody V1DLPPolicyRequest body) {

        return this.dlpPolicyHelper.updatePolicy(session, policyId, body);
    }

    /**
     * Deletes a policy and returns the helper's response describing it.
     */
    @DeleteMapping(path = {"/v1/dlp/policies/{policyId}", "/v1/dlp/policies/{policyId}/"})
    public V1DLPPolicyResponse v1DlpPoliciesPolicyIdDelete(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "policyId") String policyId) {

        return this.dlpPolicyHelper.deletePolicy(session, policyId);
    }

    /**
     * Disable and enable are separate POST endpoints, each delegating to its helper method by
     * policy id.
     */
    @PostMapping(path = {"/v1/dlp/policies/{policyId}/disable", "/v1/dlp/policies/{policyId}/disable/"})
    public V1DLPPolicyResponse v1DlpPoliciesPolicyIdDisablePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "policyId") String policyId) {

        return this.dlpPolicyHelper.disablePolicy(session, policyId);
    }

    @PostMapping(path = {"/v1/dlp/policies/{policyId}/enable", "/v1/dlp/policies/{policyId}/enable/"})
    public V1DLPPolicyResponse v1DlpPoliciesPolicyIdEnablePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "policyId") String policyId) {

        return this.dlpPolicyHelper.enablePolicy(session, policyId);
    }

    /**
     * Stream violations between startTime and endTime, paged by an opaque next cursor; the three
     * violation endpoints differ only in content type and processor call.
     */
    @GetMapping(path = {"/v1/dlp/violations/stream", "/v1/dlp/violations/stream/"})
    public V1DLPViolationStreamResponse v1DlpViolationsStreamGet(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestParam(value = "startTime") Long startTime,
            @Valid @RequestParam(value = "endTime", required = false) Long endTime,
            @Valid @RequestParam(value = "next", required = false) String next,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        // An omitted endTime means now, e.g. startTime 1000 with no endTime queries from 1000 up
        // to the current epoch millis.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();

        // The range and raw limit are checked for this content type before the limit is
        // normalised.
        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.STREAM);

        // A null limit becomes 50, and the validator enforces the ceiling of 500.
        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);

        return this.dlpV1ViolationProcessor.fetchViolationStream(session, startTime, validatedEndTime, next, validatedLimit);
    }

    @GetMapping(path = {"/v1/dlp/violations/message", "/v1/dlp/violations/message/"})
    public V1DLPViolationMessageResponse v1DlpViolationsMessageGet(
            @RequestAttribute(value = "session") SbeSession session,
            @NotNull @Valid @RequestParam(value = "startTime") Long startTime,
            @Valid @RequestParam(value = "endTime", required = false) Long endTime,
            @Valid @RequestParam(value = "next", required = false) String next,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        // Same defaulting of endTime to the current time as the stream variant.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();
        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.MESSAGE);

        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);

        // The crypto service is passed along so the processor can decrypt the violating message
        // content.
        return this.dlpV1ViolationProcessor.fetchViolationMessage(session, startTime, validatedEndTime, next, validatedLimit, crypto);
    }

    @GetMapping(path = {"/v1/dlp/violations/signal", "/v1/dlp/violations/signal/"})
    public V1DLPViolationSignalResponse v1DlpViolationsSignalGet(
            @RequestAttribute(value = "session") SbeSession session,
            @NotNull @Valid @RequestParam(value = "startTime") Long startTime,
            @Valid @RequestParam(value = "endTime", required = false) Long endTime,
            @Valid @RequestParam(value = "next", required = false) String next,
            @Valid @RequestParam(value = "limit", required = false) Integer limit) {

        // Same defaulting and validation order as the other violation queries, with the SIGNAL
        // content type.
        Long validatedEndTime = endTime != null ? endTime : System.currentTimeMillis();

        DLPRequestHelper.validateUserInputs(startTime, validatedEndTime, limit, DLPCommon.ContentType.SIGNAL);
        int validatedLimit = RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);

        return this.dlpV1ViolationProcessor.fetchViolationSignal(session, startTime, validatedEndTime, next, validatedLimit);
    }

    /**
     * Returns the agent's info record, creating it on first use.
     */
    @GetMapping(path = {"/v1/info", "/v1/info/"})
    public AgentInfo v1InfoGet() {
       return agentInfoService.getOrCreateAgentInfo();
    }

    /**
     * Legacy send: converts the text into MessageML for the given format, encrypts and sends it to
     * the stream, and returns a v1 Message echoing the submitted text.
     */
    @Deprecated
    @PostMapping(path = {"/v1/stream/{id}/message/create", "/v1/stream/{id}/message/create/"})
    public Message v1StreamSidMessageCreatePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String streamId,
            @Valid @RequestBody MessageSubmission message) {

        String threadId = EncodingHelper.toStdBase64(streamId);
        MessageSubmission.FormatEnum formatEnum = message.getFormat();
        // Format drives the MessageML conversion, so a missing format is rejected with 400 before
        // any work.
        if (formatEnum == null) {
            throw new BadRequestException("format cannot be null.");
        }

        StorageML messageML =
                MessageTransformer.buildMessageMLMessage(new MessageMLDataProvider(session), formatEnum.name(), message.getMessage());

        try {
            long userId = session.getAccountInfo().getUid();
            // The MessageML is rendered as JSON for the agent's MML version and this thread, then
            // parsed back into a tree for the messaging service.
            String payload = messageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, threadId));
            JsonNode messageJson = MAPPER.readTree(payload);
            ObjectStatus objectStatus =
                messagingService.encryptAndSendMessageV2(session, messageJson, null, threadId);

            // The returned status is checked before a response is built, so a rejected send does
            // not produce a success body.
            objectStatusService.checkValidity(session, objectStatus);

            // Thread and message ids are returned in URL-safe Base64, while the text is the
            // caller's original input rather than the rendered MessageML.
            ApiMessage result = new ApiMessage(objectStatus.getIngestionDate(),
                EncodingHelper.toUrlSafeBase64(threadId),
                EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()),
                message.getMessage(),
                userId);
            return ApiUtils.createMessage(result);
        } catch (IOException e) {
            // An IOException from JSON parsing becomes an internal error that keeps the original
            // message and cause.
            throw new InternalErrorException(e.getMessage(), e);
        }
    }

    /**
     * Legacy read: returns up to maxMessages social messages at or after 'since', skipping
     * 'offset' messages that share exactly the 'since' timestamp. It fetches repeatedly, widening
     * the batch when non-social messages take up slots.
     */
    @Deprecated
    @GetMapping(path = {"/v1/stream/{sid}/message", "/v1/stream/{sid}/message/"})
    public MessageList v1StreamSidMessageGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "sid") String sid,
            @NotNull @Valid @RequestParam(value = "since") Long since,
            @Valid @RequestParam(value = "offset", required = false) Integer offset,
            @Valid @RequestParam(value = "maxMessages", required = false) Integer maxMessages) {

        // Defaults: maxMessages 50 and offset 0; a maxMessages of 0 or less is rejected with 400.
        if (maxMessages == null) {
            maxMessages = MAX_MESSAGES_DEFAULT;
        }
        if (maxMessages < 1) {
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "'maxMessages' cannot be less than 1");
        }
        if (since == null) {
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "'since' is a required parameter");
        }
        if (offset == null) {
            offset = 0;
        }

        try {
            String encodedSid = EncodingHelper.getUtf8EncodedString(sid);
            // Starts at 1 so the first fetch asks for one message more than maxMessages plus
            // offset.
            int addMessages = 1; // extra messages requested beyond maxMessages + offset
            boolean noMoreData = false;

            // The TreeSet keeps messages in ApiBaseMessage's compareTo order and stores any
            // element only once. Because every fetch restarts at 'since', a message that appears
            // again in a later, larger batch is stored once if compareTo finds it equal.
            TreeSet<ApiBaseMessage> messageSet = new TreeSet<>();
            // The loop stops when the backend returns less than it was asked for, or when the set
            // holds maxMessages entries.
            while (!noMoreData && messageSet.size() < maxMessages) {
                // Example: maxMessages 10 and offset 2 give a first limit of 13. If those 13
                // include 4 non-social messages, addMessages ends at 5 and the next limit is 10 +
                // 2 + 5 = 17.
                int limit = maxMessages + offset + addMessages;
                addMessages = 1; // reset to 1 after using the value
                JsonNode envelopes = messagingService.getEncryptedMessages(session, encodedSid, since, limit, null);
                // A short batch means the stream has nothing further after 'since', so no further
                // fetch would help.
                noMoreData = envelopes.size() < limit;

                // Iterate to convert this list of message envelopes to resultlist
                for (int i = 0; i < envelopes.size(); i++) {
                    // findValue searches the envelope at any depth and returns the first "message"
                    // field it meets.
                    JsonNode message = envelopes.get(i).findValue("message");
                    String messageType = message.get("version").asText();
                    // Only social messages are decrypted and kept; every other type only raises
                    // the next fetch's size.
                    if ("SOCIALMESSAGE".equalsIgnoreCase(messageType)) {
                        JsonNode decryptedMessage = crypto.decryptMessage(session, message);
                        // Older stored formats are converted to MessageML before the text field is
                        // read.
                        messagingService.convertToMessageMLIfNeeded(session, decryptedMessage);

                        // The ingestion date is the timestamp that filterMessageList compares
                        // against 'since'.
                        long ts = decryptedMessage.get("ingestionDate").asLong();
                        JsonNode fromNode = decryptedMessage.get("from");
                        long fromUid = fromNode.get("id").asLong();
                        // The response keeps the caller's sid as given, while the message id is
                        // re-encoded to URL-safe Base64.
                        messageSet.add(new ApiMessage(ts, sid, EncodingHelper.toUrlSafeBase64(decryptedMessage.get("messageId").asText()),
                                decryptedMessage.get("text").asText(), fromUid));
                    } else {
                        addMessages++; // increment to account for the non-social message
                    }
                }
            }
            // Applies offset and maxMessages to the ordered set; see filterMessageList.
            List<ApiBaseMessage> messageList = filterMessageList(since, offset, messageSet, maxMessages);
            return ApiUtils.getMessagesFromMessageList(messageList);
        } catch (UnsupportedEncodingException e) {
            // A failure encoding the stream id becomes an internal error with the original
            // message.
            throw new InternalErrorException(e.getMessage());
        }
    }

    /**
     * Returns the body unchanged, without the validation the echo endpoint performs.
     */
    @Deprecated
    @PostMapping(path = {"/v1/util/obsolete", "/v1/util/obsolete/"})
    public SimpleMessage v1UtilObsoletePost(
            @Valid @RequestBody SimpleMessage echoInput) {
        return echoInput;
    }

    /**
     * Reports pod and key-manager reachability from the connectivity cache, so this handler makes
     * no network call of its own, together with the agent version.
     */
    @Deprecated
    @GetMapping(path = {"/v1/HealthCheck", "/v1/HealthCheck/"})
    public V1HealthCheckResponse v1HealthCheckGet() {
        V1HealthCheckResponse health = new V1HealthCheckResponse();

        ServiceConnectivityState podConnectivityState = serviceConnectivityCache.getConnectivityStateOfService(ServiceType.POD);
        health.setPodConnectivity(podConnectivityState.isReachable());
        health.setPodConnectivityError(podConnectivityState.getErrorMessage());

        // An unreachable service carries its cached error message into the response alongside the
        // false flag.
        ServiceConnectivityState keyManagerConnectivityState = serviceConnectivityCache.getConnectivityStateOfService(ServiceType.KEY_MANAGER);
        health.setKeyManagerConnectivity(keyManagerConnectivityState.isReachable());
        health.setKeyManagerConnectivityError(keyManagerConnectivityState.getErrorMessage());

        health.setVersion(VersionUtils.getAgentVersion());

        return health;
    }

    /**
     * Bulk import: every submitted message is sent on a worker thread, and each outcome is written
     * into its own ImportResponse slot.
     */
    @Deprecated
    @PostMapping(path = {"/v1/message/import", "/v1/message/import/"})
    public ImportResponseList v1MessageImportPost(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid @RequestBody MessageImportList messageList) {

        ImportResponseList resultList = new ImportResponseList();

        // A new fixed-size pool is created per request with importThreadCount workers, so
        // concurrency is bounded per call rather than across calls.
        ExecutorService taskExecutor = MtExecutors.newFixedThreadPool(importThreadCount, new NameableThreadFactory("v1-import"));

        /*
         *  Messages are imported in parallel, but each reply is added to resultList in the same order
         *  as the corresponding submission, so that the caller knows what parts of the input were
         *  successful. Each task fills in its own reply; the response is returned only after the
         *  executor has been shut down and all tasks have completed.
         */

        for (ImportedMessage message : messageList) {
            // The slot is added to the list before its task is queued, which fixes the response
            // order to the input order whatever the completion order.
            ImportResponse result = new ImportResponse();
            resultList.add(result);
            taskExecutor.execute(new MessageSubmissionTask(session, message, result));
        }

        try {
            // shutdown lets the queued tasks finish while accepting no new ones; awaitTermination
            // then blocks the request thread.
            taskExecutor.shutdown();
            // Long.MAX_VALUE nanoseconds is roughly 292 years, so this waits until every task has
            // ended.
            taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            LOG.error("Interrupted while importing", e);
            // The interrupt flag is restored; the list is still returned, and any slot whose task
            // had not finished stays without a message id or diagnostic.
            Thread.currentThread().interrupt();
        }

        return resultList;
    }

    /**
     * Delegates to streamSidSharePost with the path stream id.
     */
    @Deprecated
    @PostMapping(path = {"/v1/stream/{sid}/share", "/v1/stream/{sid}/share/"})
    public V2Message v1StreamSidSharePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "sid") String sid,
            @Valid @RequestBody ShareContent shareContent) {

        return streamSidSharePost(sid, session, shareContent);
    }

    /**
     * Searches the privileged-user audit trail; the criteria object is bound from the query
     * parameters, and the before/after cursors are converted into a page number.
     */
    @GetMapping(path = {"/v1/audittrail/privilegeduser", "/v1/audittrail/privilegeduser/"})
    public V1AuditTrailInitiatorResponse v1AuditTrailInitiatorsGet(
            @RequestAttribute(value = "session") SbeSession session,
            @Valid AuditTrailSearchCriteria searchCriteria) {

        // Both validators run only for their checks; the criteria's own values go into the query.
        RequestParameterValidator.validateLimit(searchCriteria.getLimit());
        RequestParameterValidator.validateSortDirection("sortDirection", searchCriteria.getSortDirection(), false);

        AuditTrailSearchQuery searchQuery = AuditTrailSearchQuery.builder()
                .startDate(searchCriteria.getStartTimestamp())
                .initiatorId(searchCriteria.getInitiatorId())
                .endDate(searchCriteria.getEndTimestamp())
                .sortDirection(searchCriteria.getSortDirection())
                .orderBy(searchCriteria.getOrderBy())
                .page(getPage(searchCriteria.getBefore(), searchCriteria.getAfter()))
                .limit(searchCriteria.getLimit())
                .role(searchCriteria.getRole())
                .build();

        return initiatorAuditTrailQueryService.searchAuditTrail(session, searchQuery);
    }

    /**
     * Validates and builds a share message, encrypts and sends it to the stream, then returns a V2
     * message whose text is the JSON serialization of the share content.
     */
    @Deprecated
    public V2Message streamSidSharePost(
            String sid,
            SbeSession session,
            ShareContent shareContent) {

        // Converts the stream id to the standard Base64 thread form used by the messaging service.
        String threadId = EncodingHelper.toStdBase64(sid);

        try {
            shareMessageTransformer.validateRequest(shareContent);
            JsonNode messageJson = shareMessageTransformer.buildShareMessage(session, threadId, shareContent);
            ObjectStatus objectStatus =
                messagingService.encryptAndSendMessageV2(session, messageJson, null, threadId);

            // Rejects a failed send before the response is built, as in the legacy create.
            objectStatusService.checkValidity(session, objectStatus);

            ApiMessageV2 result = new ApiMessageV2(objectStatus.getIngestionDate(), EncodingHelper.toUrlSafeBase64(threadId),
                    EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()), MAPPER.writeValueAsString(shareContent), session.getAccountInfo().getUid());

            return ApiUtils.createMessageV2(result);
        } catch (SymphonySwaggerException e) {
            throw e;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // Any other failure is logged with its stack trace and reported as an internal error
            // carrying only the message.
            throw new InternalErrorException(e.getMessage());
        }
    }

    /**
     * Creates a firehose for the known event types under the V1 version tag.
     */
    @Deprecated
    @PostMapping(path = {"/v1/firehose/create", "/v1/firehose/create/"})
    public Firehose v1FirehoseCreatePost(
            @RequestAttribute(value = "session") SbeSession session) {

        return this.streamingService.createFirehose(session, new KnownEventType(), API_VERSION);
    }

    /**
     * Reads one batch from a firehose. The work runs through the limiting service and is returned
     * as a CompletableFuture, which Spring MVC completes asynchronously.
     */
    @Deprecated
    @GetMapping(path = {"/v1/firehose/{id}/read", "/v1/firehose/{id}/read/"})
    public CompletableFuture<MessageList> v1FirehoseIdReadGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String id,
            @Valid @RequestParam(value = "maxMessages", required = false) Integer maxMessages) {

        return datafeed2LimitingService.runAsync(() -> {
            // Validation happens inside the async task, so an invalid maxMessages surfaces as a
            // failed future rather than being thrown before the task is scheduled.
            Integer validateMaxMessages = RequestParameterValidator.validateMaxMessages(maxMessages);

            List<JsonNode> encryptedMessages =
                    this.streamingService.getEncryptedMessagesFromFirehose(session, id, API_VERSION, validateMaxMessages);

            // Decrypts the encrypted events and converts them into v1 message objects using the
            // transformer built in init.
            List<ApiBaseMessage> messageList = messageTransformer.getApiBaseMessagesV1FromEncryptedMessages(session, encryptedMessages);

            return ApiUtils.getMessagesFromMessageList(messageList);
        });
    }

    /**
     * Creates a datafeed with the same event types and version tag as the firehose.
     */
    @Deprecated
    @PostMapping(path = {"/v1/datafeed/create", "/v1/datafeed/create/"})
    public Datafeed v1DatafeedCreatePost(
            @RequestAttribute(value = "session") SbeSession session) {

        return this.streamingService.createDatafeed(session, new KnownEventType(), API_VERSION);
    }

    /**
     * Same async limiting, validation and conversion as the firehose read, reading from a datafeed
     * instead.
     */
    @Deprecated
    @GetMapping(path = {"/v1/datafeed/{id}/read", "/v1/datafeed/{id}/read/"})
    public CompletableFuture<MessageList> v1DatafeedIdReadGet(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "id") String id,
            @Valid @RequestParam(value = "maxMessages", required = false) Integer maxMessages) {

        return datafeed2LimitingService.runAsync(() -> {
            Integer validateMaxMessages = RequestParameterValidator.validateMaxMessages(maxMessages);

            List<JsonNode> encryptedMessages =
                    this.streamingService.getEncryptedMessagesFromDatafeed(session, id, API_VERSION, validateMaxMessages);

            List<ApiBaseMessage> messageList = messageTransformer.getApiBaseMessagesV1FromEncryptedMessages(session, encryptedMessages);

            return ApiUtils.getMessagesFromMessageList(messageList);
        });
    }

    /**
     * Delegates to streamSidAttachmentCreatePost with the path stream id and the "file" parts.
     */
    @Deprecated
    @PostMapping(path = {"/v1/stream/{sid}/attachment/create", "/v1/stream/{sid}/attachment/create/"})
    public AttachmentInfo v1StreamSidAttachmentCreatePost(
            @RequestAttribute(value = "session") SbeSession session,
            @PathVariable(value = "sid") String streamId,
            @Valid @RequestPart(value = "file") MultipartFile[] attachments) {

        return streamSidAttachmentCreatePost(streamId, session, attachments);
    }

    /**
     * Encrypts and uploads the single uploaded file to the stream, returning its id, name and size
     * from the backend's JSON reply.
     */
    public AttachmentInfo streamSidAttachmentCreatePost(
            String streamId,
            SbeSession session,
            MultipartFile[] attachments) {

        String threadId = EncodingHelper.toStdBase64(streamId);

        // More than one "file" part is rejected with 400.
        if (attachments.length > 1) {
            throw new BadRequestException("The parameter \"attachment\" must not be specified more than once");
        }

        MultipartFile attachment = attachments[0];

        JsonNode resultData;

        // The whole file is read into memory before encryption; try-with-resources closes the
        // stream even if the upload throws.
        try (InputStream inputStream = attachment.getInputStream()){
            byte[] inputData = IOUtils.toByteArray(inputStream);
            resultData = this.attachmentsService.encryptAndUploadAttachment(session, AttachmentContext.standardAttachment(threadId),
                    inputData, attachment.getOriginalFilename(), attachment.getContentType());
        } catch (IOException e) {
            throw new InternalErrorException("Failed to read attachment data: " + e.getMessage());
        }

        // A null reply is treated as an upload failure, so the field reads below always have a
        // reply to read from.
        if (resultData == null) {
            throw new InternalErrorException("Error uploading attachment: null response from backend");
        }

        AttachmentInfo meta = new AttachmentInfo();
        meta.setId(resultData.get("fileId").textValue());
        meta.setName(resultData.get("name").textValue());
        // asLong on sizeInBytes gives 0 if the field is not numeric.
        meta.setSize(resultData.get("sizeInBytes").asLong());

        return meta;
    }

    /**
     * Walks the ordered set once: messages before 'since' are dropped; for messages exactly at
     * 'since', the first 'offset' are skipped and the rest kept; later messages are kept, all
     * capped at maxMessages. Example: since 1000, offset 1, max 2, timestamps a=1000, b=1000,
     * c=1200 give [b, c].
     */
    @Deprecated
    private static List<ApiBaseMessage> filterMessageList(long since, int offset, Set<ApiBaseMessage> messageSet, Integer maxMessages) {
        List<ApiBaseMessage> result = new ArrayList<>();

        for (ApiBaseMessage m : messageSet) {
            // Offset only counts messages at exactly 'since'; messages after it are never skipped.
            if (m.getTimestamp() == since) {
                if (offset > 0) {
                    --offset;
                } else {
                    if (result.size() < maxMessages) {
                        result.add(m);
                    }
                }
            } else if (m.getTimestamp() > since) {
                if (result.size() < maxMessages) {
                    result.add(m);
                }
            }
        }

        return result;
    }

    /**
     * Adds one field to the query map when the value is non-null; non-strings are stored through
     * String.valueOf, e.g. Long 12345 becomes "12345". A null value leaves the field out entirely.
     */
    private void updateQueryMap(Map<SearchField, List<String>> queryMap, SearchField field, Object value) {
        if (value != null) {
            if (value instanceof String) {
                queryMap.put(field, Collections.singletonList((String) value));
            } else {
                queryMap.put(field, Collections.singletonList(String.valueOf(value)));
            }
        }
    }

    /**
     * Shared search path for GET and POST: applies paging defaults (limit 50, skip 0), rejects
     * limit below 1 or skip below 0 with 400, then decrypts each result into a V4Message in the
     * order the search service returned them.
     */
    private V4MessageList searchMessages(SbeSession session, Map<SearchField, List<String>> query, String scope, Integer skip,
                         Integer limit, String sortDir, String tier) throws SymphonySwaggerException {

        V4EventParser messageParser = new V4EventParser(crypto);
        limit = (limit != null) ? limit : MAX_MESSAGES_DEFAULT;
        skip = (skip != null) ? skip : 0;

        if (limit < 1) {
            throw new BadRequestException("'limit' cannot be less than 1");
        }
        if (skip < 0) {
            throw new BadRequestException("'offset' cannot be less than 0");
        }

        V4MessageList messageList = new V4MessageList();

        // The service receives the field map plus scope, paging, sort direction and tier, and
        // returns encrypted message nodes.
        List<JsonNode> results = searchService.getEncryptedMessagesFromSearch(session, query, scope, skip, limit, sortDir, tier);

        for (JsonNode encryptedMessage : results) {
            V4Message result = messageParser.decryptAndBuildMessage(encryptedMessage, session, true);
            messageList.add(result);
        }

        return messageList;
    }

    /**
     * Converts audit-trail cursors into a page number: after n gives n + 1, before n gives n - 1
     * and requires n greater than 1, and neither gives 0. Examples: after "3" gives 4, before "5"
     * gives 4, before "1" gives 400.
     */
    private static Integer getPage(String before, String after) throws BadRequestException {
        if (after != null) {
            // The numeric check runs first so that parseInt below gets a validated number string.
            RequestParameterValidator.validatePositiveNumber("after", after);
            return Integer.parseInt(after) + 1;
        } else if (before != null) {
            RequestParameterValidator.validatePositiveNumber("before", before);
            int beforeValue = Integer.parseInt(before);
            if (beforeValue <= 1) {
                throw new BadRequestException("The \"before\" parameter cannot be less or equal than 1.");
            }
            return beforeValue - 1;
        } else {
            return 0;
        }
    }

    //An inner class needs enclosing object.
    class MessageSubmissionTask implements Runnable {

        /**
         * The submitted message this task converts and sends.
         */
        private final ImportedMessage message;
        private final SbeSession session;
        /**
         * The slot already placed in the response list; this task writes either a message id or a
         * diagnostic into it.
         */
        private ImportResponse result;

        MessageSubmissionTask(SbeSession session, ImportedMessage message, ImportResponse result) {
            this.session = session;
            this.message = message;
            this.result = result;
        }

        /**
         * Builds MessageML for the message's format, then overrides sender, originating system,
         * ingestion date and the imported flag in the JSON before encrypting and sending it.
         */
        @Override
        public void run() {
            try {
                // A missing format is recorded as this message's diagnostic and the task ends,
                // leaving the other imports unaffected.
                if (message.getFormat() == null) {
                    LOG.error("Failed to import message: format cannot be null.");
                    result.setDiagnostic("format cannot be null.");
                    return;
                }
                String threadId = EncodingHelper.toStdBase64(message.getStreamId());

                StorageML messageML =
                        MessageTransformer.buildMessageMLMessage(new MessageMLDataProvider(session), message.getFormat().name(),
                                message.getMessage());

                String messageJsonStr = messageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, threadId));
                JsonNode messageJson = MAPPER.readTree(messageJsonStr);

                // The sender is set to the intended author's id rather than the session user,
                // replacing the "from" object produced by MessageML rendering.
                ObjectNode intendedFromUserId = new ObjectNode(JsonNodeFactory.instance);
                intendedFromUserId.put("id", message.getIntendedMessageFromUserId());
                ((ObjectNode) messageJson).put("from", intendedFromUserId);

                ((ObjectNode) messageJson).put("originatingSystemId", message.getOriginatingSystemId());
                ((ObjectNode) messageJson).put("ingestionDate", message.getIntendedMessageTimestamp());
                ((ObjectNode) messageJson).put("isImported", true);

                ObjectStatus objectStatus =
                        messagingService.encryptAndSendMessageV2(session, messageJson, null, threadId);

                // The status is checked before a message id is recorded, so a rejected import
                // reaches the catch below instead.
                objectStatusService.checkValidity(session, objectStatus);

                // Message ids go back to the caller in URL-safe Base64, like the other send
                // endpoints.
                String messageId = EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId());
                result.setMessageId(messageId);

            } catch (SymphonySwaggerException | IOException e) {
                // Service and I/O failures are logged, and their message becomes this slot's
                // diagnostic.
                LOG.error("Failed to import message", e);
                result.setDiagnostic(e.getMessage());
            }
        }
    }

}

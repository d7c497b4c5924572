/*
 * Serves the v4 agent HTTP endpoints under /agent: it sends and updates messages in a stream,
 * sends one message to many streams ("blast"), imports messages in bulk, reads stream history,
 * runs semantic search, and creates and reads firehose and datafeed event feeds. Sending runs in a
 * fixed order. parseMessage turns MessageML into a backend social-message JSON plus plain text and
 * BI context. processAttachments and uploadAttachments then upload files and image previews in
 * parallel and write the results into that JSON. sendAndRetrieveMessage encrypts, sends and builds
 * the response. ParsedMessage carries state between these steps. Import and blast hand per-message
 * or per-stream Callables to a fixed thread pool created per request, which terminateTaskExecutor
 * always shuts down and waits for.
 */
package com.torrotra.agent.api;

import static org.springframework.http.HttpHeaders.USER_AGENT;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.NotFoundException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.api.model.SemanticSearchQuery;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4EventList;
import com.torrotra.agent.api.model.V4ImportResponse;
import com.torrotra.agent.api.model.V4ImportResponseList;
import com.torrotra.agent.api.model.V4ImportedMessage;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4MessageBlastResponse;
import com.torrotra.agent.api.model.V4MessageImportList;
import com.torrotra.agent.api.model.V4MessageList;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.api.model.V4User;
import com.torrotra.agent.api.model.message.V4MessageSubmission;
import com.torrotra.agent.backend.model.ObjectStatus;
import com.torrotra.agent.backend.model.StreamInfo;
import com.torrotra.agent.bi.BiService;
import com.torrotra.agent.bi.model.MessageBiSessionContext;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.AttachmentSizeConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.JsonMessageFieldParser;
import com.torrotra.agent.datafeed.event.V4KnownEventType;
import com.torrotra.agent.datafeed.event.V4MessageTransformer;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.datafeed.v1.RealtimeEventsService;
import com.torrotra.agent.datafeed.v2.Datafeed2LimitingService;
import com.torrotra.agent.message.ApiUtils;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.message.ObjectStatusService;
import com.torrotra.agent.message.V4ImportedMessageUtil;
import com.torrotra.agent.message.attachment.AttachmentContext;
import com.torrotra.agent.message.attachment.AttachmentsService;
import com.torrotra.agent.message.attachment.ImageUtils;
import com.torrotra.agent.message.blast.V4MessageBlastTaskResponse;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.search.SemanticSearchService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.stream.StreamService;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.agent.util.Retrier;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.util.NameableThreadFactory;

import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.lang3.tuple.Pair;
import org.finos.symphony.messageml.messagemlutils.MessageMLContext;
import org.finos.symphony.messageml.messagemlutils.bi.BiContext;
import org.finos.symphony.messageml.messagemlutils.elements.Element;
import org.finos.symphony.messageml.messagemlutils.elements.Form;
import org.finos.symphony.messageml.messagemlutils.elements.MessageML;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RestController
@AllArgsConstructor(onConstructor = @__(@Autowired))
@RequestMapping("/agent")
public class V4AgentApi
{
  /**
   * Version tag passed when a firehose or datafeed is created; the read endpoints pass the literal
   * "V4" themselves instead of this constant.
   */
  private static final String API_VERSION = "V4";

  /** Error message returned when form elements are sent while the feature is disabled. */
  private static final String FORM_ELEMENTS_DISABLED_ERROR_MESSAGE =
      "Cannot send form elements as the feature is set as disabled.";
  
  /**
   * Public, and used both as the log text and as the diagnostic of an import response whose task
   * future failed, which carries no message ids.
   */
  public static final String MESSAGE_IMPORT_ERROR = "Error during message import";

  /**
   * Every final field without an initializer is supplied by the Lombok constructor that Spring
   * autowires; the field initialized inline is left out of that constructor.
   */
  private final AgentConfig agentConfig;
  private final AttachmentSizeConfig attachmentSizeConfig;
  private final MessagingService messagingService;
  private final StreamService streamService;
  /**
   * Used only when a replacement is answered without reading it back, to copy the initial message
   * id and timestamp from the replaced message.
   */
  private final JsonMessageFieldParser jsonMessageFieldParser = new JsonMessageFieldParser();
  private final CryptoService crypto;
  private final AttachmentsService attachmentsService;
  /**
   * Backs both firehose and datafeed creation and reads.
   */
  private final RealtimeEventsService streamingService;
  private final V4MessageTransformer messageTransformer;
  private final ObjectStatusService objectStatusService;
  private final BiService biService;
  private final BuildProperties buildProperties;
  private final SemanticSearchService semanticSearchService;
  /**
   * Wraps each feed read in runAsync; the endpoint returns the CompletableFuture, so Spring
   * completes the HTTP response when the read finishes.
   */
  private final Datafeed2LimitingService datafeed2LimitingService;

  /**
   * Method called by SpringBoot when the API is ready to be used.
   */
  @PostConstruct
  public void init()
  {
    log.info("API Implementation {} started.", this.getClass().getName());
  }

  /*
   * POST /agent/v4/stream/{sid}/message/create
   *
   * Creates and sends a message to a stream specified by room or IM id
   */
  @PostMapping(path = { "/v4/stream/{sid}/message/create",
  "/v4/stream/{sid}/message/create/" }, consumes = MediaType.APPLICATION_JSON_VALUE)
  public V4Message v4StreamSidMessageCreatePost(
      @RequestAttribute("session") SbeSession session, @RequestHeader(value = USER_AGENT, required = false, defaultValue = "") String userAgent,
      @PathVariable("sid") String streamId, @RequestParam(value = "skipPersistenceCheck", required = false) boolean skipPersistenceCheck,
      @Valid @RequestBody V4MessageSubmission message)
      throws SymphonySwaggerException
  {
    // The JSON variant has no version, attachments, replacement or silent flag, so a blank message
    // is rejected in parseMessage. The response never carries a "silent" key because silent is
    // passed as null.
    return sendMessage(session, streamId, null, message.getMessage(), message.getData(), null, null, null, null,
        userAgent, skipPersistenceCheck);
  }
  
  /*
   * POST /agent/v4/stream/{sid}/message/create
   *
   * Creates and sends a message to a stream specified by room or IM id
   */
  @PostMapping(path = {"/v4/stream/{sid}/message/create", "/v4/stream/{sid}/message/create/"}, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
  public V4Message v4StreamSidMessageCreatePost(
      @RequestAttribute("session") SbeSession session,
      @RequestHeader(value = USER_AGENT, required = false, defaultValue = "") String userAgent,
      @PathVariable("sid") String streamId,
      @RequestParam(value = "skipPersistenceCheck", required = false) boolean skipPersistenceCheck,
      @Valid @RequestParam("message") String message,
      @Valid @RequestParam(value = "data", required = false) String data)
  {
    // The three create endpoints share one path and Spring picks one by request Content-Type
    // through "consumes". This one takes plain form fields and allows no files.
    return sendMessage(session, streamId, null, message, data, null, null, null, null, userAgent, skipPersistenceCheck);
  }


  /*
   * POST /agent/v4/stream/{sid}/message/create
   *
   * Creates and sends a message to a stream specified by room or IM id
   */
  @PostMapping(path = {"/v4/stream/{sid}/message/create", "/v4/stream/{sid}/message/create/"}, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public V4Message v4StreamSidMessageCreatePost(
      @RequestAttribute("session") SbeSession session,
      @RequestHeader(value = USER_AGENT, required = false, defaultValue = "") String userAgent,
      @PathVariable("sid") String streamId,
      @RequestParam(value = "skipPersistenceCheck", required = false) boolean skipPersistenceCheck,
      @RequestPart(value = "message", required = false) String message,
      @RequestPart(value = "data", required = false) String data,
      @RequestPart(value = "version", required = false) String version,
      @Valid @RequestPart(value = "attachment", required = false) MultipartFile[] attachments,
      @Valid @RequestPart(value = "preview", required = false) MultipartFile[] previews)
  {
    // Only the multipart variants can carry attachments and previews. With at least one
    // attachment, "message" may be omitted and an empty markdown body is parsed instead.
    return sendMessage(session, streamId, null, message, data, version, null, attachments, previews, userAgent, skipPersistenceCheck);
  }
  
  /*
   * POST /agent/v4/stream/{sid}/message/{mid}/update
   *
   * Update a message to a stream specified by room or IM id
   */
  @PostMapping(path = { "/v4/stream/{sid}/message/{mid}/update",
  "/v4/stream/{sid}/message/{mid}/update/" }, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public V4Message v4StreamSidMessageUpdatePost(
      @RequestAttribute("session") SbeSession session,
      @RequestHeader(value = USER_AGENT, required = false, defaultValue = "") String userAgent,
      @PathVariable("sid") String streamId,
      @PathVariable("mid") String messageId,
      @RequestParam(value = "skipPersistenceCheck", required = false) boolean skipPersistenceCheck,
      @RequestPart(value = "message", required = false) String message,
      @RequestPart(value = "data", required = false) String data,
      @RequestPart(value = "version", required = false) String version,
      @Valid @RequestPart(value = "attachment", required = false) MultipartFile[] attachments,
      @Valid @RequestPart(value = "preview", required = false) MultipartFile[] previews,
      @RequestPart(value = "silent", required = false) String silent)
  {
    // An update sends a new message whose payload points at mid through "replacing". Because
    // getBooleanOrDefault maps an absent part to true, updates are silent unless the caller sends
    // "false".
    return sendMessage(session, streamId, messageId, message, data, version, getBooleanOrDefault(silent),
        attachments, previews, userAgent, skipPersistenceCheck);
  }

  /*
   * POST /agent/v4/message/search/semantic
   */
  @PostMapping(path = { "/v4/message/search/semantic", "/v4/message/search/semantic/" })
  public V4MessageList v4SemanticMessageSearchPost(
      @RequestAttribute("session") SbeSession session,
      @Valid @RequestBody SemanticSearchQuery query,
      @Valid @RequestParam(value = "skip", required = false) Integer skip,
      @Valid @RequestParam(value = "limit", required = false) Integer limit)
  {
    // Only the query text is checked here; skip and limit go to the search service as received,
    // null included.
    RequestParameterValidator.validateRequiredStringParameter("query", query.getText(), "body", "{\"text\" : \"string\"}");
    return semanticSearchService.semanticSearch(session, query.getText(), query.getThreadId(), skip, limit);
  }

  /*
  * getBooleanOrDefault("true") -> true
  * getBooleanOrDefault("TrUe") -> true
  * getBooleanOrDefault("false") -> false
  * getBooleanOrDefault("FALSE") -> false
  * getBooleanOrDefault("") -> true
  * getBooleanOrDefault(" ") -> true
  * getBooleanOrDefault(null) -> true
  */
  private Boolean getBooleanOrDefault(String silent) {
    // The result is false only for the word "false" in any case. Every other value is true,
    // including padded forms such as " false".
    return !Boolean.FALSE.toString().equalsIgnoreCase(silent);
  }

  private V4Message sendMessage(SbeSession session, String streamId, String replacingMessageId, String message, String data, String version, Boolean silent,
      MultipartFile[] attachments, MultipartFile[] previews, String botUserAgent, boolean skipPersistenceCheck)
  {
    StopWatch stopWatch = StopWatch.createStarted();
    log.debug("Starting process to send a message in stream {}", streamId);

    // The backend thread id is the standard-base64 form of the stream id from the path.
    // sendAndRetrieveMessage repeats this conversion because blast tasks call it directly with
    // only a stream id.
    String threadId = EncodingHelper.toStdBase64(streamId);

    // Parsing must come first: processAttachments writes into the social message and appends file
    // names to the plainTexts list that parsing creates.
    ParsedMessage parsedMessage = parseMessage(session, message, data, version, attachments, threadId);

    // A non-null threadId makes processAttachments use the per-stream attachment context. The
    // result is null when no attachments were sent.
    ArrayNode attachmentJson = processAttachments(session, attachments, previews,
        parsedMessage.getSocialMessage(), parsedMessage.getPlainTexts(), threadId);
    // Stored so buildCreationResponseMessage can echo the attachments when the read-back is
    // skipped or fails.
    parsedMessage.setAttachmentJson(attachmentJson);
    if(replacingMessageId != null) {
      // The payload gets the standard-base64 form of the id. ParsedMessage keeps the id as the
      // caller sent it, and that form is returned as "replacing" and used to look up the replaced
      // message.
      parsedMessage.getSocialMessage().put("replacing", EncodingHelper.toStdBase64(replacingMessageId));
      parsedMessage.setReplacingMessageId(replacingMessageId);
    }
    // silent is non-null only on the update path, so newly created messages never get a "silent"
    // key.
    if(silent != null){
      parsedMessage.getSocialMessage().put("silent", silent);
      parsedMessage.setSilent(silent);
    }
    // All changes to the social message must be done before this call, because it encrypts and
    // sends the payload as it stands.
    V4Message v4Message = sendAndRetrieveMessage(session, parsedMessage, streamId, skipPersistenceCheck);

    // BI collection runs only after a successful send, because it needs the new message id and the
    // stream type from the response.
    collectMessageCreationBi(session, streamId, botUserAgent, parsedMessage, v4Message);

    stopWatch.stop();
    log.debug("Message with id {} successfully decrypted and sent to SBE in {} ms",
        v4Message.getMessageId(), stopWatch.getTime(TimeUnit.MILLISECONDS));
    return v4Message;
  }

  private ParsedMessage parseMessage(SbeSession session, String message, String data, String version,
      MultipartFile[] attachments, String threadId) {
    // Each request gets its own parsing context, bound to the caller's session through the data
    // provider and honouring the beta-features switch.
    MessageMLContext context = new MessageMLContext(new MessageMLDataProvider(session), agentConfig.getMmlBetaFeaturesEnabled());

    try {
      // There are three cases. A non-blank message is parsed as MessageML with its data and
      // version. A blank message with at least one attachment becomes empty markdown with an empty
      // data object, so an attachment-only post still has a body. Anything else is a 400.
      if (StringUtils.isNotBlank(message)) {
        context.parseMessageML(message, data, version);
        // The form check runs only on the MessageML path. Its BadRequestException is not one of
        // the caught types, so it propagates unchanged.
        if (containsFormElement(context.getMessageML())) {
          doFormMessageValidation();
        }
      } else if(attachments != null && attachments.length > 0) {
        context.parseMarkdown("", new ObjectNode(JsonNodeFactory.instance), null);
      } else {
        throw new BadRequestException("The \"message\" parameter cannot be null or empty.");
      }
    } catch (InvalidInputException | ProcessingException | IOException e) {
      log.warn("Failed to parse messageML", e);
      // Parser and I/O failures are reported to the caller as a 400 that includes the library's
      // message.
      throw new BadRequestException("Failed to parse MessageML: " + e.getMessage());
    }

    try {
      ObjectNode socialMessage = messageTransformer.createSocialMessage(context, threadId);
      String text = context.getText(false);
      // An empty text gives an empty list rather than one empty string, so file names appended
      // later join cleanly. For example, text "hi" with a.pdf and b.png gives "hi a.pdf b.png",
      // while empty text gives "a.pdf b.png". The list must accept add() because uploadAttachments
      // appends to it.
      List<String> plainTexts = text.isEmpty() ? new ArrayList<>() : Stream.of(text).collect(Collectors.toList());
      return new ParsedMessage(socialMessage, data, context.getPresentationML(), plainTexts, context.getBiContext());
    } catch (IllegalStateException | JsonProcessingException | InvalidInputException | ProcessingException e) {
      log.error("Error creating backend payload.", e);
      // Failures while building the payload are treated as server-side problems, not bad input.
      throw new InternalError("Error creating backend payload: " + e.getMessage());
    }
  }

  private V4Message sendAndRetrieveMessage(SbeSession session, ParsedMessage parsedMessage, String streamId, boolean skipPersistenceCheck) {
    V4Message v4Message;

    String threadId = EncodingHelper.toStdBase64(streamId);
    // The plain texts are joined with single spaces; this is the text sent alongside the encrypted
    // payload.
    String plainText = String.join(" ", parsedMessage.plainTexts);
    ObjectStatus objectStatus =
        messagingService.encryptAndSendMessageV2(session, parsedMessage.getSocialMessage(), plainText, threadId);

    // The returned status is checked for validity before any response is built from it.
    objectStatusService.checkValidity(session, objectStatus);

    // With skipPersistenceCheck the response is assembled locally from what was sent. Otherwise
    // the message is fetched back with retries by its URL-safe id and decrypted. If that fetch
    // fails with a SymphonySwaggerException, the code falls back to the local build, because the
    // message was already accepted. Blast tasks always take the fetch path.
    if (skipPersistenceCheck) {
      v4Message = buildCreationResponseMessage(session, objectStatus, parsedMessage, streamId);
    } else {
      try {
        JsonNode retrieved = messagingService.getEncryptedMessageWithRetries(session,
                EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()));
        v4Message = new V4EventParser(crypto).decryptAndBuildMessage(retrieved, session);
      } catch (SymphonySwaggerException e) {
        log.warn("Created message was approved but could not be retrieved from the back-end after several attempts",
                e);
        v4Message = buildCreationResponseMessage(session, objectStatus, parsedMessage, streamId);
      }
    }
    return v4Message;
  }

  /**
   * Builds the response from local data. The message id and timestamp come from the send status,
   * the body is the locally rendered PresentationML, and the user comes from the session account.
   * The user agent is this agent's own version string, not the bot's header.
   */
  private V4Message buildCreationResponseMessage(SbeSession session, ObjectStatus objectStatus, ParsedMessage parsedMessage, String streamId) {
    V4EventParser messageParser = new V4EventParser(crypto);
    V4Message v4Message = new V4Message();

    v4Message.setMessageId(EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()));
    v4Message.setTimestamp(objectStatus.getIngestionDate());
    v4Message.setMessage(parsedMessage.getPresentationML());
    v4Message.setData(parsedMessage.getData());
    v4Message.setAttachments(messageParser.buildV4AttachmentsContent(parsedMessage.getAttachmentJson()));
    v4Message.setUserAgent(VersionUtils.getAgentAndOsVersion());
    v4Message.setOriginalFormat("com.torrotra.messageml.v2");

    V4Stream stream = new V4Stream();
    stream.setStreamId(streamId);
    stream.setMembers(null);
    // Stream enrichment is best effort. If it fails, the stream keeps only its id, and stream type
    // and external recipients stay unset, which BI collection then sees as a null stream type.
    try {
      StreamInfo streamInfo = streamService.getStreamInfo(session, streamId);
      stream.setStreamType(streamInfo.getStreamType().getType());
      stream.setMembers(null);
      stream.setCrossPod(streamInfo.isCrossPod());
      v4Message.setExternalRecipients(stream.isCrossPod());
    } catch (Exception e) {
      log.warn("Failed to enrich created message with stream metadata", e);
    }
    v4Message.setStream(stream);

    V4User user = new V4User();
    user.setUserId(session.getAccountInfo().getUid());
    user.setDisplayName(session.getAccountInfo().getDisplayName());
    user.setEmail(session.getAccountInfo().getEmailAddress());
    user.setFirstName(session.getAccountInfo().getFirstName());
    user.setLastName(session.getAccountInfo().getLastName());
    user.setUsername(session.getAccountInfo().getUsername());
    v4Message.setUser(user);

    // For a replacement, the replaced message decides the initial fields. If it has no
    // initialMessageId, it was the first version, so its own id and ingestion date are used.
    // Otherwise its initial id and date carry forward. For example, with B replacing A and then C
    // replacing B, C gets A as initial id. Any failure here only loses these fields.
    if (parsedMessage.getReplacingMessageId() != null) {
      v4Message.setReplacing(parsedMessage.getReplacingMessageId());
      v4Message.setSilent(parsedMessage.isSilent());
      try {
        JsonNode replacingMessage = messagingService.getEncryptedMessage(session, parsedMessage.getReplacingMessageId());
        if (replacingMessage != null) {
          String initialMessageId = jsonMessageFieldParser.parseInitialMessageId(replacingMessage);
          if (initialMessageId == null) {
            v4Message.setInitialMessageId(parsedMessage.getReplacingMessageId());
            v4Message.setInitialTimestamp(jsonMessageFieldParser.parseIngestionDate(replacingMessage));
          } else {
            v4Message.setInitialMessageId(initialMessageId);
            v4Message.setInitialTimestamp(jsonMessageFieldParser.parseInitialIngestionDate(replacingMessage));
          }
        }
      } catch (Exception e) {
        log.warn("Failed to enrich created message with initialMessageId and initialTimestamp", e);
      }
    }

    return v4Message;
  }

  /**
   * Carries one parsed message through attachment processing, sending and response building. The
   * parse results are final, while attachment JSON, replacement id and silent are set afterwards
   * through Lombok setters; silent stays false unless set. One instance is shared by all tasks of
   * a blast, so its social message must be complete before the tasks are submitted.
   */
  @Data
  private static class ParsedMessage {
    private final ObjectNode socialMessage;
    private final String data;
    private final String presentationML;
    private final List<String> plainTexts;
    private final BiContext biContext;
    private ArrayNode attachmentJson;
    private String replacingMessageId;
    private boolean silent;
    public ParsedMessage(ObjectNode socialMessage, String data, String presentationML, List<String> plainTexts, BiContext biContext) {
      this.socialMessage = socialMessage;
      this.data = data;
      this.presentationML = presentationML;
      this.plainTexts = plainTexts;
      this.biContext = biContext;
    }
  }

  private ArrayNode processAttachments(SbeSession session, MultipartFile[] attachments, MultipartFile[] previews,
      ObjectNode socialMessage, List<String> plainTexts, String threadId) {
    // The attachment count is checked even when no attachments are present.
    RequestParameterValidator.validateAttachmentCount(attachments, previews);

    ArrayNode attachmentJson = null;
    if (attachments != null && attachments.length > 0) {
      // A stream upload is encrypted in the standard per-stream context and stored under
      // "attachments". A blast, which has a null threadId, instead uses a fresh ephemeral file
      // key: the files go under "fileKeyEncryptedAttachments" and the base64 key under
      // "encryptedFileKey". This lets one upload serve every target stream.
      if (threadId != null) {
        attachmentJson = uploadAttachments(session, attachments, previews, plainTexts,
                AttachmentContext.standardAttachment(threadId));
        socialMessage.set("attachments", attachmentJson);
      } else {
        byte[] ephemeralFileKey = crypto.generateEphemeralFileKey();
        attachmentJson = uploadAttachments(session, attachments, previews, plainTexts,
                AttachmentContext.blastAttachment(ephemeralFileKey));
        socialMessage.set("fileKeyEncryptedAttachments", attachmentJson);
        socialMessage.put("encryptedFileKey", Base64.encodeBase64String(ephemeralFileKey));
      }
    }
    return attachmentJson;
  }

  /**
   * Uploads each attachment on its own task and returns their JSON nodes in input order. An empty
   * array is returned when there are none. The task's file name is appended to plainTexts only
   * when its upload produced a node.
   */
  private ArrayNode uploadAttachments(SbeSession session, MultipartFile[] attachments, MultipartFile[] previews,
          List<String> plainTexts, AttachmentContext attachmentContext)
  {
    ArrayNode attachmentJson = new ArrayNode(JsonNodeFactory.instance);
    if (attachments != null && attachments.length > 0) {

      // A fresh pool is created per call, sized to the smaller of the attachment count and the
      // configured limit. For example, 3 files with a limit of 10 use 3 threads. Its lock is
      // shared by all uploads of this request and passed to every Retrier call.
      ExecutorService taskExecutor = MtExecutors.newFixedThreadPool(
          Math.min(attachments.length, agentConfig.getAttachmentUploadThreadsPoolSize()),
          new NameableThreadFactory("v4-attachments")
      );
      ReentrantLock lock = new ReentrantLock();
      List<Pair<String, Future<JsonNode>>> taskList = new LinkedList<>();

      try {
        for (int i = 0; i < attachments.length; i++) {
          MultipartFile attachment = attachments[i];
          // Previews pair with attachments by index. Extra previews are ignored, and a missing one
          // is null, which makes image attachments get a generated thumbnail.
          MultipartFile preview = (previews != null && previews.length > i) ? previews[i] : null;
          Future<JsonNode> task = taskExecutor.submit(() ->
              processAttachment(session, attachmentContext, attachment, preview, lock));
          taskList.add(Pair.of(attachment.getOriginalFilename(), task));
        }

        // Wait for all attachment tasks to be completed
        for (Pair<String, Future<JsonNode>> result : taskList) {
          JsonNode attachmentNode = null;
          try {
            attachmentNode = result.getValue().get();
          } catch (InterruptedException e) {
            log.error("InterruptedException while upload attachments", e);
            // The interrupt flag is restored and this attachment is left out of the result instead
            // of failing the request.
            Thread.currentThread().interrupt();
          } catch (ExecutionException e) {
            log.error("Error executing upload attachment tasks", e);
            // SymphonySwaggerException is unchecked (the blast endpoint throws it without
            // declaring it), so task errors of that kind are rethrown unchanged and keep their
            // HTTP status. Checked causes are wrapped.
            if (e.getCause() instanceof RuntimeException) {
              throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException("Unexpected error while uploading attachment", e.getCause());
          }
          if (attachmentNode != null) {
            attachmentJson.add(attachmentNode);
            plainTexts.add(result.getKey());
          }
        }
      } finally {
        terminateTaskExecutor(taskExecutor);
      }
    }
    return attachmentJson;
  }
  
  /**
   * Rejects any message containing a form element when the elements feature is switched off in
   * configuration.
   */
  private void doFormMessageValidation() throws SymphonySwaggerException {
    if (!agentConfig.getSymphonyElementsEnabled()) {
      throw new BadRequestException(FORM_ELEMENTS_DISABLED_ERROR_MESSAGE);
    }
  }

  private boolean containsFormElement(MessageML messageML) {
    List<Element> formElement = messageML.findElements(Form.class);
    return !formElement.isEmpty();
  }

  /**
   * Reads the file up to the configured maximum file size. Images are recognized from their bytes,
   * not from the declared type, and only those get a preview; a supplied preview for a non-image
   * file is ignored. The preview is uploaded before the file itself, both through Retrier with the
   * shared lock, and createAttachmentNode merges the two results with the image.
   */
  private JsonNode processAttachment(SbeSession session, AttachmentContext attachmentContext,
      MultipartFile attachment, MultipartFile preview, ReentrantLock lock) throws SymphonySwaggerException
  {
    byte[] attachmentData;
    String attachmentName = attachment.getOriginalFilename();
    BufferedImage attachmentImage = null;
    JsonNode previewUploadResult = null;

    try (InputStream attachmentStream = attachment.getInputStream()) {
      attachmentData = ImageUtils.readWithLimit(attachmentStream, attachmentSizeConfig.getMaxFileSize().toBytes());
      if (ImageUtils.isImage(attachmentData)) {
        attachmentImage = ImageUtils.readImage(attachmentData);
        previewUploadResult = processImagePreview(session, attachmentContext,
            attachmentName, attachmentImage, preview, lock);
      }

      JsonNode attachmentUploadResult = Retrier.retry(
          () -> attachmentsService.encryptAndUploadAttachment(session, attachmentContext, attachmentData,
              attachmentName, attachment.getContentType()), agentConfig.getAgentTooManyRequestsRetries(), lock);

      return ApiUtils.createAttachmentNode(attachmentUploadResult, previewUploadResult, attachmentImage);
    } catch (IOException e) {
      // A read failure of the uploaded part is reported as a server error, not as bad input.
      throw new InternalErrorException("Failed to read attachment: " + e.getMessage());
    } finally {
      // The decoded image is flushed on every exit, since a request can hold several images at
      // once.
      if (attachmentImage != null) {
        attachmentImage.flush();
      }
    }
  }

  private JsonNode processImagePreview(SbeSession session, AttachmentContext attachmentContext,
                                       String attachmentName, BufferedImage attachmentImage,
                                       MultipartFile preview, ReentrantLock lock) throws SymphonySwaggerException {
    String previewName;
    String previewContentType;
    byte[] previewData;
    BufferedImage previewImage = null;

    // Without a supplied preview, a PNG thumbnail is generated and named after the file. For
    // example, "chart.jpg" gets the preview "thumbnail-chart.jpg" with type image/png, sized by
    // determinePreviewSize.
    if (preview == null) {

      previewName = "thumbnail-" + attachmentName;
      previewContentType = "image/png"; // embedded preview is always PNG

      if (attachmentImage != null) {
        try {
          ImageUtils.Size previewSize = ImageUtils.determinePreviewSize(attachmentImage);
          previewImage = ImageUtils.resize(attachmentImage, previewSize);
          previewData = ImageUtils.writeImage(previewImage);
        } catch (IOException e) {
          throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Failed to read attached image.", e);
        } catch (IllegalArgumentException | ImagingOpException e) {
          log.warn("Could not create attachment preview.", e);
          // A resize failure drops only the preview; the attachment itself is still uploaded.
          return null;
        }
      } else {
        log.warn("Failed to read the attachment as an image.");
        previewData = null;
      }
    } else {
      // A supplied preview is uploaded as sent, with its own name and content type and no
      // resizing.
      previewName = preview.getOriginalFilename();
      previewContentType = preview.getContentType();
      try (InputStream previewStream = preview.getInputStream()) {
        previewData = IOUtils.toByteArray(previewStream);
      } catch (IOException e) {
        throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Failed to read attached image.", e);
      }
    }

    try {
      // The preview goes to the same attachment context as its file, so blast previews share the
      // ephemeral key.
      return Retrier.retry(() -> attachmentsService.encryptAndUploadAttachment(session, attachmentContext,
          previewData, previewName, previewContentType), agentConfig.getAgentTooManyRequestsRetries(), lock);
    } catch (IllegalArgumentException | ImagingOpException e) {
      log.warn("Could not create attachment preview.", e);
      // These failures return null, so the attachment node is built without a preview.
      return null;
    } finally {
      if (previewImage != null) {
        previewImage.flush();
      }
    }
  }

  private void collectMessageCreationBi(SbeSession session, String streamId, String botUserAgent,
      ParsedMessage parsedMessage, V4Message v4Message) {
    // Runs only when parsing recorded BI items. The tenant, build version, stream type and new
    // message id come from the current thread and the response.
    if (!parsedMessage.getBiContext().getItems().isEmpty()) {
      MessageBiSessionContext messageBiSessionContext = new MessageBiSessionContext(
          TenantContext.currentTenant(), session, parsedMessage.getBiContext(),
          streamId, v4Message.getMessageId(), botUserAgent, v4Message.getStream().getStreamType(), buildProperties.getVersion());
      biService.collect(messageBiSessionContext);
    }
  }

  /*
   * GET /agent/v4/stream/{sid}/message
   *
   * Returns the requested messages specified by stream ID
   */

  @GetMapping(path = { "/v4/stream/{sid}/message",
  "/v4/stream/{sid}/message/" })
  public V4MessageList v4StreamSidMessageGet(
      @RequestAttribute("session") SbeSession session,
      @PathVariable("sid") String streamId, @NotNull @Valid @RequestParam("since") Long fromTimestamp,
      @Valid @RequestParam(value = "until", required = false) Long toTimestamp,
      @Valid @RequestParam(value = "skip", required = false) Integer offset,
      @Valid @RequestParam(value = "limit", required = false) Integer maxMessages)
  {
    // since is required; until, skip and limit are normalized by the validator before the paging
    // loop.
    long since = RequestParameterValidator.validateSince(fromTimestamp);
    Long until = RequestParameterValidator.validateUntil(since, toTimestamp);
    int skip = RequestParameterValidator.validateSkip(offset);
    int limit = RequestParameterValidator.validateLimit(maxMessages);

    V4EventParser messageParser = new V4EventParser(crypto);

    // Results are ordered newest first with nulls last, then by message id. The TreeSet treats two
    // messages with the same timestamp and id as one, so repeated envelopes across pages count
    // once toward limit.
    Comparator<V4Message> v4MessageComparator = Comparator
            .comparing(V4Message::getTimestamp, Comparator.nullsLast(Comparator.reverseOrder()))
            .thenComparing(V4Message::getMessageId, Comparator.nullsLast(Comparator.naturalOrder()));
    TreeSet<V4Message> messageSet = new TreeSet<>(v4MessageComparator);

    V4MessageList resultList = new V4MessageList();

    String threadId = EncodingHelper.toStdBase64(streamId);

    long lastMessageTimestamp = since;
    int skippedMessages = 0;
    boolean noMoreData = false;
    // Pages are fetched until limit distinct messages are collected, a page is null, or a page is
    // shorter than limit. Each request starts from the cursor of the last envelope seen.
    while(!noMoreData && messageSet.size() < limit) {
      JsonNode envelopes = messagingService.getEncryptedMessages(session, threadId, lastMessageTimestamp, limit, until);
      if (envelopes != null) {
        List<JsonNode> envelopeList = IteratorUtils.toList(envelopes.iterator());
        // The page is processed in reverse of the order the backend returned it, and the cursor
        // follows that order.
        Collections.reverse(envelopeList);
        for (JsonNode envelope : envelopeList) {
          JsonNode encryptedMessage = envelope.findValue("message");
          long ingestionDate = encryptedMessage.get("ingestionDate").asLong();
          // The cursor moves to two past every envelope's ingestion date, social or not, so the
          // next page begins after it.
          lastMessageTimestamp = ingestionDate + 2;
          // Only SOCIALMESSAGE envelopes are decrypted; other versions still advance the cursor.
          if ("SOCIALMESSAGE".equalsIgnoreCase(encryptedMessage.get("version").asText())) {
            //Skip messages until after <skip> elements
            if (ingestionDate == since && skippedMessages < skip) {
              skippedMessages++;
            } else {
              V4Message result = messageParser.decryptAndBuildMessage(encryptedMessage, session, true);
              messageSet.add(result);
              if (messageSet.size() >= limit) {
                break;
              }
            }
          }
        }

        // A page shorter than the requested limit means the backend has nothing further.
        if (envelopes.size() < limit) {
          noMoreData = true;
        }
      } else {
        noMoreData = true;
      }
    }

    resultList.addAll(messageSet);
    return resultList;
  }

  /*
   * GET /agent/v4/firehose/{id}/read
   * 
   * Retrieves the next group of events from the given firehose object.
   */
  @GetMapping(path = {"/v4/firehose/{id}/read","/v4/firehose/{id}/read/"})
  public CompletableFuture<V4EventList> v4FirehoseIdReadGet(@RequestAttribute("session") SbeSession session,
                                                            @PathVariable("id") String id,
                                                            @Valid @RequestParam(value = "limit", required = false) Integer maxMessages) {
    // A disabled firehose is rejected with 404 before any async work is scheduled.
    if (agentConfig.isFirehoseDisabled()) {
      throw new NotFoundException("Firehose is not supported");
    }

    return datafeed2LimitingService.runAsync(() -> {
      // The limit is validated inside the async task, so a bad value fails the returned future
      // rather than this call.
      int limit = RequestParameterValidator.validateMaxMessages(maxMessages);
      List<JsonNode> encryptedMessages = streamingService.getEncryptedMessagesFromFirehose(session, id, "V4", limit);
      return getParsedV4EventList(session, encryptedMessages);
    });
  }

  /*
   * GET /agent/v4/datafeed/{id}/read
   *
   * Retrieves the next group of events from the given datafeed object.
   */
  @Deprecated
  @GetMapping(path = {"/v4/datafeed/{id}/read","/v4/datafeed/{id}/read/"})
  public CompletableFuture<V4EventList> v4DatafeedIdReadGet(@RequestAttribute("session") SbeSession session,
                                                             @PathVariable("id") String id,
                                                             @Valid @RequestParam(value = "limit", required = false) Integer maxMessages) {
    // Same as the firehose read but over the older datafeed, with no on/off switch.
    return datafeed2LimitingService.runAsync(() -> {
      int limit = RequestParameterValidator.validateMaxMessages(maxMessages);
      List<JsonNode> encryptedMessages = streamingService.getEncryptedMessagesFromDatafeed(session, id, "V4", limit);
      return getParsedV4EventList(session, encryptedMessages);
    });
  }

  /*
   * POST /agent/v4/message/import
   *
   * Imports messages.
   */
  @PostMapping(path = {"/v4/message/import", "/v4/message/import/"})
  public V4ImportResponseList v4MessageImportPost(@RequestAttribute("session") SbeSession session,
      @Valid @RequestBody V4MessageImportList messageList) {

    // Each imported message gets one task on a per-request pool sized by configuration. Responses
    // are collected in input order, so the response list lines up with the request list.
    ExecutorService taskExecutor = MtExecutors.newFixedThreadPool(
        agentConfig.getImportThreadPoolSize(),
        new NameableThreadFactory("v4-import")
    );

    List<Future<V4ImportResponse>> taskList = new LinkedList<>();
    // Shared by all import tasks of this request and passed to each Retrier call, both for the
    // sends and for the attachment uploads.
    ReentrantLock lock = new ReentrantLock();
    V4ImportResponseList resultList = new V4ImportResponseList();

    try {
      for (V4ImportedMessage message : messageList) {
        Future<V4ImportResponse> task = taskExecutor.submit(new V4MessageSubmissionTask(session, message, lock));
        taskList.add(task);
      }

      for (Future<V4ImportResponse> task : taskList) {
        try {
          V4ImportResponse result = task.get();
          resultList.add(result);
        } catch (InterruptedException | ExecutionException e) {
          // A task whose future fails still yields one entry so the positions stay aligned, but
          // that entry carries only the generic diagnostic and no original ids.
          V4ImportResponse result = new V4ImportResponse();
          result.setDiagnostic(MESSAGE_IMPORT_ERROR);
          resultList.add(result);
          log.warn(MESSAGE_IMPORT_ERROR, e);
        }
      }
    } finally {
      terminateTaskExecutor(taskExecutor);
    }

    return resultList;
  }

  /**
   * Imports one message and always returns a response. It is an inner class so it can use the
   * enclosing services and config. The parsing context is built in the constructor on the request
   * thread, one per task, so tasks share no parser state.
   */
  class V4MessageSubmissionTask implements Callable<V4ImportResponse> {
    private final V4ImportedMessage message;
    private final SbeSession session;
    private final MessageMLContext context;
    private final ReentrantLock lock;

    V4MessageSubmissionTask(SbeSession session, V4ImportedMessage message, ReentrantLock lock) {
      this.session = session;
      this.message = message;
      this.context = new MessageMLContext(new MessageMLDataProvider(session), agentConfig.getMmlBetaFeaturesEnabled());
      this.lock = lock;
    }

    @Override
    public V4ImportResponse call() throws InterruptedException {
      V4ImportResponse result = new V4ImportResponse();
      // The original ids are copied first so that even a failed import reports which message it
      // refers to.
      result.setOriginalMessageId(message.getOriginalMessageId());
      result.setOriginatingSystemId(message.getOriginatingSystemId());
      try {
        V4ImportedMessageUtil.validateMessageInputFields(message);

        try {
          // Imported MessageML is always parsed as version "2.0".
          context.parseMessageML(message.getMessage(), message.getData(), "2.0");
        } catch (InvalidInputException | ProcessingException | IOException e) {
          log.error("Failed to parse messageML", e);
          throw new BadRequestException(e.getMessage());
        }

        String threadId = EncodingHelper.toStdBase64(message.getStreamId());
        ObjectNode socialMessage;
        List<String> plainTexts;
        try {
          socialMessage = messageTransformer.createImportedSocialMessage(message, context, threadId);
          // Unlike parseMessage, an empty text still yields a one-element list. For example, ""
          // followed by "a.pdf" joins to " a.pdf".
          plainTexts = Stream.of(context.getText(false)).collect(Collectors.toList());
        } catch (IllegalStateException | JsonProcessingException | InvalidInputException | ProcessingException e) {
          log.error("Error creating backend payload.", e);
          // This throwable is not one of the types caught below. It reaches the Future as an
          // ExecutionException, so the caller records the generic import diagnostic instead.
          throw new InternalError("Error creating backend payload: " + e.getMessage());
        }

        JsonNode attachmentJson = processImportAttachments(threadId, plainTexts);
        // "attachments" is always set, to an empty array when the message has none.
        socialMessage.set("attachments", attachmentJson);
        String plainText = String.join(" ", plainTexts);

        ObjectStatus objectStatus = Retrier.retry(() ->
            messagingService.encryptAndSendMessageV2(session, socialMessage, plainText, threadId),
            agentConfig.getAgentTooManyRequestsRetries(), lock);

        objectStatusService.checkValidity(session, objectStatus);
        result.setMessageId(EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()));
      } catch (SymphonySwaggerException | IOException e) {
        // Expected failures become the diagnostic of this message, and the other imports continue.
        log.error("Failed to import message", e);
        result.setDiagnostic(e.getMessage());
      }

      return result;
    }

    /**
     * Embedded attachments and previews are converted to multipart files, each set capped at the
     * maximum request size. They then go through the same count check and parallel upload as
     * posted files.
     */
    private JsonNode processImportAttachments(String threadId, List<String> plainText) throws IOException {
      long maxRequestSize = attachmentSizeConfig.getMaxRequestSize().toBytes();
      MultipartFile[] attachments = V4ImportedMessageUtil.convertToMultipartFiles(message.getAttachments(), maxRequestSize);
      MultipartFile[] previews = V4ImportedMessageUtil.convertToMultipartFiles(message.getPreviews(), maxRequestSize);

      RequestParameterValidator.validateAttachmentCount(attachments, previews);
      return uploadAttachments(session, attachments, previews, plainText,
              AttachmentContext.standardAttachment(threadId));
    }
  }

  /*
   * POST /agent/v4/message/blast
   *
   * Creates and sends a message to multiple streams
   */
  @PostMapping(path = {"/v4/message/blast","/v4/message/blast/"}, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public V4MessageBlastResponse v4MessageBlastPost(@RequestAttribute("session") SbeSession session,
                                                   @RequestHeader(value = USER_AGENT, required = false, defaultValue = "") String userAgent,
                                                   @RequestPart("sids") String sids,
                                                   @RequestPart(value = "message", required = false) String message,
                                                   @RequestPart(value = "data", required = false) String data,
                                                   @RequestPart(value = "version", required = false) String version,
                                                   @Valid @RequestPart(value = "attachment", required = false) MultipartFile[] attachments,
                                                   @Valid @RequestPart(value = "preview", required = false) MultipartFile[] previews) {

    ExecutorService taskExecutor = MtExecutors.newFixedThreadPool(
        agentConfig.getImportThreadPoolSize(),
        new NameableThreadFactory("v4-blast")
    );

    List<Future<V4MessageBlastTaskResponse>> taskList = new LinkedList<>();
    V4MessageBlastResponse response = new V4MessageBlastResponse();

    // Stream ids are split on commas exactly as given; the count is checked against the configured
    // limit before any parsing or upload.
    String[] streamIds = sids.split(",");

    if(streamIds.length > agentConfig.getBlastMessageStreamsLimit()) {
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST,
          String.format("Blast message cannot be sent to more than %d stream(s). Actual value : %d.", agentConfig.getBlastMessageStreamsLimit(), streamIds.length));
    }

    // Passing a null threadId selects the blast attachment context. The message is parsed and its
    // files uploaded once, then shared by every stream.
    ParsedMessage parsedMessage = parseMessage(session, message, data, version, attachments, null);

    ArrayNode attachmentJson = processAttachments(session, attachments, previews,
        parsedMessage.getSocialMessage(), parsedMessage.getPlainTexts(), null);

    parsedMessage.setAttachmentJson(attachmentJson);
    // One random bulkId per request marks all copies of this blast; it must be set before tasks
    // start because they share the object.
    parsedMessage.getSocialMessage().put("bulkId", UUID.randomUUID().toString());
    parsedMessage.getSocialMessage().put("isBlast", true);
    try {
      for(String streamId: streamIds) {
        V4MessageBlastTask task = new V4MessageBlastTask(session, userAgent, streamId, parsedMessage);
        Future<V4MessageBlastTaskResponse> future = taskExecutor.submit(task);
        taskList.add(future);
      }

      // Wait for all tasks to be completed
      for (Future<V4MessageBlastTaskResponse> task : taskList) {
        try {
          V4MessageBlastTaskResponse result = task.get();
          if (!result.hasError()) {
            response.addMessagesItem(result.getMessage());
          } else {
            response.putErrorsItem(result.getStreamId(), result.getError());
          }
        } catch (InterruptedException | ExecutionException e) {
          log.warn("Error during message blast", e);
        }
      }
    } finally {
      terminateTaskExecutor(taskExecutor);
    }
    return response;
  }

  /**
   * Sends the shared blast message to one stream, always with the persistence read-back, and never
   * throws. A SymphonySwaggerException keeps its own error; any other exception becomes a 500
   * error carrying its message.
   */
  @RequiredArgsConstructor
  class V4MessageBlastTask implements Callable<V4MessageBlastTaskResponse> {
    private final SbeSession session;
    private final String userAgent;
    private final String streamId;
    private final ParsedMessage parsedMessage;

    @Override
    public V4MessageBlastTaskResponse call() {
      V4MessageBlastTaskResponse response = new V4MessageBlastTaskResponse(streamId);
      try {
        V4Message v4Message = sendAndRetrieveMessage(session, parsedMessage, streamId, false);
        collectMessageCreationBi(session, streamId, userAgent, parsedMessage, v4Message);
        response.setMessage(v4Message);
      } catch (SymphonySwaggerException ex) {
        log.trace("Blast message has not been delivered to Stream {}", streamId, ex);
        response.setError(ex.toError());
      } catch (Exception ex) {
        log.warn("Blast message has not been delivered to Stream {} because unexpected exception", streamId, ex);
        com.torrotra.agent.api.model.Error error = new com.torrotra.agent.api.model.Error();
        error.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
        error.setMessage(ex.getMessage());
        response.setError(error);
      }
      return response;
    }
  }

  /**
   * shutdown lets queued tasks finish, and the wait has effectively no time limit. If this thread
   * is interrupted, running tasks are cancelled and the interrupt flag is restored. The log text
   * says "importing" although every pool in this class ends here.
   */
  private void terminateTaskExecutor(ExecutorService taskExecutor) {
    try {
      taskExecutor.shutdown();
      taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    } catch (InterruptedException e) {
      log.error("Interrupted while importing", e);
      taskExecutor.shutdownNow();
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Creates firehose.
   */
  @PostMapping(path = {"/v4/firehose/create","/v4/firehose/create/"})
  public Firehose v4FirehoseCreatePost(
      @RequestAttribute("session") SbeSession session) {
    // Same 404 switch as the firehose read; the event types are given by a fresh V4KnownEventType.
    if (agentConfig.isFirehoseDisabled()) {
      throw new NotFoundException("Firehose is not supported");
    }
    return streamingService.createFirehose(session, new V4KnownEventType(), API_VERSION);
  }

  /**
   * Creates datafeed.
   */
  @Deprecated
  @PostMapping(path = {"/v4/datafeed/create","/v4/datafeed/create/"})
  public Datafeed v4DatafeedCreatePost(
      @RequestAttribute("session") SbeSession session) {
    return streamingService.createDatafeed(session, new V4KnownEventType(), API_VERSION);
  }


  /**
   * Messages that the transformer does not turn into an event (it returns null) are dropped. A
   * read with no events returns null instead of an empty list: three messages with two events give
   * a list of two, and zero events give null.
   */
  private V4EventList getParsedV4EventList(SbeSession session, List<JsonNode> encryptedMessages) {
    V4EventList eventList = new V4EventList();
    for (JsonNode encryptedMessage : encryptedMessages) {
      V4Event parsedEventReceived = messageTransformer.getEventFromEncryptedMessage(session, encryptedMessage);
      if (parsedEventReceived != null) {
        eventList.add(parsedEventReceived);
      }
    }
    return eventList.isEmpty() ? null : eventList;
  }
}

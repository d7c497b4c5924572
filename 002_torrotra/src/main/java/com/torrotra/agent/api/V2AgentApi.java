/*
 * Spring REST controller serving the deprecated v2 agent endpoints: health check, posting one
 * message to a stream, reading a stream's messages since a timestamp, bulk import, and firehose
 * and datafeed reads. Posting and import share one path. Each builds MessageML through
 * MessageTransformer, renders it to JSON with the standard-base64 thread id, edits that JSON, and
 * passes it to messagingService.encryptAndSendMessageV2 and then
 * objectStatusService.checkValidity. Reading fetches encrypted envelopes, decrypts the social ones
 * into a sorted set, and trims the set with filterMessageList. init must run before import or a
 * feed read, because it sets the import pool size and the message transformer.
 */
package com.torrotra.agent.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.AttachmentInfo;
import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.api.model.V2ImportResponse;
import com.torrotra.agent.api.model.V2ImportResponseList;
import com.torrotra.agent.api.model.V2ImportedMessage;
import com.torrotra.agent.api.model.V2Message;
import com.torrotra.agent.api.model.V2MessageImportList;
import com.torrotra.agent.api.model.V2MessageList;
import com.torrotra.agent.api.model.V2MessageSubmission;
import com.torrotra.agent.api.model.legacy.ApiBaseMessageV2;
import com.torrotra.agent.api.model.legacy.ApiMessageV2;
import com.torrotra.agent.backend.model.FileMetaData;
import com.torrotra.agent.backend.model.ObjectStatus;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.MessageTransformer;
import com.torrotra.agent.datafeed.event.V2MessageTransformer;
import com.torrotra.agent.datafeed.v1.RealtimeEventsService;
import com.torrotra.agent.datafeed.v2.Datafeed2LimitingService;
import com.torrotra.agent.health.populators.AgentServiceHealthIndicator;
import com.torrotra.agent.message.ApiUtils;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.message.ObjectStatusService;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLContext;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.util.NameableThreadFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequestMapping({"/agent"})
@RequiredArgsConstructor(onConstructor = @__({
  @Autowired
}))
public class V2AgentApi {
  // A single mapper shared by request threads and import task threads; it is used only for
  // readTree, valueToTree and treeToValue.
  private static final ObjectMapper MAPPER = new ObjectMapper();
  
  private final AgentConfig agentConfig;
  
  private final RealtimeEventsService streamingService;
  
  private final MessagingService messagingService;
  
  private final CryptoService crypto;
  
  private final AgentServiceHealthIndicator agentServiceHealthIndicator;
  
  private final ObjectStatusService objectStatusService;
  
  private final Datafeed2LimitingService datafeed2LimitingService;
  
  @PostConstruct
  public void init() {
    // Until this runs, importThreadCount is 0 and messageTransformer is null. The firehose and
    // datafeed reads dereference the transformer, and import sizes its pool from the count.
    this.importThreadCount = this.agentConfig.getImportThreadPoolSize();
    this.messageTransformer = new V2MessageTransformer(this.messagingService, this.crypto);
    log.info("API Implementation {} started.", getClass().getName());
  }
  
  // Built in init from messagingService and crypto; only the firehose and datafeed reads use it.
  private V2MessageTransformer messageTransformer;
  
  // Thread count for the fixed pool that each import request creates for itself.
  private int importThreadCount;
  
  @Deprecated
  @GetMapping(path = {"/v2/HealthCheck", "/v2/HealthCheck/"})
  public ResponseEntity<V2HealthCheckResponse> v2HealthCheckGet(@RequestAttribute(value = "session", required = false) SbeSession session, @RequestParam(value = "failOnPodConnectivity", required = false, defaultValue = "false") boolean failOnPodConnectivity, @RequestParam(value = "failOnKeyManagerConnectivity", required = false, defaultValue = "false") boolean failOnKeyManagerConnectivity, @RequestParam(value = "failOnAgentServiceUser", required = false, defaultValue = "false") boolean failOnAgentServiceUser, @RequestParam(value = "failOnCeServiceUser", required = false, defaultValue = "false") boolean failOnCeServiceUser, @RequestParam(value = "failOnEncryptDecryptSuccess", required = false, defaultValue = "false") boolean failOnEncryptDecryptSuccess, @RequestParam(value = "failOnDatafeedConnectivity", required = false, defaultValue = "false") boolean failOnDatafeedConnectivity, @RequestParam(value = "failOnAny", required = false, defaultValue = "false") boolean failOnAny) {
    // The unconditional block below is checked first, so it can return 503 even when every failOn
    // flag is false.
    V2HealthCheckResponse v2HealthCheckResponse = this.agentServiceHealthIndicator.retrieveAgentHealthInfo(session);
    // Outside on-prem and multi-tenant setups, a missing service user or broken encryption is always unavailable
    if (!this.agentConfig.getOnPrem() && !this.agentConfig.isMt()) {
      // isNotTrue counts a null flag as a failure here. The checks further down unbox these flags
      // directly, so there they must be non-null.
      boolean missingAgentServiceUser = BooleanUtils.isNotTrue(v2HealthCheckResponse.isAgentServiceUser());
      boolean cantEncryptDecrypt = BooleanUtils.isNotTrue(v2HealthCheckResponse.isEncryptDecryptSuccess());
      if (missingAgentServiceUser || cantEncryptDecrypt){
        // The whole health body is returned with the 503, so callers still see which check failed.
        return ResponseEntity.status((HttpStatusCode) (HttpStatus.SERVICE_UNAVAILABLE)).body(v2HealthCheckResponse);
      }
    }
    // Example: pod true, key manager null, service user true, encrypt false.
    // hasAtLeastOneCheckFailed is then true, so with failOnAny=true the result is 503. With only
    // failOnKeyManagerConnectivity=true the result stays 200, because isFalse(null) is false.
    boolean serviceUnavailableForAnyFailure = (failOnAny && hasAtLeastOneCheckFailed(v2HealthCheckResponse));
    boolean serviceUnavailableForPod = (failOnPodConnectivity && !v2HealthCheckResponse.isPodConnectivity().booleanValue());
    boolean serviceUnavailableForKeyManager = (failOnKeyManagerConnectivity && BooleanUtils.isFalse(v2HealthCheckResponse.isKeyManagerConnectivity()));
    boolean serviceUnavailableForAgentServiceUser = (failOnAgentServiceUser && !v2HealthCheckResponse.isAgentServiceUser().booleanValue());
    boolean serviceUnavailableForEncryptDecryptSuccess = (failOnEncryptDecryptSuccess && !v2HealthCheckResponse.isEncryptDecryptSuccess().booleanValue());
    if (serviceUnavailableForAnyFailure || serviceUnavailableForPod || serviceUnavailableForKeyManager || serviceUnavailableForAgentServiceUser || serviceUnavailableForEncryptDecryptSuccess)
      return ResponseEntity.status((HttpStatusCode) (HttpStatus.SERVICE_UNAVAILABLE)).body(v2HealthCheckResponse);
    return ResponseEntity.status((HttpStatusCode) (HttpStatus.OK)).body(v2HealthCheckResponse);
  }
  @Deprecated
  @PostMapping(path = {"/v2/stream/{sid}/message/create", "/v2/stream/{sid}/message/create/"})
  public V2Message v2StreamSidMessageCreatePost(@RequestAttribute(value = "session", required = false) SbeSession session, @PathVariable("sid") String streamId, @Valid @RequestBody V2MessageSubmission message) {
    // Delegates with the path stream id; the argument order differs from the handler's.
    return streamSidMessageCreatePost(streamId, session, message);
  }

  public V2Message streamSidMessageCreatePost(String streamId, SbeSession session, V2MessageSubmission message) {
    // The same thread id goes into the StorageML context and the send call. The reply converts it
    // back with toUrlSafeBase64.
    String threadId = EncodingHelper.toStdBase64(streamId);
    V2MessageSubmission.FormatEnum formatEnum = message.getFormat();
    // Checked before buildMessageMLMessage because the enum's name is passed to it. That call sits
    // outside the try, so its exceptions are not remapped below.
    if (formatEnum == null)
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "format cannot be null.");
    StorageML messageML = MessageTransformer.buildMessageMLMessage(new MessageMLDataProvider(session),
        formatEnum.name(), message.getMessage());
    try {
      long userId = session.getAccountInfo().getUid();
      String messageJsonStr = messageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, threadId));
      JsonNode messageJson = MAPPER.readTree(messageJsonStr);
      // A missing attachment list becomes an empty list, so the transform and the plain-text loop
      // need no null check.
      List<AttachmentInfo> attachments = (message.getAttachments() == null) ? Collections.<AttachmentInfo>emptyList() : message.getAttachments();
      // Lists.transform returns a lazy view, so createFileMetaData runs again each time the list
      // is read. Here that happens once in valueToTree and once in the loop below.
      List<FileMetaData> attachmentMeta = Lists.transform(
          attachments,
          attachment -> ApiUtils.createFileMetaData(attachment, userId));
      JsonNode attachmentJson = MAPPER.valueToTree(attachmentMeta);
      ((ObjectNode)messageJson).set("attachments", attachmentJson);
      // The plain text is the body followed by each attachment name, separated by single spaces.
      // Example: "hi" with a.pdf and b.png gives "hi a.pdf b.png". An empty body with a.pdf gives
      // "a.pdf" with no leading space.
      StringBuilder plainText = new StringBuilder(message.getMessage());
      for (FileMetaData metaData : attachmentMeta) {
        if (plainText.length() > 0)
          plainText.append(' ');
        plainText.append(metaData.getName());
      }
      // The ingestion date and message id for the reply come from the returned status, not from
      // the request.
      ObjectStatus objectStatus = this.messagingService.encryptAndSendMessageV2(session, messageJson, plainText.toString(), threadId);
      this.objectStatusService.checkValidity(session, objectStatus);
      // The reply echoes the submitted text rather than the MessageML form, and the sender is
      // always the session's uid.
      ApiMessageV2 result = new ApiMessageV2(objectStatus.getIngestionDate().longValue(),
          EncodingHelper.toUrlSafeBase64(threadId),
          EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId()),
          message.getMessage(),
          session.getAccountInfo().getUid(),
          attachments);
      return ApiUtils.createMessageV2(result);
    } catch (IOException e) {
      // Failures in getJson or readTree surface as 500 with the cause attached.
      throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, "Failed to parse message", e);
    } catch (SymphonySwaggerException e) {
      // Only a 403 from the send or validity check is reworded as a stream-permission error. Every
      // other status is rethrown unchanged.
      if (e.getResponseStatus() == HttpStatus.FORBIDDEN)
        throw new SymphonySwaggerException(HttpStatus.FORBIDDEN, "The user lacks permission to post in this stream.", e);
      throw e;
    }
  }

  @Deprecated
  @GetMapping(path = {"/v2/stream/{sid}/message", "/v2/stream/{sid}/message/"})
  public V2MessageList v2StreamSidMessageGet(@RequestAttribute(value = "session", required = false) SbeSession session, @PathVariable("sid") String sid, @NotNull @Valid @RequestParam("since") Long since, @Valid @RequestParam(value = "offset", required = false) Integer offset, @Valid @RequestParam(value = "limit", required = false) Integer maxMessages) {
    // limit defaults to 50 and offset to 0. A limit below 1 is rejected before any fetch.
    if (maxMessages == null)
      maxMessages = Integer.valueOf(50);
    if (maxMessages.intValue() < 1)
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "'maxMessages' cannot be less than 1");
    if (since == null)
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "'since' is a required parameter");
    if (offset == null)
      offset = Integer.valueOf(0);
    try {
      // The path id is converted to standard base64 and then URL-encoded by charset name. An
      // encoding failure becomes a 500.
      String encodedSid = URLEncoder.encode(EncodingHelper.toStdBase64(sid), "UTF8");
      // addMessages is the number of extra envelopes to ask for beyond maxMessages plus offset.
      // Each non-social envelope in a batch raises it, so the next request grows by that many.
      int addMessages = 1;
      boolean noMoreData = false;
      TreeSet<ApiBaseMessageV2> messageSet = new TreeSet<>();
      // Each pass refetches from the same since value. The TreeSet keeps its natural order and
      // drops elements that compare equal, so envelopes repeated across passes are not added
      // twice.
      while (!noMoreData && messageSet.size() < maxMessages.intValue()) {
        // Example: maxMessages 50, offset 0. The first pass asks for 51. If 51 envelopes come back
        // and 3 are not social, the set has 48 and addMessages ends at 4. The next pass asks for
        // 54.
        int limit = maxMessages.intValue() + offset.intValue() + addMessages;
        addMessages = 1;
        JsonNode envelopes = this.messagingService.getEncryptedMessages(session, encodedSid, since.longValue(), limit, null);
        // A batch shorter than the requested limit means the store has nothing more. The loop then
        // ends even if fewer than maxMessages were collected.
        noMoreData = (envelopes.size() < limit);
        for (int i = 0; i < envelopes.size(); i++) {
          // findValue searches the whole envelope tree and returns the first "message" field it
          // finds.
          JsonNode message = envelopes.get(i).findValue("message");
          String messageType = message.get("version").asText();
          // Only SOCIALMESSAGE versions are decrypted and returned. Every other version only
          // widens the next fetch.
          if ("SOCIALMESSAGE".equalsIgnoreCase(messageType)) {
            JsonNode decryptedMessage = this.crypto.decryptMessage(session, message);
            this.messagingService.convertToMessageMLIfNeeded(session, decryptedMessage);
            long ts = decryptedMessage.get("ingestionDate").asLong();
            JsonNode fromNode = decryptedMessage.get("from");
            long fromUid = fromNode.get("id").asLong();
            List<FileMetaData> fileMeta = null;
            List<AttachmentInfo> attachments = null;
            // Any exception while mapping attachments leaves fileMeta null. The message is then
            // returned with null attachments, not an empty list.
            try{
              FileMetaData[] metaArr = MAPPER.treeToValue(decryptedMessage.get("attachments"), FileMetaData[].class);
              fileMeta = Arrays.asList(metaArr);
            } catch (Exception e) {
              // messages without readable attachments are returned without them
            }
            if (fileMeta != null) {
              // Another lazy Guava view, so createAttachmentInfo runs each time the list is read.
              attachments = Lists.transform(
                  fileMeta,
                  new Function<FileMetaData, AttachmentInfo>() {
                    @Override
                    public AttachmentInfo apply(FileMetaData input) {
                      return ApiUtils.createAttachmentInfo(input);
                    }
                  });
            }
            // The id placed in the reply is the caller's original path value, not the converted
            // one.
            messageSet.add(new ApiMessageV2(ts, sid,
                    EncodingHelper.toUrlSafeBase64(decryptedMessage.get("messageId").asText()),
                    decryptedMessage.get("text").asText(),
                    Long.valueOf(fromUid),
                    attachments));
          } else {
            addMessages++;
          }
        }
      }
      // Offset and the final limit are applied only after collecting, by timestamp against since.
      List<ApiBaseMessageV2> messageList = filterMessageList(since.longValue(), offset.intValue(), messageSet, maxMessages);
      return ApiUtils.getV2MessagesFromMessageList(messageList);
    } catch (UnsupportedEncodingException e) {
      throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  @Deprecated
  @PostMapping(path = {"/v2/message/import", "/v2/message/import/"})
  public V2ImportResponseList v2MessageImportPost(@RequestAttribute(value = "session", required = false) SbeSession session, @Valid @RequestBody V2MessageImportList messageList) {
    // A new pool is created for every request, so concurrent imports never share threads.
    ExecutorService taskExecutor = MtExecutors.newFixedThreadPool(this.importThreadCount, new NameableThreadFactory("v2-import"));
    List<Future<V2ImportResponse>> taskList = new LinkedList<>();
    for (V2ImportedMessage message : messageList) {
      // All messages are submitted before any result is awaited, so up to importThreadCount
      // imports run at once.
      Future<V2ImportResponse> task = taskExecutor.submit(new V2MessageSubmissionTask(session, message));
      taskList.add(task);
    }
    V2ImportResponseList resultList = new V2ImportResponseList();
    // Results are read in submission order, so the response list matches the input order one for
    // one.
    for (Future<V2ImportResponse> task : taskList) {
      try {
        V2ImportResponse result = task.get();
        resultList.add(result);
      } catch (InterruptedException | ExecutionException e) {
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
        V2ImportResponse result = new V2ImportResponse();
        result.setDiagnostic("Error during message import");
        resultList.add(result);
        log.warn("Error during message import", e);
      }
    }
    try {
      taskExecutor.shutdown();
      // Long.MAX_VALUE nanoseconds is in effect an unbounded wait for the pool's threads to finish
      // after shutdown.
      taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    } catch (InterruptedException e) {
      log.error("Interrupted while importing", e);
      Thread.currentThread().interrupt();
    }
    return resultList;
  }

  @Deprecated
  @GetMapping(path = {"/v2/firehose/{id}/read", "/v2/firehose/{id}/read/"})
  public CompletableFuture<V2MessageList> v2FirehoseIdReadGet(@RequestAttribute(value = "session", required = false) SbeSession session, @PathVariable("id") String id, @Valid @RequestParam(value = "maxMessages", required = false) Integer maxMessages) {
    // The whole read, including maxMessages validation, runs inside the limiting service.
    // Validation errors therefore reach the caller through the returned future.
    return this.datafeed2LimitingService.runAsync(() -> {
          Integer validateMaxMessages = RequestParameterValidator.validateMaxMessages(maxMessages);
          // Messages are requested in the "V1" format. The transformer turns each one into an API
          // message.
          List<JsonNode> encryptedMessages = this.streamingService.getEncryptedMessagesFromFirehose(session, id, "V1", validateMaxMessages.intValue());
          List<ApiBaseMessageV2> apiMessages = new ArrayList<>(encryptedMessages.size());
          for (JsonNode encryptedMessage : encryptedMessages) {
            ApiBaseMessageV2 apiMessage = this.messageTransformer.getApiBaseMessageFromEncryptedMessage(session, encryptedMessage);
            // Envelopes the transformer maps to null are dropped, so the reply can hold fewer
            // messages than were read.
            if (apiMessage != null)
              apiMessages.add(apiMessage);
          }
          return ApiUtils.getV2MessagesFromMessageList(apiMessages);
        });
  }

  @Deprecated
  @GetMapping(path = {"/v2/datafeed/{id}/read", "/v2/datafeed/{id}/read/"})
  public CompletableFuture<V2MessageList> v2DatafeedIdReadGet(@RequestAttribute(value = "session", required = false) SbeSession session, @PathVariable("id") String id, @Valid @RequestParam(value = "maxMessages", required = false) Integer maxMessages) {
    return this.datafeed2LimitingService.runAsync(() -> {
          Integer validateMaxMessages = RequestParameterValidator.validateMaxMessages(maxMessages);
          // Same flow as the firehose read, except the messages come from the datafeed with this
          // id.
          List<JsonNode> encryptedMessages = this.streamingService.getEncryptedMessagesFromDatafeed(session, id, "V1", validateMaxMessages.intValue());
          List<ApiBaseMessageV2> apiMessages = new ArrayList<>(encryptedMessages.size());
          for (JsonNode encryptedMessage : encryptedMessages) {
            ApiBaseMessageV2 apiMessage = this.messageTransformer.getApiBaseMessageFromEncryptedMessage(session, encryptedMessage);
            if (apiMessage != null)
              apiMessages.add(apiMessage);
          }
          return ApiUtils.getV2MessagesFromMessageList(apiMessages);
        });
  }

  @Deprecated
  private static List<ApiBaseMessageV2> filterMessageList(long since, int offset, Set<ApiBaseMessageV2> messageSet, Integer maxMessages) {
    List<ApiBaseMessageV2> result = new ArrayList<>();
    for (ApiBaseMessageV2 m : messageSet) {
      if (m.getTimestamp() == since) {
        if (offset > 0) {
          offset--;
          continue;
        }
        if (result.size() < maxMessages.intValue())
          result.add(m);
      } else if (m.getTimestamp() > since && result.size() < maxMessages.intValue()) {
        result.add(m);
      }
    }
    return result;
  }

  // The key manager flag is unset while its check is off and then fails nothing; the other three must be set.
  private boolean hasAtLeastOneCheckFailed(V2HealthCheckResponse v2HealthCheckResponse) {
    return (!v2HealthCheckResponse.isPodConnectivity().booleanValue() ||
        BooleanUtils.isFalse(v2HealthCheckResponse.isKeyManagerConnectivity()) ||
        !v2HealthCheckResponse.isAgentServiceUser().booleanValue() ||
        !v2HealthCheckResponse.isEncryptDecryptSuccess().booleanValue());
  }

  // An inner, non-static class, so call can reach the enclosing controller's messagingService and
  // objectStatusService. Each instance imports one message with the caller's session on a pool
  // thread.
  @Deprecated
  class V2MessageSubmissionTask
      implements Callable<V2ImportResponse> {
    private final V2ImportedMessage message;

    private final SbeSession session;

    V2MessageSubmissionTask(SbeSession session, V2ImportedMessage m) {
      this.session = session;
      this.message = m;
    }

    @Override
    public V2ImportResponse call() {
      V2ImportResponse result = new V2ImportResponse();
      try {
        // The stream id is converted the same way as in the single-message post. The format is
        // read below without a null check, so exceptions other than the two caught end the call.
        // The caller then records its generic diagnostic.
        String threadId = EncodingHelper.toStdBase64(this.message.getStreamId());
        StorageML messageML = MessageTransformer.buildMessageMLMessage(new MessageMLDataProvider(this.session),
            this.message.getFormat().name(), this.message.getMessage());
        String messageJsonStr = messageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, threadId));
        JsonNode messageJson = MAPPER.readTree(messageJsonStr);
        // "from" and "ingestionDate" are overwritten with the intended sender and timestamp from
        // the request. The imported message is therefore attributed to that user, not to the
        // session's user.
        ObjectNode intendedFromUserId = new ObjectNode(JsonNodeFactory.instance);
        intendedFromUserId.put("id", this.message.getIntendedMessageFromUserId().longValue());
        ((ObjectNode)messageJson).set("from", intendedFromUserId);
        ((ObjectNode)messageJson).put("originatingSystemId", this.message.getOriginatingSystemId());
        ((ObjectNode)messageJson).put("ingestionDate", this.message.getIntendedMessageTimestamp());
        ((ObjectNode)messageJson).put("isImported", true);
        // originalMessageId is written only when supplied. The response echoes it either way.
        if (this.message.getOriginalMessageId() != null)
          ((ObjectNode)messageJson).put("originalMessageId", this.message.getOriginalMessageId());
        // Unlike the single post, no plain text is passed for imported messages.
        ObjectStatus objectStatus = V2AgentApi.this.messagingService.encryptAndSendMessageV2(this.session, messageJson, null, threadId);
        V2AgentApi.this.objectStatusService.checkValidity(this.session, objectStatus);
        String messageId = EncodingHelper.toUrlSafeBase64(objectStatus.getMessageId());
        result.setMessageId(messageId);
        result.setOriginatingSystemId(this.message.getOriginatingSystemId());
        result.setOriginalMessageId(this.message.getOriginalMessageId());
      } catch (SymphonySwaggerException | IOException e) {
        V2AgentApi.log.error("Failed to import message", (Throwable)e);
        result.setDiagnostic(e.getMessage());
      }
      return result;
    }
  }
}

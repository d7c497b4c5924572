// The pod's message endpoints the agent calls: ingestion (MessageService, ObjectStatus), reading one
// message or a stream's messages, stream info and attachments. Only members of a stream reach it.
package com.torrotra.pod;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
public class MessageController {

  private static final Map<String, String> CHAT_TYPES = Map.of("IM", "INSTANT_CHAT", "MIM", "INSTANT_CHAT",
      "ROOM", "CHATROOM", "POST", "POST");

  private final PodState state;
  private final MessageStore store;
  private final ObjectMapper mapper;
  private final FeedStore feeds;

  /**
   * Stores the message of form field messagepayload for its "threadId" and gives back its (final)
   * status: {messageId, ingestionDate, status, objectHash, responseStatus}.
   */
  @PostMapping("/webcontroller/ingestor/v2/MessageService")
  public ObjectNode ingest(@RequestParam("messagepayload") String payload, HttpServletRequest request)
      throws JsonProcessingException {
    PodSettings.User user = state.podUser(request);
    JsonNode parsed = mapper.readTree(payload);
    if (!parsed.isObject()) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "The message payload is not a JSON object");
    }
    ObjectNode message = (ObjectNode) parsed;
    PodStream stream = state.memberStream(user, message.path("threadId").asText(null));
    // an imported message names its sender, any other is from the caller
    PodSettings.User from = state.user(message.path("from").path("id").asLong()).orElse(user);
    message.set("from", mapper.valueToTree(PodController.person(from)));
    if (!message.hasNonNull("version")) {
      message.put("version", "SOCIALMESSAGE");
    }
    message.put("chatType", CHAT_TYPES.getOrDefault(stream.getType(), stream.getType()));
    message.withObjectProperty("attributes").set("dist", mapper.valueToTree(stream.getMembers()));
    message.putArray("podDistribution").add(state.getSettings().getId());
    ObjectNode replaced = message.hasNonNull("replacing") ? readable(user, message.get("replacing").asText()) : null;
    String messageId = store.add(message);
    if (replaced != null) {
      replace(replaced, message);
    }
    feeds.publish(stream, message);
    ObjectNode status = mapper.createObjectNode()
        .put("messageId", messageId)
        .put("ingestionDate", message.get("ingestionDate").asLong())
        .put("status", "APPROVED")
        .put("objectHash", DigestUtils.sha256Hex(messageId + payload))
        .put("responseStatus", HttpStatus.OK.value());
    store.putStatus(status);
    return status;
  }

  /** objectHashes: comma-separated; gives the statuses of those hashes. */
  @GetMapping("/webcontroller/ingestor/v1/ObjectStatus")
  public List<ObjectNode> objectStatus(@RequestParam String objectHashes, HttpServletRequest request) {
    state.podUser(request);
    return store.statuses(Arrays.asList(objectHashes.split(",")));
  }

  /** The whole query string is the message id. */
  @GetMapping("/dataquery/retrieveMessagePayload")
  public ObjectNode message(HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    String id = URLDecoder.decode(String.valueOf(request.getQueryString()), StandardCharsets.UTF_8);
    return readable(user, id);
  }

  /**
   * Messages of stream "id" with from &lt; ingestion date &lt;= to, oldest first:
   * {"envelopes":[{"message":{...}}]}.
   */
  @GetMapping("/webcontroller/api/v3/messages/thread")
  public Map<String, Object> thread(@RequestParam String id, @RequestParam(defaultValue = "0") long from,
      @RequestParam(required = false) Long to, @RequestParam(defaultValue = "50") int limit,
      HttpServletRequest request) {
    PodStream stream = state.memberStream(state.podUser(request), id);
    return Map.of("envelopes", store.thread(stream, from, to, limit).stream()
        .map(message -> Map.of("message", message)).collect(Collectors.toList()));
  }

  @GetMapping("/pod/v2/streams/{sid}/info")
  public Map<String, Object> streamInfo(@PathVariable String sid, HttpServletRequest request) {
    PodStream stream = state.memberStream(state.podUser(request), sid);
    return Map.of("id", stream.getUrlSafeId(), "crossPod", false, "active", true,
        "streamType", Map.of("type", stream.getType()));
  }

  /**
   * Stores an (encrypted) file for a stream (streamId) or for a blast (blast=true):
   * [{fileId, name, sizeInBytes, contentType}].
   */
  @PostMapping("/maestro/api/v1/attachments")
  public List<Map<String, Object>> upload(@RequestPart("file") MultipartFile file,
      @RequestParam(required = false) String streamId, @RequestParam(defaultValue = "false") boolean blast,
      HttpServletRequest request) throws IOException {
    PodSettings.User user = state.podUser(request);
    if (!blast && streamId == null) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Give a streamId or blast=true");
    }
    String fileId = store.addAttachment(blast ? null : state.memberStream(user, streamId), file.getBytes());
    return List.of(Map.of("fileId", fileId, "name", String.valueOf(file.getOriginalFilename()),
        "sizeInBytes", file.getSize(), "contentType", String.valueOf(file.getContentType())));
  }

  /** The stored bytes of a file of a stream the caller is a member of. */
  @GetMapping("/maestro/api/v1/attachments")
  public ResponseEntity<byte[]> download(@RequestParam String fileId, @RequestParam String streamId,
      HttpServletRequest request) {
    PodStream stream = state.memberStream(state.podUser(request), streamId);
    MessageStore.Attachment attachment = store.attachment(fileId)
        .filter(a -> a.stream() == null || a.stream() == stream)
        .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No file " + fileId + " in " + streamId));
    return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(attachment.content());
  }

  private ObjectNode readable(PodSettings.User user, String id) {
    ObjectNode message = store.get(id)
        .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No message " + id));
    state.memberStream(user, message.path("threadId").asText());
    return message;
  }

  /**
   * The replaced message gets "replacedBy"; the new one the id and date of the first of the chain.
   */
  private static void replace(ObjectNode replaced, ObjectNode message) {
    replaced.put("replacedBy", message.get("messageId").asText());
    message.put("initialMessageId", replaced.path("initialMessageId").asText(replaced.get("messageId").asText()));
    message.put("initialIngestionDate", replaced.path("initialIngestionDate")
        .asLong(replaced.get("ingestionDate").asLong()));
  }
}

// The pod stand-in's messages and attachments, in memory. Message payloads stay as the agent sent them
// (encrypted fields opaque); the pod adds its own fields: id, ingestion date, sender, chat type.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Component;

@Component
public class MessageStore {

  /** By URL-safe message id. */
  private final Map<String, ObjectNode> messages = new ConcurrentHashMap<>();
  private final Map<String, ObjectNode> statuses = new ConcurrentHashMap<>();
  private final Map<String, Attachment> attachments = new ConcurrentHashMap<>();
  private long lastIngestionDate;

  /**
   * Gives the message its id (standard Base64) and an ingestion date later than any before.
   */
  public synchronized String add(ObjectNode message) {
    byte[] id = PodState.randomBytes(24);
    lastIngestionDate = Math.max(System.currentTimeMillis(), lastIngestionDate + 1);
    message.put("messageId", Base64.encodeBase64String(id));
    if (!message.path("ingestionDate").canConvertToLong()) {
      message.put("ingestionDate", lastIngestionDate);
    }
    messages.put(Base64.encodeBase64URLSafeString(id), message);
    return message.get("messageId").asText();
  }

  /**
   * @param id Base64 of the message id, standard or URL-safe
   */
  public Optional<ObjectNode> get(String id) {
    return Optional.ofNullable(messages.get(PodStream.toUrlSafe(id)));
  }

  /** Every stored message. */
  public List<ObjectNode> all() {
    return new ArrayList<>(messages.values());
  }

  /**
   * The messages of a stream with from &lt; ingestion date &lt;= to, oldest first.
   */
  public List<ObjectNode> thread(PodStream stream, long from, Long to, int limit) {
    return messages.values().stream()
        .filter(m -> stream.getUrlSafeId().equals(PodStream.toUrlSafe(m.path("threadId").asText())))
        .filter(m -> m.path("ingestionDate").asLong() > from && (to == null || m.path("ingestionDate").asLong() <= to))
        .sorted((a, b) -> Long.compare(a.path("ingestionDate").asLong(), b.path("ingestionDate").asLong()))
        .limit(limit)
        .collect(Collectors.toList());
  }

  public void putStatus(ObjectNode status) {
    statuses.put(status.get("objectHash").asText(), status);
  }

  public List<ObjectNode> statuses(List<String> objectHashes) {
    List<ObjectNode> found = new ArrayList<>();
    objectHashes.forEach(hash -> Optional.ofNullable(statuses.get(hash)).ifPresent(found::add));
    return found;
  }

  /**
   * @param stream the stream the file was uploaded to, null for a blast attachment
   */
  public String addAttachment(PodStream stream, byte[] content) {
    String fileId = PodState.randomHex(16);
    attachments.put(fileId, new Attachment(stream, content));
    return fileId;
  }

  public Optional<Attachment> attachment(String fileId) {
    return Optional.ofNullable(fileId == null ? null : attachments.get(fileId));
  }

  public record Attachment(PodStream stream, byte[] content) {
  }
}

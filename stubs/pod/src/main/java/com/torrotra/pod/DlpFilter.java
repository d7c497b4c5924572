// The pod's expression filtering: before a message is ingested, a signal created or a room created,
// its text (decrypted with the stream's or the pod's entity key where the agent encrypted it) is checked
// against the active DLP policies. A match is recorded as a violation; a match of a BLOCK policy refuses
// the content with 451 and the DLP block the agent decodes ({"message":{"streamId", "v3Results":[...]}},
// the reasons encrypted with the stream's key, or the sender's own wall stream key). Content that is
// not blocked, or that the filter cannot read, goes on to its endpoint.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.dlp.data.model.DLPCommon.ContentType;
import com.torrotra.security.v2.clientsdk.entity.EntityCryptoHandler;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.binary.Base64;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@RequiredArgsConstructor
public class DlpFilter extends OncePerRequestFilter {

  static final Map<ContentType, String> DATA_TYPES = Map.of(ContentType.MESSAGE, "Messages",
      ContentType.SIGNAL, "SignalMeta", ContentType.STREAM, "RoomMeta");
  private static final String MESSAGES = "/webcontroller/ingestor/v2/MessageService";
  private static final String SIGNALS = "/webcontroller/maestro/channels";
  private static final String ROOMS = "/pod/v3/room/create";
  private static final List<String> ENCRYPTED_FIELDS = List.of("text", "presentationML", "entityJSON",
      "encryptedEntities", "encryptedMedia", "encryptedFileKey");

  private final PodState state;
  private final DlpStore store;
  private final DlpCrypto crypto;
  private final ObjectMapper mapper;

  @Override
  protected boolean shouldNotFilter(HttpServletRequest request) {
    return !"POST".equals(request.getMethod()) || !List.of(MESSAGES, SIGNALS, ROOMS).contains(request.getRequestURI());
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
      throws ServletException, IOException {
    HttpServletRequest passed = request;
    try {
      PodSettings.User user = state.podUser(request);
      if (MESSAGES.equals(request.getRequestURI())) {
        passed = checkMessage(user, request.getParameter("messagepayload"), request, response);
      } else if (SIGNALS.equals(request.getRequestURI())) {
        passed = checkSignal(user, request.getParameter("channel"), request, response);
      } else {
        byte[] body = request.getInputStream().readAllBytes();
        passed = checkRoom(user, body, request, response);
      }
    } catch (Exception e) {
      log.debug("DLP check skipped for {}: {}", request.getRequestURI(), e.getMessage());
    }
    if (passed != null) {
      chain.doFilter(passed, response);
    }
  }

  /** @return the request to pass on, or null when the content was refused */
  private HttpServletRequest checkMessage(PodSettings.User user, String payload, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    ObjectNode message = (ObjectNode) mapper.readTree(payload);
    PodStream stream = state.memberStream(user, message.path("threadId").asText(null));
    ObjectNode plain = message.deepCopy();
    for (String field : ENCRYPTED_FIELDS) {
      if (message.hasNonNull(field)) {
        plain.put(field, crypto.decryptText(stream, message.get(field).asText()));
      }
    }
    String contentId = Base64.encodeBase64String(DlpStore.newId().getBytes());
    for (ObjectNode content : List.of(message, plain)) {
      content.set("from", mapper.valueToTree(PodController.person(user)));
      content.put("messageId", contentId);
      content.put("ingestionDate", System.currentTimeMillis());
    }
    return check(ContentType.MESSAGE, user, plain.path("text").asText(), contentId, message.toString(),
        plain.toString(), stream, request, response);
  }

  private HttpServletRequest checkSignal(PodSettings.User user, String channel, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    JsonNode signal = mapper.readTree(channel);
    StringBuilder text = new StringBuilder(signal.path("name").asText());
    byte[] entityKey = state.entityKey(state.getSettings().getCurrentRotationId());
    for (JsonNode rule : signal.path("ruleGroup").path("rules")) {
      String ruleText = rule.path("text").asText();
      text.append(' ').append("KEYWORD".equals(rule.path("definitionType").asText())
          ? EntityCryptoHandler.decrypt(ruleText, entityKey) : ruleText);
    }
    return check(ContentType.SIGNAL, user, text.toString(), DlpStore.newId(), channel, channel, null, request,
        response);
  }

  private HttpServletRequest checkRoom(PodSettings.User user, byte[] body, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    JsonNode attributes = mapper.readTree(body);
    ObjectNode stream = mapper.createObjectNode().put("name", attributes.path("name").asText())
        .put("type", "ROOM").put("creatorId", String.valueOf(user.getId()))
        .put("creatorPrettyName", user.getDisplayName()).put("description", attributes.path("description").asText())
        .put("state", "CREATED");
    HttpServletRequest passed = check(ContentType.STREAM, user, stream.path("name").asText() + " "
        + stream.path("description").asText(), DlpStore.newId(), stream.toString(), stream.toString(), null, request,
        response);
    return passed == null ? null : new HttpServletRequestWrapper(request) {
      @Override
      public ServletInputStream getInputStream() {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
          @Override
          public int read() {
            return in.read();
          }

          @Override
          public boolean isFinished() {
            return in.available() == 0;
          }

          @Override
          public boolean isReady() {
            return true;
          }

          @Override
          public void setReadListener(ReadListener listener) {
            // setReadListener throws here, so this replayed room body can only be read by blocking
            // calls; the Servlet API's ServletInputStream instead registers the listener and calls
            // it when data can be read.
            throw new UnsupportedOperationException();
          }
        };
      }
    };
  }

  /**
   * @param stream the message's stream, null for a signal or a room
   */
  private HttpServletRequest check(ContentType type, PodSettings.User user, String text, String contentId,
      String content, String plainContent, PodStream stream, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    List<DlpStore.Match> matches = store.check(DATA_TYPES.get(type), text);
    if (matches.isEmpty()) {
      return request;
    }
    boolean blocked = DlpStore.blocks(matches);
    store.addViolation(new DlpStore.Violation(DlpStore.newId(), contentId, type, System.currentTimeMillis(),
        user.getId(), blocked, matches, content, plainContent, stream == null ? null : stream.getThreadId()));
    if (!blocked) {
      return request;
    }
    ObjectNode result = mapper.createObjectNode().put("attributeType", DATA_TYPES.get(type));
    ArrayNode policyResults = result.putArray("policyResults");
    for (List<DlpStore.Match> policyMatches : byKey(matches, DlpStore.Match::policyId)) {
      ObjectNode policyResult = policyResults.addObject().put("status", policyMatches.get(0).action());
      policyResult.putObject("matchedPolicy").put("id", policyMatches.get(0).policyId())
          .put("name", policyMatches.get(0).policyName())
          .set("scopes", mapper.valueToTree(policyMatches.get(0).scopes()));
      String reasons = reasons(policyMatches);
      policyResult.putArray("ruleResults").addObject().put("keyType", stream == null ? "PUBLIC_KEY" : "CONTENT_KEY")
          .put("detail", crypto.encryptForStream(stream == null ? state.wall(user) : stream, reasons));
    }
    ObjectNode body = mapper.createObjectNode().put("code", 451);
    body.putObject("message").put("streamId", stream == null ? "" : stream.getThreadId())
        .putArray("v3Results").add(result);
    response.setStatus(451);
    response.setContentType(MediaType.APPLICATION_JSON_VALUE);
    response.getWriter().write(body.toString());
    return null;
  }

  /** {"ruleDescriptor":{"ruleType":"TEXT_MATCH"},"content":{"matches":[{"match": term}]}}. */
  static String reasons(List<DlpStore.Match> matches) {
    ObjectNode reasons = new ObjectMapper().createObjectNode();
    reasons.putObject("ruleDescriptor").put("ruleType", "TEXT_MATCH");
    ArrayNode found = reasons.putObject("content").putArray("matches");
    matches.forEach(m -> found.addObject().put("match", m.term()));
    return reasons.toString();
  }

  /** The matches grouped by a key, in the order of their first match. */
  static List<List<DlpStore.Match>> byKey(List<DlpStore.Match> matches, Function<DlpStore.Match, String> key) {
    Map<String, List<DlpStore.Match>> groups = new LinkedHashMap<>();
    matches.forEach(m -> groups.computeIfAbsent(key.apply(m), k -> new ArrayList<>()).add(m));
    return new ArrayList<>(groups.values());
  }
}

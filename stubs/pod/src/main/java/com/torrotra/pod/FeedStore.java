// The pod's real-time feeds, in memory: datafeed-2 feeds (per user, read with ack ids) and the
// server-sent-event streams of datafeed 1 and of the firehose. Every message the pod stores goes to
// the datafeeds and datafeed-1 streams of the stream's members, and to every datahose feed and firehose.
package com.torrotra.pod;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Slf4j
@Component
@RequiredArgsConstructor
public class FeedStore {

  public static final String DATAHOSE = "datahose";
  /** The streams send an event at least this often, so readers that drop streams idle for 60 s keep them. */
  static final long KEEP_ALIVE_SECONDS = 20;
  /** How long a read of a feed without events waits for one. */
  static final long READ_WAIT_MS = 2000;
  static final int DEFAULT_MAX_EVENTS = 100;

  private final ObjectMapper mapper;
  private final Map<String, Feed> feeds = new ConcurrentHashMap<>();
  private final Set<Listener> listeners = ConcurrentHashMap.newKeySet();
  private final ScheduledExecutorService keepAlive = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "pod-feed-keep-alive");
    thread.setDaemon(true);
    return thread;
  });

  @PostConstruct
  void start() {
    keepAlive.scheduleAtFixedRate(() -> listeners.forEach(l -> send(l, "{}")),
        KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
  }

  /**
   * Hands a stored message to the feeds and streams that see it, as an event with a trace id (the
   * agent's event id).
   */
  public void publish(PodStream stream, ObjectNode storedMessage) {
    ObjectNode message = storedMessage.deepCopy().put("traceId", PodState.randomHex(8));
    String type = "SOCIALMESSAGE".equals(message.path("version").asText()) ? "SOCIALMESSAGE"
        : message.path("event").asText();
    feeds.values().stream()
        .filter(f -> f.datahose() || stream.getMembers().contains(f.userId))
        .filter(f -> f.accepts(type, stream.getType()))
        .forEach(f -> f.add(message));
    String data;
    try {
      data = mapper.writeValueAsString(Map.of("message", message));
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
    listeners.stream().filter(l -> l.firehose() || stream.getMembers().contains(l.userId())).forEach(l -> send(l, data));
  }

  /**
   * @param body the create request: tag, type (datafeed or datahose), filters (event types),
   *     filterRules [{eventTypes, streamTypes}]; may be null
   */
  public Feed create(PodSettings.User user, JsonNode body) {
    body = body == null ? mapper.createObjectNode() : body;
    String type = body.path("type").asText("datafeed");
    if (!type.equals("datafeed") && !type.equals(DATAHOSE)) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown feed type " + type);
    }
    // 34 characters; the last tells a datahose feed (p) from a datafeed (f)
    String id = PodState.randomHex(17).substring(1) + (type.equals(DATAHOSE) ? "p" : "f");
    Feed feed = new Feed(id, type, body.path("tag").asText(null), user.getId(), strings(body.path("filters")),
        body.path("filterRules"));
    feeds.put(id, feed);
    return feed;
  }

  public List<Feed> list(PodSettings.User user, String tag) {
    return feeds.values().stream().filter(f -> f.userId == user.getId())
        .filter(f -> tag == null || tag.equals(f.tag)).collect(Collectors.toList());
  }

  /** The user's feed, or 404. */
  public Feed feed(PodSettings.User user, String id) {
    return Optional.ofNullable(feeds.get(id)).filter(f -> f.userId == user.getId())
        .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No feed " + id));
  }

  public void delete(PodSettings.User user, String id) {
    feeds.remove(feed(user, id).id);
  }

  /**
   * A server-sent-event stream of the messages of the user's streams (datafeed 1) or of the whole
   * pod (firehose): each event's data is {"message": {...}}; a keep-alive event has data {}.
   */
  public SseEmitter openStream(PodSettings.User user, boolean firehose) {
    SseEmitter emitter = new SseEmitter(0L);
    Listener listener = new Listener(user.getId(), firehose, emitter);
    emitter.onCompletion(() -> listeners.remove(listener));
    emitter.onError(e -> listeners.remove(listener));
    listeners.add(listener);
    // a first event sends the response head, which the reader waits for
    send(listener, "{}");
    return emitter;
  }

  @PreDestroy
  void close() {
    keepAlive.shutdownNow();
    listeners.forEach(l -> l.emitter().complete());
  }

  private void send(Listener listener, String data) {
    try {
      listener.emitter().send(SseEmitter.event().data(data));
    } catch (IOException | IllegalStateException e) {
      log.debug("Stream of user {} closed: {}", listener.userId(), e.getMessage());
      listeners.remove(listener);
    }
  }

  private List<String> strings(JsonNode array) {
    return array.isArray() ? mapper.convertValue(array, mapper.getTypeFactory().constructCollectionType(List.class,
        String.class)) : null;
  }

  private record Listener(long userId, boolean firehose, SseEmitter emitter) {
  }

  /**
   * A datafeed-2 feed: the events not yet acknowledged, in arrival order. An ack id stands for a
   * position: reading with it acknowledges (drops) the events before it.
   */
  public static final class Feed {

    private final String id;
    private final String type;
    private final String tag;
    private final long userId;
    private final List<String> filters;
    private final JsonNode filterRules;
    private final Deque<Map<String, Object>> events = new ArrayDeque<>();
    /** Position of the first event of {@link #events} since the feed was made. */
    private long first;
    private final Map<String, Long> ackIds = new HashMap<>();

    Feed(String id, String type, String tag, long userId, List<String> filters, JsonNode filterRules) {
      this.id = id;
      this.type = type;
      this.tag = tag;
      this.userId = userId;
      this.filters = filters;
      this.filterRules = filterRules;
    }

    public Map<String, Object> toJson() {
      Map<String, Object> json = new LinkedHashMap<>();
      json.put("feedId", id);
      json.put("type", type);
      json.put("tag", tag);
      return json;
    }

    boolean datahose() {
      return DATAHOSE.equals(type);
    }

    /** No filters keeps every event; a filter rule without event or stream types keeps every one of those. */
    boolean accepts(String eventType, String streamType) {
      if (filters != null && !filters.isEmpty() && !filters.contains(eventType)) {
        return false;
      }
      if (!filterRules.isArray() || filterRules.isEmpty()) {
        return true;
      }
      for (JsonNode rule : filterRules) {
        if (matches(rule.path("eventTypes"), eventType) && matches(rule.path("streamTypes"), streamType)) {
          return true;
        }
      }
      return false;
    }

    private static boolean matches(JsonNode values, String value) {
      if (!values.isArray()) {
        return true;
      }
      for (JsonNode v : values) {
        if (v.asText().equals(value)) {
          return true;
        }
      }
      return false;
    }

    synchronized void add(ObjectNode message) {
      Map<String, Object> event = new LinkedHashMap<>();
      event.put("id", message.path("traceId").asText());
      event.put("timestamp", message.path("ingestionDate").asLong());
      event.put("payload", message);
      events.addLast(event);
      notifyAll();
    }

    /**
     * Acknowledges the events before the ack id's position (none for an empty one; 400 for an ack id
     * this feed did not give), then gives up to maxEvents of the rest, waiting up to waitMs for one
     * when there are none: {"events": [{id, timestamp, payload}], "ackId": ...}.
     */
    public synchronized Map<String, Object> read(String ackId, Long maxEvents, long waitMs)
        throws InterruptedException {
      if (ackId != null && !ackId.isEmpty()) {
        Long position = ackIds.get(ackId);
        if (position == null) {
          throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown ack id " + ackId);
        }
        for (; first < position; first++) {
          events.removeFirst();
        }
        ackIds.values().removeIf(p -> p < first);
      }
      long deadline = System.currentTimeMillis() + waitMs;
      for (long left = waitMs; events.isEmpty() && left > 0; left = deadline - System.currentTimeMillis()) {
        wait(left);
      }
      List<Map<String, Object>> batch = events.stream()
          .limit(maxEvents == null || maxEvents <= 0 ? DEFAULT_MAX_EVENTS : maxEvents).collect(Collectors.toList());
      String next = PodState.randomHex(16);
      ackIds.put(next, first + batch.size());
      Map<String, Object> json = new LinkedHashMap<>();
      json.put("events", batch);
      json.put("ackId", next);
      return json;
    }
  }
}

// The pod's real-time endpoints the agent calls: the datafeed-2 service (paths as in stubs/libs
// com.torrotra.dfv2.client; its bearer token is a common JWT of /login/idm/tokens), presence and stream
// heartbeats, and the server-sent-event streams of datafeed 1 and of the firehose.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequiredArgsConstructor
public class FeedController {

  private final PodState state;
  private final FeedStore feeds;

  /** Creates a feed: {feedId, type, tag}. */
  @PostMapping("/df2/v1/feeds")
  public ResponseEntity<Map<String, Object>> createFeed(@RequestBody(required = false) JsonNode body,
      HttpServletRequest request) {
    return ResponseEntity.status(HttpStatus.CREATED).body(feeds.create(state.podUser(request), body).toJson());
  }

  /** The caller's feeds, those with the tag when one is given. */
  @GetMapping("/df2/v1/feeds")
  public List<Map<String, Object>> listFeeds(@RequestParam(required = false) String tag, HttpServletRequest request) {
    return feeds.list(state.podUser(request), tag).stream().map(FeedStore.Feed::toJson).collect(Collectors.toList());
  }

  @DeleteMapping("/df2/v1/feeds/{id}")
  public ResponseEntity<Void> deleteFeed(@PathVariable String id, HttpServletRequest request) {
    feeds.delete(state.podUser(request), id);
    return ResponseEntity.noContent().build();
  }

  /** {ackId, maxEvents} gives {events: [{id, timestamp, payload}], ackId}; 404 for a feed not the caller's. */
  @PostMapping("/df2/v1/feeds/{id}/read")
  public Map<String, Object> readFeed(@PathVariable String id, @RequestBody(required = false) JsonNode body,
      HttpServletRequest request) throws InterruptedException {
    FeedStore.Feed feed = feeds.feed(state.podUser(request), id);
    JsonNode maxEvents = body == null ? null : body.get("maxEvents");
    return feed.read(body == null ? null : body.path("ackId").asText(null),
        maxEvents == null || !maxEvents.canConvertToLong() ? null : maxEvents.asLong(), FeedStore.READ_WAIT_MS);
  }

  /**
   * Presence of a datafeed-2 reader (df, active, connect, userId) or the heartbeat of a stream
   * (_webClientId): 200 for a valid session, else 401.
   */
  @PostMapping("/datafeed/push/heartbeat")
  public Map<String, Object> heartbeat(HttpServletRequest request) {
    state.podUser(request);
    return Map.of();
  }

  /** Datafeed 1: the messages of the caller's streams, as server-sent events. */
  @GetMapping("/datafeed/push/stream")
  public SseEmitter datafeedStream(@RequestParam("_webClientId") String clientId, HttpServletRequest request) {
    return feeds.openStream(state.podUser(request), false);
  }

  /** The firehose: every message of the pod, as server-sent events. */
  @GetMapping("/datafeed/admin/firehose/push")
  public SseEmitter firehose(@RequestParam("_webClientId") String clientId, HttpServletRequest request) {
    return feeds.openStream(state.podUser(request), true);
  }
}

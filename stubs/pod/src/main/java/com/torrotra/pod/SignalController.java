// The pod's signals (maestro channels) the agent calls: list, get, create, update and delete, subscribers,
// subscribe and unsubscribe, and publishing (/maestro/signals/publish). A signal is kept as the agent
// sends it (its keyword rules encrypted with the entity key) plus its id, owner and creation date. Its
// owner changes, deletes and publishes it and subscribes or unsubscribes others; its owner, its
// subscribers and, once it is published, everyone may read it and subscribe to it.
package com.torrotra.pod;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
public class SignalController {

  private static final String CHANNELS = "/webcontroller/maestro/channels";

  private final PodState state;
  private final ObjectMapper mapper;
  private final Map<String, ObjectNode> signals = new ConcurrentHashMap<>();
  /** By signal id, then by subscriber id. */
  private final Map<String, Map<Long, Subscription>> subscriptions = new ConcurrentHashMap<>();

  /** The signals the caller owns or is subscribed to, oldest first: {"results":[signal]}. */
  @GetMapping(CHANNELS)
  public Map<String, Object> list(@RequestParam(defaultValue = "0") int offset,
      @RequestParam(defaultValue = "50") int limit, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    return Map.of("results", signals.values().stream()
        .filter(signal -> owner(signal) == user.getId() || subscribers(signal).containsKey(user.getId()))
        .sorted(Comparator.comparingLong(signal -> signal.path("createDate").asLong()))
        .skip(offset).limit(limit).collect(Collectors.toList()));
  }

  @GetMapping(CHANNELS + "/{id}")
  public ObjectNode get(@PathVariable String id, HttpServletRequest request) {
    return readable(state.podUser(request), id);
  }

  /** Form field channel: the signal JSON; its owner is subscribed to it. */
  @PostMapping(CHANNELS)
  public ObjectNode create(@RequestParam String channel, HttpServletRequest request) throws JsonProcessingException {
    PodSettings.User user = state.podUser(request);
    ObjectNode signal = signalJson(mapper.readTree(channel));
    signal.put("_id", PodState.randomHex(12)).put("userId", user.getId()).put("createDate", System.currentTimeMillis());
    signals.put(signal.get("_id").asText(), signal);
    subscribers(signal).put(user.getId(), new Subscription(user.getId(), true, System.currentTimeMillis()));
    return signal;
  }

  @PutMapping(CHANNELS + "/{id}")
  public ObjectNode update(@PathVariable String id, @RequestBody JsonNode body, HttpServletRequest request) {
    ObjectNode stored = owned(state.podUser(request), id);
    ObjectNode signal = signalJson(body);
    signal.put("_id", id).put("userId", owner(stored)).put("createDate", stored.path("createDate").asLong())
        .put("published", stored.path("published").asBoolean());
    signals.put(id, signal);
    return signal;
  }

  @DeleteMapping(CHANNELS + "/{id}")
  public Map<String, Object> delete(@PathVariable String id, HttpServletRequest request) {
    owned(state.podUser(request), id);
    signals.remove(id);
    subscriptions.remove(id);
    return Map.of();
  }

  /** {"meta":{totalNumberOfRecords, offset}, "results":[{owner, unsubscribable, subscriberName, subscriberUserId, subscribeDate}]}. */
  @GetMapping(CHANNELS + "/{id}/subscribers")
  public Map<String, Object> subscribers(@PathVariable String id, @RequestParam(defaultValue = "0") int offset,
      @RequestParam(defaultValue = "50") int limit, HttpServletRequest request) {
    ObjectNode signal = readable(state.podUser(request), id);
    List<Subscription> all = new ArrayList<>(subscribers(signal).values());
    all.sort(Comparator.comparingLong(Subscription::subscribeDate));
    return Map.of("meta", Map.of("totalNumberOfRecords", all.size(), "offset", offset),
        "results", all.stream().skip(offset).limit(limit).map(s -> Map.of(
            "owner", s.userId() == owner(signal),
            "unsubscribable", s.unsubscribable(),
            "subscriberName", state.user(s.userId()).map(PodSettings.User::getDisplayName).orElse(""),
            "subscriberUserId", s.userId(),
            "subscribeDate", s.subscribeDate())).collect(Collectors.toList()));
  }

  /** Without a body the caller subscribes; with [user ids] the owner subscribes them. */
  @PostMapping(CHANNELS + "/subscribe")
  public Map<String, Object> subscribe(@RequestParam String channelid,
      @RequestParam(defaultValue = "true") boolean unsubscribable, @RequestBody(required = false) List<Long> userIds,
      HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    ObjectNode signal = userIds == null ? readable(user, channelid) : owned(user, channelid);
    List<Map<String, Object>> errors = new ArrayList<>();
    for (long userId : userIds == null ? List.of(user.getId()) : userIds) {
      if (state.user(userId).isPresent()) {
        subscribers(signal).put(userId, new Subscription(userId, unsubscribable, System.currentTimeMillis()));
      } else {
        errors.add(Map.of("userId", userId, "code", "404", "message", "No user " + userId));
      }
    }
    return subscriptionResponse(userIds == null ? 1 : userIds.size(), errors);
  }

  /** The caller leaves the signal, unless the owner subscribed it without the right to leave. */
  @DeleteMapping(CHANNELS + "/unsubscribe/{id}")
  public Map<String, Object> unsubscribeMe(@PathVariable String id, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    Map<Long, Subscription> subscribers = subscribers(readable(user, id));
    Subscription subscription = subscribers.get(user.getId());
    if (subscription == null || !subscription.unsubscribable()) {
      throw new ResponseStatusException(subscription == null ? HttpStatus.NOT_FOUND : HttpStatus.FORBIDDEN,
          user.getUsername() + (subscription == null ? " is not subscribed to " : " may not leave ") + id);
    }
    subscribers.remove(user.getId());
    return subscriptionResponse(1, List.of());
  }

  /** The owner unsubscribes the users of the body [user ids]. */
  @PostMapping(CHANNELS + "/unsubscribe")
  public Map<String, Object> unsubscribe(@RequestParam String channelid, @RequestBody List<Long> userIds,
      HttpServletRequest request) {
    Map<Long, Subscription> subscribers = subscribers(owned(state.podUser(request), channelid));
    List<Map<String, Object>> errors = new ArrayList<>();
    for (long userId : userIds) {
      if (subscribers.remove(userId) == null) {
        errors.add(Map.of("userId", userId, "code", "404", "message", userId + " is not subscribed"));
      }
    }
    return subscriptionResponse(userIds.size(), errors);
  }

  /** Body {signalId, published, …}: the owner publishes the signal to everyone, or withdraws it. */
  @PostMapping("/maestro/signals/publish")
  public ObjectNode publish(@RequestBody JsonNode body, HttpServletRequest request) {
    ObjectNode signal = owned(state.podUser(request), body.path("signalId").asText());
    return signal.put("published", body.path("published").asBoolean());
  }

  /** The signal, if the user owns it, is subscribed to it or it is published; else 404 or 403. */
  ObjectNode readable(PodSettings.User user, String id) {
    ObjectNode signal = signal(id);
    if (owner(signal) != user.getId() && !signal.path("published").asBoolean()
        && !subscribers(signal).containsKey(user.getId())) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, user.getUsername() + " may not read signal " + id);
    }
    return signal;
  }

  private ObjectNode owned(PodSettings.User user, String id) {
    ObjectNode signal = signal(id);
    if (owner(signal) != user.getId()) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, "requestor_must_be_owner of signal " + id);
    }
    return signal;
  }

  private ObjectNode signal(String id) {
    ObjectNode signal = signals.get(id);
    if (signal == null) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No signal " + id);
    }
    return signal;
  }

  private static ObjectNode signalJson(JsonNode json) {
    if (!json.isObject()) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "The signal is not a JSON object");
    }
    return (ObjectNode) json;
  }

  private static long owner(JsonNode signal) {
    return signal.path("userId").asLong();
  }

  private Map<Long, Subscription> subscribers(JsonNode signal) {
    return subscriptions.computeIfAbsent(signal.get("_id").asText(), id -> new ConcurrentHashMap<>());
  }

  private static Map<String, Object> subscriptionResponse(int requested, List<Map<String, Object>> errors) {
    return Map.of("requestedSubscription", requested, "successfulSubscription", requested - errors.size(),
        "failedSubscription", errors.size(), "subscriptionErrors", errors);
  }

  private record Subscription(long userId, boolean unsubscribable, long subscribeDate) {
  }
}

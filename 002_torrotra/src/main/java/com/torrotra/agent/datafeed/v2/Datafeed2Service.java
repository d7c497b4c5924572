/*
 * Adapts the agent's datafeed operations to the datafeed v2 client APIs. Each operation turns the
 * caller's session into a bearer token and sends it with the request to the feeds, events or
 * version endpoint. Feeds returned by the client are mapped to V5Datafeed objects that carry only
 * the id and the type's value. Token failures are rethrown as 401 errors, while the health check
 * swallows client errors and returns an empty Optional.
 */
package com.torrotra.agent.datafeed.v2;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V5Datafeed;
import com.torrotra.agent.client.ApiException;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.dfv2.client.EventsApi;
import com.torrotra.dfv2.client.FeedsApi;
import com.torrotra.dfv2.client.VersionApi;
import com.torrotra.dfv2.client.model.Body;
import com.torrotra.dfv2.client.model.Events;
import com.torrotra.dfv2.client.model.Feed;
import com.torrotra.dfv2.client.model.PostFeedsBody;
import com.torrotra.dfv2.client.model.Version;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class Datafeed2Service {
  /**
   * A full feed id has this many characters, and isDatahoseFeed reads only its last position,
   * index 33.
   */
  private static final int FEED_ID_LENGTH = 34;
  private static final String DATAHOSE_SUFFIX = "p";

  private final CommonJWTExchangeService commonJWTExchangeService;
  private final FeedsApi feedsApi;
  private final EventsApi eventsApi;
  private final VersionApi versionApi;

  public V5Datafeed createFeed(@Nonnull SbeSession session, @Nullable PostFeedsBody body) {
    // The body may be null and is handed to the client unchanged.
    Feed feed = feedsApi.feedsPOST(getBearerToken(session), body);
    return getV5Datafeed(feed);
  }

  public List<V5Datafeed> listFeeds(@Nonnull SbeSession session, @Nullable String tag) {
    String bearerToken = getBearerToken(session);
    return feedsApi.feedsGET(bearerToken, tag)
        .stream()
        .map(this::getV5Datafeed)
        .collect(Collectors.toList());
  }

  private V5Datafeed getV5Datafeed(Feed feed) {
    V5Datafeed datafeed = new V5Datafeed();
    datafeed.setId(feed.getFeedId());
    // Every feed from the client must have a type, because a null type throws here and fails the
    // whole list.
    datafeed.setType(feed.getType().getValue());
    return datafeed;
  }

  public void deleteFeed(@Nonnull String feedId, @Nonnull SbeSession session) {
    String bearerToken = getBearerToken(session);
    feedsApi.feedsByIdDELETE(feedId, bearerToken);
  }

  public Events readEvents(@Nonnull String feedId, String ackId, @Nonnull SbeSession session) {
    // This overload sends no event cap and passes null as maxEvents.
    return readEvents(feedId, ackId, session, null);
  }

  public Events readEvents(@Nonnull String feedId, String ackId, @Nonnull SbeSession session, Long maxEvents) {
    Body body = new Body();
    body.setMaxEvents(maxEvents);
    // A null ackId and an empty ackId are treated alike and leave the body's ackId unset.
    if (StringUtils.isNotEmpty(ackId)) {
      body.setAckId(ackId);
    }
    return eventsApi.eventsPOST(getBearerToken(session), feedId, body);
  }

  public boolean isDatahoseFeed(@Nonnull String feedId) {
    //checks the last character of a full-length feed id; shorter ids yield false instead of throwing
    return feedId.startsWith(DATAHOSE_SUFFIX, FEED_ID_LENGTH - 1);
  }

  public Optional<Version> doHealthCheck() {
    try {
      return Optional.of(versionApi.versionGet());
    } catch (ApiException ex) {
      log.debug("Datafeed2 service is not healthy", ex);
      return Optional.empty();
    }
  }

  private String getBearerToken(SbeSession session) {
    try {
      return JwtUtils.toBearer(commonJWTExchangeService.getToken(session));
    } catch (SymphonySwaggerException e) {
      throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED,
          "Unable to retrieve the Datafeed authentication token.", e);
    }
  }
}

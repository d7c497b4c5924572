package com.torrotra.agent.datafeed.bridge;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.AckId;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.api.model.V5Datafeed;
import com.torrotra.agent.client.ApiException;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.datafeed.v1.RealtimeEventsService;
import com.torrotra.agent.datafeed.v1.streaming.StreamingConnectionManager;
import com.torrotra.agent.datafeed.v2.Datafeed2Service;
import com.torrotra.agent.datafeed.v2.PresenceService;
import com.torrotra.agent.datafeed.v2.TsAckId;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.mt.cache.MtSpringCache;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.dfv2.client.model.Event;
import com.torrotra.dfv2.client.model.Events;
import com.torrotra.dfv2.client.model.PostFeedsBody;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Allows the usage of DFv1 semantics but making use of the DFv2 backend.
 */
@Slf4j
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DatafeedV1ToV2Service implements RealtimeEventsService, AvailableForTestingReset, CacheStatisticsProvider {
  private static final org.slf4j.Logger LOG = log;

  private final Datafeed2Service datafeed2Service;
  private final PresenceService presenceService;
  private final ObjectMapper mapper;
  private final MtSpringCache ackIdsCache;  // String datafeedId -> String ackId
  private final CacheStatisticsProvider cacheStatisticsProvider;
  private final StreamingConnectionManager streamingConnectionManager;
  private final UsersService usersService;

  private static final String STARTING_ACK_ID = "";

  /**
   * Create a new datafeed.
   * @param session session for the datafeed
   * @param acceptableEventTypes ignored
   * @param apiVersion ignored
   * @return {@link Datafeed}
   * @throws SymphonySwaggerException upon internal error
   */
  @Override
  public Datafeed createDatafeed(final SbeSession session, final EventType acceptableEventTypes,
      final String apiVersion) throws SymphonySwaggerException {
    // DF v1 creation does not have any semantics for events, so event types on the DatafeedV2 are not set
    LOG.debug("Creating new DF2 datafeed");
    // The v2 feed is created with an empty body, so no event-type filter is set on it. Only its id
    // is copied into the v1 model.
    final V5Datafeed v2Datafeed = datafeed2Service.createFeed(session, new PostFeedsBody());

    final Datafeed v1Datafeed = new Datafeed();
    v1Datafeed.setId(v2Datafeed.getId());

    return v1Datafeed;
  }

  /**
   * Retrieves JSON representations of encrypted V2 datafeed events from DF v1v2 datafeed.
   * They need to be decrypted before they can be processed further.
   *
   * @param session session of the datafeed reader.
   * @param datafeedId Datafeed ID.
   * @param apiVersion AgentAPIVersion enum value of a requested API version.
   * @param maxMessages number of messages limit for this datafeed. Could be null.
   * @return List of JSON representations of encrypted v2 datafeed events
   * @throws SymphonySwaggerException if errors occur
   */
  @Override
  public List<JsonNode> getEncryptedMessagesFromDatafeed(final SbeSession session, final String datafeedId,
      final String apiVersion, final Integer maxMessages) throws SymphonySwaggerException {
    // try to get the cached ackId
    String ackId = ackIdsCache.get(datafeedId, () -> STARTING_ACK_ID);
    // The caller-supplied feed id is escaped with escapeJava so that line breaks or control
    // characters in it stay on a single log line.
    LOG.debug("Reading datafeed events for feed: {} with ack id: {}", StringEscapeUtils.escapeJava(datafeedId), ackId);

    // perform the heartbeat to obtain the correct ackId
    final TsAckId tsAckId = presenceService.heartbeat(session, new AckId().ackId(ackId));

    try {
      // The read uses the ack id returned by the heartbeat, not the cached one. A null maxMessages
      // is passed on as a null limit rather than a default.
      final Events v2Events = datafeed2Service
          .readEvents(datafeedId, tsAckId.getAckId(), session, maxMessages == null ? null : maxMessages.longValue());

      // When there is no event list, the cache is left untouched, so the next call sends the same
      // ack id again.
      if (v2Events != null && v2Events.getEvents() != null) {
        LOG
            .debug("Got {} events from datafeed with id: {}", v2Events.getEvents().size(), StringEscapeUtils
                .escapeJava(datafeedId));

        // obtain the new ack id for cache
        String nextAckId = presenceService.nextAckId(tsAckId, v2Events.getAckId());

        // update the cache
        ackIdsCache.put(datafeedId, nextAckId);

        // Each event payload becomes one JsonNode, in the order the backend returned them.
        return v2Events.getEvents().stream().map(Event::getPayload).map(mapper::<JsonNode>valueToTree)
            .collect(Collectors.toList());
      } else {
        return Collections.emptyList();
      }
    } catch (final ApiException e) {
      // Only a 404 causes the feed to be deleted. Every ApiException is still rethrown, so the
      // caller always sees the failure. The cached ack id for a deleted feed is not removed here.
      if (e.getCode() == 404) {
        // datafeed stale, delete it
        LOG.info("Detected an stale datafeed with id: {}, removing it", StringEscapeUtils.escapeJava(datafeedId));
        datafeed2Service.deleteFeed(datafeedId, session);
      }
      throw e;
    }
  }

  @Override
  public Firehose createFirehose(final SbeSession sbeSession, final EventType acceptableEventType,
      final String apiVersion) throws SymphonySwaggerException {
    // Firehoses do not go through DFv2. They are handled by the streaming manager and keyed by the
    // session's uid and token.
    return streamingConnectionManager
        .createFirehose(sbeSession.getAccountInfo().getUid(), sbeSession.getToken(), acceptableEventType, apiVersion);
  }

  @Override
  public List<JsonNode> getEncryptedMessagesFromFirehose(final SbeSession validatedSbeSession,
      final String firehoseId, final String apiVersion, final Integer maxMessages) throws SymphonySwaggerException {
    // Session credentials are checked before every firehose read.
    usersService.validateSessionCredentialValid(validatedSbeSession);
    return streamingConnectionManager
        .readFirehose(validatedSbeSession.getAccountInfo().getUid(), apiVersion, firehoseId, maxMessages,
            validatedSbeSession.getToken());
  }

  @Override
  public void reset() {
    LOG.warn("Invalidating <datafeedV1ToV2Service> cache");
    // All cached ack ids are dropped, so the next read of each feed starts again from
    // STARTING_ACK_ID.
    ackIdsCache.invalidate();
  }

  // for CacheStatisticsProvider
  @Override
  public CacheStatsWrapper getStats() {
    // Statistics come from the injected provider and are not computed from ackIdsCache here.
    return cacheStatisticsProvider.getStats();
  }

  @Override
  public long getEstimatedSize() {
    return cacheStatisticsProvider.getEstimatedSize();
  }

  @Override
  public String getCacheName() {
    return cacheStatisticsProvider.getCacheName();
  }
}

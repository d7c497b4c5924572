/*
 * Reads datafeed v2 events for a session while managing the underlying feed for the caller. A feed
 * is identified by a tag built from the caller's tag, the feed type and the encoded event types.
 * When the caller gives no usable ack id, an existing feed with that tag and type is reused, or
 * else a new one is created. The ack id returned to the caller carries the feed id in front of the
 * server's ack id, so the next call reads the same feed. A 400 or 404 from the read makes the
 * service find or create a feed again and read it with an empty ack id; on 400 the old feed is
 * deleted first.
 */
package com.torrotra.agent.datafeed.v2;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.model.V5Datafeed;
import com.torrotra.agent.client.ApiException;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.dfv2.client.model.EventType;
import com.torrotra.dfv2.client.model.Events;
import com.torrotra.dfv2.client.model.FilterCategoryType;
import com.torrotra.dfv2.client.model.FilterRule;
import com.torrotra.dfv2.client.model.PostFeedsBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor=@__(@Autowired))
public class Datafeed2EventsService {
    private static final org.slf4j.Logger LOG = log;
    private static final String TAG_SEPARATOR = "_";

    private final Datafeed2Service datafeedService;
    private final AgentConfig agentConfig;

    public Events readEvents(
            @Nonnull SbeSession session,
            PostFeedsBody.TypeEnum feedType,
            String tag,
            SortedSet<EventType> df2Events,
            List<String> scopes,
            String aggregatedAckId) {

        // Example: tag "bot", a type value starting with "d" and events {SOCIALMESSAGE, JOIN_ROOM}
        // give "bot_d_QQAAAA"; with no events the tag is just "bot_d".
        String actualTag = buildTagValue(feedType.getValue(), tag, df2Events);
        FeedIdAckId parsedFeedIdAckId = FeedIdAckId.parse(aggregatedAckId);
        // Null means the ack id was empty or had no separator; the read then runs on a reused or
        // new feed with an empty ack id.
        if (parsedFeedIdAckId == null) {
            parsedFeedIdAckId = new FeedIdAckId(getExistingOrCreateDatafeed(session, feedType, actualTag, df2Events, scopes), "");
        }

        try {
            return readEvents(session, parsedFeedIdAckId.feedId, parsedFeedIdAckId.ackId);
        } catch (ApiException e) {
            int statusCode = e.getCode();
            // Only 400 and 404 lead to finding or creating a feed again; any other status
            // propagates unchanged.
            if (statusCode != 400 && statusCode != 404) {
                throw e;
            }

            return deleteFeedAndRetryReadEvents(statusCode, session, parsedFeedIdAckId.feedId, feedType, df2Events, actualTag, scopes);
        }
    }

    private String buildTagValue(String type, String tag, SortedSet<EventType> df2Events) {
        StringBuilder tagSuffix = new StringBuilder();

        tagSuffix.append(tag);
        tagSuffix.append(TAG_SEPARATOR);
        tagSuffix.append(type.charAt(0));

        if (!CollectionUtils.isEmpty(df2Events)) {
            tagSuffix.append(TAG_SEPARATOR);
            tagSuffix.append(Datafeed2EventTypesEncoder.encode(df2Events));
        }

        return tagSuffix.toString();
    }

    private String getExistingOrCreateDatafeed(
            SbeSession session,
            PostFeedsBody.TypeEnum type,
            String actualTag,
            SortedSet<EventType> df2Events,
            List<String> scopes) {
        // Matches on the tag through listFeeds and then on the type, so a feed with the same tag
        // but another type is not reused; the first match wins.
        Optional<V5Datafeed> feed = datafeedService
                .listFeeds(session, actualTag)
                .stream()
                .filter(f -> type.getValue().equals(f.getType()))
                .findFirst();

        if (feed.isPresent()) {
            String existingFeedId = feed.get().getId();
            LOG.debug("Reusing feed: {}", existingFeedId);
            return existingFeedId;
        }

        return createFeed(session, type, actualTag, df2Events, scopes);
    }

    private String createFeed(
            SbeSession session,
            PostFeedsBody.TypeEnum type,
            String actualTag,
            SortedSet<EventType> df2Events,
            List<String> scopes) {
        PostFeedsBody postFeedsBody = new PostFeedsBody().tag(actualTag).type(type);
        
        // Event types are sent either as category filter rules, when the datahose filter-rules
        // feature is on, or as a plain filter list. GENERIC_SYSTEM_EVENT is accepted only in the
        // filter-rules form and is otherwise rejected as a bad request before any feed is created.
        if (CollectionUtils.isNotEmpty(df2Events)) {
            if (Boolean.TRUE.equals(agentConfig.getDatahoseFilterRulesEnabled())) {
                postFeedsBody.setFilterRules(buildFilterRules(df2Events));
            } else {
                if (df2Events.contains(EventType.GENERIC_SYSTEM_EVENT)) {
                    throw new BadRequestException("Event type GENERICSYSTEMEVENT requires agent.features.datahose-filter-rules.enabled to be set to true");
                }
                postFeedsBody.setFilters(new ArrayList<>(df2Events));
            }
        }
        
        postFeedsBody.setScopes(scopes);
        String feedId = datafeedService.createFeed(session, postFeedsBody).getId();

        LOG.debug("Created feed: {}", feedId);
        return feedId;
    }

    private Events readEvents(SbeSession session, String feedId, String ackId) {
        Events events = datafeedService.readEvents(feedId, ackId, session);
        // Prefixes the server ack id with the feed id so FeedIdAckId.parse can split it on the
        // next call; for example, feed "f1" and ack "a9" give "f1_a9".
        events.setAckId(FeedIdAckId.generateAggregatedAckId(feedId, events.getAckId()));

        return events;
    }

    private Events deleteFeedAndRetryReadEvents(
            int statusCode,
            SbeSession session,
            String feedId,
            PostFeedsBody.TypeEnum type,
            SortedSet<EventType> df2Events,
            String actualTag,
            List<String> scopes) {

        // delete the existing data feed only if a 400 error is observed
        if (statusCode == 400) {
            // On 404 nothing is deleted; the lookup below then finds or creates a feed under the
            // same tag and type.
            deleteDatafeed(session, feedId);
        }

        String recreatedFeedId = getExistingOrCreateDatafeed(session, type, actualTag, df2Events, scopes);

        // The feed found or created here is read with an empty ack id, just as a fresh feed is in
        // the first readEvents.
        return readEvents(session, recreatedFeedId, "");
    }

    private void deleteDatafeed(SbeSession session, String feedId) {
        try {
            datafeedService.deleteFeed(feedId, session);
        } catch (ApiException deleteFeedException) {
            // A failed delete is only logged, so the retry still goes on to look up or create a
            // feed.
            LOG.info("Issue when deleting datafeed {}", feedId, deleteFeedException);
        }
    }

    private List<String> mapEventTypes(List<EventType> eventTypes) {
        if (eventTypes == null) {
            return null;
        }
        return eventTypes.stream().map(EventType::getValue).toList();
    }

    private List<FilterRule> buildFilterRules(SortedSet<EventType> df2Events) {
        List<FilterRule> filterRules = new ArrayList<>();

        // Groups the requested types by category; each group becomes one rule that covers all
        // stream types.
        Map<FilterCategoryType, List<EventType>> filterRulesMap = df2Events.stream()
                .collect(Collectors.groupingBy(EventType::getCategory));

        for (Map.Entry<FilterCategoryType, List<EventType>> entry : filterRulesMap.entrySet()) {
            FilterRule filterRule = new FilterRule(entry.getKey(), 
                    mapEventTypes(entry.getValue()), 
                    FilterRule.ALL_STREAMTYPES);
            filterRules.add(filterRule);
        }

        return filterRules;
    }

    /**
     * Packs the feed id and the server ack id into the single ack id string handed to callers, and
     * splits that string back apart on the next call.
     */
    private static class FeedIdAckId {
        private static final String SEPARATOR = "_";
        private final String feedId;
        private final String ackId;

        public FeedIdAckId(String feedId, String ackId) {
            this.feedId = feedId;
            this.ackId = ackId;
        }

        public static FeedIdAckId parse(String aggregatedAckId) {
            if (StringUtils.isNotEmpty(aggregatedAckId)) {
                // Splits at the last separator, so underscores inside the feed id survive: "a_b_c"
                // parses to feed id "a_b" and ack id "c", and "f1_" parses to feed id "f1" with an
                // empty ack id.
                int index = aggregatedAckId.lastIndexOf(SEPARATOR);
                if (index != -1) {
                    return new FeedIdAckId(aggregatedAckId.substring(0, index), aggregatedAckId.substring(index + 1));
                } else {
                    LOG.warn("Invalid ack id format, defaulting to null value: {}", aggregatedAckId);
                }
            }
            return null;
        }

        public static String generateAggregatedAckId(String feedId, String ackId) {
            return feedId + SEPARATOR + ackId;
        }
    }
}

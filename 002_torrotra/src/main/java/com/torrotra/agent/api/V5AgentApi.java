/*
 * Serves the v5 datafeed REST endpoints under /agent. Feeds are created, listed and deleted
 * through Datafeed2Service, and two read endpoints return decrypted events. Each read is handed to
 * datafeed2LimitingService.runAsync and runs in this order: a presence heartbeat turns the
 * caller's ack id into a TsAckId, the ceservice account is checked if the read needs it, raw
 * events are read, and each payload is decrypted into a V4Event. Decryption uses the ceservice
 * session for datahose reads and the caller's session otherwise. The returned ack id comes from
 * presenceService.nextAckId, which combines the heartbeat's TsAckId with the ack id of the events
 * read.
 */
package com.torrotra.agent.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.AckId;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V5Datafeed;
import com.torrotra.agent.api.model.V5DatafeedCreateBody;
import com.torrotra.agent.api.model.V5EventList;
import com.torrotra.agent.api.model.V5EventsReadBody;
import com.torrotra.agent.datafeed.event.V4EventTypeToDf2Mapping;
import com.torrotra.agent.datafeed.event.V4MessageTransformer;
import com.torrotra.agent.datafeed.v2.Datafeed2EventsService;
import com.torrotra.agent.datafeed.v2.Datafeed2LimitingService;
import com.torrotra.agent.datafeed.v2.Datafeed2Service;
import com.torrotra.agent.datafeed.v2.PresenceService;
import com.torrotra.agent.datafeed.v2.TsAckId;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.session.SbeSessionManager;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.dfv2.client.model.EventType;
import com.torrotra.dfv2.client.model.Events;
import com.torrotra.dfv2.client.model.FilterRule;
import com.torrotra.dfv2.client.model.PostFeedsBody;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.validation.Valid;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * API v5
 * <p>Public Swagger API documentation</p>
 *
 */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor_ = @Autowired)
@RequestMapping("/agent")
public class V5AgentApi {

    private final SbeSessionManager sessionManager;
    private final Datafeed2Service datafeed2Service;
    private final Datafeed2EventsService datafeed2EventsService;
    private final PresenceService presenceService;
    private final V4MessageTransformer v4MessageTransformer;
    private final ServiceUserSessionHelper sessionHelper;
    /**
     * Both read endpoints wrap their whole body in this service, so the limit covers the heartbeat
     * and validation as well as the event read.
     */
    private final Datafeed2LimitingService datafeed2LimitingService;
    /**
     * Used only to turn each event payload into a JsonNode tree before it is decrypted.
     */
    private final ObjectMapper mapper;

    @PostConstruct
    public void init() {
        log.info("API Implementation {} started.", this.getClass().getName());
    }

    /**
     * JSON create endpoint; the body is optional, and a null body sends an empty PostFeedsBody
     * with no tag and no filter rules.
     */
    @PostMapping(
            path = {"/v5/datafeeds", "/v5/datafeeds/"},
            consumes = "application/json"
    )
    public ResponseEntity<V5Datafeed> v5DatafeedCreatePost(
            @RequestAttribute("session") SbeSession session,
            @RequestBody(required = false) V5DatafeedCreateBody body
    ) {
        PostFeedsBody postFeedsBody = new PostFeedsBody();
        if (body != null) {
            postFeedsBody.setTag(body.getTag());
            // Boolean.TRUE.equals treats a null includeInvisible as false, so the invisible filter
            // rules are added only on an explicit true.
            if (Boolean.TRUE.equals(body.isIncludeInvisible())) {
                postFeedsBody.setFilterRules(FilterRule.SHOW_INVISIBLE_FILTER_RULES);
            }
        }
        V5Datafeed feed = datafeed2Service.createFeed(session, postFeedsBody);
        // Answers 201 Created with the new feed, not 200.
        return new ResponseEntity<>(feed, HttpStatus.CREATED);
    }

    /**
     * Form-encoded posts carry no feed settings, so they delegate with a null body and get a
     * default feed.
     */
    @PostMapping(
            path = {"/v5/datafeeds", "/v5/datafeeds/"},
            consumes = "application/x-www-form-urlencoded"
    )
    public ResponseEntity<V5Datafeed> v5DatafeedCreatePostNoBody(@RequestAttribute("session") SbeSession session) {
        return v5DatafeedCreatePost(session, null);
    }

    @GetMapping(path = {"/v5/datafeeds", "/v5/datafeeds/"})
    public List<V5Datafeed> v5DatafeedList(
            @RequestAttribute("session") SbeSession session,
            @RequestParam(value = "tag", required = false) String tag
    ) {
        return datafeed2Service.listFeeds(session, tag);
    }

    @DeleteMapping(path = {"/v5/datafeeds/{id}", "/v5/datafeeds/{id}/"})
    public ResponseEntity<Void> v5DatafeedDelete(
            @RequestAttribute("session") SbeSession session,
            @PathVariable("id") String datafeedId
    ) {
        // Answers 204 with no body once the service call returns without throwing.
        datafeed2Service.deleteFeed(datafeedId, session);
        return ResponseEntity.noContent().build();
    }

    @PostMapping(path = { "/v5/datafeeds/{datafeedId}/read", "/v5/datafeeds/{datafeedId}/read/" })
    public CompletableFuture<V5EventList> v5DatafeedReadPost(
            @RequestAttribute("session") SbeSession session,
            @PathVariable("datafeedId") String datafeedId,
            @Valid @RequestBody AckId ackId
    ) {
        // The future returned by the limiter becomes the response, so any exception thrown inside
        // the lambda completes it exceptionally.
        return datafeed2LimitingService.runAsync(() -> {
            // The heartbeat must come first: its TsAckId supplies the ack id passed to readEvents
            // and is reused to compute the next ack id.
            TsAckId tsAckId = presenceService.heartbeat(session, ackId);

            boolean needsCeserviceAccount = datafeed2Service.isDatahoseFeed(datafeedId);
            // Runs before readEvents, so a missing or unauthenticated ceservice user fails with
            // 503 before any events are read.
            checkCeServiceAvailability(needsCeserviceAccount);

            Events events = datafeed2Service.readEvents(datafeedId, tsAckId.getAckId(), session);
            return getDecryptedV5Events(needsCeserviceAccount, session, events, tsAckId);
        });
    }

    @PostMapping(path = { "/v5/events/read", "/v5/events/read/" })
    public CompletableFuture<V5EventList> v5EventsReadPost(
            @RequestAttribute("session") SbeSession session,
            @RequestBody V5EventsReadBody body
    ) {

        return datafeed2LimitingService.runAsync(() -> {
            // Validation runs inside the limited task, so a malformed body is rejected through the
            // returned future rather than before it is created.
            validateV5EventsReadBody(body);

            // Safe only because validation has already confirmed the type matches a TypeEnum
            // ignoring case; lowercasing lets "DATAFEED" and "datafeed" select the same type.
            PostFeedsBody.TypeEnum feedType = PostFeedsBody.TypeEnum.fromValue(body.getType().toLowerCase());
            // A null list becomes empty, which also disables the final type filter below.
            List<String> eventTypes = body.getEventTypes() == null ? Collections.emptyList() : body.getEventTypes();
            // Each v4 type name is mapped to a df2 EventType; the TreeSet sorts them and drops
            // duplicates, so two names mapping to the same df2 type send it only once.
            SortedSet<EventType> df2Events = eventTypes.stream()
                    .map(V4EventTypeToDf2Mapping::v4EventTypeToDf2EventType)
                    .collect(Collectors.toCollection(TreeSet::new));

            // The ceservice account is needed only for a datahose read that includes
            // SOCIALMESSAGE; a datahose read of other event types decrypts with the caller's
            // session.
            boolean needsCeserviceAccount = feedType == PostFeedsBody.TypeEnum.DATAHOSE
                    && df2Events.contains(EventType.SOCIALMESSAGE);
            checkCeServiceAvailability(needsCeserviceAccount);

            TsAckId tsAckId = presenceService.heartbeat(session, body.getAckId(), body.isUpdatePresence());
            Events events = datafeed2EventsService.readEvents(
                    session,
                    feedType,
                    body.getTag(),
                    df2Events,
                    body.getScopes(),
                    tsAckId.getAckId()
            );

            V5EventList decryptedEvents = getDecryptedV5Events(needsCeserviceAccount, session, events, tsAckId);

            // The df2 read was made with the mapped df2 types, so the decrypted events are
            // filtered again by their v4 type against the exact requested names; with no requested
            // types, all events are kept.
            if (!eventTypes.isEmpty()) {
                decryptedEvents.setEvents(decryptedEvents.getEvents()
                        .stream()
                        .filter(event -> eventTypes.contains(event.getType()))
                        .collect(Collectors.toList())
                );
            }
            return decryptedEvents;
        });
    }

    /**
     * Does nothing when false; otherwise checks configuration before authentication and throws 503
     * with a distinct message for each failure.
     */
    private void checkCeServiceAvailability(boolean needsCeservice) {
        if (needsCeservice) {
            if (!sessionHelper.isCeServiceConfigured()) {
                throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE, "ceservice user must be configured to use datahose");
            }
            if (!sessionHelper.isAuthenticatedForDatahose()) {
                throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE, "Unable to authenticate ceservice user");
            }
        }
    }

    /**
     * Checks run in order and the first failure throws a 400. For example, type "DataHose" passes
     * the case-insensitive enum check but then needs at least one eventType. The tag must be
     * non-null and 1 to 80 characters long inclusive, so an empty tag fails.
     */
    private void validateV5EventsReadBody(V5EventsReadBody body) {
        if (body.getType() == null) {
            throw new BadRequestException("Feed type must be specified");
        }
        if (!EnumUtils.isValidEnumIgnoreCase(PostFeedsBody.TypeEnum.class, body.getType())) {
            throw new BadRequestException("Allowed types are either \"datahose\" or \"datafeed\"");
        }
        if (body.getType().equalsIgnoreCase(PostFeedsBody.TypeEnum.DATAHOSE.getValue())
                && CollectionUtils.isEmpty(body.getEventTypes())) {
            throw new BadRequestException("For datahose feeds, at least one eventType must be specified");
        }
        if (body.getTag() == null) {
            throw new BadRequestException("Tag field must be specified");
        }
        if (body.getTag().length() < 1 || body.getTag().length() > 80) {
            throw new BadRequestException("Tag field length should be between 1 and 80");
        }
    }

    private V5EventList getDecryptedV5Events(boolean needsCeserviceAccount,
            SbeSession session, Events events, TsAckId tsAckId) {
        try {
            // needs ceserviceSession to decrypt v5 message response
            SbeSession decryptSession = needsCeserviceAccount ? getCeSession() : session;
            return getDecryptedV5Events(decryptSession, events, tsAckId);
        } catch (SymphonySwaggerException e) {
            // Only a 401 during a ceservice decryption triggers a single re-authentication and one
            // retry; a failure in the retry propagates, and every other status, or any failure
            // with the caller's session, is rethrown unchanged.
            if (needsCeserviceAccount && e.getResponseStatus().equals(HttpStatus.UNAUTHORIZED)) {
                sessionHelper.reauthenticateUser(ServiceUserType.CESERVICE);
                return getDecryptedV5Events(getCeSession(), events, tsAckId);
            }

            throw e;
        }
    }

    /**
     * Keeps event order, drops payloads that decrypt to null, and still advances the ack id over
     * every event read, including dropped ones.
     */
    private V5EventList getDecryptedV5Events(SbeSession session, Events events, TsAckId tsAckId) {
        V5EventList result = new V5EventList();
        result.setEvents(events.getEvents()
                .stream()
                .map(event -> decryptPayload(session, event.getPayload()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
        );
        result.setAckId(presenceService.nextAckId(tsAckId, events.getAckId()));
        return result;
    }

    private V4Event decryptPayload(SbeSession session, Object payload) {
        JsonNode jsonNode = mapper.valueToTree(payload);
        return v4MessageTransformer.getEventFromEncryptedMessage(session, jsonNode);
    }

    /**
     * The key manager session is passed only when JwtUtils.isSkdEnabled returns false for the
     * ceservice token; otherwise null is passed.
     */
    private SbeSession getCeSession() {
        String ceserviceSessionToken = sessionHelper.getCeserviceSession();
        return sessionManager.getSession(
                ceserviceSessionToken,
                JwtUtils.isSkdEnabled(ceserviceSessionToken) ? null : sessionHelper.getCeserviceKmSession()
        );
    }
}

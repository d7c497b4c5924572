/*
 * Fetches DLP enforcement events from an audit endpoint over HTTP GET, either as one page of
 * events in a time window or as a single event looked up by id. The three public paged methods
 * each fix a list of enforcement points and hand off to one private request builder. Every request
 * first exchanges the caller's session for a token, which is sent as a bearer Authorization
 * header. Paging is driven by the caller: a non-null next value is sent as the after parameter,
 * matching the cursors.after field of the returned response. Dates are written in UTC by one
 * formatter that all calls share under a lock.
 */
package com.torrotra.agent.dlp.audittrail;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.agent.client.Pair;
import com.torrotra.agent.datafeed.v2.CommonJWTExchangeService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JwtUtils;

import jakarta.ws.rs.core.GenericType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Query messages stored in the Symphony Audit Trail 2 for DLP Violations
 */
@Slf4j
@Service
public class DlpAuditTrailQueryService {

    private static final String AUDIT_TRAIL_V2_AUDITS_PATH = "/v1/audits";

    private final CommonJWTExchangeService commonJWTExchangeService;
    private final ApiClient at2ApiClient;
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, and this service is a shared
     * singleton bean, so each use is wrapped in synchronized on this instance.
     */
    private final DateFormat auditTrail2DateFormat;

    public DlpAuditTrailQueryService(CommonJWTExchangeService commonJWTExchangeService,
                                     @Qualifier("auditTrailClient") ApiClient at2ApiClient) {
        this.commonJWTExchangeService = commonJWTExchangeService;
        this.at2ApiClient = at2ApiClient;

        // The trailing Z is a quoted literal, so correctness depends on the UTC zone set next; for
        // example, epoch millisecond 0 formats as 1970-01-01T00:00:00.000Z.
        auditTrail2DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        auditTrail2DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The enforcement points here cover message text, file name and content, media, entity JSON
     * and PresentationMl content.
     */
    public DlpAuditTrailResponse getAuditTrailMessageViolations(SbeSession session, Long startTime, Long endTime,
                                                        String next, int limit) {
        return getAuditTrailViolations(session, startTime, endTime, next, limit,
                List.of("Messages", "File content", "File name", "Media", "Entity Json", "PresentationMl")
        );
    }

    public DlpAuditTrailResponse getAuditTrailStreamViolations(SbeSession session, Long startTime, Long endTime,
                                                          String next, int limit) {
        return getAuditTrailViolations(session, startTime, endTime, next, limit,
                List.of("Room name", "Room description")
        );
    }

    public DlpAuditTrailResponse getAuditTrailSignalViolations(SbeSession session, Long startTime, Long endTime,
                                                               String next, int limit) {
        return getAuditTrailViolations(session, startTime, endTime, next, limit,
                List.of("Signal name", "Signal rule")
        );
    }

    /**
     * startTime and endTime are epoch milliseconds and must not be null, since unboxing a null
     * Long for new Date throws before any request is sent; limit is passed through without a range
     * check.
     */
    private DlpAuditTrailResponse getAuditTrailViolations(SbeSession session, Long startTime, Long endTime,
                                                          String next, int limit,
                                                          List<String> enforcementPoints) {
        String commonJWT = getAuthorizationToken(session);

        List<Pair> queryParams = new ArrayList<>();
        queryParams.add(new Pair("categories", "EXPRESSION_FILTERS_V3_ENFORCEMENT"));
        synchronized (auditTrail2DateFormat) {
            queryParams.add(new Pair("startDate", auditTrail2DateFormat.format(new Date(startTime))));
            queryParams.add(new Pair("endDate", auditTrail2DateFormat.format(new Date(endTime))));
        }
        // A null next means the first page, so the after parameter is left out completely.
        if (next != null) {
            queryParams.add(new Pair("after", next));
        }
        queryParams.add(new Pair("limit", String.valueOf(limit)));

        // Only retrieve violations from the given enforcement points
        queryParams.add(new Pair("enforcementPoints", String.join(",", enforcementPoints)));

        Map<String, String> headers = Map.of("Authorization", commonJWT);
        // The anonymous subclass keeps the generic type at runtime, so the JSON body can be
        // deserialized into DlpAuditTrailResponse.
        GenericType<DlpAuditTrailResponse> returnType = new GenericType<>() {};

        // No body, no form parameters and an empty auth-name array are passed, so the
        // Authorization header is the only credential sent.
        return this.at2ApiClient.invokeAPI(AUDIT_TRAIL_V2_AUDITS_PATH,
                "GET", queryParams, null, headers, new HashMap<>(),
                "application/json", "application/json", new String[] {},
                returnType);
    }

    /**
     * Only the category and eventId are sent, with no date window, limit or enforcement-point
     * filter; the match still arrives in the list-shaped response.
     */
    public DlpAuditTrailResponse getAuditTrailMessageViolation(SbeSession session, String eventId) {
        String commonJWT = getAuthorizationToken(session);

        List<Pair> queryParams = List.of(
                new Pair("categories", "EXPRESSION_FILTERS_V3_ENFORCEMENT"),
                new Pair("eventId", eventId));


        Map<String, String> headers = Map.of("Authorization", commonJWT);
        GenericType<DlpAuditTrailResponse> returnType = new GenericType<>() {};

        return this.at2ApiClient.invokeAPI(AUDIT_TRAIL_V2_AUDITS_PATH,
                "GET", queryParams, null, headers, new HashMap<>(),
                "application/json", "application/json", new String[] {},
                returnType);
    }

    private String getAuthorizationToken(SbeSession session) {
        // A token is requested from the exchange service on every call; nothing is cached in this
        // class.
        return JwtUtils.toBearer(this.commonJWTExchangeService.getToken(session));
    }

}

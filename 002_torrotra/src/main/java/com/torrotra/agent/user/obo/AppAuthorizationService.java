/*
 * Checks agent requests made on behalf of a user (OBO) against a fixed table of allowed HTTP
 * method and URI regex pairs. authorize reads the session stored under the request attribute
 * "session". Requests with no session, or whose session is not flagged OBO, pass without any
 * check. An OBO request must first match a table entry, and its session's app permissions must
 * then share at least one name with that entry's required set. Either failure throws
 * AppAuthorizationException with status 403.
 */
package com.torrotra.agent.user.obo;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.torrotra.agent.user.session.SbeSession;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import lombok.ToString;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class AppAuthorizationService {
    private static final String MSG_FORBIDDEN_METHOD = "Method %s for resource %s is forbidden from doing OBO";
    private static final String MSG_INSUFFICIENT_PERMISSIONS = "Lacks the %s permissions";

    private static final String ACL_SEND_MESSAGES = "SEND_MESSAGES";
    private static final String ACL_MANAGE_SIGNALS = "MANAGE_SIGNALS";
    private static final String GET_MESSAGES = "GET_MESSAGES";

    /**
     * Agent endpoints allowed for OBO requests, with the app permissions they require.
     */
    private static final List<AppPermissibleAclEntry> APP_PERMISSIONS_ACL = ImmutableList.of(
            new AppPermissibleAclEntry("POST", "/agent/v3/stream/.+/message/create", ImmutableSet.of(ACL_SEND_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v4/stream/.+/message/create", ImmutableSet.of(ACL_SEND_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v4/message/blast", ImmutableSet.of(ACL_SEND_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v4/stream/.+/message/.+/update", ImmutableSet.of(ACL_SEND_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v3/stream/.+/attachment/create", ImmutableSet.of(ACL_SEND_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v3/stream/.+/share", ImmutableSet.of(ACL_SEND_MESSAGES)),

            new AppPermissibleAclEntry("GET", "/agent/v1/signals/.+/get", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("GET", "/agent/v1/signals/.+/subscribers", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("GET", "/agent/v1/signals/list", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("POST", "/agent/v1/signals/create", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("POST", "/agent/v1/signals/.+/update", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("POST", "/agent/v1/signals/.+/delete", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("POST", "/agent/v1/signals/.+/subscribe", ImmutableSet.of(ACL_MANAGE_SIGNALS)),
            new AppPermissibleAclEntry("POST", "/agent/v1/signals/.+/unsubscribe", ImmutableSet.of(ACL_MANAGE_SIGNALS)),

            new AppPermissibleAclEntry("GET", "/agent/v4/stream/.+/message", ImmutableSet.of(GET_MESSAGES)),
            new AppPermissibleAclEntry("GET", "/agent/v1/message/.+", ImmutableSet.of(GET_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v1/message/search", ImmutableSet.of(GET_MESSAGES)),
            new AppPermissibleAclEntry("GET", "/agent/v4/message/search/semantic", ImmutableSet.of(GET_MESSAGES)),
            new AppPermissibleAclEntry("POST", "/agent/v4/message/search/semantic", ImmutableSet.of(GET_MESSAGES)));


    /**
     * Immutable table row: the method is compared ignoring case and url is a whole-URI regex, in
     * which .+ can span several path segments, so the GET /agent/v1/message/.+ row also accepts
     * /agent/v1/message/a/b.
     */
    @Value
    @ToString
    private static final class AppPermissibleAclEntry {
        String httpMethod;
        String url;
        Set<String> requiredPermissions;
    }

    public void authorize(HttpServletRequest request) throws AppAuthorizationException {
        // A missing attribute gives null here, and the request then skips all checks below.
        SbeSession session = (SbeSession) request.getAttribute("session");

        boolean isObo = session != null && session.isObo();
        if (isObo) {
            log.info("OBO request: URI={}, Method={}", request.getRequestURI(), request.getMethod());

            Set<String> sessionPermissions = session.getAppPermissions();

            // URL must match agent endpoints in the whitelist above.
            Predicate<AppPermissibleAclEntry> predicate =
            acl -> request.getRequestURI().matches(acl.url) && request.getMethod().equalsIgnoreCase(acl.httpMethod);
            // String.matches must cover the whole URI, which excludes any query string. For
            // example, POST /agent/v4/stream/abc/message/create matches the second row. findAny
            // may return any matching row, so if two patterns matched one request with different
            // permission sets, which set gets checked would not be fixed.
            Optional<AppPermissibleAclEntry> matchedAcl = APP_PERMISSIONS_ACL.stream().filter(predicate).findAny();

            if (!matchedAcl.isPresent()) {
                // No row matched the method and URI, so the request is refused with 403 and a
                // message naming both.
                throw new AppAuthorizationException(String.format(MSG_FORBIDDEN_METHOD, request.getMethod(), request.getRequestURI()),
                        Response.Status.FORBIDDEN.getStatusCode());
            }

            // Specific permission needed.
            Set<String> requiredPermissions = matchedAcl.get().requiredPermissions;
            // One listed permission is enough: required {SEND_MESSAGES} against session
            // {GET_MESSAGES} fails with "Lacks the SEND_MESSAGES permissions".
            if (!intersects(requiredPermissions, sessionPermissions)) {
                throw new AppAuthorizationException(String.format(MSG_INSUFFICIENT_PERMISSIONS, Joiner.on(",").join(requiredPermissions)),
                        Response.Status.FORBIDDEN.getStatusCode());
            }
        }
    }

    /**
     * Copies the required set before calling retainAll, because the table holds Guava ImmutableSet
     * values, which reject mutation, and the shared table must stay unchanged.
     */
    private boolean intersects(Set<String> requiredPermissions, Set<String> sessionPermissions) {
        Set<String> intersection = new HashSet<>(requiredPermissions);
        intersection.retainAll(sessionPermissions);

        // For example, {SEND_MESSAGES} retained against {GET_MESSAGES, SEND_MESSAGES} leaves
        // {SEND_MESSAGES}, so the result is true.
        return !intersection.isEmpty();
    }

}

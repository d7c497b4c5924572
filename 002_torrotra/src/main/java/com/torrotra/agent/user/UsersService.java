/*
 * Calls pod and web-controller endpoints to check session tokens and load user details, and maps
 * each JSON reply into a model object with JsonNodeUtil. The main path is createAccountInfo. It
 * fills a person either by the OBO route or by a direct user-info lookup. If that leaves no
 * current thread id, it makes a second account request that includes room participations. The two
 * getUserV2 overloads differ only in their query parameters, by uid or by email. Both share
 * doGetUserV2, which turns a missing JSON node into a bad-request error.
 */
package com.torrotra.agent.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.Account;
import com.torrotra.agent.backend.model.UserV2;
import com.torrotra.agent.user.caching.UserInfo;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.JsonNodeUtil;
import com.torrotra.util.UserIDUtil;

import jakarta.ws.rs.client.WebTarget;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@NoArgsConstructor(onConstructor = @__(@Autowired))
public class UsersService extends AbstractPodService {

    private static final String WEBCONTROLLER_MAESTRO_USERINFO = "/webcontroller/maestro/UserInfo";
    private static final String WEBCONTROLLER_MAESTRO_ACCOUNT = "/webcontroller/maestro/Account";
    private static final String SESSIONINFO_V2_PATH = "/pod/v2/sessioninfo";
    private static final String POD_USER_V2_PATH = "/pod/v2/user";
    private static final String ACL_GET_BASIC_USER_INFO = "GET_BASIC_USER_INFO";
    private static final String ACL_GET_EXTENDED_USER_INFO = "GET_EXTENDED_USER_INFO";

    /**
     * validate if session credential is valid to do authentication
     *
     * @param session with session token.
     */
    public void validateSessionCredentialValid(SbeSession session) throws SymphonySwaggerException {
        // Only whether this call throws matters: the returned UserV2 is discarded, and no common
        // JWT is sent.
        try {
            getSessionInfoV2(session.getToken(), null);
        } catch (SymphonySwaggerException e) {
            // Logs the user's uid and the status code, then rethrows the same exception so callers
            // still see the original failure.
            log.error("Session credential for user {} returned {} error code on session verification",
                    session.getAccountInfo().getUid(), e.getErrorStatus().value());
            throw e;
        }
    }

    /**
     * get session info through v2 API.
     *
     * @param sessionToken session token.
     * @param commonJWT    JWT common.
     */
    public UserV2 getSessionInfoV2(String sessionToken, String commonJWT) throws SymphonySwaggerException {
        WebTarget target = http.getTarget(SESSIONINFO_V2_PATH);
        // This doGet overload takes the raw token and an optional JWT instead of an SbeSession, so
        // createAccountInfo can use it with token strings alone.
        JsonNode jsonNode = http.doGet(target, sessionToken, commonJWT);
        return JsonNodeUtil.toPojo(jsonNode, UserV2.class);
    }

    /**
     * @param sessionToken session token
     * @param commonJWT    common JWT
     * @param userInfo     userInfo of the user
     * @return the account info
     */
    public AccountInfo createAccountInfo(String sessionToken, String commonJWT, UserInfo userInfo) throws SymphonySwaggerException {
        final Long userId = userInfo.getUserId();

        // This name is fully qualified because the imported UserInfo is the caching class, a
        // different type with the same simple name.
        final com.torrotra.agent.backend.model.UserInfo.Person person;
        // In the OBO branch the person starts with only an id and a thread id. The name and email
        // fields are copied from session info only when the app holds at least one of the two
        // user-info permissions.
        if (userInfo.isObo()) {
            // Passing false leaves out room participations, because this call only needs the
            // current thread id.
            Account account = getAccountInfoNode(sessionToken, commonJWT, false);

            person = new com.torrotra.agent.backend.model.UserInfo.Person();
            person.setId(userId);
            person.setMyCurrentThreadId(account.getMyCurrentThreadId());

            if (userInfo.getAppPermissions().contains(ACL_GET_BASIC_USER_INFO)
                    || userInfo.getAppPermissions().contains(ACL_GET_EXTENDED_USER_INFO)) {
                UserV2 userV2 = getSessionInfoV2(sessionToken, commonJWT);
                person.setUsername(userV2.getUsername());
                person.setFirstName(userV2.getFirstName());
                person.setSurname(userV2.getLastName());
                person.setEmailAddress(userV2.getEmailAddress());
                person.setPrettyName(userV2.getDisplayName());
            }
        } else {
            // In the non-OBO branch, a user-info reply that has no person is treated as a
            // malformed response.
            person = getUserInfo(sessionToken, commonJWT, userId).getPerson();
            if (person == null) {
                throw new InternalErrorException("Failed to fetch user info: malformed server response.");
            }
        }

        String threadId = person.getMyCurrentThreadId();

        // Fallback when no thread id is known: a second account request, this time with
        // participations, and the first participation's thread id is used.
        if (StringUtils.isBlank(threadId)) {
            Account account = getAccountInfoNode(sessionToken, commonJWT, true);
            threadId = account.getRoomParticipations().get(0).getThreadId();
        }

        // The fallback can also yield a blank id. Reaching here without a thread id is a hard
        // failure.
        if (StringUtils.isBlank(threadId)) {
            throw new InternalErrorException("Failed to fetch user wall post stream ID: malformed server response.");
        }

        // The arguments follow AccountInfo's field order: uid, thread id, email, first name,
        // surname as lastName, username, and prettyName as displayName.
        return new AccountInfo(userId, threadId, person.getEmailAddress(),
                person.getFirstName(), person.getSurname(), person.getUsername(), person.getPrettyName());
    }

    /**
     * Shared by the OBO lookup (flag false) and the thread-id fallback (flag true). The flag only
     * sets the hasRoomParticipations query value.
     */
    private Account getAccountInfoNode(String sessionToken, String commonJWT, boolean includeRoomParticipations) throws SymphonySwaggerException {
        WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_ACCOUNT)
                .queryParam("clienttype", "Symphony-API-Agent")
                .queryParam("hasRoomParticipations", includeRoomParticipations);
        JsonNode node = http.doGet(target, sessionToken, commonJWT);
        return JsonNodeUtil.toPojo(node, Account.class);
    }

    private com.torrotra.agent.backend.model.UserInfo getUserInfo(String sessionToken, String commonJWT, Long userId) throws SymphonySwaggerException {
        // Asks for the usercurrent action for the given user id. The reply is mapped into the
        // backend UserInfo model, not the caching one.
        WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_USERINFO)
                .queryParam("action", "usercurrent")
                .queryParam("userid", userId);
        JsonNode node = http.doGet(target, sessionToken, commonJWT);
        return JsonNodeUtil.toPojo(node, com.torrotra.agent.backend.model.UserInfo.class);
    }

    /**
     * get the user V2 details.
     *
     * @param userId  required userId.
     * @param session with the session token.
     */
    public UserV2 getUserV2(Long userId, SbeSession session) throws SymphonySwaggerException {
        // local is the inverse of UserIDUtil.isExternal for the session's pod id. A user judged
        // external to this pod is sent with local=false.
        boolean isLocal = !UserIDUtil.isExternal(userId, session.getPodInfo().getPodId());
        WebTarget webTarget = http.getTarget(POD_USER_V2_PATH)
                .queryParam("uid", userId)
                .queryParam("local", isLocal);

        return doGetUserV2(webTarget, session);
    }

    /**
     * get the user V2 details.
     *
     * @param email   email of the user.
     * @param session with the session token.
     */
    public UserV2 getUserV2(String email, Boolean isLocalSearch, SbeSession session) throws SymphonySwaggerException {
        // Unlike the uid overload, this one takes the local flag from the caller instead of
        // deriving it from the pod id.
        WebTarget webTarget = http.getTarget(POD_USER_V2_PATH)
                .queryParam("email", email)
                .queryParam("local", isLocalSearch);
        return doGetUserV2(webTarget, session);
    }

    /**
     * Build the common request for GET user v2.
     *
     * @param target with pre-build endpoint.
     */
    private UserV2 doGetUserV2(WebTarget target, SbeSession session) throws SymphonySwaggerException {
        JsonNode userV2 = http.doGet(target, session);
        // A missing node becomes a 400 "User wasn't found" instead of being mapped into an empty
        // UserV2.
        if (userV2.isMissingNode()) {
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "User wasn't found");
        }
        return JsonNodeUtil.toPojo(userV2, UserV2.class);
    }
}

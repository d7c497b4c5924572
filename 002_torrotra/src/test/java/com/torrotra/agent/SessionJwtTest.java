/*
 * Checks how the agent handles session JWTs against the pod at POD_URL. An OBO session is obtained
 * for the app localapp on behalf of BOT_ID. A bot session JWT comes from the pubkey authenticate
 * endpoint, and a common JWT from exchanging the bot's session cookie at /login/idm/tokens. These
 * go in a sessionToken header or an Authorization bearer header. Valid tokens must post messages
 * as the bot. Tokens signed with the bot's own RSA key instead of the pod's are refused, and so
 * are OBO calls outside the app's permission or endpoint list.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.torrotra.agent.util.JwtUtils;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Sessions given as JWTs: an app's session on behalf of a user (OBO), a bot's session JWT checked
 * against the pod certificate, and a common JWT, the last two with simplified key delivery.
 */
class SessionJwtTest extends AgentWithPodTest {

    /**
     * The pod's user id for the bot account; the OBO session acts on behalf of this id, and
     * messages sent with any of the bot's tokens must report it as their author.
     */
    private static final long BOT_ID = 134217730L;

    @Test
    void oboSessionSendsAsTheUser() throws Exception {
        HttpResponse<String> response = send(sendMessage(agent("/agent/v4/stream/" + ROOM + "/message/create", null)
            .header("sessionToken", oboSession())));

        assertThat(response.statusCode()).isEqualTo(200);
        // The author is the bot, not the app, so the message was sent as the user the app acts
        // for.
        assertThat(MAPPER.readTree(response.body()).path("user").path("userId").asLong()).isEqualTo(BOT_ID);
    }

    @Test
    void oboSessionWithoutThePermissionIsRefused() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v4/stream/" + ROOM + "/message", null)
            .header("sessionToken", oboSession()).GET());

        // The app holds only SEND_MESSAGES, so reading messages is refused with 403, and the body
        // names the GET_MESSAGES permission it lacks.
        assertThat(response.statusCode()).isEqualTo(403);
        assertThat(response.body()).contains("GET_MESSAGES");
    }

    @Test
    void oboSessionOnAnEndpointOutsideTheAppListIsRefused() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v1/util/echo", null).header("sessionToken", oboSession())
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"message\":\"hi\"}")));

        // Here the refusal names OBO itself rather than a missing permission, so the echo endpoint
        // is outside what the app may call on behalf of a user.
        assertThat(response.statusCode()).isEqualTo(403);
        assertThat(response.body()).contains("forbidden from doing OBO");
    }

    @Test
    void botSessionJwtSendsWithSimplifiedKeyDelivery() throws Exception {
        String jwt = authenticate("/login/jwt/pubkey/authenticate", "bot", pem("bot"));

        HttpResponse<String> response = send(sendMessage(agent("/agent/v4/stream/" + ROOM + "/message/create", null)
            .header("sessionToken", jwt)));

        // The length bound checks that authenticate returned a long signed token, not a short
        // opaque session string.
        assertThat(jwt.length()).isGreaterThan(128);
        assertThat(response.statusCode()).isEqualTo(200);
    }

    @Test
    void commonJwtSendsWithSimplifiedKeyDelivery() throws Exception {
        // The bot's session token goes in the skey cookie, and the exchange for scope df2-feeder
        // returns the common JWT in access_token.
        HttpResponse<String> exchange = send(HttpRequest.newBuilder(URI.create(POD_URL + "/login/idm/tokens?scope=df2-feeder"))
            .header("Cookie", "skey=" + login("bot").sessionToken()).POST(HttpRequest.BodyPublishers.ofString("{}")));
        String commonJwt = MAPPER.readTree(exchange.body()).get("access_token").asText();

        HttpResponse<String> response = send(sendMessage(agent("/agent/v4/stream/" + ROOM + "/message/create", null)
            .header("Authorization", "Bearer " + commonJwt)));

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(MAPPER.readTree(response.body()).path("user").path("userId").asLong()).isEqualTo(BOT_ID);
    }

    @Test
    void sessionJwtNotSignedByThePodIsRefused() throws Exception {
        // The forged token carries the bot's name and id, a live session id and
        // canUseSimplifiedKeyDelivery, but the bot's private key signs it instead of the pod. So
        // the 401 below has to come from the check against the pod certificate.
        String forged = Jwts.builder().setSubject("bot").claim("userId", String.valueOf(BOT_ID))
            .claim("sessionId", login("bot").sessionToken()).claim("canUseSimplifiedKeyDelivery", true)
            .setExpiration(new java.util.Date(System.currentTimeMillis() + 60_000))
            .signWith(SignatureAlgorithm.RS512, SecurityKeyUtils.parseRSAPrivateKey(pem("bot"))).compact();

        HttpResponse<String> response = send(sendMessage(agent("/agent/v4/stream/" + ROOM + "/message/create", null)
            .header("sessionToken", forged)));

        // The token must still look like a JWT to the agent, so the request goes down the JWT path
        // and is refused there.
        assertThat(JwtUtils.isSessionTokenMaybeJwt(forged)).isTrue();
        assertThat(response.statusCode()).isEqualTo(401);
    }

    @Test
    void commonJwtNotSignedWithThePodKeysIsRefused() throws Exception {
        // The subject holds the bot's id, as a common JWT's does, but the bot's key signs it
        // rather than one of the pod's keys.
        String forged = Jwts.builder().setSubject(String.valueOf(BOT_ID))
            .setExpiration(new java.util.Date(System.currentTimeMillis() + 60_000))
            .signWith(SignatureAlgorithm.RS512, SecurityKeyUtils.parseRSAPrivateKey(pem("bot"))).compact();

        HttpResponse<String> response = send(sendMessage(agent("/agent/v4/stream/" + ROOM + "/message/create", null)
            .header("Authorization", "Bearer " + forged)));

        assertThat(response.statusCode()).isEqualTo(401);
    }

    /** The session of the stand-in's app "localapp" (permission SEND_MESSAGES) on behalf of the bot. */
    private static String oboSession() throws Exception {
        // The path names BOT_ID as the user the app acts for, and the app authenticates with its
        // own localapp key.
        return authenticate("/login/jwt/app/user/" + BOT_ID + "/authenticate", "localapp", pem("localapp"));
    }

    private static HttpRequest.Builder sendMessage(HttpRequest.Builder request) {
        // The message is messageML wrapped in a JSON message field, the body that the v4 create
        // endpoint takes.
        return request.header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"message\":\"<messageML>hello</messageML>\"}"));
    }
}

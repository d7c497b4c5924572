package com.torrotra.agent.signal;

import static java.lang.String.format;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.ChannelSubscriptionResponse;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Signals interactions service.
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class SignalsService extends AbstractPodService {

    /**
     * The %s templates are filled with the signal id through String.format, so the id becomes a
     * raw path segment.
     */
    private static final String WEBCONTROLLER_MAESTRO_CHANNELS =
            "/webcontroller/maestro/channels";

    private static final String WEBCONTROLLER_MAESTRO_SPECIFIC_CHANNEL =
            "/webcontroller/maestro/channels/%s";

    private static final String WEBCONTROLLER_MAESTRO_CHANNEL_SUBSCRIBE =
            "/webcontroller/maestro/channels/subscribe";

    private static final String WEBCONTROLLER_MAESTRO_CHANNEL_SUBSCRIBERS =
            "/webcontroller/maestro/channels/%s/subscribers";

    private static final String WEBCONTROLLER_MAESTRO_CHANNEL_UNSUBSCRIBE_URI =
            "/webcontroller/maestro/channels/unsubscribe/%s";

    private static final String WEBCONTROLLER_MAESTRO_CHANNEL_UNSUBSCRIBE_QUERY =
            "/webcontroller/maestro/channels/unsubscribe";

    private static final String MAESTRO_SIGNALS_PUBLISH =
            "/maestro/signals/publish";

    private static final String ERROR_MSG_ENCRYPTING_SIGNAL = "Error encrypting signal: ";
    private static final String ERROR_MSG_SUBSCRIBING_SIGNAL = "Error subscribing signal: ";

    private final CryptoService crypto;
    private final AgentConfig agentConfig;
    private final ObjectMapper objectMapper;


    /*
     * Signals: fetch the signal, decrypt its rules and encrypt them as keywords.
     */
    public List<List<String>> encryptSignalRulesKeywords(SbeSession session, String signalId) {
        // The order matters: fetch the stored signal, decrypt its rules to clear text under this
        // session, then re-encrypt that text as keywords.
        JsonNode node = getEncryptedSignal(session, signalId);

        // Decrypt the signal rules into clear text
        List<String> clearOutExpressions = crypto.decryptSignalRules(session, node);

        return crypto.encryptKeywords(session, clearOutExpressions);
    }

    /**
     * Read the list of signals created by this user.
     *
     * @param skip  amount of signals to skip
     * @param limit amount of signals to return
     * @return JsonNode the encrypted signals
     */
    public JsonNode getEncryptedSignals(SbeSession session, Integer skip, Integer limit) {
        WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_CHANNELS)
                .queryParam("userid", session.getAccountInfo().getUid())
                .queryParam("offset", skip)
                .queryParam("limit", limit);
        JsonNode node = http.doGet(target, session);
        // path() returns a missing node rather than null when "results" is absent, so callers
        // always get a non-null node.
        return node.path("results");
    }

    /**
     * Read the specific signal created by this user.
     *
     * @param signalId id
     * @return JsonNode the encrypted signal
     */
    public JsonNode getEncryptedSignal(SbeSession session, String signalId) {
        WebTarget target = http.getTarget(format(WEBCONTROLLER_MAESTRO_SPECIFIC_CHANNEL, signalId));
        return http.doGet(target, session);
    }

    /**
     * Encrypt and send a new signal to be created.
     *
     * @param signal in JsonNode format
     * @return JsonNode the response
     * @throws SymphonySwaggerException Response failed with error
     */
    public JsonNode encryptAndCreateSignal(SbeSession session, JsonNode signal) {
        MultivaluedMap<String, String> requestParams = new MultivaluedHashMap<>();
        try {
            JsonNode encryptedSignal = crypto.encryptSignal(session, signal);
            // The encrypted signal is sent as a JSON string inside the "channel" form field, next
            // to the configured filtering flag.
            requestParams.add("channel", objectMapper.writeValueAsString(encryptedSignal));
            requestParams.add("enforceExpressionFiltering", String.valueOf(agentConfig.getDlpEnforceExpressionFiltering()));

            WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_CHANNELS);
            return http.doPost(target, session, Entity.form(requestParams));

        } catch (SymphonySwaggerException | ProcessingException e) {
            // HTTP error responses and client transport failures propagate unchanged. Any other
            // failure, including encryption or JSON serialisation errors, becomes an
            // InternalErrorException.
            throw e;
        } catch (Exception e) {
            throw new InternalErrorException(ERROR_MSG_ENCRYPTING_SIGNAL + e.getMessage(), e);
        }
    }

    /**
     * Encrypt and send the new signal to be updated.
     *
     * @param signal   the JsonNode representation of the signal
     * @param signalId the id of the signal to update
     * @return the response from the update
     * @throws SymphonySwaggerException Response failed with error
     */
    public JsonNode encryptAndUpdateSignal(SbeSession session, String signalId, JsonNode signal) {
        try {
            JsonNode encryptedSignal = crypto.encryptSignal(session, signal);
            // The flag is appended as literal query text rather than through queryParam, e.g.
            // ".../channels/abc?enforceExpressionFiltering=true".
            WebTarget target = http.getTarget(format(WEBCONTROLLER_MAESTRO_SPECIFIC_CHANNEL, signalId)
                    + "?" + "enforceExpressionFiltering" + "=" + agentConfig.getDlpEnforceExpressionFiltering().toString());

            return http.doPut(target, session, Entity.json(encryptedSignal));
        } catch (SymphonySwaggerException e) {
            // A NOT_FOUND on update reaches the caller as a bad request, carrying the exception's
            // error status code and message.
            if (HttpStatus.NOT_FOUND == e.getResponseStatus()) {
                throw new BadRequestException(e.getErrorStatus().value(), e.getMessage());
            }
            throw e;
        } catch (Exception e) {
            // Here a ProcessingException is not rethrown as is; it is wrapped like any other
            // failure.
            throw new InternalErrorException(ERROR_MSG_ENCRYPTING_SIGNAL + e.getMessage(), e);
        }
    }

    /**
     * @param signalId the id of the signal to delete
     * @throws SymphonySwaggerException Response failed with error
     */
    public void deleteSignal(SbeSession session, String signalId) {
        WebTarget target = http.getTarget(format(WEBCONTROLLER_MAESTRO_SPECIFIC_CHANNEL, signalId));
        http.doDelete(target, session);
    }

    /**
     * Return list of subscribed users for a signal id.
     *
     * @param signalId signal id to get list
     * @param skip     amount of subscribed users to skip
     * @param limit    amount of subscribed users to return
     * @return JsonNode the subscribers
     * @throws SymphonySwaggerException Response failed with error
     */
    public JsonNode getSignalSubscribers(SbeSession session, String signalId, int skip, long limit) {
        WebTarget target = http.getTarget(format(WEBCONTROLLER_MAESTRO_CHANNEL_SUBSCRIBERS, signalId))
                .queryParam("offset", skip)
                .queryParam("limit", limit);
        return http.doGet(target, session);
    }

    /**
     * Subscribe a list of UserIDs to a specific Signals
     *
     * @param signalId the id of the signal to subscribe
     * @param userIDS  a List of user Ids to subscribe
     * @param pushed   flag indicating if users will not be allowed to unsubscribe
     * @return the subscription response
     * @throws SymphonySwaggerException Response failed with error
     */
    public ChannelSubscriptionResponse subscribeSignal(SbeSession session, String signalId, List<Long> userIDS, boolean pushed) {
        // The result is preset with requestedSubscription=1 and is returned only on the
        // single-subscription path.
        ChannelSubscriptionResponse result = buildSingleSubscriptionResponse();
        WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_CHANNEL_SUBSCRIBE)
                .queryParam("channelid", signalId)
                .queryParam("unsubscribable", !pushed);

        // Only for bulk signal subscriptions build the body
        Entity<byte[]> jsonEntity = buildSubscriptionSignalEntity(userIDS);
        // The entity is null when userIDS is null or empty, so the POST then carries only the
        // query parameters.
        JsonNode jsonNode = http.doPost(target, session, jsonEntity);
        // A null entity marks the single path. The response body is ignored and the result reports
        // 1 requested, 1 successful. A failed POST throws before this point.
        if (jsonEntity == null) {
            result.setSuccessfulSubscription(1L);
            return result;
        }
        // For a bulk request the counts come from the server response, not from the preset result.
        return BulkSubscriptionParser.fromJson(jsonNode);
    }

    /**
     * Un-subscribe users from the specified signalId, if the users are null then the unsubcribe
     * will be at signal level uses the path param to operate.
     *
     * @param signalId silgnal id to unsubscribe from
     * @param userIDS  list of users to un-subscribe
     * @return the subscription response
     * @throws SymphonySwaggerException Response failed with error
     */
    public ChannelSubscriptionResponse unsubscribeSignal(SbeSession session, String signalId, List<Long> userIDS) {
        ChannelSubscriptionResponse result = buildSingleSubscriptionResponse();
        // Null and empty lists are treated alike. The whole signal-level subscription is removed
        // with a DELETE, and the result reports 1 of 1.
        if (userIDS == null || userIDS.isEmpty()) {
            // unsubscribe users of a single signal removing all of them at once
            WebTarget target = http.getTarget(format(WEBCONTROLLER_MAESTRO_CHANNEL_UNSUBSCRIBE_URI, signalId));
            http.doDelete(target, session);
            result.setSuccessfulSubscription(1L);
            return result;
        } else {
            // this is unsubscribe a list of users from a single signal
            WebTarget target = http.getTarget(WEBCONTROLLER_MAESTRO_CHANNEL_UNSUBSCRIBE_QUERY);
            // The channel id goes in the query; the user ids go in the body as a JSON array.
            target = target.queryParam("channelid", signalId);
            Entity<byte[]> jsonEntity = buildSubscriptionSignalEntity(userIDS);
            JsonNode jsonNode = http.doPost(target, session, jsonEntity);
            return BulkSubscriptionParser.fromJson(jsonNode);
        }
    }

    /**
     * Publish signal
     *
     * @param signalId the signal id to publish
     * @throws SymphonySwaggerException Response failed with error
     */
    public void publishSignal(SbeSession session, String signalId) {
        WebTarget target = http.getTarget(MAESTRO_SIGNALS_PUBLISH);
        // The body is a JSON string built by buildPublishSignal, sent with an explicit JSON media
        // type.
        Entity<?> formEntity = Entity.entity(buildPublishSignal(signalId, Boolean.TRUE), MediaType.APPLICATION_JSON);
        http.doPost(target, session, formEntity);
    }

    /**
     * Un-Publish signal
     *
     * @param signalId the signal id to un-Publish
     * @throws SymphonySwaggerException Response failed with error
     */
    public void unPublishSignal(SbeSession session, String signalId) {
        WebTarget target = http.getTarget(MAESTRO_SIGNALS_PUBLISH);
        Entity<?> formEntity = Entity.entity(buildPublishSignal(signalId, Boolean.FALSE), MediaType.APPLICATION_JSON);
        http.doPost(target, session, formEntity);
    }

    // ==============================================
    // Helper methods
    // ==============================================

    private ChannelSubscriptionResponse buildSingleSubscriptionResponse() {
        // Only requestedSubscription is set; successfulSubscription is left for the caller to
        // fill.
        ChannelSubscriptionResponse result = new ChannelSubscriptionResponse();
        result.setRequestedSubscription(1L);
        return result;
    }

    // build the body when do bulk subscription.
    private Entity<byte[]> buildSubscriptionSignalEntity(List<Long> userIDS) throws InternalErrorException {
        // Null is returned for a null or empty list, and both subscribe and unsubscribe rely on
        // null to select their single-signal behaviour.
        if (userIDS != null && !userIDS.isEmpty()) {
            byte[] sbeRequestBody;
            try {
                // The ids serialise to a JSON array, e.g. [11, 22] becomes the bytes of "[11,22]".
                sbeRequestBody = objectMapper.writeValueAsBytes(userIDS);
            } catch (JsonProcessingException e) {
                log.error("Error preparing SBE Request body", e);
                throw new InternalErrorException(ERROR_MSG_SUBSCRIBING_SIGNAL + " " + e.getMessage(), e);
            }
            return Entity.json(sbeRequestBody);
        }
        return null;
    }

    // build the request payload to publish or unPublish.
    private String buildPublishSignal(String signalId, Boolean published) {
        JsonObject payloadContent = new JsonObject();
        // Unlike create and update, filtering is always TRUE here regardless of agentConfig, and
        // ignoreDLPWarning is always FALSE.
        payloadContent.addProperty("enforceExpressionFiltering", Boolean.TRUE);
        payloadContent.addProperty("published", published);
        payloadContent.addProperty("signalId", signalId);
        payloadContent.addProperty("ignoreDLPWarning", Boolean.FALSE);
        // Gson keeps insertion order, e.g.
        // {"enforceExpressionFiltering":true,"published":true,"signalId":"abc","ignoreDLPWarning":false}.
        return payloadContent.toString();
    }
}

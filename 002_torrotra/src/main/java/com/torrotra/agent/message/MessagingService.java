/*
 * Reads encrypted messages from the pod and sends encrypted messages to it, using the shared http
 * client inherited from AbstractPodService. Reads go either by thread, paging with from, to and
 * limit and returning only the envelopes, or by single message ID, optionally through
 * messageGetRetryTemplate. Sending encrypts through CryptoService and posts the result as form
 * data. It then hands the returned object hash to ObjectStatusService to poll for the ingestion
 * status, and a key-ID mismatch causes one re-encryption with a refreshed content key. A
 * deprecated helper normalises incoming message JSON to MessageML, rewriting its text field in
 * place.
 */
package com.torrotra.agent.message;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.ForbiddenException;
import com.torrotra.agent.api.exceptions.IncorrectKeyIdException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.ObjectStatus;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.messageml.v1.MessageML;
import com.torrotra.agent.message.messageml.v1.MessageMLContext;
import com.torrotra.agent.message.messageml.v1.MessageMLVersion;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLFactory;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.Retrier;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringEscapeUtils;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.retry.RetryContext;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(access = AccessLevel.PUBLIC, onConstructor = @__(@Autowired))
@Slf4j
public class MessagingService extends AbstractPodService {
    private static final org.slf4j.Logger LOG = log;

    private static final String WEBCONTROLLER_MESSAGES = "/webcontroller/api/v3/messages/thread";

    private static final String WEBCONTROLLER_MESSAGE_SERVICE_V2 = "/webcontroller/ingestor/v2/MessageService";

    /**
     * The message ID fills the whole query string, so it is inserted verbatim after the question
     * mark with no parameter name added.
     */
    private static final String DATAQUERY_MESSAGE_PAYLOAD_FORMAT = "/dataquery/retrieveMessagePayload?%s";

    private static final String ERROR_MSG_FAILED_TO_RETRIEVE_MESSAGE = "Failed to retrieve message";

    private static final String INVALID_MESSAGE_ID_EXCEPTION_MESSAGE = "Is the message ID valid?";

    private static final String ERROR_MSG_MESSAGE_FORBIDDEN = "Forbidden: requesting user is not allowed to retrieve the message";

    /**
     * Final fields like this one become parameters of the constructor Lombok generates, which
     * Spring autowires.
     */
    private final CryptoService crypto;

    private final ObjectStatusService objectStatusService;

    private final AgentConfig agentConfig;

    @Qualifier("messageGetRetryTemplate")
    private final RetryTemplate messageGetRetryTemplate;

    /**
     * Runs the thread query through Retrier with the value from
     * agentConfig.getAgentTooManyRequestsRetries(). It returns the first "envelopes" field found
     * anywhere in the response, or null when the response is null or has no such field.
     */
    public JsonNode getEncryptedMessages(final SbeSession session, final String threadId, long since, int limit, Long until) throws SymphonySwaggerException {
        final JsonNode node = Retrier.retry(
            () -> getJsonNode(session, threadId, since, limit, until),
            agentConfig.getAgentTooManyRequestsRetries(),
            null
        );

        return node != null ? node.findValue("envelopes") : null;
    }

    private JsonNode getJsonNode(SbeSession session, String threadId, long since, int limit, Long until) {
        // Builds a chronological thread query; for example since 1000 goes out as from=999, while
        // a since of 0 or below is sent unchanged so it never drops further.
        WebTarget target = http.getTarget(MessagingService.WEBCONTROLLER_MESSAGES)
            .queryParam("limit", limit)
            .queryParam("id", threadId)
            .queryParam("from", (since > 0) ? (since - 1) : since) // a positive "since" is sent one lower
            .queryParam("ischronological", "true");

        // The upper bound is optional; without it no "to" parameter is sent.
        if (until != null) {
            target = target.queryParam("to", until);
        }

        return http.doGet(target, session);
    }

    /**
     * Single fetch with no retry: a 500 reaches the caller as a bad request suggesting the ID is
     * invalid, a 403 as forbidden, and any other error status is logged and turned into a null
     * result.
     */
    public JsonNode getEncryptedMessage(final SbeSession session, final String messageId) throws SymphonySwaggerException {
        try {
            return getInnerEncryptedMessage(null, session, messageId);
        } catch (SymphonySwaggerException e) {
            if (HttpStatus.INTERNAL_SERVER_ERROR.equals(e.getErrorStatus())) {
                throw new BadRequestException(String.format("%s \"%s\". %s", ERROR_MSG_FAILED_TO_RETRIEVE_MESSAGE, messageId, INVALID_MESSAGE_ID_EXCEPTION_MESSAGE));
            } else if (HttpStatus.FORBIDDEN.equals(e.getErrorStatus())) {
                throw new ForbiddenException(String.format("%s \"%s\".", ERROR_MSG_MESSAGE_FORBIDDEN , messageId));
            } else {
                LOG.warn("Failed to get encrypted message: {}", messageId, e);
                return null;
            }
        }
    }

    /**
     * Shared by the plain and retried fetches; retryContext is null for the plain one, so the
     * finally block only logs when called from the retry template after at least one earlier
     * attempt.
     */
    private JsonNode getInnerEncryptedMessage(final RetryContext retryContext, final SbeSession session, final String messageId) throws SymphonySwaggerException {
        LOG.debug("Getting message payload for message {}", messageId);
        try {
            final WebTarget target = http.getTarget(String.format(MessagingService.DATAQUERY_MESSAGE_PAYLOAD_FORMAT, messageId));
            return http.doGet(target, session);
        } finally {
            if (retryContext != null && retryContext.getRetryCount() > 0) {
                LOG.debug("Get message with id {} has been retried {} times", messageId, retryContext.getRetryCount());
            }
        }
    }

    /**
     * Same request as getEncryptedMessage, but repeated according to messageGetRetryTemplate, and
     * errors are passed on without the status mapping.
     */
    public JsonNode getEncryptedMessageWithRetries(SbeSession session, String messageId) throws SymphonySwaggerException {
        return messageGetRetryTemplate.execute(retryContext -> getInnerEncryptedMessage(retryContext, session, messageId));
    }

    /**
     * Encrypts and sends a message, then returns the ingestion status fetched for the object hash
     * the post returns; that status is returned as obtained, without going through checkValidity.
     */
    public ObjectStatus encryptAndSendMessageV2(SbeSession session, JsonNode socialMessage, String plainText, String threadId) throws SymphonySwaggerException {
        ObjectStatus result = null;
        boolean retry = false;

        JsonNode encryptedMessage = crypto.encryptMessage(session, socialMessage, plainText, threadId);
        // At most two passes: the first failure whose cause is an IncorrectKeyIdException sets
        // retry, while any later failure or any other cause is logged and rethrown.
        do {
            ((ObjectNode) encryptedMessage).put("threadId", threadId);
            try {
                ObjectStatus objectStatus = sendEncryptedMessageToMessageServiceV2(session, encryptedMessage);
                result = objectStatusService.getObjectStatus(objectStatus.getObjectHash(), session.getToken(), session.getCommonJWT());
                retry = false;
            } catch (SymphonySwaggerException ex) {
                if (!retry && ex.getCause() instanceof IncorrectKeyIdException) {
                    LOG.error("Incorrect KeyId for message in thread {}, retrying with the returned key.", StringEscapeUtils.escapeJava(threadId));

                    IncorrectKeyIdException incorrectKeyIdException = (IncorrectKeyIdException) ex.getCause();

                    // Refreshes the thread's content key from data carried by the exception, so
                    // the re-encryption below uses that key and the exception's rotation ID.
                    ContentKey unwrappedContentKey = crypto.updateContentKey(session, threadId, incorrectKeyIdException);

                    encryptedMessage = crypto.encryptMessage(session, socialMessage, plainText, threadId, unwrappedContentKey, incorrectKeyIdException.getRotationId().longValue());
                    retry = true;
                } else {
                    LOG.error(ObjectStatusService.ERROR_MSG_FAILED_TO_INGEST_ON_MESSAGE_SERVICE_V2, ex);
                    throw ex;
                }
            }
        } while (retry);

        return result;
    }

    /**
     * This method receives the JSON from the external API and converts it to MessageML v1 if
     * needed.
     * Determine whether the payload contains a MessagML v1 or v2's message.
     * If it's MessageML v2, it is returned as is.
     * Otherwise its text is converted as MessageML v1.
     *
     * @param session the session used to look up data for the conversion
     * @param messageJson the json object with the tree of object needed to fill the template
     * @return a json node with the tree needed to render the messageML template
     * @throws InternalErrorException if any error occurs
     */
    @Deprecated
    public JsonNode convertToMessageMLIfNeeded(final SbeSession session, JsonNode messageJson) throws InternalErrorException {

        // Try to look for attribute format
        JsonNode formatNode = messageJson.get("format");
        // Only the exact format string below skips conversion; a missing or different format falls
        // through to parsing the text.
        if (formatNode != null) {
            // If the format is MessageML, it's already normalized
            String format = formatNode.asText();
            if (format.equals("com.torrotra.messageml")) {
                return messageJson;
            }
        }

        // Requires a "text" field; the parse below only tests whether that text is valid MessageML
        // v2, and its result is discarded.
        String messageText = messageJson.get("text").asText();

        try {
            // If the message can be recognized as a MessageML v2, return as is.
            MessageMLContext messageMlV1Context = new MessageMLContext(MessageMLVersion.MessageML_V2);
            // If this parse succeeds, no exception is thrown and the JSON is returned unchanged at
            // the end.
            MessageML.parseMessageML(messageMlV1Context, messageText);
        } catch (InvalidInputException | ProcessingException e) {
            // In any other case, try to parse assuming it's a messageML v1
            StorageMLFactory socialMessageFactory = new StorageMLFactory(new MessageMLDataProvider(session));

            StorageML messageML = null;
            try {
                // Builds StorageML from the whole JSON, with MessageMLDataProvider using the
                // session for data lookups.
                messageML = socialMessageFactory.create(messageJson);
            } catch (ProcessingException | InvalidInputException e1) {
                LOG.debug("Error on socialMessageFactory while parsing MessageMLV1 message", e1);

                throw new InternalErrorException("Failed to parse MesasgeMLv1 message.", e);
            }
            // Update payload with the converted MessageML
            ((ObjectNode) messageJson).put("text", messageML.getElement().asMessageML());
        }

        // The caller's node is returned in both branches; after a v1 conversion its text holds the
        // converted MessageML, because the update mutates the input rather than a copy.
        return messageJson;
    }

    @VisibleForTesting
    protected ObjectStatus sendEncryptedMessageToMessageServiceV2(SbeSession session, JsonNode message)
            throws SymphonySwaggerException {
        // The whole encrypted JSON is serialized and sent as the single form field
        // "messagepayload" in a form-encoded POST, and the response body is read as an
        // ObjectStatus whose object hash is then polled.
        String payload = message.toString();

        MultivaluedMap<String, String> formData = new MultivaluedHashMap<>();
        formData.add("messagepayload", payload);

        WebTarget target = http.getTarget(MessagingService.WEBCONTROLLER_MESSAGE_SERVICE_V2);
        return http.doPost(target, session, Entity.form(formData), ObjectStatus.class);
    }
}

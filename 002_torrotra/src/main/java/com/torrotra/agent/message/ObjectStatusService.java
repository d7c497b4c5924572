/*
 * Polls the pod's ingestion status for one object hash until it reaches a final state, then turns
 * that state into a message ID or an exception. getObjectStatus runs getObjectStatusOnRetry under
 * objectStatusRetryTemplate, and each attempt queries the status endpoint. getExpectedObjectStatus
 * accepts only a single entry matching the hash whose status is APPROVED or REJECTED. Any other
 * outcome throws a TransientObjectStatusException so the template can try again, while 5xx, 401
 * and 400 replies end retrying at once. When a transient failure ends the retries, the last status
 * carried by the exception is returned if present, and checkValidity maps non-approved statuses to
 * errors.
 */
package com.torrotra.agent.message;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.IncorrectKeyIdException;
import com.torrotra.agent.api.exceptions.IngestionSymphonySwaggerException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnprocessableEntityException;
import com.torrotra.agent.backend.model.ObjectStatus;
import com.torrotra.agent.backend.model.ObjectStatusResponse;
import com.torrotra.agent.backend.model.TransientObjectStatusException;
import com.torrotra.agent.user.session.HttpHelpers;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;

import jakarta.ws.rs.client.WebTarget;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.retry.RetryContext;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Service;

/**
    Retrieves the status of an ingested message.
 */
@Service
@Slf4j
@RequiredArgsConstructor(access = AccessLevel.PUBLIC, onConstructor = @__(@Autowired))
public class ObjectStatusService extends AbstractPodService {
    private static final org.slf4j.Logger LOG = log;

    private static final String OBJECT_STATUS_PATH = "webcontroller/ingestor/v1/ObjectStatus";

    private static final String OBJECT_HASHES_QUERY_PARAM = "objectHashes";

    /**
     * Terminal statuses that end polling, compared by enum name; every other status keeps the
     * retry going.
     */
    private static final List<String>  EXPECTED_STATUSES = Arrays.asList(ObjectStatus.Status.APPROVED.name(), ObjectStatus.Status.REJECTED.name());

    /**
     * Public so MessagingService logs ingestion failures with the same text.
     */
    public static final String ERROR_MSG_FAILED_TO_INGEST_ON_MESSAGE_SERVICE_V2 = "Error while ingesting message on Message Service V2";

    @Qualifier("objectStatusRetryTemplate")
    private final RetryTemplate objectStatusRetryTemplate;

    private final HttpHelpers httpHelpers;

    private final ObjectMapper objectMapper;

    /**
     * Tries to get the message id of a message by its objectHash
     * @param objectHash the message's objectHash
     * @param session the sbeSession to be used for accessing the backend
     * @return the messageId of the message
     * @throws SymphonySwaggerException if any error occurs
     */
    public String getMessageId(final String objectHash, final SbeSession session) throws SymphonySwaggerException {
        // Polls first, then validates; for example, a status still CREATED when the retries end
        // makes checkValidity throw instead of a message ID being returned.
        ObjectStatus obtainedStatus = getObjectStatus(objectHash, session.getToken(), session.getCommonJWT());
        checkValidity(session, obtainedStatus);
        return obtainedStatus.getMessageId();
    }

    public ObjectStatus getObjectStatus(final String objectHash, final String sessionToken, final String commonJWT) throws SymphonySwaggerException {

        WebTarget statusCheckTarget = http.getTarget(OBJECT_STATUS_PATH).queryParam(OBJECT_HASHES_QUERY_PARAM, objectHash);

        try {
            return objectStatusRetryTemplate.execute(retryContext -> getObjectStatusOnRetry(objectHash, sessionToken, commonJWT, statusCheckTarget, retryContext));
        } catch (TransientObjectStatusException e) {
            // Reached when the template gives up on a transient failure: the last ObjectStatus
            // carried by the exception is returned even if it is not final, otherwise the
            // exception's wrapped SymphonySwaggerException is thrown.
            return e.getLastObjectStatus().orElseThrow(e::getSymphonySwaggerException);
        }
    }

    public void checkValidity(SbeSession session, ObjectStatus objectStatus) {
        if (objectStatus == null) throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, "Error while retrieving message status");
        // APPROVED and any status not listed here pass. ACCEPTED, CREATED and UNKNOWN are reported
        // as still in progress, while FAILED and REJECTED turn the server's stored response status
        // and payload into an exception.
        switch (objectStatus.getStatus()) {
            case ACCEPTED:
            case CREATED:
            case UNKNOWN:{
                throw new IngestionSymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
                        String.format("The message identified by the object hash: \"%s\" was not sent successfully, it's still being processed by the server. The last obtained status is: %s", objectStatus.getObjectHash(), objectStatus.getStatus()),
                        objectStatus.getStatus().name());
            }
            case FAILED:
            case REJECTED: {
                throw httpHelpers.buildSwaggerException(objectStatus.getResponseStatus(), null, objectStatus.getResponsePayload(), session);
            }
            case APPROVED:
            default:
                break;
        }
    }

    private ObjectStatus getObjectStatusOnRetry(String objectHash, String sessionToken, String commonJWT, WebTarget statusCheckTarget, org.springframework.retry.RetryContext retryContext) throws SymphonySwaggerException {

        // The count is 0 on the first attempt, so the debug line only appears on later attempts
        // and shows the previous error's message.
        int retryCount = retryContext.getRetryCount();

        if (retryCount > 0) {
            LOG.debug("Get object status: {} - retry tentative {} [previous tentative resulted in exception: '{}']", objectHash, retryCount,
                    retryContext.getLastThrowable() != null ? retryContext.getLastThrowable().getMessage(): "NONE") ;
        }

        try {
            List<ObjectStatus> objectHashStateList =  http.doGet(statusCheckTarget, sessionToken, commonJWT, ObjectStatusResponse.class);

            return getExpectedObjectStatus(objectHash, retryContext, objectHashStateList);

        } catch (SymphonySwaggerException e) {
            LOG.debug("Got an exception when trying to query the status for object hash {}", objectHash);
            // These statuses are treated as final: setExhaustedOnly stops further attempts and the
            // original exception is rethrown, while other error statuses become transient so the
            // template retries.
            if (e.getResponseStatus().is5xxServerError() || HttpStatus.UNAUTHORIZED.equals(e.getResponseStatus())
            || HttpStatus.BAD_REQUEST.equals(e.getResponseStatus())) {
                retryContext.setExhaustedOnly();
                throw e;
            } else {
                throw new TransientObjectStatusException(retryContext, e);
            }
        }
    }

    private ObjectStatus getExpectedObjectStatus(String objectHash, org.springframework.retry.RetryContext retryContext, List<ObjectStatus> objectHashStateList) throws UnprocessableEntityException {
        if (objectHashStateList != null) {
            // Exactly one entry is expected because the query names a single hash; zero or several
            // entries, a mismatched hash or a null list all count as transient.
            if (objectHashStateList.size() != 1) {
                throw  new TransientObjectStatusException(retryContext, String.format("Unexpected object status list size, it should be one elements but %d elements has been found", objectHashStateList.size()));
            } else {
                ObjectStatus currentStatus = objectHashStateList.get(0);
                if (objectHash.equals(currentStatus.getObjectHash())) {

                    if (Objects.equals(HttpStatus.UNPROCESSABLE_ENTITY.value(), currentStatus.getResponseStatus())) { // unprocessable entity
                        // check if request failed for wrong key id error
                        JsonNode payload = currentStatus.getResponsePayload();
                        if (payload != null) {
                            // The 422 check above is a null-safe comparison, and path gives a
                            // missing node rather than null when "message" is absent. When that
                            // node carries incorrect-key data, the attempt throws an
                            // UnprocessableEntityException wrapping an IncorrectKeyIdException
                            // before the status itself is examined.
                            JsonNode messageNode = payload.path("message");
                            if (IncorrectKeyIdException.hasIncorrectKeyData(messageNode)) {
                                throw new UnprocessableEntityException(new IncorrectKeyIdException(messageNode, objectMapper));
                            }
                        }
                    }
                    // For example, APPROVED or REJECTED is returned, while ACCEPTED is thrown as
                    // transient with this status passed to the exception.
                    if (EXPECTED_STATUSES.contains(currentStatus.getStatus().name())) {
                        return currentStatus;
                    } else {
                        throw  new TransientObjectStatusException(retryContext, currentStatus);
                    }

                } else {
                    throw new TransientObjectStatusException(retryContext, "Unexpected object status list, it contains one element but is it not the requested one. This error should never happens, unless code bugs");
                }
            }
        } else {
            throw new TransientObjectStatusException(retryContext, "Object status list received is null");
        }
    }
}

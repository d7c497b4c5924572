/*
 * Answers paged DLP violation queries for three content kinds (stream, signal and message) and
 * converts each page into the v1 API response model. Each public fetch method reads the configured
 * violation source on every call and sends the request either to the legacy query service and its
 * transformer or to the event query service and its transformer. Both branches follow the same
 * shape: query one page, return an empty response when the page is null or has no entries, map
 * every violation together with its content, then copy the next-page cursor. Message queries also
 * derive a thread-and-rotation KeyIndex for every encrypted message and load those keys into the
 * session's user key cache before any message is read by the transformer. A failure while deriving
 * or loading keys is logged and rethrown as InternalErrorException.
 */
package com.torrotra.agent.dlp;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.model.V1DLPViolation;
import com.torrotra.agent.api.model.V1DLPViolationMessage;
import com.torrotra.agent.api.model.V1DLPViolationMessageResponse;
import com.torrotra.agent.api.model.V1DLPViolationSignal;
import com.torrotra.agent.api.model.V1DLPViolationSignalResponse;
import com.torrotra.agent.api.model.V1DLPViolationStream;
import com.torrotra.agent.api.model.V1DLPViolationStreamResponse;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.transformer.DlpEventsViolationV1Transformer;
import com.torrotra.agent.dlp.transformer.V1DLPViolationTransformer;
import com.torrotra.agent.dlp.transformer.V1ViolationTransformerHelper;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.model.DLPViolationResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationPageResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.dlp.events.model.DLPViolation;
import com.torrotra.dlp.events.model.DLPViolationPaginatedResponse;
import com.torrotra.security.v2.view.KeyIndex;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Class responsible for querying dlp violations and transforming them into the v1 model.
 */
@Service
@Slf4j
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DlpV1ViolationProcessor {

    /**
     * Query service and transformer for the legacy branch; they are always used together, since
     * the transformer reads the ViolationResponse objects this service returns.
     */
    private final DLPQueryService legacyDlpQueryService;
    /**
     * Query service and transformer for the event branch; this transformer reads the DLPViolation
     * objects returned by getV1Violations.
     */
    private final DlpEventQueryService dlpEventQueryService;
    private final V1DLPViolationTransformer legacyV1ViolationTransformer;
    private final DlpEventsViolationV1Transformer dlpEventsViolationV1Transformer;
    /**
     * Decides per request which branch serves it; only the DLP_EVENT service type selects the
     * event branch, and every other value falls through to legacy.
     */
    private final DlpViolationSource dlpServiceMode;

    /**
     * Forwards the time range, cursor and limit unchanged to the chosen branch; the source is
     * checked on each call rather than fixed at construction.
     */
    public V1DLPViolationStreamResponse fetchViolationStream(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        if (dlpServiceMode.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
            return dlpEventViolationStream(session, startTime, endTime, next, limit);
        }
        return legacyViolationStream(session, startTime, endTime, next, limit);
    }

    /**
     * Same dispatch as the stream query, but for signal violations.
     */
    public V1DLPViolationSignalResponse fetchViolationSignal(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        if (dlpServiceMode.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
            return dlpEventViolationSignal(session, startTime, endTime, next, limit);
        }
        return legacyViolationSignal(session, startTime, endTime, next, limit);
    }

    /**
     * The crypto service is passed only to the message branches, which need it to read rotation
     * ids from encrypted message bytes.
     */
    public V1DLPViolationMessageResponse fetchViolationMessage(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit, final CryptoService crypto) {
        if (dlpServiceMode.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
            return dlpEventViolationMessage(session, startTime, endTime, next, limit, crypto);
        }
        return legacyViolationMessage(session, startTime, endTime, next, limit, crypto);
    }

    /**
     * Get all the DLP keys required to decrypt the given list of messages.
     * @param v1dlpViolationTransformer to read the encrypted message json of each violation.
     * @param violationList list of violation responses.
     * @param crypto to get the rotation id for each message.
     * @return List of KeyIndex required to decrypt the given messages.
     * @throws InternalErrorException when unable to retrieve the keys from the messages.
     */
    @VisibleForTesting
    public List<KeyIndex> getAllKeysRequiredToDecryptDlpMsgViolations(
            final V1DLPViolationTransformer v1dlpViolationTransformer,
            final List<DLPViolationResponse.ViolationResponse> violationList, final CryptoService crypto)
            throws InternalErrorException {

        // Holds one KeyIndex per violation, in input order; duplicates are not removed, so two
        // violations in the same thread and rotation give two equal entries, and an empty input
        // list gives an empty result.
        List<KeyIndex> keyIdsRequired = new ArrayList<>();
        for (DLPViolationResponse.ViolationResponse dlpViolationResponse : violationList) {

            try {
                JsonNode jsonMessage = v1dlpViolationTransformer.getDLPEncryptedMessageJson(dlpViolationResponse);
                // path returns a missing node when "text" is absent, whose text is empty, so
                // decoding yields an empty byte array instead of throwing here.
                final byte[] encryptedMessage = Base64.decodeBase64(jsonMessage.path("text").asText());
                // get returns null when "threadId" is absent, so the asText call below throws and
                // lands in the catch block as an InternalErrorException.
                final JsonNode threadId = jsonMessage.get("threadId");

                // The rotation id is read from the encrypted bytes themselves, so a message whose
                // text cannot be decoded or parsed fails the whole call.
                final long rotationId = crypto.getRotationIdForMessage(encryptedMessage);

                keyIdsRequired.add(new KeyIndex(threadId.asText(), rotationId));
            } catch (Exception e) {
                final String errMsg = "Caught exception while attempting to find all the keys required to "
                        + "decrypt violation messages.";
                log.error(errMsg, e);
                throw new InternalErrorException(errMsg, e);
            }
        }
        return keyIdsRequired;
    }

    /**
     * Get all the DLP keys required to decrypt the given list of messages.
     * @param violationList the list of DLP Violations.
     * @param crypto to get the rotation id for each message.
     * @return List of KeyIndex required to decrypt the given messages.
     * @throws InternalErrorException when unable to retrieve the keys from the messages.
     */
    @VisibleForTesting
    protected List<KeyIndex> retrieveDlpKeysFromEventResponse(final List<DLPViolation> violationList,
            final CryptoService crypto) throws InternalErrorException {

        // Keys are built in the same order as the violations, one per entry, without removing
        // duplicates.
        List<KeyIndex> keyIdsRequired = new ArrayList<>();

        // Each violation's request content is handed to buildKeyIndex; an exception from any entry
        // leaves forEach at once and propagates to the caller.
        violationList.forEach(dlpViolation -> keyIdsRequired.add(buildKeyIndex(dlpViolation.getRequestContent(), crypto)));
        return keyIdsRequired;
    }

    /**
     * Receives the raw request content string of an event-model violation and applies the same
     * extraction as the legacy key method: decode the Base64 "text" field, read the rotation id
     * from it, and pair it with "threadId".
     */
    private KeyIndex buildKeyIndex(final String responseContent, final CryptoService crypto) throws InternalErrorException {
        try {
            // Parsing goes through the shared transformer helper so the event branch reads request
            // content in the same JSON shape as the transformer does.
            final JsonNode jsonMessage = V1ViolationTransformerHelper.convertRequestContentToJsonNode(responseContent);
            final byte[] encryptedMessage = Base64.decodeBase64(jsonMessage.path("text").asText());
            final JsonNode threadId = jsonMessage.get("threadId");

            final long rotationId = crypto.getRotationIdForMessage(encryptedMessage);

            return new KeyIndex(threadId.asText(), rotationId);
        } catch (Exception e) {
            final String errMsg = "Caught exception while attempting to find all the keys required to "
                    + "decrypt violation messages.";
            log.error(errMsg, e);
            throw new InternalErrorException(errMsg, e);
        }
    }

    private V1DLPViolationStreamResponse legacyViolationStream(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        final V1DLPViolationStreamResponse result = new V1DLPViolationStreamResponse();
        // Asks the legacy service for one page of STREAM violations, starting at the caller's
        // cursor and capped at the caller's limit.
        final ViolationPageResponse violationPageResponse = legacyDlpQueryService
                .getDLPViolations(session, startTime, endTime, DLPCommon.ContentType.STREAM, next, limit);

        // A null page or an empty list returns the response with violations and next offset left
        // at their defaults.
        if (violationPageResponse == null || violationPageResponse.getViolationResponseList().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationStream> violationStreamList = new ArrayList<>();
        for (ViolationResponse dlpViolationResponse : violationPageResponse.getViolationResponseList()) {
            // The violation part and the stream part are both read from the same response entry,
            // so each output item pairs them one to one.
            V1DLPViolation violation = legacyV1ViolationTransformer.readDlpViolation(session, dlpViolationResponse);

            V1DLPViolationStream violationStream = new V1DLPViolationStream();
            violationStream.setViolation(violation);
            violationStream.setStream(legacyV1ViolationTransformer.readDlpStream(dlpViolationResponse));

            violationStreamList.add(violationStream);
        }
        result.setViolations(violationStreamList);
        // The service's next chunk offset becomes the cursor the caller sends back as next to
        // fetch the following page.
        result.setNextOffset(violationPageResponse.getNextChunkOffset());
        return result;
    }

    private V1DLPViolationStreamResponse dlpEventViolationStream(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        final V1DLPViolationStreamResponse result = new V1DLPViolationStreamResponse();
        // The event model has its own content type enum, named in full here to avoid clashing with
        // the legacy DLPCommon type.
        final DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService
                .getV1Violations(session, startTime, endTime, com.torrotra.dlp.events.model.DLPEventBase.ContentTypeEnum.STREAM, next, limit);

        // Same empty-page rule as the legacy branch: nothing is mapped and no cursor is set.
        if (violationPageResponse == null || violationPageResponse.getData().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationStream> violationStreamList = new ArrayList<>();
        for (DLPViolation dlpViolation : violationPageResponse.getData()) {
            V1DLPViolation violation = dlpEventsViolationV1Transformer.readDlpViolation(session, dlpViolation);

            V1DLPViolationStream violationStream = new V1DLPViolationStream();
            violationStream.setViolation(violation);
            violationStream.setStream(dlpEventsViolationV1Transformer.readDlpStream(dlpViolation));

            violationStreamList.add(violationStream);
        }
        result.setViolations(violationStreamList);
        // The event service reports its cursor through the pagination block rather than a chunk
        // offset.
        result.setNextOffset(violationPageResponse.getPagination().getNext());
        return result;
    }

    private V1DLPViolationMessageResponse legacyViolationMessage(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit, final CryptoService crypto) {

        // Queries the legacy service for MESSAGE violations; the empty check below happens before
        // any key work, so an empty page never touches the crypto service or key cache.
        final ViolationPageResponse violationPageResponse = legacyDlpQueryService
                .getDLPViolations(session, startTime, endTime, DLPCommon.ContentType.MESSAGE, next, limit);
        final V1DLPViolationMessageResponse result = new V1DLPViolationMessageResponse();

        if (violationPageResponse == null || violationPageResponse.getViolationResponseList().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationMessage> violationMessageList = new ArrayList<>();

        // Keys must be collected and loaded before the transformer loop below reads any message.
        final List<KeyIndex> keyIdsRequired = getAllKeysRequiredToDecryptDlpMsgViolations(
                legacyV1ViolationTransformer, violationPageResponse.getViolationResponseList(), crypto);

        try {
            // All keys for the page are loaded in one call using the session's auth provider,
            // rather than one lookup per message.
            session.getUserKeyCache().hydrateCacheWithContentKeys(session.getAuthProvider(), keyIdsRequired);
        } catch (Exception e) {
            log.error("Unable to refresh cache for unwrapped stream keys.", e);
            // The original exception is logged with its stack trace, while the thrown exception
            // carries only its message text.
            throw new InternalErrorException(e.getMessage());
        }

        for (ViolationResponse dlpViolationResponse : violationPageResponse.getViolationResponseList()) {
            V1DLPViolation violation = legacyV1ViolationTransformer.readDlpViolation(session, dlpViolationResponse);

            // The message object comes from the transformer and the violation is attached
            // afterwards, so the violation read on the previous line overwrites any violation set
            // on it.
            V1DLPViolationMessage violationMessage = legacyV1ViolationTransformer.readDlpMessage(session, dlpViolationResponse);
            violationMessage.setViolation(violation);
            violationMessageList.add(violationMessage);
        }
        result.setViolations(violationMessageList);
        // The next chunk offset is copied only after every entry on the page has been mapped.
        result.setNextOffset(violationPageResponse.getNextChunkOffset());
        return result;
    }

    private V1DLPViolationMessageResponse dlpEventViolationMessage(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit, final CryptoService crypto) {
        final V1DLPViolationMessageResponse result = new V1DLPViolationMessageResponse();

        // Event-branch counterpart of the legacy message query, using the events content type
        // MESSAGE.
        final DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService.getV1Violations(session, startTime, endTime,
                com.torrotra.dlp.events.model.DLPEventBase.ContentTypeEnum.MESSAGE, next, limit);

        // Returning early here also skips key derivation and cache loading for an empty page.
        if (violationPageResponse == null || violationPageResponse.getData().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationMessage> violationMessageList = new ArrayList<>();

        // Keys come from each violation's request content, the same field buildKeyIndex parses.
        final List<KeyIndex> keyIdsRequired = retrieveDlpKeysFromEventResponse(violationPageResponse.getData(), crypto);

        try {
            // As in the legacy branch, the cache is filled before any message is read, and a
            // failure stops the request before mapping starts.
            session.getUserKeyCache().hydrateCacheWithContentKeys(session.getAuthProvider(), keyIdsRequired);
        } catch (Exception e) {
            log.error("Unable to refresh cache for unwrapped stream keys.", e);
            throw new InternalErrorException(e.getMessage());
        }

        for (DLPViolation dlpViolationResponse : violationPageResponse.getData()) {
            V1DLPViolation violation = dlpEventsViolationV1Transformer.readDlpViolation(session, dlpViolationResponse);

            // Each message is read by the event transformer with the session, and the mapped
            // violation is then attached to it.
            V1DLPViolationMessage violationMessage = dlpEventsViolationV1Transformer.readDlpMessage(session, dlpViolationResponse);
            violationMessage.setViolation(violation);
            violationMessageList.add(violationMessage);
        }
        result.setViolations(violationMessageList);
        // The cursor comes from the pagination block of the event response.
        result.setNextOffset(violationPageResponse.getPagination().getNext());
        return result;
    }

    private V1DLPViolationSignalResponse legacyViolationSignal(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        // Queries the legacy service for SIGNAL violations; signals need no key loading, unlike
        // messages.
        final ViolationPageResponse violationPageResponse = legacyDlpQueryService
                .getDLPViolations(session, startTime, endTime, DLPCommon.ContentType.SIGNAL, next, limit);
        final V1DLPViolationSignalResponse result = new V1DLPViolationSignalResponse();

        // A null or empty page yields a response with no violations and no cursor.
        if (violationPageResponse == null || violationPageResponse.getViolationResponseList().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationSignal> violationSignalList = new ArrayList<>();
        for (ViolationResponse violationResponse : violationPageResponse.getViolationResponseList()) {
            V1DLPViolation violation = legacyV1ViolationTransformer.readDlpViolation(session, violationResponse);

            V1DLPViolationSignal violationSignal = new V1DLPViolationSignal();
            violationSignal.setViolation(violation);
            // Unlike readDlpStream, signal reading is given the session as well as the violation
            // entry.
            violationSignal.setSignal(legacyV1ViolationTransformer.readDlpSignal(session, violationResponse));
            violationSignalList.add(violationSignal);
        }
        result.setViolations(violationSignalList);
        // Copies the legacy chunk offset as the cursor for the next page.
        result.setNextOffset(violationPageResponse.getNextChunkOffset());
        return result;
    }

    private V1DLPViolationSignalResponse dlpEventViolationSignal(final SbeSession session, final Long startTime,
            final Long endTime, final String next, final int limit) {
        final V1DLPViolationSignalResponse result = new V1DLPViolationSignalResponse();
        // Event-branch signal query, using the events content type SIGNAL with the same cursor and
        // limit.
        final DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService
                .getV1Violations(session, startTime, endTime, com.torrotra.dlp.events.model.DLPEventBase.ContentTypeEnum.SIGNAL, next, limit);

        // Same early return as every other branch when the page is null or empty.
        if (violationPageResponse == null || violationPageResponse.getData().isEmpty()) {
            return result;
        }

        final List<V1DLPViolationSignal> violationSignalList = new ArrayList<>();
        for (DLPViolation dlpViolation : violationPageResponse.getData()) {
            V1DLPViolation violation = dlpEventsViolationV1Transformer.readDlpViolation(session, dlpViolation);

            V1DLPViolationSignal violationSignal = new V1DLPViolationSignal();
            violationSignal.setViolation(violation);
            // The signal is read by the event transformer with the session, mirroring the legacy
            // signal path.
            violationSignal.setSignal(dlpEventsViolationV1Transformer.readDlpSignal(session, dlpViolation));
            violationSignalList.add(violationSignal);
        }
        result.setViolations(violationSignalList);
        // The cursor comes from the event response's pagination block.
        result.setNextOffset(violationPageResponse.getPagination().getNext());
        return result;
    }

}

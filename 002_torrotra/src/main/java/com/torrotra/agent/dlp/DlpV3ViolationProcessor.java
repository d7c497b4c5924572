/*
 * Serves paged DLP violation listings for streams, signals and messages, and downloads the
 * attachment of a single message violation. Each public call reads the service type from
 * DlpViolationSource and sends the work to one backend: the legacy DLP query service, the DLP
 * event query service, or the audit trail query service. Each backend is paired with its own
 * transformer, which turns raw records into V3 API models, and the backend's paging token is
 * copied into nextOffset. An attachment download finds the violation's stored encrypted message,
 * decrypts it with the DLP key, parses the JSON for the key kind and thread id, then hands these
 * to AttachmentsService. The only shared state is the injected collaborators and a static
 * ObjectMapper.
 */
package com.torrotra.agent.dlp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.NotFoundException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V3DLPViolation;
import com.torrotra.agent.api.model.V3DLPViolationMessage;
import com.torrotra.agent.api.model.V3DLPViolationMessageResponse;
import com.torrotra.agent.api.model.V3DLPViolationSignal;
import com.torrotra.agent.api.model.V3DLPViolationSignalResponse;
import com.torrotra.agent.api.model.V3DLPViolationStream;
import com.torrotra.agent.api.model.V3DLPViolationStreamResponse;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.DlpViolationSource.ServiceTypeEnum;
import com.torrotra.agent.dlp.audittrail.DlpAuditTrailQueryService;
import com.torrotra.agent.dlp.audittrail.DlpAuditTrailResponse;
import com.torrotra.agent.dlp.transformer.DlpAuditTrailViolationTransformer;
import com.torrotra.agent.dlp.transformer.DlpEventsViolationV3Transformer;
import com.torrotra.agent.dlp.transformer.DlpViolationParsingException;
import com.torrotra.agent.dlp.transformer.V3DLPViolationTransformer;
import com.torrotra.agent.message.attachment.AttachmentsService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.dlp.data.model.DLPCommon.ContentType;
import com.torrotra.dlp.data.model.DLPViolationResponse.DLPViolationPageRequest.ViolationVersion;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationPageResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.dlp.events.model.DLPEventBase;
import com.torrotra.dlp.events.model.DLPViolation;
import com.torrotra.dlp.events.model.DLPViolationPaginatedResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DlpV3ViolationProcessor {

  /**
   * Three query services and three transformers form three parallel backends. Each private helper
   * uses exactly one service and the transformer that matches it, so a transformer is only ever
   * fed records from its own service.
   */
  private final DLPQueryService legacyDlpQueryService;
  private final DlpEventQueryService dlpEventQueryService;
  private final DlpAuditTrailQueryService dlpAuditTrailQueryService;
  private final V3DLPViolationTransformer legacyV3ViolationTransformer;
  private final DlpEventsViolationV3Transformer dlpEventsViolationV3Transformer;
  private final DlpAuditTrailViolationTransformer dlpAuditTrailViolationTransformer;
  /**
   * Read on every public call; no backend choice is cached in this class.
   */
  private final DlpViolationSource dlpViolationSource;
  private final CryptoService crypto;
  private final AttachmentsService attachmentsService;

  /**
   * One mapper shared by every attachment download, used only for readTree and never configured
   * here.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Fetch all the stream violations, using the configured {@link DlpViolationSource}.
   *
   * @param sbeSession user session
   * @param startTime minimum timestamp (ms) to filter by. Optional.
   * @param endTime maximum timestamp (ms) to filter by Optional.
   * @param next next offset
   * @param limit max number of results to fetch
   * @return pagination response
   */
  public V3DLPViolationStreamResponse fetchViolationStream(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Audit trail and event sources are tested by name. Every other service type, including
    // DLP_API_LEGACY, falls through to the legacy API.
    if (dlpViolationSource.getServiceType() == ServiceTypeEnum.DLP_AUDIT_TRAIL) {
      return dlpAuditViolationStream(sbeSession, startTime, endTime, next, limit);
    } else if (dlpViolationSource.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
      return dlpEventViolationStream(sbeSession, startTime, endTime, next, limit);
    } else {
      return legacyViolationStream(sbeSession, startTime, endTime, next, limit);
    }
  }

  /**
   * Fetch all the signal violations, using the configured {@link DlpViolationSource}.
   *
   * @param sbeSession user session
   * @param startTime minimum timestamp (ms) to filter by. Optional.
   * @param endTime maximum timestamp (ms) to filter by Optional.
   * @param next next offset
   * @param limit max number of results to fetch
   * @return pagination response
   */
  public V3DLPViolationSignalResponse fetchViolationSignal(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Same three-way dispatch as the stream listing. The signal helpers differ only in what they
    // query and which transformer method they call.
    if (dlpViolationSource.getServiceType() == ServiceTypeEnum.DLP_AUDIT_TRAIL) {
      return dlpAuditViolationSignal(sbeSession, startTime, endTime, next, limit);
    } else if (dlpViolationSource.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
      return dlpEventViolationSignal(sbeSession, startTime, endTime, next, limit);
    } else {
      return legacyViolationSignal(sbeSession, startTime, endTime, next, limit);
    }
  }

  /**
   * Fetch all the message violations, using the configured {@link DlpViolationSource}.
   *
   * @param sbeSession user session
   * @param startTime minimum timestamp (ms) to filter by. Optional.
   * @param endTime maximum timestamp (ms) to filter by Optional.
   * @param next next offset
   * @param limit max number of results to fetch
   * @return pagination response
   */
  public V3DLPViolationMessageResponse fetchViolationMessage(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Same dispatch again. The legacy and event message helpers also attach a separately built
    // V3DLPViolation to each message.
    if (dlpViolationSource.getServiceType() == ServiceTypeEnum.DLP_AUDIT_TRAIL) {
      return dlpAuditViolationMessage(sbeSession, startTime, endTime, next, limit);
    } else if (dlpViolationSource.getServiceType() == DlpViolationSource.ServiceTypeEnum.DLP_EVENT) {
      return dlpEventViolationMessage(sbeSession, startTime, endTime, next, limit);
    } else {
      return legacyViolationMessage(sbeSession, startTime, endTime, next, limit);
    }
  }

  /**
   * Use the violation id to fetch attachment + download it, using the configured {@link
   * DlpViolationSource}.
   *
   * @param sbeSession user session
   * @param attachmentId attachment ID
   * @param violationId violation ID
   * @return Downloaded file
   */
  public String fetchViolationAttachment(
      SbeSession sbeSession, String attachmentId, String violationId) {
    // The steps run in order: find the stored ciphertext, decrypt it, parse it, then download.
    // Each step throws rather than passing a bad value to the next one.
    String encryptedMessage;
    if (dlpViolationSource.getServiceType() == ServiceTypeEnum.DLP_AUDIT_TRAIL) {
      encryptedMessage = fetchAuditViolationEncryptedMessage(sbeSession, violationId);
    } else if (dlpViolationSource.getServiceType() == ServiceTypeEnum.DLP_API_LEGACY) {
      encryptedMessage = fetchLegacyViolationEncryptedMessage(sbeSession, violationId);
    } else {

      throw new UnsupportedOperationException(
          "Fetching violation attachment not supported for DLP_EVENT source");
    }

    // Catches an empty legacy message. It also catches the audit trail case where the matched
    // event has no content detail, which yields null.
    if (StringUtils.isBlank(encryptedMessage)) {
      log.error("Saved message content for violation {} is missing", violationId);
      throw new InternalErrorException("Error finding message");
    }

    String decryptedMessage;
    try {
      // The key is resolved through the session. A decryption failure is logged with the violation
      // id and the same exception is rethrown, so callers see the original error type.
      decryptedMessage = crypto.decryptUsingDlpCryptoKey(sbeSession, encryptedMessage);
    } catch (SymphonySwaggerException e) {
      log.error("Could not decrypt message for violation: {}", violationId, e);
      throw e;
    }

    // get boolean for ephemeral vs symmetric keys
    // and streamId for downloading attachment
    JsonNode parsedMessage;
    boolean hasEphemeralKey;
    String streamId;
    try {
      // Only the presence of an encryptedFileKey field sets hasEphemeralKey, not its value. path()
      // does not throw when threadId is absent, so a missing field reaches the download call as a
      // non-null text value.
      parsedMessage = MAPPER.readTree(decryptedMessage);
      hasEphemeralKey = parsedMessage.has("encryptedFileKey");
      streamId = parsedMessage.path("threadId").asText();
    } catch (IOException e) {
      // Only a JSON parse failure lands here. It surfaces as InternalErrorException rather than as
      // a client error.
      log.error("Could not parse saved message content for violation: {}", violationId, e);
      throw new InternalErrorException("Error reading message");
    }

    // The whole parsed message is passed along, not just the two values extracted above.
    return attachmentsService.downloadAttachmentAdmin(
        sbeSession, streamId, attachmentId, hasEphemeralKey, parsedMessage);
  }

  /**
   * Fetch stream violations from the legacy DLP API.
   */
  private V3DLPViolationStreamResponse legacyViolationStream(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // The result starts empty. When the page is null or has no violations, it is returned with
    // neither violations nor next offset set.
    V3DLPViolationStreamResponse result = new V3DLPViolationStreamResponse();

    ViolationPageResponse violationPageResponse =
        legacyDlpQueryService.getDLPViolations(
            sbeSession, startTime, endTime, ContentType.STREAM, next, limit, ViolationVersion.V3);

    if (violationPageResponse != null && !violationPageResponse.getViolationResponseList().isEmpty()) {
      List<V3DLPViolationStream> violationStreamList = new ArrayList<>();
      // Each raw response maps to one stream model, in page order. Transformer exceptions are not
      // caught, so one bad record fails the whole page.
      for (ViolationResponse dlpViolationResponse :
          violationPageResponse.getViolationResponseList()) {

        violationStreamList.add(
            legacyV3ViolationTransformer.readDlpStream(sbeSession, dlpViolationResponse));
      }

      result.setViolations(violationStreamList);
      // The legacy chunk offset is passed through unchanged, so the caller can send it back as
      // next.
      result.setNextOffset(violationPageResponse.getNextChunkOffset());
    }

    return result;
  }

  private V3DLPViolationStreamResponse dlpAuditViolationStream(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // The audit trail query is specific to streams and takes no content-type argument, unlike the
    // legacy and event queries.
    DlpAuditTrailResponse dlpAuditTrailResponse =
        dlpAuditTrailQueryService.getAuditTrailStreamViolations(
            sbeSession, startTime, endTime, next, limit);

    V3DLPViolationStreamResponse result = new V3DLPViolationStreamResponse();
    // Unlike the legacy and event paths, a non-null audit response always sets violations. An
    // empty page therefore yields an empty list rather than an unset field.
    if (dlpAuditTrailResponse != null) {
      List<V3DLPViolationStream> violationMessageList = new ArrayList<>();
      for (DlpAuditTrailResponse.DlpAuditTrailData auditTrailData : dlpAuditTrailResponse.getData()) {
        // Parsing failures are handled per record. A bad record is logged by its eventId and
        // skipped, so a page can return fewer items than were fetched.
        try {
          V3DLPViolationStream violationMessage =
              dlpAuditTrailViolationTransformer.readDlpStream(sbeSession, auditTrailData);
          violationMessageList.add(violationMessage);
        } catch (DlpViolationParsingException e) {
          log.warn("Failed to process Audit trail DLP violation with eventId {}", e.getEventId(), e);
        }
      }

      result.setViolations(violationMessageList);
      // The after cursor is set even if every record on the page was skipped. Missing pagination
      // or cursors leaves nextOffset unset.
      if (dlpAuditTrailResponse.getPagination() != null && dlpAuditTrailResponse.getPagination().getCursors() != null) {
        result.setNextOffset(dlpAuditTrailResponse.getPagination().getCursors().getAfter());
      }
    }

    return result;
  }

  private V3DLPViolationStreamResponse dlpEventViolationStream(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    V3DLPViolationStreamResponse result = new V3DLPViolationStreamResponse();
    // The event service takes its content type from the events model enum, which is distinct from
    // the legacy ContentType.
    DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService.getV3Violations(
        sbeSession, startTime, endTime, DLPEventBase.ContentTypeEnum.STREAM, next, limit);

    if ((violationPageResponse != null) && !violationPageResponse.getData().isEmpty()) {
      List<V3DLPViolationStream> violationStreamList = new ArrayList<>();
      for (DLPViolation dlpViolationResponse : violationPageResponse.getData()) {

        // There is no per-record catch here, so a transformer failure aborts the page.
        violationStreamList.add(dlpEventsViolationV3Transformer.readDlpStream(sbeSession, dlpViolationResponse));
      }

      result.setViolations(violationStreamList);
      result.setNextOffset(violationPageResponse.getPagination().getNext());
    }

    return result;
  }

  private V3DLPViolationMessageResponse legacyViolationMessage(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Requests MESSAGE violations from the legacy service in V3 form.
    ViolationPageResponse violationPageResponse =
        legacyDlpQueryService.getDLPViolations(
            sbeSession, startTime, endTime, ContentType.MESSAGE, next, limit, ViolationVersion.V3);
    V3DLPViolationMessageResponse result = new V3DLPViolationMessageResponse();
    if (violationPageResponse != null && !violationPageResponse.getViolationResponseList().isEmpty()) {
      List<V3DLPViolationMessage> violationMessageList = new ArrayList<>();
      for (ViolationResponse dlpViolationResponse :
          violationPageResponse.getViolationResponseList()) {
        // Each record is read twice, once as a violation and once as a message, and the violation
        // is then set on the message. Both reads must succeed or the page fails.
        V3DLPViolation violation =
            legacyV3ViolationTransformer.readDlpViolation(sbeSession, dlpViolationResponse);
        V3DLPViolationMessage violationMessage =
            legacyV3ViolationTransformer.readDlpMessage(sbeSession, dlpViolationResponse);
        violationMessage.setViolation(violation);
        violationMessageList.add(violationMessage);
      }
      result.setViolations(violationMessageList);
      result.setNextOffset(violationPageResponse.getNextChunkOffset());
    }
    return result;
  }

  private V3DLPViolationMessageResponse dlpAuditViolationMessage(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    DlpAuditTrailResponse dlpAuditTrailResponse =
        dlpAuditTrailQueryService.getAuditTrailMessageViolations(
            sbeSession, startTime, endTime, next, limit);

    V3DLPViolationMessageResponse result = new V3DLPViolationMessageResponse();
    if (dlpAuditTrailResponse != null) {
      List<V3DLPViolationMessage> violationMessageList = new ArrayList<>();
      for (DlpAuditTrailResponse.DlpAuditTrailData auditTrailData : dlpAuditTrailResponse.getData()) {
        try {
          V3DLPViolationMessage violationMessage =
            dlpAuditTrailViolationTransformer.readDlpMessage(sbeSession, auditTrailData);
          violationMessageList.add(violationMessage);
        } catch (DlpViolationParsingException e) {
          log.warn("Failed to process Audit trail DLP violation with eventId {}", e.getEventId(), e);
        }
      }

      result.setViolations(violationMessageList);
      if (dlpAuditTrailResponse.getPagination() != null && dlpAuditTrailResponse.getPagination().getCursors() != null) {
        result.setNextOffset(dlpAuditTrailResponse.getPagination().getCursors().getAfter());
      }
    }

    return result;
  }

  private V3DLPViolationMessageResponse dlpEventViolationMessage(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService.getV3Violations(
        sbeSession, startTime, endTime, DLPEventBase.ContentTypeEnum.MESSAGE, next, limit);

    V3DLPViolationMessageResponse result = new V3DLPViolationMessageResponse();
    if ((violationPageResponse != null) && !violationPageResponse.getData().isEmpty()) {
      List<V3DLPViolationMessage> violationMessageList = new ArrayList<>();
      for (DLPViolation dlpViolationResponse : violationPageResponse.getData()) {
        // Same two-read pattern as the legacy message path, using the events transformer.
        V3DLPViolation violation = dlpEventsViolationV3Transformer.readDlpViolation(sbeSession, dlpViolationResponse);
        V3DLPViolationMessage violationMessage = dlpEventsViolationV3Transformer.readDlpMessage(sbeSession, dlpViolationResponse);
        violationMessage.setViolation(violation);
        violationMessageList.add(violationMessage);
      }
      result.setViolations(violationMessageList);
      result.setNextOffset(violationPageResponse.getPagination().getNext());
    }
    return result;
  }

  private String fetchLegacyViolationEncryptedMessage(SbeSession sbeSession, String violationId) {
    // Looks up the single violation by id. Null becomes NotFoundException. A STREAM or SIGNAL
    // violation is rejected as a bad request, since only message violations are accepted.
    ViolationResponse violationResponse =
        legacyDlpQueryService.getV3DlpViolation(sbeSession, violationId);
    if (violationResponse == null) {
      log.info("Could not find violation for violation: {}", violationId);
      String errorMessage = String.format("Violation doesn't exist: %s", violationId);
      throw new NotFoundException(errorMessage);
    } else if (!ContentType.MESSAGE.equals(violationResponse.getContentType())) {
      log.info(
          "Violation: {} has invalid content type for attachment download: {}",
          violationId,
          violationResponse.getContentType());
      String errorMessage =
          String.format(
              "API can only be called for message violations. Violation: %s has content tpe of %s",
              violationId, violationResponse.getContentType());
      throw new BadRequestException(errorMessage);
    }
    // The stored message is returned still encrypted. Blank values are handled by the caller.
    return violationResponse.getMessage();
  }

  private String fetchAuditViolationEncryptedMessage(SbeSession sbeSession, String violationId) {
    // The query is by violationId, but the results are still filtered below. Only a record whose
    // details hold an eventId equal to violationId is used.
    DlpAuditTrailResponse violationResponse = dlpAuditTrailQueryService.getAuditTrailMessageViolation(sbeSession, violationId);
    if (violationResponse != null && !violationResponse.getData().isEmpty()) {
      // For example, data [{eventId=a1}, {eventId=b2, content=C}] with violationId b2 selects the
      // second record. If several records qualify, the first match wins.
      Optional<DlpAuditTrailResponse.DlpAuditTrailData> violationResponseData = violationResponse.getData().stream()
          .filter(data -> data.getDetails().stream().anyMatch(detail -> "eventId".equals(detail.getKey()) && violationId.equals(detail.getValue())))
          .findFirst();

      if (violationResponseData.isEmpty()) {
        log.info("Retrieval of audit trail violation by eventId did not return valid matches. eventId={}", violationId);
        String errorMessage = String.format("Violation audit trail eventId could not be retrieved: %s", violationId);
        throw new NotFoundException(errorMessage);
      } else {
        // Returns the value of the matched record's first content detail. If it has none, null is
        // returned, which the caller reports as a missing message.
        return violationResponseData.get().getDetails().stream()
            .filter(detail -> "content".equals(detail.getKey()))
            .findFirst()
            .map(DlpAuditTrailResponse.DlpAuditTrailDetails::getValue)
            .orElse(null);
      }
    } else {
      // A null response and a response with no data both end as NotFoundException.
      log.info("Could not find violation for audit trail eventId: {}", violationId);
      String errorMessage = String.format("Violation audit trail eventId doesn't exist: %s", violationId);
      throw new NotFoundException(errorMessage);
    }
  }

  private V3DLPViolationSignalResponse legacyViolationSignal(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Same shape as the legacy stream listing but requests SIGNAL content. Transformer errors
    // propagate and fail the page.
    ViolationPageResponse dlpViolation =
        legacyDlpQueryService.getDLPViolations(
            sbeSession, startTime, endTime, ContentType.SIGNAL, next, limit, ViolationVersion.V3);
    V3DLPViolationSignalResponse result = new V3DLPViolationSignalResponse();
    if (dlpViolation != null && !dlpViolation.getViolationResponseList().isEmpty()) {
      List<V3DLPViolationSignal> violationSignalList = new ArrayList<>();
      for (ViolationResponse dlpViolationResponse : dlpViolation.getViolationResponseList()) {
        violationSignalList.add(
            legacyV3ViolationTransformer.readDlpSignal(sbeSession, dlpViolationResponse));
      }
      result.setViolations(violationSignalList);
      result.setNextOffset(dlpViolation.getNextChunkOffset());
    }
    return result;
  }

  private V3DLPViolationSignalResponse dlpEventViolationSignal(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    V3DLPViolationSignalResponse result = new V3DLPViolationSignalResponse();
    // A null or empty page returns the result with nothing set.
    DLPViolationPaginatedResponse violationPageResponse = dlpEventQueryService.getV3Violations(
        sbeSession, startTime, endTime, DLPEventBase.ContentTypeEnum.SIGNAL, next, limit);

    if ((violationPageResponse != null) && !violationPageResponse.getData().isEmpty()) {
      List<V3DLPViolationSignal> violationSignalList = new ArrayList<>();
      for (DLPViolation dlpViolationResponse : violationPageResponse.getData()) {
        violationSignalList.add(dlpEventsViolationV3Transformer.readDlpSignal(sbeSession, dlpViolationResponse));
      }
      result.setViolations(violationSignalList);
      result.setNextOffset(violationPageResponse.getPagination().getNext());
    }
    return result;
  }

  private V3DLPViolationSignalResponse dlpAuditViolationSignal(
      SbeSession sbeSession, Long startTime, Long endTime, String next, int limit) {
    // Mirrors the audit stream path: unparseable records are skipped, a list is still set, and the
    // cursor's after value becomes nextOffset.
    DlpAuditTrailResponse dlpAuditTrailResponse =
        dlpAuditTrailQueryService.getAuditTrailSignalViolations(
            sbeSession, startTime, endTime, next, limit);

    V3DLPViolationSignalResponse result = new V3DLPViolationSignalResponse();
    if (dlpAuditTrailResponse != null) {
      List<V3DLPViolationSignal> violationMessageList = new ArrayList<>();
      for (DlpAuditTrailResponse.DlpAuditTrailData auditTrailData : dlpAuditTrailResponse.getData()) {
        try {
          V3DLPViolationSignal violationMessage =
              dlpAuditTrailViolationTransformer.readDlpSignal(sbeSession, auditTrailData);
          violationMessageList.add(violationMessage);
        } catch (DlpViolationParsingException e) {
          log.warn("Failed to process Audit trail DLP violation with eventId {}", e.getEventId(), e);
        }
      }

      result.setViolations(violationMessageList);
      if (dlpAuditTrailResponse.getPagination() != null && dlpAuditTrailResponse.getPagination().getCursors() != null) {
        result.setNextOffset(dlpAuditTrailResponse.getPagination().getCursors().getAfter());
      }
    }

    return result;
  }

}

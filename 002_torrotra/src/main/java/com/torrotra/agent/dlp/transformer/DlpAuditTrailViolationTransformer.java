/*
 * Turns DLP audit trail entries, which are lists of keyed details where some details carry nested
 * key/value lists, into V3 violation models for messages, streams and signals. Each public read
 * method pulls out the data for its own entity and then calls the private readDlpViolation. That
 * method scans every detail, checks the required fields, maps the action id to BLOCK, WARN or
 * LOGONLY, and picks correlation and attribute types from the enforcement point. It also decrypts
 * and parses compliance details and derives the outcome. Stream results are then enriched with
 * room and creator data, and lookup failures there become diagnostic text instead of exceptions.
 * The one date parser is shared by all calls, so access to it is synchronized.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V1DLPOutcome;
import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.api.model.V3DLPViolation;
import com.torrotra.agent.api.model.V3DLPViolationMessage;
import com.torrotra.agent.api.model.V3DLPViolationSignal;
import com.torrotra.agent.api.model.V3DLPViolationStream;
import com.torrotra.agent.api.model.V4AttachmentInfo;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.backend.model.RoomInfo;
import com.torrotra.agent.backend.model.UserV2;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.audittrail.DlpAuditTrailResponse;
import com.torrotra.agent.dlp.response.DlpMessageViolationDetails;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.stream.StreamService;
import com.torrotra.agent.util.EncodingHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * This class is responsible for converting DLP audit trail Api response body to POJO
 * for V3 DLP Violation.
 */
@Service
@Slf4j
public class DlpAuditTrailViolationTransformer extends DlpViolationV3Transformer<DlpAuditTrailResponse.DlpAuditTrailData> {

  /**
   * Logged as the warning text whenever the room lookup during stream enrichment fails, whatever
   * the exception type.
   */
  public static final String ERROR_RETRIEVING_STREAM = "Failed to retrieve room details to enrich DLP stream violation";
  /**
   * Prefix for the stream's diagnostic text; a reason is always appended after the colon.
   */
  public static final String ERROR_RETRIEVING_STREAM_DIAGNOSTIC = "Could not fetch stream details because : ";

  /**
   * One mutable SimpleDateFormat is held by this service instance and reused across calls, so
   * every parse must be synchronized on it.
   */
  private final DateFormat auditTrail2DateFormat;
  private final StreamService streamService;
  private final UsersService usersService;

  public DlpAuditTrailViolationTransformer(final CryptoService crypto, final StreamService streamService,
                                           final UsersService usersService) {
    super(crypto);
    this.streamService = streamService;
    this.usersService = usersService;

    // The trailing Z is matched as a literal character, not as a zone, so the zone must be set to
    // UTC here; otherwise timestamps would be read in the JVM default zone.
    auditTrail2DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    auditTrail2DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Builds a stream violation from the audit entry. It reads the raw stream data, builds the
   * shared violation fields, and then tries to enrich the stream from the room service.
   */
  @Override
  public V3DLPViolationStream readDlpStream(SbeSession session, DlpAuditTrailResponse.DlpAuditTrailData dlpResponse) throws DlpViolationParsingException {
    V3DLPViolationStream v3DLPViolationStream = new V3DLPViolationStream();

    // A missing eventId is fatal, and the exception carries a null eventId because there is none
    // to report.
    String eventId = getSimpleValue(dlpResponse.getDetails(), "eventId").orElseThrow(
        () -> new DlpViolationParsingException(null, "Retrieved Audit trail DLP violation that is missing eventId")
    );

    // Only the first detail keyed "stream" is used; its id, name and conversationType sit in its
    // nested values.
    DlpAuditTrailResponse.DlpAuditTrailDetails streamDetails = dlpResponse.getDetails().stream()
        .filter(detail -> "stream".equals(detail.getKey()))
        .findFirst()
        .orElseThrow(
            () -> new DlpViolationParsingException(null, "Retrieved Audit trail DLP violation that is missing stream key")
        );

    String streamId = getComplexValue(streamDetails, "id");
    // The raw id is validated before it is converted, so a missing id becomes a parsing error
    // tagged with the eventId.
    checkMandatoryField(eventId, "streamId", streamId);
    // The URL-safe Base64 form is what is stored on the stream and sent to the room lookup.
    // readDlpViolation converts the raw id again on its own to get the entity ID.
    streamId = EncodingHelper.toUrlSafeBase64(streamId);

    String streamName = getComplexValue(streamDetails, "name");
    String conversationType = getComplexValue(streamDetails, "conversationType");

    // Runs the shared parsing in STREAM mode, which requires the enforcement point to be "Room
    // name" or "Room description". Its action is needed below to word the diagnostic.
    V3DLPViolation v3DLPViolation = readDlpViolation(session, dlpResponse, DlpContentType.STREAM, null);
    v3DLPViolationStream.setViolation(v3DLPViolation);

    V1DLPStream stream = new V1DLPStream();
    stream.setStreamId(streamId);
    stream.setName(streamName);
    // The conversation type is upper-cased; a missing type stays null.
    stream.setType(conversationType == null ? null : conversationType.toUpperCase());

    // Runs after the audit data is set, so a successful room lookup replaces the audit-trail name
    // with the room's current name.
    enrichStreamDetails(session, stream, v3DLPViolation.getAction());

    v3DLPViolationStream.setStream(stream);

    return v3DLPViolationStream;
  }

  /**
   * Fills room state and attributes from the room service. Any exception is logged and turned into
   * a diagnostic string on the stream, so the stream violation is still returned.
   */
  private void enrichStreamDetails(SbeSession session, V1DLPStream stream, String action) {
    try {
      RoomInfo roomInfo = streamService.getRoomInfo(session, stream.getStreamId());

      stream.setActive(roomInfo.getRoomSystemInfo().getActive());
      stream.setName(roomInfo.getRoomAttributes().getName());
      stream.setRoomDescription(roomInfo.getRoomAttributes().getDescription());
      stream.setCrossPod(roomInfo.getRoomAttributes().getCrossPod());
      stream.setPublicRoom(roomInfo.getRoomAttributes().getIsPublic());
      stream.setReadOnly(roomInfo.getRoomAttributes().getReadOnly());
      stream.setDiscoverable(roomInfo.getRoomAttributes().getDiscoverable());
      stream.setMemberAddUserEnabled(roomInfo.getRoomAttributes().getMembersCanInvite());
      stream.setShareHistoryEnabled(roomInfo.getRoomAttributes().getViewHistory());

      // Runs inside the same try, so it is skipped when any room field read above throws first.
      enrichStreamCreatorDetails(session, stream, roomInfo.getRoomSystemInfo().getCreatedByUserId());

    } catch (SymphonySwaggerException symphonySwaggerException) {
      log.warn(ERROR_RETRIEVING_STREAM, symphonySwaggerException);

      // A BAD_REQUEST for a BLOCK or WARN action is worded as a room that was never created. For
      // LOGONLY, or any other status, the exception's own message is used.
      if (symphonySwaggerException.getErrorStatus() == HttpStatus.BAD_REQUEST && !"LOGONLY".equals(action)) {
        stream.setDiagnostic(ERROR_RETRIEVING_STREAM_DIAGNOSTIC + "Stream doesn't exist as it was blocked from being created");
      } else {
        stream.setDiagnostic(ERROR_RETRIEVING_STREAM_DIAGNOSTIC + symphonySwaggerException.getMessage());
      }
    } catch (Exception e) {
      // Catches everything else, including a NullPointerException when the room info lacks its
      // system info or attributes.
      log.warn(ERROR_RETRIEVING_STREAM, e);
      stream.setDiagnostic(ERROR_RETRIEVING_STREAM_DIAGNOSTIC + e.getMessage());
    }
  }

  /**
   * A null creator id leaves the creator fields unset. The id is stored before the user lookup, so
   * it survives a failed lookup, and the failure only writes a diagnostic.
   */
  private void enrichStreamCreatorDetails(SbeSession session, V1DLPStream stream, Long creatorId) {
    if (creatorId != null) {
      stream.setCreatorId(String.valueOf(creatorId));
      try {
        UserV2 createdByUser = usersService.getUserV2(creatorId, session);
        stream.setCreatorPrettyName(createdByUser.getDisplayName());
      } catch (Exception e) {
        log.warn("Failed to retrieve creator user details to enrich DLP stream violation", e);
        stream.setDiagnostic("Could not fetch user details because : " + e.getMessage());
      }
    }
  }


  /**
   * Builds a signal violation. The shared parsing runs first in SIGNAL mode, and that mode sets no
   * entity ID.
   */
  @Override
  public V3DLPViolationSignal readDlpSignal(SbeSession session, DlpAuditTrailResponse.DlpAuditTrailData dlpResponse)
      throws DlpViolationParsingException {
    V3DLPViolationSignal v3DLPViolationSignal = new V3DLPViolationSignal();
    V3DLPViolation v3DLPViolation = this.readDlpViolation(session, dlpResponse, DlpContentType.SIGNAL, null);

    // The signal definition is read from the "content" property of the audit trail entry
    Optional<String> signalData = getSimpleValue(dlpResponse.getDetails(), "content");
    V1DLPSignal v1DLPSignal;
    if (signalData.isPresent()) {
      // The entity ID comes only from the decoded signal, so it stays unset when the entry has no
      // content.
      v1DLPSignal = V1ViolationTransformerHelper.buildV1DlpSignal(session, this.crypto, signalData.get());
      v3DLPViolation.setEntityID(v1DLPSignal.getId());
    } else {
      v1DLPSignal = new V1DLPSignal();
      v1DLPSignal.setDiagnostic("Signal definition not available in audit trail entry");
    }

    v3DLPViolationSignal.setViolation(v3DLPViolation);
    v3DLPViolationSignal.setSignal(v1DLPSignal);

    return v3DLPViolationSignal;
  }

  /**
   * The inherited single-argument form is rejected; audit entries are only handled through the
   * typed read methods, which pass the content type.
   */
  @Override
  public V3DLPViolation readDlpViolation(SbeSession session, DlpAuditTrailResponse.DlpAuditTrailData dlpResponse) {
    throw new UnsupportedOperationException();
  }

  /**
   * Shared parser for all three content types. decryptedMessage is read only for message
   * violations on file enforcement points; the stream and signal callers pass null.
   */
  private V3DLPViolation readDlpViolation(SbeSession session, DlpAuditTrailResponse.DlpAuditTrailData dlpResponse,
                                          DlpContentType dlpContentType, V4Message decryptedMessage) throws DlpViolationParsingException {
    V3DLPViolation violation = new V3DLPViolation();
    violation.setVersion("V3");

    String createdDate = dlpResponse.getCreatedDate();
    String eventId = null;
    String messageId = null;
    String streamId = null;
    String actionId = null;
    String policyId = null;
    String policyName = null;
    String policyVersion = null;
    String complianceDetails = null;
    String ruleInstanceId = null;
    String ruleType = null;
    String fileId = null;
    String originatingUser = null;
    String enforcementPoint = null;
    String resolution = null;
    // Unknown keys are ignored. A repeated key overwrites the earlier value, unlike
    // getSimpleValue, which keeps the first match.
    for (DlpAuditTrailResponse.DlpAuditTrailDetails detail : dlpResponse.getDetails()) {
      switch (detail.getKey()) {
        case "eventId":
          eventId = detail.getValue();
          break;
        case "messageId":
          messageId = detail.getValue();
          break;
        case "enforcementPoint":
          enforcementPoint = detail.getValue();
          break;
        case "action":
          actionId = getComplexValue(detail, "id");
          break;
        case "resolution":
          resolution = detail.getValue();
          break;
        case "policy":
          policyId = getComplexValue(detail, "id");
          policyName = getComplexValue(detail, "name");
          break;
        case "complianceDetails":
          complianceDetails = detail.getValue();
          break;
        case "ruleInstanceId":
          ruleInstanceId = detail.getValue();
          break;
        case "ruleType":
          ruleType = detail.getValue();
          break;
        case "stream":
          streamId = getComplexValue(detail, "id");
          break;
        case "policyVersion":
          policyVersion = detail.getValue();
          break;
        case "fileId":
          fileId = detail.getValue();
          break;
        case "originatingUser":
          originatingUser = getComplexValue(detail, "id");
          break;
        default:
      }
    }

    // eventId is checked first and passed as its own tag, so every later error can name the event.
    checkMandatoryField(eventId, "eventId", eventId);
    if (dlpContentType == DlpContentType.MESSAGE) {
      checkMandatoryField(eventId, "messageId", messageId);
    }
    if (dlpContentType == DlpContentType.STREAM) {
      checkMandatoryField(eventId, "streamId", streamId);
    }
    checkMandatoryField(eventId, "enforcementPoint", enforcementPoint);
    checkMandatoryField(eventId, "actionId", actionId);

    // File enforcement points need a fileId, because the correlation id and the attachment lookup
    // are both built from it.
    if (("File content".equals(enforcementPoint) || "File name".equals(enforcementPoint)) && fileId == null) {
      throw new DlpViolationParsingException(eventId, "File blocked but missing fileId");
    }

    if (fileId != null) {
      // From here on the URL-encoded form is used, both in correlation ids and when matching
      // attachment ids; for example "a b/c" becomes "a+b%2Fc".
      fileId = URLEncoder.encode(fileId, StandardCharsets.UTF_8);
    }

    DlpMessageViolationDetails dlpMessageViolationDetails = new DlpMessageViolationDetails();

    String violationAction;
    // Blocked expressions and files map to BLOCK, a warned expression maps to WARN, and logged
    // expressions and files map to LOGONLY. Any other id fails parsing.
    switch (actionId) {
      case "expressionBlocked":
      case "fileBlocked":
        violationAction = "BLOCK";
        break;
      case "expressionWarning":
        violationAction = "WARN";
        break;
      case "expressionLogged":
      case "fileLogged":
        violationAction = "LOGONLY";
        break;
      default:
        throw new DlpViolationParsingException(eventId, "actionId '" + actionId + "' is not supported");
    }
    dlpMessageViolationDetails.setStatus(violationAction);

    // Each content type accepts its own set of enforcement points. MESSAGE and STREAM set the
    // entity ID from the Base64-converted id, while SIGNAL leaves it to readDlpSignal.
    switch (dlpContentType) {
      case MESSAGE:
        violation.setEntityID(EncodingHelper.toUrlSafeBase64(messageId));
        switch (enforcementPoint) {
          case "Messages":
            dlpMessageViolationDetails.setCorrelationId("TEXT");
            dlpMessageViolationDetails.setAttributeType("TEXT");
            break;
          case "File content":
            dlpMessageViolationDetails.setCorrelationId("ATTACHMENT_" + fileId);
            dlpMessageViolationDetails.setAttributeType("ATTACHMENT");
            // Fails the whole parse when the message has no attachment matching fileId.
            fillAttachmentMetadata(dlpMessageViolationDetails, eventId, fileId, decryptedMessage);
            break;
          case "File name":
            dlpMessageViolationDetails.setCorrelationId("FILENAME_" + fileId);
            dlpMessageViolationDetails.setAttributeType("ATTACHMENT_NAME");
            fillAttachmentMetadata(dlpMessageViolationDetails, eventId, fileId, decryptedMessage);
            break;
          case "Media":
            dlpMessageViolationDetails.setCorrelationId("ENCRYPTED_MEDIA");
            dlpMessageViolationDetails.setAttributeType("MEDIA");
            break;
          case "Entity Json":
            dlpMessageViolationDetails.setCorrelationId("ENTITY_JSON");
            dlpMessageViolationDetails.setAttributeType("ENTITY_JSON");
            break;
          case "PresentationMl":
            dlpMessageViolationDetails.setCorrelationId("PRESENTATION_ML");
            dlpMessageViolationDetails.setAttributeType("PRESENTATION_ML");
            break;
          default:
            throw new DlpViolationParsingException(eventId, "enforcementPoint '" + enforcementPoint + "' is not supported for message violations");
        }
        break;
      case STREAM:
        violation.setEntityID(EncodingHelper.toUrlSafeBase64(streamId));
        switch (enforcementPoint) {
          case "Room name":
            dlpMessageViolationDetails.setCorrelationId("TEXT");
            dlpMessageViolationDetails.setAttributeType("ROOM_NAME");
            break;
          case "Room description":
            dlpMessageViolationDetails.setCorrelationId("DESCRIPTION");
            dlpMessageViolationDetails.setAttributeType("ROOM_DESCRIPTION");
            break;
          default:
            throw new DlpViolationParsingException(eventId, "enforcementPoint '" + enforcementPoint + "' is not supported for stream violations");
        }
        break;
      case SIGNAL:
        switch (enforcementPoint) {
          case "Signal name":
            dlpMessageViolationDetails.setCorrelationId("SIGNAL_NAME");
            dlpMessageViolationDetails.setAttributeType("SIGNAL_NAME");
            break;
          case "Signal rule":
            dlpMessageViolationDetails.setCorrelationId("SIGNAL_RULE");
            dlpMessageViolationDetails.setAttributeType("SIGNAL_RULE");
            break;
          default:
            throw new DlpViolationParsingException(eventId, "enforcementPoint '" + enforcementPoint + "' is not supported for signal violations");
        }
        break;
      default:
    }

    List<Map<String, Object>> decryptedComplianceDetails = null;
    if (complianceDetails != null) {
      List<String> encryptedComplianceDetails;
      try {
        // complianceDetails holds comma-separated encrypted chunks, and each chunk is decrypted on
        // its own. So "x,y" yields two plaintexts, each parsed as a JSON object, and later two
        // rule results. Any decryption error is wrapped with the eventId.
        encryptedComplianceDetails = Arrays.stream(complianceDetails.split(","))
          .map(s -> crypto.decryptUsingDlpCryptoKey(session, s))
          .toList();
      } catch (Exception e) {
        throw new DlpViolationParsingException(eventId, "failed to decrypt complianceDetails", e);
      }
      try {
        decryptedComplianceDetails = new ArrayList<>();
        for (String encryptedComplianceDetail : encryptedComplianceDetails) {
          decryptedComplianceDetails.add(OBJECT_MAPPER.readValue(encryptedComplianceDetail, new TypeReference<Map<String, Object>>() {}));
        }
      } catch (JsonProcessingException e) {
        throw new DlpViolationParsingException(eventId, "failed to parse complianceDetails", e);
      }
    }

    // Exactly one policy result is produced. Rule results are added only when compliance details
    // exist, and they all share the same ruleInstanceId and ruleType.
    DlpMessageViolationDetails.PolicyResults.PolicyResultsBuilder policyResultsBuilder = DlpMessageViolationDetails.PolicyResults.builder()
      .status(violationAction)
      .matchedPolicy(
        DlpMessageViolationDetails.MatchedPolicy.builder().id(policyId).name(policyName).version(policyVersion).build()
      );
    if (decryptedComplianceDetails != null) {
      List<DlpMessageViolationDetails.RuleResult> ruleResults = new ArrayList<>();
      for (Map<String, Object> decryptedComplianceDetail : decryptedComplianceDetails) {
        ruleResults.add(
          DlpMessageViolationDetails.RuleResult.builder()
            .ruleInstanceId(ruleInstanceId)
            .type(ruleType)
            .complianceDetail(DlpMessageViolationDetails.ComplianceDetail.builder().detail(decryptedComplianceDetail).build())
            .build()
        );
      }
      policyResultsBuilder = policyResultsBuilder.ruleResults(ruleResults);
    }

    dlpMessageViolationDetails.setPolicyResults(List.of(policyResultsBuilder.build()));

    violation.setDetails(List.of(dlpMessageViolationDetails));
    violation.setAction(violationAction);
    violation.setEnforcementEventID(eventId);

    V1DLPOutcome outcome = new V1DLPOutcome();
    boolean ignoreDLPWarning = false;
    // BLOCK gives REJECTED_VIOLATION. WARN gives ACCEPTED_WARNING with the ignore flag only when
    // the resolution is "Ignored", and REJECTED_VIOLATION otherwise. LOGONLY gives
    // ACCEPTED_LOGONLY.
    if (violationAction.equals("BLOCK")) {
      outcome.setType("REJECTED_VIOLATION");
    } else if (violationAction.equals("WARN")) {
      if ("Ignored".equals(resolution)) {
        outcome.setType("ACCEPTED_WARNING");
        ignoreDLPWarning = true;
      } else {
        outcome.setType("REJECTED_VIOLATION");
      }
    } else {
      outcome.setType("ACCEPTED_LOGONLY");
    }
    violation.setOutcome(outcome);
    violation.setIgnoreDLPwarning(ignoreDLPWarning);

    if (createdDate != null) {
      try {
        // The lock is needed because SimpleDateFormat keeps parse state internally and this
        // instance is shared between concurrent calls.
        synchronized (auditTrail2DateFormat) {
          violation.setCreateTime(auditTrail2DateFormat.parse(createdDate).getTime());
        }
      } catch (ParseException e) {
        // A bad date is not fatal; the create time is simply left unset.
        log.warn("Retrieved Audit trail DLP violation with invalid createdDate format. eventId={} createdDate={}", eventId, createdDate);
      }
    }

    if (originatingUser != null) {
      try {
        // The originating user id must parse as a long. A non-numeric id is logged and the
        // requester is left unset.
        violation.setRequesterId(Long.valueOf(originatingUser));
      } catch (NumberFormatException e) {
        log.warn("Retrieved Audit trail DLP violation with invalid originatingUser. eventId={} originatingUser={}", eventId, originatingUser);
      }
    }

    return violation;
  }

  /**
   * Only null is rejected; an empty string passes as present.
   */
  private void checkMandatoryField(String eventId, String fieldName, String value) throws DlpViolationParsingException {
    if (value == null) {
      throw new DlpViolationParsingException(eventId, "missing field " + fieldName);
    }
  }

  /**
   * Returns the value of the first nested entry with the given key. It returns null when the
   * detail has no nested list or no entry matches.
   */
  private String getComplexValue(DlpAuditTrailResponse.DlpAuditTrailDetails detail, String key) {
    if (detail.getComplexValue() == null) {
      return null;
    }

    return detail.getComplexValue().stream()
        .filter(complexValue -> key.equals(complexValue.getKey()))
        .findFirst()
        .map(DlpAuditTrailResponse.DlpAuditTrailDetails::getValue)
        .orElse(null);
  }

  /**
   * Searches top-level details only and returns the first match. A matching detail whose value is
   * null gives an empty Optional, because Optional.map turns a null result into empty.
   */
  private Optional<String> getSimpleValue(List<DlpAuditTrailResponse.DlpAuditTrailDetails> details, String key) {
    return details.stream()
        .filter(complexValue -> key.equals(complexValue.getKey()))
        .findFirst()
        .map(DlpAuditTrailResponse.DlpAuditTrailDetails::getValue);
  }

  /**
   * Finds the attachment whose id equals fileId in its URL-encoded form and copies its id, size
   * (as a string) and name into the secure attachment metadata. A missing match is a parsing
   * error.
   */
  private void fillAttachmentMetadata(DlpMessageViolationDetails dlpMessageViolationDetails, String eventId,
                                      String fileId, V4Message decryptedMessage) throws DlpViolationParsingException {
    Optional<V4AttachmentInfo> attachmentInfo =
        decryptedMessage.getAttachments().stream()
            .filter(attachment -> attachment.getId().equals(fileId))
            .findFirst();

    if (attachmentInfo.isEmpty()) {
      throw new DlpViolationParsingException(eventId, "fileId " + fileId + " not found in message attachments");
    }

    dlpMessageViolationDetails.setSecureAttachmentMeta(
        DlpMessageViolationDetails.SecureAttachmentMeta.builder()
            .complianceMeta(
                DlpMessageViolationDetails.ComplianceMeta.builder()
                    .detail(
                        DlpMessageViolationDetails.AttachmentDetail.builder()
                            .fileId(attachmentInfo.get().getId())
                            .sizeInBytes(String.valueOf(attachmentInfo.get().getSize()))
                            .name(attachmentInfo.get().getName())
                            .build()
                    ).build()
            ).build()
    );
  }

  /**
   * Builds a message violation. The message is taken from the inherited readDlpMessage before the
   * shared parsing runs, so file enforcement points can look up attachment metadata in it.
   */
  @Override
  public V3DLPViolationMessage readDlpMessage(SbeSession session, DlpAuditTrailResponse.DlpAuditTrailData dlpResponse)
      throws DlpViolationParsingException {

    String eventId = getSimpleValue(dlpResponse.getDetails(), "eventId").orElseThrow(
        () -> new DlpViolationParsingException(null, "Retrieved Audit trail DLP violation that is missing eventId")
    );

    // The message body comes from the entry's top-level "content" detail and must be present.
    String encryptedMessage = getSimpleValue(dlpResponse.getDetails(), "content").orElseThrow(
        () -> new DlpViolationParsingException(eventId, "Retrieved Audit trail DLP violation that is missing message content")
    );

    V3DLPViolationMessage result = super.readDlpMessage(session, encryptedMessage);
    V3DLPViolation v3DLPViolation = this.readDlpViolation(session, dlpResponse, DlpContentType.MESSAGE, result.getMessage());
    result.setViolation(v3DLPViolation);

    return result;
  }

  /**
   * Chooses which id is required, which enforcement points are accepted and how the entity ID is
   * set in the shared parser.
   */
  private enum DlpContentType {MESSAGE, STREAM, SIGNAL}
}

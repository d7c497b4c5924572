/*
 * Converts one DLPViolation event into the V1 API models: a stream, a signal, a violation summary
 * with its matched policies, or a message. Each read method takes the event's request content or
 * its text-format Symproxy response and hands JSON conversion and decryption to
 * V1ViolationTransformerHelper and the injected CryptoService. readDlpStream and readDlpMessage
 * put failures into a diagnostic field instead of throwing. readDlpViolation turns parse, JSON and
 * term-decryption failures into SymphonySwaggerException. The methods share only the crypto field
 * and need no call order.
 */
package com.torrotra.agent.dlp.transformer;

import static com.google.common.base.Preconditions.checkArgument;
import static org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR;
import static org.springframework.http.HttpStatus.UNPROCESSABLE_ENTITY;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.utils.ApiCustomErrorStatus;
import com.torrotra.agent.api.model.V1DLPContentType;
import com.torrotra.agent.api.model.V1DLPMatchedPolicy;
import com.torrotra.agent.api.model.V1DLPMatchedPolicyList;
import com.torrotra.agent.api.model.V1DLPOutcome;
import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.api.model.V1DLPViolation;
import com.torrotra.agent.api.model.V1DLPViolationMessage;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.dlp.events.model.DLPEventBase.ContentTypeEnum;
import com.torrotra.dlp.events.model.DLPViolation;
import com.torrotra.proto3110.TextFormat;
import com.torrotra.proto3110.TextFormat.ParseException;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.services.dlp.DLP.EFMatch;
import com.torrotra.services.dlp.DLP.EFResult;
import com.torrotra.services.dlp.DLP.SymproxyResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DlpEventsViolationV1Transformer implements
    DlpViolationV1Transformer<DLPViolation> {
  /**
   * Used in three places: signal decryption, matched-term decryption in readDlpViolation, and
   * message decryption in readDlpMessage.
   */
  private final CryptoService crypto;

  @Autowired
  public DlpEventsViolationV1Transformer(CryptoService  crypto) {
    this.crypto = crypto;
  }


  @Override
  public V1DLPStream readDlpStream(DLPViolation dlpResponse) {
    // The precondition runs before any parsing, so an event of the wrong content type fails with
    // IllegalArgumentException rather than producing a stream.
    checkArgument(ContentTypeEnum.STREAM == dlpResponse.getContentType(), "Violation content type should be of type STREAM.");
    try {
      final JsonNode responseStream = V1ViolationTransformerHelper.convertRequestContentToJsonNode(dlpResponse.getRequestContent());
      return V1ViolationTransformerHelper.buildV1DlpStream(responseStream);
    } catch (IOException e) {
      log.error("Error in mapping Stream", e);
      V1DLPStream v1DlpStreamResult = new V1DLPStream();
      v1DlpStreamResult.setDiagnostic(e.getMessage());
      return v1DlpStreamResult;
    }
  }

  @Override
  public V1DLPSignal readDlpSignal(SbeSession session, DLPViolation dlpResponse) {
    // Same precondition as for streams, here requiring SIGNAL; reading and decrypting the content
    // is left entirely to the helper.
    checkArgument(ContentTypeEnum.SIGNAL == dlpResponse.getContentType(), "Violation content type should be of type SIGNAL.");
    return V1ViolationTransformerHelper.buildV1DlpSignal(session, this.crypto, dlpResponse.getRequestContent());
  }

  @Override
  public V1DLPViolation readDlpViolation(SbeSession session, DLPViolation dlpResponse) {
    final V1DLPViolation v1DLPViolation = new V1DLPViolation();
    try {
      // Stays null for any content type other than MESSAGE, and that null is what the term
      // decryption below receives.
      String threadId = null;
      if (dlpResponse.getContentType() == ContentTypeEnum.MESSAGE) {
        JsonNode encryptedResponse = V1ViolationTransformerHelper
            .convertRequestContentToJsonNode(dlpResponse.getRequestContent());
        // For MESSAGE events the thread id comes from the request-content JSON and is later passed
        // in when the matched terms are decrypted.
        threadId = encryptedResponse.get("threadId").asText();
      }

      final SymproxyResponse.Builder proxyResponseBuilder = SymproxyResponse.newBuilder();
      // Fills the builder from the protobuf text format; malformed text raises ParseException,
      // which is rethrown below as SymphonySwaggerException.
      TextFormat.getParser().merge(dlpResponse.getSymproxyResponse(), proxyResponseBuilder);

      final SymproxyResponse symproxyResponse = proxyResponseBuilder.build();
      V1DLPMatchedPolicyList matchedPolicyList = new V1DLPMatchedPolicyList();
      // Flattens matches across all results, one V1DLPMatchedPolicy per EFMatch in order; for
      // example, results holding 2 and 1 matches give three entries, and repeated policy ids are
      // not merged.
      for (EFResult result : symproxyResponse.getResultList()) {
        for (EFMatch match : result.getMatchList()) {
          final V1DLPMatchedPolicy matchedPolicy = new V1DLPMatchedPolicy();
          matchedPolicy.setId(match.getPolicy().getId());
          try {
            // Uses the response's terms key type together with threadId; a single failed
            // decryption aborts the whole violation rather than skipping that policy.
            V1ViolationTransformerHelper.updatePolicyMatchedTerms(session, this.crypto, match, matchedPolicy,
                symproxyResponse.getTermsEncryptionKeyType(), threadId);
          } catch (SymphonyEncryptionException e) {
            log.error("Decryption of Terms failed", e);
            throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, UNPROCESSABLE_ENTITY, "Decryption of Terms failed");
          }
          matchedPolicy.setPolicyName(match.getPolicy().getName());
          matchedPolicy.setVersion(match.getPolicy().getVersion());
          // The policy type is the name of the match status enum, not a field of the policy
          // itself.
          matchedPolicy.setType(match.getStatus().name());
          matchedPolicyList.add(matchedPolicy);
        }
      }

      updateV1DLPViolation(v1DLPViolation, dlpResponse);
      // The action is the name of the Symproxy overall-result enum.
      v1DLPViolation.setAction(symproxyResponse.getOverallResult().name());
      v1DLPViolation.setMatchedPolicies(matchedPolicyList);
    } catch (ParseException e) {
      log.error("Error in Deserializing DLP V1 SymproxyResponse", e);
      throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, UNPROCESSABLE_ENTITY, "Error in Deserializing DLP V1 SymproxyResponse");
    } catch (IOException e) {
      log.error("Error in JSON parsing of Message", e);
      throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, ApiCustomErrorStatus.INVALID_STREAM_ID, "Error in JSON parsing of Message");
    }
    return v1DLPViolation;
  }

  /**
   * Copies event metadata onto the violation; createTime and lastModified both take the single
   * creation time, and the entity id is the content id re-encoded as URL-safe Base64.
   */
  private void updateV1DLPViolation(V1DLPViolation violation, DLPViolation dlpResponse) {
    final V1DLPOutcome outcome = new V1DLPOutcome();
    outcome.setType(dlpResponse.getOutcome().name());
    violation.setOutcome(outcome);

    final V1DLPContentType dlpContentType = new V1DLPContentType();
    dlpContentType.setType(dlpResponse.getContentType().name());
    violation.setContentType(dlpContentType);
    violation.setEnforcementEventID(dlpResponse.getId());
    violation.setEntityID(EncodingHelper.toUrlSafeBase64(dlpResponse.getContentId()));
    violation.setCreateTime(dlpResponse.getCreationTime());
    violation.setLastModified(dlpResponse.getCreationTime());
    violation.setRequesterId(dlpResponse.getRequesterId());
    violation.setVersion(dlpResponse.getVersion().name());
    violation.setIgnoreDLPwarning(dlpResponse.isIgnoreDlpWarning());
  }

  @Override
  public V1DLPViolationMessage readDlpMessage(SbeSession session, DLPViolation dlpResponse) {
    // Starts as an empty V4Message so that after a failure the response still carries a non-null
    // message next to the diagnostic.
    V4Message message = new V4Message();
    V1DLPViolationMessage violationMessage = new V1DLPViolationMessage();
    try {
      JsonNode encryptedResponse = V1ViolationTransformerHelper.convertRequestContentToJsonNode(dlpResponse.getRequestContent());
      JsonNode decryptedMessage = this.crypto.decryptMessage(session, encryptedResponse);
      V4EventParser messageParser = new V4EventParser(this.crypto);
      message = messageParser.buildMessage(new MessageMLDataProvider(session), decryptedMessage);
    } catch (Exception e) {
      log.error("Error in parsing/decrypting Message", e);
      violationMessage.setDiagnostic(e.getMessage());
    }
    violationMessage.setMessage(message);
    return violationMessage;
  }

  /**
   * Returns the request content as JSON without decrypting it, and lets the IOException reach the
   * caller.
   */
  public JsonNode getDLPEncryptedMessageJson(DLPViolation dlpResponse) throws IOException {
    return V1ViolationTransformerHelper.convertRequestContentToJsonNode(dlpResponse.getRequestContent());
  }


}

/*
 * Builds V3 DLP responses from a DLPViolation event; the stream and signal variants each pair
 * their parsed content with the common violation record. readDlpViolation parses the text-format
 * Symproxy response and prints each V3 result as JSON through the protobuf JsonFormat printer. It
 * then passes that tree to V3ViolationTransformerHelper to be cleaned and decrypted before adding
 * it to the details. Stream and signal reads call readDlpViolation first, so a Symproxy parse
 * failure throws before the content is read. Message reads use the base class's DLP-key decryption
 * on the raw request content.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V1DLPOutcome;
import com.torrotra.agent.api.model.V3DLPViolation;
import com.torrotra.agent.api.model.V3DLPViolationMessage;
import com.torrotra.agent.api.model.V3DLPViolationSignal;
import com.torrotra.agent.api.model.V3DLPViolationStream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.dlp.events.model.DLPViolation;
import com.torrotra.proto3110.InvalidProtocolBufferException;
import com.torrotra.proto3110.TextFormat;
import com.torrotra.proto3110.TextFormat.ParseException;
import com.torrotra.proto3110.util.JsonFormat;
import com.torrotra.services.dlp.DLP.EFResultV3;
import com.torrotra.services.dlp.DLP.SymproxyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DlpEventsViolationV3Transformer extends DlpViolationV3Transformer<DLPViolation> {

  /**
   * Spring injects CryptoService through this sole constructor, and the base class stores it in
   * the shared crypto field.
   */
  public DlpEventsViolationV3Transformer(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V3DLPViolationStream readDlpStream(SbeSession session, DLPViolation dlpResponse) {
    V3DLPViolationStream v3DLPViolationStream = new V3DLPViolationStream();
    v3DLPViolationStream.setViolation(readDlpViolation(session, dlpResponse));
    // The stream part is read from the raw request content, independently of the Symproxy response
    // parsed for the violation.
    v3DLPViolationStream.setStream(V3ViolationTransformerHelper.readV1DlpStream(dlpResponse.getRequestContent()));
    return v3DLPViolationStream;
  }

  @Override
  public V3DLPViolationSignal readDlpSignal(SbeSession session, DLPViolation dlpResponse) {
    V3DLPViolationSignal v3DLPViolationSignal = new V3DLPViolationSignal();
    v3DLPViolationSignal.setViolation(readDlpViolation(session, dlpResponse));
    v3DLPViolationSignal.setSignal(V3ViolationTransformerHelper.readDlpSignal(session, this.crypto,
        dlpResponse.getRequestContent()));
    return v3DLPViolationSignal;
  }

  @Override
  public V3DLPViolation readDlpViolation(SbeSession session, DLPViolation dlpResponse) {
    V3DLPViolation violation = new V3DLPViolation();
    try {
      // Holds one entry per V3 result, in the same order as in the Symproxy response.
      List<Object> decryptedResults = new ArrayList<>();
      final SymproxyResponse.Builder proxyResponseBuilder = SymproxyResponse.newBuilder();    
      // 1. Parse the text-format Symproxy response received with the DLP event
      TextFormat.getParser().merge(dlpResponse.getSymproxyResponse(), proxyResponseBuilder);
      final SymproxyResponse symproxyResponse = proxyResponseBuilder.build();

      // 2. Convert each EFResultV3 to JSON, then clean and decrypt it
      for (EFResultV3 result : symproxyResponse.getV3ResultsList()) {
        // Stays null when printing or reading fails, and that null is still added below; for
        // example, three results where the second fails give [node, null, node].
        JsonNode efResultV3JsonNode = null;
        try {
          // Read each result as json string
          String efResultV3JsonString = JsonFormat.printer().omittingInsignificantWhitespace().print(result);
          // Create JsonNode from the string efresultV3 json
          efResultV3JsonNode = OBJECT_MAPPER.readTree(efResultV3JsonString);
          // The node is not reassigned afterwards, so the details list holds the same node object
          // that the helper received.
          V3ViolationTransformerHelper.cleanAndDecryptV3Results(session, efResultV3JsonNode, crypto);
        } catch (InvalidProtocolBufferException e) {
          log.error("Could not format EFResultV3 to json ", e);
        } catch (IOException e) {
          log.error("Could not read EFResultV3 string to JsonNode ", e);
        }
        decryptedResults.add(efResultV3JsonNode);
      }
      final V1DLPOutcome outcome = new V1DLPOutcome();
      outcome.setType(dlpResponse.getOutcome().name());
      violation.setOutcome(outcome);
      violation.setDetails(decryptedResults);
      violation.setEnforcementEventID(dlpResponse.getId());
      violation.setEntityID(EncodingHelper.toUrlSafeBase64(dlpResponse.getContentId()));
      violation.setCreateTime(dlpResponse.getCreationTime());
      violation.setLastModified(dlpResponse.getCreationTime());
      violation.setRequesterId(dlpResponse.getRequesterId());
      violation.setVersion(dlpResponse.getVersion().name());
      violation.setIgnoreDLPwarning(dlpResponse.isIgnoreDlpWarning());
      // The action is the name of the Symproxy overall-result enum, as in the V1 transformer.
      violation.setAction(symproxyResponse.getOverallResult().name());
    } catch (ParseException e) {
      log.error("Can not deserialize Symproxy response from DLP V3 violation", e);
      throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY, "Can not deserialize Symproxy response from DLP V3 violation");
    }
    return violation;
  }

  @Override
  public V3DLPViolationMessage readDlpMessage(SbeSession session, DLPViolation dlpResponse) {
    // Delegates to the base class's String overload, which decrypts the request content with the
    // DLP key and reports failures in a diagnostic instead of throwing.
    return readDlpMessage(session, dlpResponse.getRequestContent());
  }
}

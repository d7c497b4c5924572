/*
 * Converts a DLP violation response into V3 API models, building on DlpViolationV3Transformer,
 * which supplies crypto, OBJECT_MAPPER and the string-based message reader. The stream and signal
 * readers each embed the full violation from readDlpViolation next to their own part, which is
 * read by V3ViolationTransformerHelper. The violation reader turns each V3 proxy result protobuf
 * into JSON text. It then parses that text and passes the tree to the helper for cleaning and
 * decryption before adding it to the details list.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V1DLPOutcome;
import com.torrotra.agent.api.model.V3DLPViolation;
import com.torrotra.agent.api.model.V3DLPViolationMessage;
import com.torrotra.agent.api.model.V3DLPViolationSignal;
import com.torrotra.agent.api.model.V3DLPViolationStream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.dlp.data.model.DLPViolationResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.proto3110.InvalidProtocolBufferException;
import com.torrotra.proto3110.util.JsonFormat;
import com.torrotra.services.dlp.DLP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * V3 violation transformer.
 * <p>
 * Handles and transforms V3 DLP violation responses.
 */
@Slf4j
@Service
public class V3DLPViolationTransformer extends DlpViolationV3Transformer<DLPViolationResponse.ViolationResponse> {

    /**
     * The service goes to the superclass, and the readers below use it through the inherited
     * crypto field.
     */
    public V3DLPViolationTransformer(CryptoService crypto) {
        super(crypto);
    }

    @Override
    public V3DLPViolationStream readDlpStream(SbeSession session, ViolationResponse dlpResponse) {
        V3DLPViolationStream v3DLPViolationStream = new V3DLPViolationStream();
        // The full violation is embedded, so a stream read costs the same decryption work as
        // readDlpViolation.
        v3DLPViolationStream.setViolation(readDlpViolation(session, dlpResponse));
        v3DLPViolationStream.setStream(V3ViolationTransformerHelper.readV1DlpStream(dlpResponse.getStream()));

        return v3DLPViolationStream;
    }

    @Override
    public V3DLPViolationSignal readDlpSignal(SbeSession session, ViolationResponse dlpResponse) {
        V3DLPViolationSignal v3DLPViolationSignal = new V3DLPViolationSignal();

        v3DLPViolationSignal.setViolation(readDlpViolation(session, dlpResponse));
        // Signal JSON is decrypted with the same session and inherited CryptoService as the
        // violation.
        v3DLPViolationSignal.setSignal(V3ViolationTransformerHelper.readDlpSignal(session, crypto, dlpResponse.getSignal()));

        return v3DLPViolationSignal;
    }

    @Override
    public V3DLPViolation readDlpViolation(SbeSession session, DLPViolationResponse.ViolationResponse dlpResponse) {
        V3DLPViolation v3DLPViolation = new V3DLPViolation();

        List<Object> violationResultList = new ArrayList<>();

        // Each result goes print, parse, clean, add; a result that fails printing or parsing is
        // logged and skipped, so 3 results with one unprintable yield 2 details.
        for (DLP.EFResultV3 efResultV3 : dlpResponse.getProxyResponse().getV3ResultsList()) {

            String efResultV3JsonString;

            try {
                // Compact JSON output; the text exists only to be parsed back into a tree below.
                efResultV3JsonString = JsonFormat.printer().omittingInsignificantWhitespace().print(efResultV3);
            } catch (InvalidProtocolBufferException e) {
                log.error("Could not format EFResultV3 to json ", e);
                continue;
            }

            JsonNode efResultV3JsonNode;

            try {
                efResultV3JsonNode = OBJECT_MAPPER.readTree(efResultV3JsonString);
            } catch (IOException e) {
                log.error("Could not read EFResultV3 string to JsonNode ", e);
                continue;
            }

            // The return value, if any, is not used; the node added next is the same object passed
            // here.
            V3ViolationTransformerHelper.cleanAndDecryptV3Results(session, efResultV3JsonNode, crypto);

            violationResultList.add(efResultV3JsonNode);
        }

        V1DLPOutcome v1DlpOutcome = new V1DLPOutcome();
        v1DlpOutcome.setType(dlpResponse.getOutcome().name());
        v3DLPViolation.setOutcome(v1DlpOutcome);

        // Details hold JsonNode trees typed as Object, so they are serialized as raw JSON.
        v3DLPViolation.setDetails(violationResultList);

        v3DLPViolation.setEnforcementEventID(dlpResponse.getId());
        v3DLPViolation.setEntityID(EncodingHelper.toUrlSafeBase64(dlpResponse.getContentId()));
        v3DLPViolation.setCreateTime(dlpResponse.getCreationTime());
        v3DLPViolation.setLastModified(dlpResponse.getLastModified());
        v3DLPViolation.setRequesterId(dlpResponse.getRequesterId());
        v3DLPViolation.setVersion(dlpResponse.getVersion());
        v3DLPViolation.setIgnoreDLPwarning(dlpResponse.getIgnoreDlpWarning());
        // The action is the proxy's overall result, independent of the per-result details.
        v3DLPViolation.setAction(dlpResponse.getProxyResponse().getOverallResult().name());

        return v3DLPViolation;
    }

    @Override
    public V3DLPViolationMessage readDlpMessage(SbeSession session, ViolationResponse dlpResponse) {
        // Only the message string is passed on; parsing, decryption and error handling happen in
        // the superclass overload.
        return readDlpMessage(session, dlpResponse.getMessage());
    }
}

/*
 * Static routines that turn the JSON and encrypted parts of a DLP violation into V1 API models for
 * V1DLPViolationTransformer. Matched terms are decoded according to the proxy's terms encryption
 * key type, and signal rules are decrypted through CryptoService and joined into one string.
 * Stream JSON is copied field by field, with absent fields left null rather than given defaults.
 * Signal errors become a diagnostic on the result, while term decryption errors are thrown to the
 * caller.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V1DLPMatchedPolicy;
import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.services.dlp.DLP;
import com.torrotra.services.dlp.DLP.SymproxyResponse.TermsEncryptionKeyType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility to extract, process and format DLP response content.
 */
@Slf4j
public class V1ViolationTransformerHelper {

    /**
     * Shared across calls and never reconfigured after construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Joins with commas and drops null entries: ["a", null, "b"] gives "a,b", and an empty list
     * gives "".
     */
    private static final Joiner JOINER = Joiner.on(",").skipNulls();

    /**
     * Only static members, so instances are never needed.
     */
    private V1ViolationTransformerHelper() {
    }

    /**
     * Sets the matched terms on the policy, decrypting them according to the terms encryption key type.
     */
    static void updatePolicyMatchedTerms(SbeSession session, CryptoService crypto, DLP.EFMatch match,
        V1DLPMatchedPolicy v1DlpMatchedPolicy, TermsEncryptionKeyType termsEncryptionKeyType, String contentKey)
        throws SymphonyEncryptionException {
        // A null key type throws NullPointerException here; contentKey is read only in the
        // STREAM_CONTENT_KEY case and may be null otherwise.
        switch (termsEncryptionKeyType) {
            case NONE:
                // With no encryption the Base64 text is stored as is, without decoding.
                v1DlpMatchedPolicy.setTerms(match.getEncryptedMatchTermBase64());
                break;
            case PUBLIC_POD_KEY:
                // Commons Codec accepts both the standard and the URL-safe Base64 alphabets when
                // decoding.
                byte[] encryptedTerm = Base64.decodeBase64(match.getEncryptedMatchTermBase64());
                v1DlpMatchedPolicy.setTerms(new String(
                    crypto.decryptBytesUsingPublicKey(session, encryptedTerm), StandardCharsets.UTF_8));
                break;
            case STREAM_CONTENT_KEY:
                // Reuses the variable declared in the PUBLIC_POD_KEY case, since all switch cases
                // share one scope.
                encryptedTerm = Base64.decodeBase64(match.getEncryptedMatchTermBase64());
                v1DlpMatchedPolicy.setTerms(new String(
                    crypto.decryptBytesWithContentKey(session, encryptedTerm, contentKey),
                    StandardCharsets.UTF_8));
            // Any other key type leaves the policy's terms unset.
            default:
        }
    }

    /**
     * Transforms the DLP request content into a JsonNode object.
     */
    public static JsonNode convertRequestContentToJsonNode(ViolationResponse dlpResponse)
        throws IOException {
        // Other content cases throw IllegalArgumentException; malformed JSON surfaces as
        // IOException.
        Preconditions
            .checkArgument(ViolationResponse.RequestContentCase.MESSAGE == dlpResponse.getRequestContentCase(),
                "Violation response content should be of type message.");
        return MAPPER.readTree(dlpResponse.getMessage());
    }

    /**
     * Converts the message content into a JsonNode object.
     */
    public static JsonNode convertRequestContentToJsonNode(String dlpResponseContent) throws IOException {
        // Same parse without the content-case check, for callers that already hold the message
        // string.
        return MAPPER.readTree(dlpResponseContent);
    }

    /**
     * Decrypts the rules of the encrypted signal json data and reads its id and name.
     *
     * @see V1DLPViolationTransformer#readDlpSignal(SbeSession, ViolationResponse)
     */

    static V1DLPSignal buildV1DlpSignal(SbeSession session, CryptoService crypto, String signalData) {
        V1DLPSignal signal = new V1DLPSignal();

        try {
            // The same tree feeds rule decryption and supplies id and name, which are read as
            // plain fields.
            JsonNode encryptedSignal = MAPPER.readTree(signalData);

            List<String> signalRules = crypto.decryptSignalRules(session, encryptedSignal);
            // A null rule list leaves the rules unset, whereas an empty list sets them to "".
            if (signalRules != null) {
                signal.setRules(JOINER.join(signalRules));
            }

            if (encryptedSignal != null) {
                // path plus asText(null) gives null for an absent field instead of failing.
                signal.setId(encryptedSignal.path("_id").asText(null));
                signal.setName(encryptedSignal.path("name").asText(null));
            }
        } catch (IOException | SymphonySwaggerException e) {
            log.error("Error decrypting Signal", e);
            signal.setDiagnostic(e.getMessage());
        }

        return signal;
    }

    /**
     * Extract and process DLP stream details.
     */
    static V1DLPStream buildV1DlpStream(final JsonNode dlpResponseStream) {
        V1DLPStream v1DlpStreamResult = new V1DLPStream();
        if (dlpResponseStream != null) {

            // Absent string fields come back as null.
            v1DlpStreamResult.setName(dlpResponseStream.path("name").asText(null));
            v1DlpStreamResult.setType(dlpResponseStream.path("type").asText(null));
            v1DlpStreamResult.setCreatorPrettyName(dlpResponseStream.path("creatorPrettyName").asText(null));
            v1DlpStreamResult.setCreatorId(dlpResponseStream.path("creatorId").asText(null));
            v1DlpStreamResult.setRoomDescription(dlpResponseStream.path("description").asText(null));
            v1DlpStreamResult.setState(dlpResponseStream.path("state").asText(null));

            // The stream id is stored in URL-safe Base64 and stays null when the field is absent.
            if (dlpResponseStream.get("streamId") != null) {
                v1DlpStreamResult
                    .setStreamId(EncodingHelper.toUrlSafeBase64(dlpResponseStream.get("streamId").asText()));
            }

            // These flags are tri-state: an absent field gives null, so callers can tell "not
            // sent" from false.
            v1DlpStreamResult.setExternalOwned(readBooleanValueFromJsonNode("externalOwned", dlpResponseStream));
            v1DlpStreamResult.setPublicRoom(readBooleanValueFromJsonNode("publicRoom", dlpResponseStream));
            v1DlpStreamResult.setCrossPod(readBooleanValueFromJsonNode("crossPod", dlpResponseStream));
            v1DlpStreamResult.setAllowExternal(readBooleanValueFromJsonNode("allowExternal", dlpResponseStream));
            v1DlpStreamResult
                .setMemberAddUserEnabled(readBooleanValueFromJsonNode("memberAddUserEnabled", dlpResponseStream));
            v1DlpStreamResult.setActive(readBooleanValueFromJsonNode("active", dlpResponseStream));
            v1DlpStreamResult.setDiscoverable(readBooleanValueFromJsonNode("discoverable", dlpResponseStream));
            v1DlpStreamResult.setReadOnly(readBooleanValueFromJsonNode("readOnly", dlpResponseStream));
            v1DlpStreamResult.setCopyDisabled(readBooleanValueFromJsonNode("copyDisabled", dlpResponseStream));
            v1DlpStreamResult
                .setSendMessageDisabled(readBooleanValueFromJsonNode("sendMessageDisabled", dlpResponseStream));
            v1DlpStreamResult.setModerated(readBooleanValueFromJsonNode("moderated", dlpResponseStream));
            v1DlpStreamResult
                .setShareHistoryEnabled(readBooleanValueFromJsonNode("shareHistoryEnabled", dlpResponseStream));

            if (dlpResponseStream.get("lastDisabled") != null) {
                // Jackson's longValue gives 0 for a non-numeric node.
                v1DlpStreamResult.setLastDisabled(dlpResponseStream.get("lastDisabled").longValue());
            }
        }

        return v1DlpStreamResult;
    }

    /**
     * Returns null if key is not present.
     */
    private static Boolean readBooleanValueFromJsonNode(String fieldName, JsonNode dlpResponseStream) {
        // booleanValue returns false for any non-boolean node, e.g. the string "true"; only a
        // missing key yields null.
        return dlpResponseStream.get(fieldName) != null ? dlpResponseStream.get(fieldName).booleanValue() : null;
    }

}

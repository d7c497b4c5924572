/*
 * Rewrites V3 DLP violation JSON trees in place: end-user parts are removed, and each compliance
 * detail, whose text is Base64 over ciphertext, is decrypted with the DLP crypto key through
 * CryptoService and replaced by its plaintext. cleanAndDecryptV3Results walks policyResults, then
 * each entry's ruleResults, then secureAttachmentMeta. Each detail must carry a keyType of
 * DLP_CRYPTO_KEY and a detail, or a SymphonySwaggerException stops the walk, and nodes already
 * handled stay changed. The remaining methods turn string-encoded message fields into nested JSON
 * and hand stream and signal text to V1ViolationTransformerHelper.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V1DLPSignal;
import com.torrotra.agent.api.model.V1DLPStream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.services.dlp.DLP;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;

@Slf4j
public class V3ViolationTransformerHelper {

    /**
     * Field names read from the V3 result tree: policyResults holds an array of objects, and each
     * object's ruleResults array holds the per-rule entries that carry endUserDetail and
     * complianceDetail.
     */
    private static final String POLICY_RESULTS_FIELD = "policyResults";
    private static final String RULE_RESULTS_FIELD = "ruleResults";
    private static final String END_USER_DETAIL_FIELD = "endUserDetail";
    private static final String COMPLIANCE_DETAIL_FIELD = "complianceDetail";
    private static final String KEY_TYPE_FIELD = "keyType";
    private static final String DETAIL_FIELD = "detail";
    /**
     * Names for the attachment parts of the tree: attachmentMeta is dropped from the root whenever
     * secureAttachmentMeta is present, and endUserMeta and complianceMeta are children of
     * secureAttachmentMeta.
     */
    public static final String ATTACHMENT_META_FIELD = "attachmentMeta";
    public static final String END_USER_META_FIELD = "endUserMeta";
    public static final String COMPLIANCE_META_FIELD = "complianceMeta";
    public static final String SECURE_ATTACHMENT_META_FIELD = "secureAttachmentMeta";
    /**
     * Message fields that arrive as JSON text inside a string and are re-parsed by
     * transformJsonNodeSpecialFields.
     */
    private static final String ENCRYPTED_MEDIA = "encryptedMedia";
    private static final String ENCRYPTED_ENTITIES = "encryptedEntities";
    public static final String SHARE_MESSAGE_FIELD_NAME = "share";
    public static final String MESSAGE_FIELD_NAME = "message";
    /**
     * One mapper serves every parse in this class and is not reconfigured after construction,
     * which is the condition under which Jackson allows sharing it across threads.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * All members are static, so no instances are made.
     */
    private V3ViolationTransformerHelper() {
    }

    /**
     * Mutates the given tree and returns nothing; a null tree, or one without these fields, is
     * left as it is. A policyResults value that is not an array is skipped rather than rejected.
     */
    public static void cleanAndDecryptV3Results(final SbeSession session, final JsonNode efResultV3JsonNode,
            final CryptoService crypto) {
        if (efResultV3JsonNode != null) {
            final JsonNode policyResults = efResultV3JsonNode.get(POLICY_RESULTS_FIELD);
            if (policyResults != null && policyResults.isArray()) {
                for (JsonNode policyResult : policyResults) {
                    processRuleResults(session, policyResult, crypto);
                }
            }
            final JsonNode secureAttachmentMeta = efResultV3JsonNode.get(SECURE_ATTACHMENT_META_FIELD);
            if (secureAttachmentMeta != null) {
                processSecureAttachmentMeta(session, secureAttachmentMeta, crypto);
                // The cast holds because get returned a child, which only an object node does;
                // attachmentMeta is removed only after the secure branch has been decrypted
                // without throwing.
                ObjectNode objectNode = (ObjectNode) efResultV3JsonNode;
                objectNode.remove(ATTACHMENT_META_FIELD);
            }
        }
    }

    /**
     * Each rule result loses its endUserDetail and has its complianceDetail checked, decrypted and
     * rewritten; the first bad entry throws and ends the loop.
     */
    private static void processRuleResults(final SbeSession session, final JsonNode policyResult, final CryptoService crypto) {
        final JsonNode ruleResults = policyResult.get(RULE_RESULTS_FIELD);
        if (ruleResults != null && ruleResults.isArray()) {
            for (JsonNode ruleResult : ruleResults) {
                final ObjectNode ruleResultObjectNode = (ObjectNode) ruleResult;
                ruleResultObjectNode.remove(END_USER_DETAIL_FIELD);
                final ObjectNode complianceDetails = (ObjectNode) ruleResultObjectNode.get(COMPLIANCE_DETAIL_FIELD);
                validateComplianceDetails(complianceDetails);
                JsonNode keyTypeNode = complianceDetails.get(KEY_TYPE_FIELD);
                validateComplianceKeyType(keyTypeNode);
                JsonNode detailNode = complianceDetails.get(DETAIL_FIELD);
                if (detailNode == null) {
                    throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
                            HttpStatus.UNPROCESSABLE_ENTITY,
                            "Encountered V3 Violation with compliance details with no detail");
                }
                // The plaintext is parsed as JSON when it can be: if it parses, detail becomes a
                // nested node; if not, detail keeps the plaintext as a string, so readers of the
                // result can meet either shape.
                String decryptedDetails = decryptComplianceDetails(session, detailNode.asText(), crypto);
                JsonNode decryptedDetailsJsonNode = readJsonNodeFromString(decryptedDetails);
                if (decryptedDetailsJsonNode != null) {
                    complianceDetails.replace(DETAIL_FIELD, decryptedDetailsJsonNode);
                } else {
                    complianceDetails.put(DETAIL_FIELD, decryptedDetails);
                }
                // keyType is removed only after decryption succeeds, so an entry that fails keeps
                // its keyType.
                complianceDetails.remove(KEY_TYPE_FIELD);
            }
        }
    }

    /**
     * Only DLP_CRYPTO_KEY passes. A missing keyType throws the swagger exception, but text naming
     * no constant makes valueOf throw IllegalArgumentException, and a non-text node gives a null
     * name and a NullPointerException.
     */
    private static void validateComplianceKeyType(JsonNode keyTypeNode) {
        if (keyTypeNode == null) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Encountered V3 Violation with compliance details with no key type");
        }
        final DLP.ComplianceDetail.ComplianceKeyType keyType =
                DLP.ComplianceDetail.ComplianceKeyType.valueOf(keyTypeNode.textValue());
        if (DLP.ComplianceDetail.ComplianceKeyType.DLP_CRYPTO_KEY != keyType) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Cannot decrypt violations encrypted with a key other than dlp crypto key");
        }
    }

    /**
     * Receives null when complianceDetail is absent, because get returns null and the cast keeps
     * it.
     */
    private static void validateComplianceDetails(ObjectNode complianceDetails) {
        if (complianceDetails == null) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Encountered V3 Violation with empty compliance details");
        }
    }

    /**
     * Same checks as for a rule result but on complianceMeta, with its own messages. Here keyType
     * is removed before the detail check, so a missing detail throws after the node has already
     * lost keyType.
     */
    private static void processSecureAttachmentMeta(final SbeSession session, final JsonNode secureAttachmentMeta, final CryptoService crypto) {
        final ObjectNode secureAttachmentMetaObjectNode = (ObjectNode) secureAttachmentMeta;
        secureAttachmentMetaObjectNode.remove(END_USER_META_FIELD);
        final ObjectNode complianceDetails = (ObjectNode) secureAttachmentMetaObjectNode.get(COMPLIANCE_META_FIELD);
        JsonNode keyTypeNode = complianceDetails.get(KEY_TYPE_FIELD);
        if (keyTypeNode == null) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Encountered V3 Violation with secureAttachmentMeta with no key type");
        }
        final DLP.ComplianceDetail.ComplianceKeyType keyType = DLP.ComplianceDetail.ComplianceKeyType.valueOf(keyTypeNode.textValue());
        if (!DLP.ComplianceDetail.ComplianceKeyType.DLP_CRYPTO_KEY.equals(keyType)) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Cannot decrypt secureAttachmentMeta encrypted with a key other than dlp crypto key");
        }
        complianceDetails.remove(KEY_TYPE_FIELD);

        JsonNode detailNode = complianceDetails.get(DETAIL_FIELD);
        if (detailNode == null) {
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY,
                    "Encountered V3 Violation with secureAttachmentMeta with no detail");
        }
        final String detailString = decryptComplianceDetails(session, detailNode.asText(), crypto);
        final JsonNode decryptedDetails = readJsonNodeFromString(detailString);

        // Unlike rule results there is no string fallback: whatever readJsonNodeFromString
        // returned is written, even when the plaintext did not parse.
        complianceDetails.replace(DETAIL_FIELD, decryptedDetails);
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, after logging the error.
     */
    public static JsonNode readJsonNodeFromString(final String jsonString) {
        try {
            return OBJECT_MAPPER.readTree(jsonString);
        } catch (IOException e) {
            log.error("Could not read detail from complianceDetail JsonNode", e);
        }
        return null;
    }

    /**
     * The Base64 decode runs outside the try, so malformed Base64 escapes as the decoder's
     * IllegalArgumentException. The decoded bytes are read as UTF-8 and passed as text to
     * decryptUsingDlpCryptoKey, and any failure there is logged and rethrown as a
     * SymphonySwaggerException with a fixed message.
     */
    private static String decryptComplianceDetails(final SbeSession session, final String complianceDetails, final CryptoService crypto) {
        byte[] unencodedDetails = Base64.getDecoder().decode(complianceDetails);
        try {
            return crypto.decryptUsingDlpCryptoKey(session,
                    new String(unencodedDetails, StandardCharsets.UTF_8));
        } catch (Exception e) {
            log.error("Decryption of Terms failed", e);
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY, "Decryption of Details failed");
        }
    }

    /**
     * Each of the two fields, when present, holds JSON as a string and is replaced by the parsed
     * tree; for example, the text {"a":1} becomes an object with field a. Malformed text throws
     * IOException to the caller, and because encryptedMedia is set first, a failure on
     * encryptedEntities leaves encryptedMedia already replaced.
     */
    public static void transformJsonNodeSpecialFields(final JsonNode message) throws IOException {
        JsonNode encryptedMedia = message.get(ENCRYPTED_MEDIA);
        JsonNode encryptedEntities = message.get(ENCRYPTED_ENTITIES);

        if (encryptedMedia != null) {
            encryptedMedia = OBJECT_MAPPER.readTree(encryptedMedia.asText());
            ((ObjectNode) message).set(ENCRYPTED_MEDIA, encryptedMedia);
        }
        if (encryptedEntities != null) {
            encryptedEntities = OBJECT_MAPPER.readTree(encryptedEntities.asText());
            ((ObjectNode) message).set(ENCRYPTED_ENTITIES, encryptedEntities);
        }
    }

    /**
     * Parse errors do not propagate: the caller gets a new V1DLPStream with only diagnostic set to
     * the exception message, so a non-null diagnostic marks a failed read.
     */
    public static V1DLPStream readV1DlpStream(final String streamData) {
        try {
            JsonNode responseStream = OBJECT_MAPPER.readTree(streamData);
            return V1ViolationTransformerHelper.buildV1DlpStream(responseStream);
        } catch (IOException e) {
            log.error("Error in mapping Stream", e);
            final V1DLPStream v1DLPStream = new V1DLPStream();
            v1DLPStream.setDiagnostic(e.getMessage());
            return v1DLPStream;
        }
    }

    /**
     * Delegates unchanged to V1ViolationTransformerHelper, passing session and crypto through for
     * that helper's use.
     */
    public static V1DLPSignal readDlpSignal(final SbeSession session, final CryptoService crypto, final String signalData) {
        return V1ViolationTransformerHelper.buildV1DlpSignal(session, crypto, signalData);
    }

}

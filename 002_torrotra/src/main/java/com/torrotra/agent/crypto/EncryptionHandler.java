package com.torrotra.agent.crypto;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.clientsdk.search.ClientTokenizer_v2;
import com.torrotra.security.v2.clientsdk.search.IClientTokenizer;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.CDecryptionHelper;

import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The inverse of {@link DecryptionHandler}: encrypts messages, data and signals for the backend.
 */
@Component
public class EncryptionHandler {

    /**
     * Bit positions within msgFeatures, as {@link DecryptionHandler} reads them: bit 0 marks an
     * encrypted message and bit 2 encrypted media.
     */
    private static final int ENCRYPTION_ORDINAL = 0;
    private static final int MEDIA_ENCRYPTION_ORDINAL = 2;

    private static final String ENCRYPTED_ENTITIES = "encryptedEntities";
    private static final String ENCRYPTED_FILE_KEY = "encryptedFileKey";
    private static final String ENCRYPTED_MEDIA = "encryptedMedia";
    private static final String ENTITIES = "entities";
    private static final String ENTITY_JSON = "entityJSON";
    private static final String MEDIA = "media";
    private static final String MSG_FEATURES = "msgFeatures";
    private static final String PRESENTATION_ML = "presentationML";
    private static final String TEXT = "text";
    private static final String TOKEN_IDS = "tokenIds";

    private static final int MESSAGE_VERSION = 1;
    /**
     * Entity-key ciphertexts carry no pod or rotation of their own.
     */
    private static final int ENTITY_KEY_VERSION = 1;
    private static final int NO_POD_ID = 0;
    private static final long NO_ROTATION_ID = 0L;

    private final IClientTokenizer tokenizer = new ClientTokenizer_v2();

    /**
     * Encrypts a social message with the stream's content key. text, presentationML and
     * entityJSON are encrypted in place, entities and media move to encryptedEntities and
     * encryptedMedia, msgFeatures gets its encryption flags, and the search tokens of the plain
     * text (none when it is null) go to tokenIds. Other fields are kept as they are.
     *
     * @param entityKey the pod's entity key; resolved only if needed, which no field of a social
     *                  message is
     */
    public JsonNode handleEncrypt(JsonNode socialMessage, String plainText, int podId,
        ContentKey contentKey, ContentKey publicKey, CryptoSupplier<EntityKey> entityKey, long rotationId)
        throws SymphonyEncryptionException, SymphonyInputException, InvalidDataException {
        if (contentKey == null) {
            throw new InvalidDataException("Invalid stream key provided");
        }
        if (socialMessage.path(TEXT).isMissingNode() || socialMessage.path(TEXT).isNull()) {
            throw new SymphonyInputException("Message text node was null.");
        }
        CDecryptionHelper crypto = new CDecryptionHelper(contentKey.getContent());
        ObjectNode encryptedNode = new ObjectNode(JsonNodeFactory.instance);
        boolean mediaEncrypted = false;

        Iterator<Map.Entry<String, JsonNode>> it = socialMessage.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> field = it.next();
            String nodeName = field.getKey();
            JsonNode node = field.getValue();
            switch (nodeName) {
                case TEXT:
                case PRESENTATION_ML:
                case ENTITY_JSON:
                // a blast's file key travels wrapped with the content key (CryptoService.unwrapEphemeralFileKey)
                case ENCRYPTED_FILE_KEY:
                    encryptedNode.put(nodeName, encrypt(crypto, node.asText(), podId, rotationId));
                    break;
                // Objects are encrypted as their JSON text, which the decryption parses back.
                case ENTITIES:
                    encryptedNode.put(ENCRYPTED_ENTITIES, encrypt(crypto, node.toString(), podId, rotationId));
                    break;
                case MEDIA:
                    encryptedNode.put(ENCRYPTED_MEDIA, encrypt(crypto, node.toString(), podId, rotationId));
                    mediaEncrypted = true;
                    break;
                case MSG_FEATURES:
                    break;
                default:
                    encryptedNode.set(nodeName, node);
                    break;
            }
        }

        int msgFeatures = socialMessage.path(MSG_FEATURES).asInt(0) | 1 << ENCRYPTION_ORDINAL;
        encryptedNode.put(MSG_FEATURES, mediaEncrypted ? msgFeatures | 1 << MEDIA_ENCRYPTION_ORDINAL : msgFeatures);

        if (plainText != null) {
            ArrayNode tokens = encryptedNode.putArray(TOKEN_IDS);
            tokenizer.tokenize(plainText, null, contentKey.getContent(), publicKey.getContent(), rotationId)
                .forEach(tokens::add);
        }
        return encryptedNode;
    }

    /**
     * Encrypts binary data, e.g. an attachment, into a ciphertext transport.
     */
    public byte[] handleEncrypt(byte[] data, int podId, ContentKey contentKey, int version, long rotationId)
        throws SymphonyEncryptionException {
        return new CDecryptionHelper(contentKey.getContent()).encrypt(data, version, podId, rotationId);
    }

    /**
     * Encrypts text into a Base64 ciphertext transport.
     */
    public String handleEncrypt(String text, int podId, ContentKey contentKey, int version, long rotationId)
        throws SymphonyEncryptionException {
        return new CDecryptionHelper(contentKey.getContent()).encrypt(text, version, podId, rotationId);
    }

    /**
     * Encrypts text with the pod's entity key, as {@link DecryptionHandler#handleDecryptWithEntityKey}
     * reads it.
     */
    public String handleEncryptWithEntityKey(String text, EntityKey entityKey)
        throws NoSuchAlgorithmException, SymphonyInputException, SymphonyEncryptionException {
        if (entityKey == null || entityKey.getContent() == null) {
            throw new SymphonyInputException("No entity key provided");
        }
        return new CDecryptionHelper(entityKey.getContent()).encrypt(text, ENTITY_KEY_VERSION, NO_POD_ID,
            NO_ROTATION_ID);
    }

    /**
     * Encrypts the rules of a signal with the entity key: the text and id of KEYWORD rules. The
     * other fields are kept, as {@link DecryptionHandler#handleSignalDecrypt} expects.
     */
    public JsonNode handleSignalEncrypt(JsonNode signal, EntityKey entityKey)
        throws NoSuchAlgorithmException, SymphonyInputException, SymphonyEncryptionException {
        ObjectNode encryptedSignal = signal.deepCopy();
        JsonNode rules = encryptedSignal.path("ruleGroup").path("rules");
        for (JsonNode rule : rules) {
            if ("KEYWORD".equalsIgnoreCase(rule.path("definitionType").asText())) {
                for (String nodeName : new String[] {TEXT, "id"}) {
                    if (rule.hasNonNull(nodeName)) {
                        ((ObjectNode) rule).put(nodeName, handleEncryptWithEntityKey(rule.get(nodeName).asText(), entityKey));
                    }
                }
            }
        }
        return encryptedSignal;
    }

    private static String encrypt(CDecryptionHelper crypto, String clearText, int podId, long rotationId)
        throws SymphonyEncryptionException {
        return crypto.encrypt(clearText, MESSAGE_VERSION, podId, rotationId);
    }
}

/*
 * Decrypts stream payloads with a stream content key and individual values with an entity key.
 * handleDecrypt checks the key, then dispatches on the payload's runtime type. A byte array is
 * decrypted whole by CDecryptionHelper. A JSON message is rebuilt field by field: its encrypted
 * fields are decrypted and the encryption bits are cleared in msgFeatures. handleSignalDecrypt
 * copies a signal node and decrypts keyword rule values in its ruleGroup through
 * EntityCryptoHandler, as handleDecryptWithEntityKey does. The only shared state is the static
 * ObjectMapper; each call builds its own output nodes and its own helper.
 */
package com.torrotra.agent.crypto;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.InvalidMessageJSONException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.clientsdk.entity.EntityCryptoHandler;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.CDecryptionHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DecryptionHandler {

    /**
     * Prefix for the InternalErrorException that decryptSignalRules throws; it is followed by ". "
     * and the cause's message.
     */
    private static final String ERROR_MSG_FAILED_TO_DECRYPT = "Failed to decrypt message in thread ";

    /**
     * Bit positions in msgFeatures that are cleared after decryption: position 0 gives mask 1 and
     * position 2 gives mask 4.
     */
    private static final int ENCRYPTION_ORDINAL = 0;
    private static final int MEDIA_ENCRYPTION_ORDINAL = 2;

    /**
     * Keys for JsonNode attributes of messages.
     */
    private static final String ENCRYPTED_ENTITIES = "encryptedEntities";
    private static final String ENTITIES = "entities";
    private static final String ENTITY_JSON = "entityJSON";
    private static final String MSG_FEATURES = "msgFeatures";
    private static final String PRESENTATION_ML = "presentationML";
    private static final String TEXT = "text";

    /**
     * Parses the decrypted entities and media strings back into JSON trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Handles decrypting payload of type byte[] or JsonNode
	 *
	 * @param encrypted encrypted data
	 * @param contentKey content key of the stream
	 */
	public <T> T handleDecrypt(T encrypted, ContentKey contentKey)
			throws SymphonyEncryptionException, SymphonyInputException, CiphertextTransportIsEmptyException,
			CiphertextTransportVersionException, InvalidDataException, IOException, InvalidMessageJSONException {
		// The key is checked first, so a missing key is reported as InvalidDataException even when
		// the payload is also null.
		if (contentKey == null) {
			throw new InvalidDataException("Invalid stream key provided");
		}
		// The unchecked casts return a byte[] for byte[] input and a JsonNode for JsonNode input.
		if (encrypted instanceof byte[]) {
			return (T) handleBinaryDataDecrypt((byte[]) encrypted, contentKey);
		} else if (encrypted instanceof JsonNode) {
			return (T) handleSocialMessageDecrypt((JsonNode) encrypted, contentKey);
		} else if (encrypted == null) {
			throw new SymphonyEncryptionException("Encrypted data was null");
		} else {
			throw new SymphonyEncryptionException("Invalid type " + encrypted.getClass() + " of encrypted data");
		}
	}

	/**
	 * Handle decryption with provided key (entity key)
	 *
	 * @param encrypted encrypted text
	 * @param entityKey entity key for decryption
	 * @return decrypted string
	 */
	public String handleDecryptWithEntityKey(String encrypted, EntityKey entityKey)
			throws InvalidDataException, SymphonyInputException, SymphonyEncryptionException {
		// Uses the key's raw content, the same call that decrypts KEYWORD signal rules.
		return EntityCryptoHandler.decrypt(encrypted, entityKey.getContent());
	}

	/**
	 * Copies every top-level field in order and replaces only ruleGroup with its decrypted form;
	 * returns null rather than throwing when ruleGroup is absent.
	 */
	public JsonNode handleSignalDecrypt(JsonNode encryptedNode, EntityKey entityKey) throws InternalErrorException {
		ObjectNode decryptedNode = new ObjectNode(JsonNodeFactory.instance);

		final JsonNode ruleGroup = encryptedNode.get("ruleGroup");
		if (ruleGroup == null) {
			log.error("Can not find rule group to decrypt!");
			return null;
		}

		Iterator<Map.Entry<String, JsonNode>> it = encryptedNode.fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> field = it.next();
			final String nodeName = field.getKey();
			final JsonNode node = field.getValue();

			if ("ruleGroup".equals(nodeName)) {
				final JsonNode decryptedRules = decryptSignalRules(node, entityKey);
				decryptedNode.set(nodeName, decryptedRules);
			} else {
				decryptedNode.set(nodeName, node);
			}
		}
		return decryptedNode;
	}

	/**
	 * Rebuilds the rule group from its operator and rules. A failed field does not stop the loop,
	 * so every rule is processed and only the last failure is rethrown at the end.
	 */
	private JsonNode decryptSignalRules(final JsonNode encryptedRuleGroup, EntityKey entityKey)
			throws InternalErrorException {
		ObjectNode decryptedRuleGroup = new ObjectNode(JsonNodeFactory.instance);
		Exception exception = null;

		decryptedRuleGroup.set("operator", encryptedRuleGroup.get("operator"));

		for (final JsonNode encryptedRule : encryptedRuleGroup.get("rules")) {
			// The definitionType is compared case-insensitively below, so "keyword" and "KEYWORD"
			// take the same path.
			final String ruleType = encryptedRule.get("definitionType").asText();
			ObjectNode decryptedRule = new ObjectNode(JsonNodeFactory.instance);
			Iterator<Map.Entry<String, JsonNode>> it = encryptedRule.fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> field = it.next();
				String nodeName = field.getKey();
				final JsonNode ruleNode = field.getValue();
				switch (nodeName) {
                    case "text":
                    case "id":
                        // text and id depend on the rule type: KEYWORD values are decrypted and
                        // USER_FOLLOW values are copied as text. For any other type the field is
                        // left out, so a rule of type "OTHER" loses its text and id.
                        if ("KEYWORD".equalsIgnoreCase(ruleType)) {
                            try {
                                final String encryptedText = ruleNode.asText();
                                final String decryptedText = EntityCryptoHandler.decrypt(encryptedText,
                                        entityKey.getContent());
                                decryptedRule.put(nodeName, decryptedText);
                            } catch (Exception e) {
                                exception = e;
                                log.error("Error decrypting Signal rule", e);
                            }
                        } else if ("USER_FOLLOW".equalsIgnoreCase(ruleType)) {
                            decryptedRule.put(nodeName, ruleNode.asText());
                        }
                        break;
                    default:
                        decryptedRule.set(nodeName, ruleNode);
                        break;
                }
			}
			// withArray creates "rules" on first use, so a group with zero rules comes back with
			// only its operator.
			decryptedRuleGroup.withArray("rules").add(decryptedRule);
		}

		// Thrown only after all rules are built and logged; any earlier exceptions are replaced by
		// the last one.
		if (exception != null) {
			throw new InternalErrorException(ERROR_MSG_FAILED_TO_DECRYPT + ". " + exception.getMessage(), exception);
		}

		return decryptedRuleGroup;
	}

	private byte[] handleBinaryDataDecrypt(byte[] encrypted, ContentKey contentKey)
			throws SymphonyEncryptionException, SymphonyInputException,
			CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException {

		// A new helper is built for each call from the stream key's content.
		CDecryptionHelper crypto = new CDecryptionHelper(contentKey.getContent());
        return crypto.decrypt(encrypted);
	}

	private JsonNode handleSocialMessageDecrypt(final JsonNode encryptedJsonNode, ContentKey contentKey)
			throws SymphonyEncryptionException, IOException, InvalidMessageJSONException, SymphonyInputException, CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException {
		var jsonMessageNode = encryptedJsonNode;

        // A message without text is rejected before anything is decrypted.
        final var encryptedNode = jsonMessageNode.get(TEXT);
        if (encryptedNode == null) {
            throw new InvalidMessageJSONException("Message text node was null.");
        }

        // Keep all non-encrypted fields
        var decryptedNode = new ObjectNode(JsonNodeFactory.instance);
        // One helper serves every encrypted field of this message.
        CDecryptionHelper crypto = new CDecryptionHelper(contentKey.getContent());

        String encryptedText = encryptedNode.asText();
        String clearText;

        String clearEntities;
        JsonNode clearEntitiesJson;

        Iterator<Map.Entry<String, JsonNode>> it = jsonMessageNode.fields();
        while (it.hasNext()) {
        	Map.Entry<String, JsonNode> field = it.next();
        	final String nodeName = field.getKey();
        	final JsonNode node = field.getValue();

        	switch (nodeName) {
	        	case TEXT:
					// Decrypts the text value read before the loop, which is this same node.
					clearText = crypto.decrypt(encryptedText);
					decryptedNode.put(TEXT, clearText);
					break;

				// Decrypted entities are parsed as JSON and stored under "entities", so they take
				// the place of any plaintext entities field.
				case ENCRYPTED_ENTITIES:
					clearEntities = crypto.decrypt(node.asText());
					clearEntitiesJson = MAPPER.readTree(clearEntities);
					decryptedNode.set(ENTITIES, clearEntitiesJson);
					break;

	    	    case ENTITIES:
					// If node contains ENCRYPTED_ENTITIES, no need keep its entities, Otherwise must keep it.
					if (!jsonMessageNode.has(ENCRYPTED_ENTITIES)) {
						decryptedNode.set(nodeName, node);
					}
					break;

				// Decrypted media JSON is stored under "media"; the encryptedMedia field itself is
				// not carried over.
				case "encryptedMedia":
					String clearMedia = crypto.decrypt(node.asText());
					JsonNode clearMediaJson = MAPPER.readTree(clearMedia);
					decryptedNode.set("media", clearMediaJson);
					break;
					
				case PRESENTATION_ML:
					String clearPresentationML = crypto.decrypt(node.asText());
		        	decryptedNode.put(nodeName, clearPresentationML);
					break;
					
				case ENTITY_JSON:
					String clearEntityJson = crypto.decrypt(node.asText());		
					decryptedNode.put(nodeName, clearEntityJson);
					break;
					
				// tokenIds is left out of the decrypted message.
				case "tokenIds":
					// do nothing
					break;

				case MSG_FEATURES:
					int msgFeaturesInt = 0;
					if (node != null) {
						// asInt yields 0 when the value is not numeric, so every feature bit then
						// ends up clear.
						msgFeaturesInt = node.asInt();
					}
					// Marks the result as no longer encrypted; for example, 7 (binary 111) becomes
					// 6 after bit 0 is cleared and then 2 after bit 2 is cleared.
					int newMsgFeatures = mediaEncryptionOff(encryptionOff(msgFeaturesInt));
					decryptedNode.put(nodeName, newMsgFeatures);
					break;

				default:
					// Any unlisted field is copied unchanged.
					decryptedNode.set(nodeName, node);
					break;
        	}
		}

        return decryptedNode;
    }

    private int encryptionOff(int msgFeatures) {
      // Mask 1 clears only bit 0 and leaves the other feature bits as they were.
      int featureMask = 1 << ENCRYPTION_ORDINAL;
      return msgFeatures & ~featureMask;
    }

    private int mediaEncryptionOff(int msgFeatures) {
      // Mask 4 clears only bit 2, which works the same way as encryptionOff.
      int featureMask = 1 << MEDIA_ENCRYPTION_ORDINAL;
      return msgFeatures & ~featureMask;
    }
}

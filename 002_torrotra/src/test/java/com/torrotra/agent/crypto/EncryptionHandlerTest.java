/*
 * Round-trips one social message through EncryptionHandler and DecryptionHandler, with a random
 * 32-byte content key passed as both keys. Encryption must replace text with ciphertext that
 * carries rotation id 42, drop entities, set msgFeatures to 5 and add two tokenIds. Decryption
 * must bring back text, presentationML, entities and media, reset msgFeatures to 0 and drop
 * tokenIds.
 */
package com.torrotra.agent.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;

import java.security.SecureRandom;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * A message the agent encrypts must read back, through the decryption the agent uses on received
 * messages, as it was written.
 */
class EncryptionHandlerTest {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  @Test
  void encryptedSocialMessageDecryptsBackAndCarriesItsRotation() throws Exception {
    // The key is freshly random on each run, so the assertions hold for any key.
    byte[] key = new byte[32];
    new SecureRandom().nextBytes(key);
    ContentKey contentKey = new ContentKey(key);
    JsonNode message = MAPPER.readTree("{\"version\":\"SOCIALMESSAGE\",\"threadId\":\"abc\",\"text\":\"hello world\","
        + "\"presentationML\":\"<div>hello world</div>\",\"entityJSON\":\"{}\","
        + "\"entities\":{\"hashtags\":[{\"text\":\"#x\"}]},\"media\":{\"content\":[]}}");

    // The final argument, 42, is checked below as the rotation id written into the ciphertext
    // transport of the text.
    JsonNode encrypted = new EncryptionHandler().handleEncrypt(message, "hello world", 7, contentKey, contentKey,
        () -> null, 42L);

    assertNotEquals("hello world", encrypted.get("text").asText());
    assertFalse(encrypted.has("entities"));
    assertEquals(5, encrypted.get("msgFeatures").asInt());
    assertEquals(2, encrypted.get("tokenIds").size());
    // The encrypted text is base64, so it is decoded before CiphertextFactory parses its transport
    // and reads back the rotation id.
    assertEquals(42L, (long) CiphertextFactory.getTransport(
        Base64.getDecoder().decode(encrypted.get("text").asText())).getRotationId());

    JsonNode decrypted = new DecryptionHandler().handleDecrypt(encrypted, contentKey);
    assertEquals("hello world", decrypted.get("text").asText());
    assertEquals("<div>hello world</div>", decrypted.get("presentationML").asText());
    assertEquals(message.get("entities"), decrypted.get("entities"));
    assertEquals(message.get("media"), decrypted.get("media"));
    assertEquals(0, decrypted.get("msgFeatures").asInt());
    assertFalse(decrypted.has("tokenIds"));
  }
}

/*
 * Tests the v1 crypto client against LoopbackServer stubs. The first test serves rotation info,
 * the user's PEM RSA key, an account key wrapped with RSA, and content, entity and entitlement
 * keys wrapped with that account key, then checks that each fetched key unwraps back to the random
 * bytes it began from. The second test builds a legacy content key, an IV followed by AES-CBC
 * ciphertext, and unwraps it with no server at all.
 */
package com.torrotra.agent.crypto.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gs.ti.wpt.lc.security.cryptolib.RSA;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.LoopbackServer;
import com.torrotra.agent.crypto.LoopbackServer.Answer;
import com.torrotra.agent.crypto.client.v1.CryptoClientV1;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.security.v2.helper.CDecryptionHelper;
import com.torrotra.security.v2.helper.KeyIdentifier;
import com.torrotra.security.v2.view.KeyIndex;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoClientV1Test {
  /**
   * Used both in the routes and in the KeyIndex lookups, so the two must match for the key to be
   * found.
   */
  private static final String STREAM = "c3RyZWFt";

  @Test
  void fetchesAndUnwrapsTheKeysThroughTheV1Paths() throws Exception {
    KeyPair user = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    byte[] accountKey = LoopbackServer.randomKey();
    byte[] contentKey = LoopbackServer.randomKey();
    byte[] entityKey = LoopbackServer.randomKey();
    byte[] entitlementKey = LoopbackServer.randomKey();
    CDecryptionHelper accountKeyCrypto = new CDecryptionHelper(accountKey);
    Base64.Encoder base64 = Base64.getEncoder();
    AuthProvider auth = LoopbackServer.auth(false);

    try (LoopbackServer server = new LoopbackServer()) {
      // acceptedRotationId 3 is the rotation the client returns for the thread, as asserted below.
      server.routes.put("POST /keystore/cryptoRotationInfo/multiple", body -> Answer.ok(Map.of("data", List.of(Map.of(
          "streamId", STREAM,
          "cryptoRotationInfo", Map.of("acceptedRotationId", 3, "acceptedRotationRange", 0, "retiredRotationId", 0))))));
      String privateKey = LoopbackServer.pem(user.getPrivate());
      // userId 7 is the same user named in the wrapped content key row below.
      server.routes.put("GET /relay/keys/me", body -> Answer.ok(Map.of("privateKey", privateKey, "userId", 7)));
      // Wraps the account key with the user's public key, so only the private key served above can
      // unwrap it.
      String wrappedAccountKey = base64.encodeToString(RSA.Encrypt(LoopbackServer.pem(user.getPublic()), accountKey, 0));
      server.routes.put("GET /webcontroller/keystore/wrappedAccountKeys/one",
          body -> Answer.ok(Map.of("wrappedAccountKey", wrappedAccountKey)));
      // The content, entitlement and entity keys are all wrapped with one account key at rotation
      // 3, the rotation getAccountKey is asked for.
      String wrappedContentKey = base64.encodeToString(accountKeyCrypto.encrypt(contentKey, 1, 0, 3));
      server.routes.put("POST /keystore/wrappedContentKeys/multiple", body -> Answer.ok(Map.of("data", List.of(Map.of(
          "threadId", STREAM, "userId", 7, "rotationId", 3, "wrappedContentKey", wrappedContentKey)))));
      String wrappedEntitlementKey = base64.encodeToString(accountKeyCrypto.encrypt(entitlementKey, 1, 0, 3));
      server.routes.put("GET /keystore/v1/wrappedContentKeys/entitlementKey",
          body -> Answer.ok(Map.of("wrappedContentKey", wrappedEntitlementKey)));
      String wrappedEntityKey = base64.encodeToString(accountKeyCrypto.encrypt(entityKey, 1, 0, 3));
      server.routes.put("GET /relay/keys/entityKeyV2", body -> Answer.ok(Map.of("key", wrappedEntityKey)));
      // The first client targets the key store root, the second the /relay key manager paths.
      CryptoClientV1 client = new CryptoClientV1(server.client(""), server.client("/relay"));

      long rotationId = client.getRotationIdForThread(auth, STREAM);
      // The order of calls matters: the rotation comes first, the RSA key unwraps the account key
      // for that rotation, and that account key unwraps the rest.
      UserAccountKey userAccountKey = client.getAccountKey(auth, client.getPrivateRsaKey(auth), rotationId);
      // The account key map is keyed by rotation, so rotation 3 finds the key that wrapped the
      // content key.
      Map<KeyIndex, ContentKey> contentKeys = client.getContentKeys(auth, Map.of(rotationId, userAccountKey),
          List.of(new KeyIndex(STREAM, rotationId)));

      assertEquals(3, rotationId);
      // The lookup uses a new KeyIndex(STREAM, 3L), so the map has to match keys by value.
      assertArrayEquals(contentKey, contentKeys.get(new KeyIndex(STREAM, 3L)).getContent());
      assertArrayEquals(entityKey, client.getEntityKey(auth, userAccountKey, rotationId).getContent());
      // DLP_CRYPTO_KEY names the key asked for; this GET route ignores it and always returns the
      // same wrapped key.
      assertArrayEquals(entitlementKey,
          client.getEntitlementKey(auth, userAccountKey, rotationId, "DLP_CRYPTO_KEY").getContent());
    }
  }

  @Test
  void unwrapsALegacyContentKeyWithAesCbc() throws Exception {
    byte[] accountKey = LoopbackServer.randomKey();
    byte[] contentKey = LoopbackServer.randomKey();
    // The IV is the first 16 bytes of a random 32-byte array, one AES block.
    byte[] iv = Arrays.copyOf(LoopbackServer.randomKey(), 16);
    // NoPadding works here because the 32-byte content key is exactly two 16-byte blocks.
    Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
    cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(accountKey, "AES"), new IvParameterSpec(iv));
    // Legacy layout: the 16-byte IV, then the 32-byte ciphertext, 48 bytes in all.
    byte[] legacy = ByteBuffer.allocate(48).put(iv).put(cbc.doFinal(contentKey)).array();
    // Both clients are null, so this test reaches no server.
    CryptoClientV1 client = new CryptoClientV1(null, null);

    // For this 48-byte legacy blob the rotation is 0; the second argument is null.
    assertEquals(0, client.getAccountKeyRotationId(legacy, null));
    // The KeyIdentifier values are passed as given; the check is that the CBC blob decrypts back
    // to contentKey.
    assertArrayEquals(contentKey, client.unwrapContentKey(new UserAccountKey(accountKey),
        new KeyIdentifier(new byte[] {1}, 7L, 0L), legacy).getContent());
  }
}

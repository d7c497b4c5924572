/*
 * Tests the v2 crypto client against a new LoopbackServer for each test. setUp serves rotation 3
 * for STREAM, and each test adds or replaces routes for the wrapped account, content, entity and
 * entitlement keys. The cases cover unwrapping with the user's RSA key, unwrapping with an account
 * key given directly, one retry after HTTP 429, and a new device key after the key store answers
 * FORBIDDEN_UDK.
 */
package com.torrotra.agent.crypto.client;

import static com.torrotra.agent.crypto.LoopbackServer.packaged;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.LoopbackServer;
import com.torrotra.agent.crypto.LoopbackServer.Answer;
import com.torrotra.agent.crypto.client.v2.CryptoClientV2;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.security.v2.helper.CDecryptionHelper;
import com.torrotra.security.v2.utils.SecurityKeyUtils;
import com.torrotra.security.v2.view.KeyIndex;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CryptoClientV2Test {
  private static final String STREAM = "c3RyZWFt";

  /**
   * JUnit makes a new instance for each test, so each test gets its own random account key.
   */
  private final byte[] accountKey = LoopbackServer.randomKey();
  private final AuthProvider auth = LoopbackServer.auth(false);
  private LoopbackServer server;
  private CryptoClientV2 client;

  @BeforeEach
  void setUp() throws Exception {
    RequestsRetrier.fasterTests();
    server = new LoopbackServer();
    client = new CryptoClientV2(server.client(""), server.client("/relay"));
    // Default rotation route: STREAM is at rotation 3, and a test may replace it.
    server.routes.put("POST /keystore/v2/rot/streams", body -> Answer.ok(Map.of("streams", Map.of(STREAM, 3))));
  }

  @AfterEach
  void tearDown() {
    server.close();
  }

  @Test
  void unwrapsTheContentKeyOfAStreamWithTheUsersRsaKey() throws Exception {
    KeyPair user = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    byte[] contentKey = LoopbackServer.randomKey();
    String privateKey = LoopbackServer.pem(user.getPrivate());
    server.routes.put("GET /relay/keys/me", body -> Answer.ok(Map.of("privateKey", privateKey, "userId", 7)));
    // The account key is wrapped with the user's RSA public key at rotation 3, so the private key
    // from /relay/keys/me can unwrap it.
    server.routes.put("GET /keystore/v2/wak", body -> Answer.ok(Map.of("waks", List.of(packaged(accountKey, user.getPublic(), 3)))));
    // The content key is wrapped with the account key as AES at rotation 3, which matches the
    // KeyIndex below.
    server.routes.put("POST /keystore/v2/wck/search", body -> Answer.ok(Map.of("wcks",
        List.of(Map.of("streamId", STREAM, "wck", packaged(contentKey, new SecretKeySpec(accountKey, "AES"), 3))))));

    long rotationId = client.getRotationIdForThread(auth, STREAM);
    UserRsaKeyPair rsaKey = client.getPrivateRsaKey(auth);
    UserAccountKey userAccountKey = client.getAccountKey(auth, rsaKey, rotationId);
    ContentKey unwrapped = client.getContentKeys(auth, Map.of(rotationId, userAccountKey),
        List.of(new KeyIndex(STREAM, rotationId))).get(new KeyIndex(STREAM, 3L));

    // Instead of comparing bytes, a message encrypted with the original content key has to decrypt
    // with the unwrapped one.
    String message = new CDecryptionHelper(contentKey).encrypt("hello", 1, 0, rotationId);
    assertEquals("hello", new CDecryptionHelper(unwrapped.getContent()).decrypt(message));
    // 7 is the userId in the /relay/keys/me answer.
    assertEquals(7, rsaKey.getUserId());
  }

  @Test
  void unwrapsTheEntityAndEntitlementKeysWithTheAccountKey() throws Exception {
    byte[] entityKey = LoopbackServer.randomKey();
    byte[] entitlementKey = LoopbackServer.randomKey();
    // The entity key is served as Base64 of the CDecryptionHelper format, the entitlement key as a
    // packaged wck entry; both are wrapped with the same account key.
    String wrappedEntityKey = Base64.getEncoder().encodeToString(new CDecryptionHelper(accountKey).encrypt(entityKey, 1, 0, 3));
    server.routes.put("GET /relay/keys/entityKeyV2", body -> Answer.ok(Map.of("key", wrappedEntityKey)));
    server.routes.put("GET /keystore/v2/wck/entitlement", body -> Answer.ok(Map.of("wcks",
        List.of(Map.of("streamId", STREAM, "wck", packaged(entitlementKey, new SecretKeySpec(accountKey, "AES"), 3))))));

    // Built straight from the bytes, so this test needs no RSA or wak route.
    UserAccountKey userAccountKey = new UserAccountKey(accountKey);
    assertArrayEquals(entityKey, client.getEntityKey(auth, userAccountKey, 3).getContent());
    assertArrayEquals(entitlementKey, client.getEntitlementKey(auth, userAccountKey, 3, "DLP_CRYPTO_KEY").getContent());
  }

  @Test
  void retriesOnceAfterTooManyRequests() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    // The first call gets 429 and every later call succeeds, so a result of 3 after exactly two
    // calls shows a single retry.
    server.routes.put("POST /keystore/v2/rot/streams", body -> calls.incrementAndGet() == 1
        ? new Answer(429, "{}") : Answer.ok(Map.of("streams", Map.of(STREAM, 3))));

    assertEquals(3, client.getRotationIdForThread(auth, STREAM));
    assertEquals(2, calls.get());
  }

  @Test
  void regeneratesTheDeviceKeyWhenTheKeyStoreRefusesIt() throws Exception {
    List<String> deviceKeys = new ArrayList<>();
    // Records each device public key sent; the first is refused with 403 and FORBIDDEN_UDK, and
    // the next one is accepted.
    server.routes.put("POST /keystore/v2/bootstrap", body -> {
      try {
        String deviceKey = LoopbackServer.MAPPER.readTree(body).get("userDevicePublicKey").asText();
        deviceKeys.add(deviceKey);
        if (deviceKeys.size() == 1) {
          return new Answer(403, "{\"code\":\"FORBIDDEN_UDK\",\"message\":\"unknown device key\"}");
        }
        // The account key is wrapped with the public key just sent, so only the matching device
        // private key can unwrap it.
        return Answer.ok(Map.of("waks", List.of(packaged(accountKey, SecurityKeyUtils.parseRSAPublicKey(deviceKey), 3))));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });

    // Called with auth(true) and no RSA key, unlike the other tests.
    assertArrayEquals(accountKey, client.getAccountKey(LoopbackServer.auth(true), 3).getContent());
    assertEquals(2, deviceKeys.size());
    // Two different keys show that a new device key was sent after the refusal.
    assertNotEquals(deviceKeys.get(0), deviceKeys.get(1));
  }
}

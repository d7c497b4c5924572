/*
 * Fetches wrapped keys from the pod through action objects and unwraps them locally with
 * CoreCryptoUtils.decrypt, turning each PackagedCiphertext into a transport first. Account keys
 * are unwrapped either with a caller-supplied RSA private key or with a locally generated RSA
 * device key pair, and the entity key comes from the same bootstrap call. Content and entitlement
 * keys are then unwrapped with an account key's secret key, so the account key for the matching
 * rotation has to be obtained first. The device key pair is shared state: it is created in the
 * constructor, replaced when the server answers FORBIDDEN_UDK, and read once per call into a local
 * variable.
 */
package com.torrotra.agent.crypto.client.v2;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.skd.BootstrapAction;
import com.torrotra.agent.crypto.actions.v2.GetRotationIdAction;
import com.torrotra.agent.crypto.actions.v2.WrappedAccountKeyFromKeyStore;
import com.torrotra.agent.crypto.actions.v2.WrappedContentKeyAction;
import com.torrotra.agent.crypto.actions.v2.WrappedEntitlementKeyAction;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.client.TargetedClient;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.exception.CryptoKeyNotFoundException;
import com.torrotra.agent.crypto.exception.CryptoRotationInfoNotFoundException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntitlementKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.ThreadRotationId;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.crypto.utils.KeyIdHelper;
import com.torrotra.crypto.gen.model.ApiErrorCode;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.crypto.gen.model.V2BootstrapResponse;
import com.torrotra.crypto.gen.model.V2WckByStreamId;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.v2.clientsdk.transport.CiphertextTransportV4;
import com.torrotra.security.v2.helper.KeyIdentifier;
import com.torrotra.security.v2.utils.CoreCryptoUtils;
import com.torrotra.security.v2.utils.CryptoHashUtils;
import com.torrotra.security.v2.view.KeyIndex;

import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

/**
 * V2 crypto client: fetches and unwraps account, content, entitlement and entity keys.
 */
@Slf4j
public class CryptoClientV2 extends BaseCryptoClient {
  /**
   * Holds the PEM-encoded public key on the left and the matching private key on the right. It is
   * volatile so that a pair replaced by initSkdUserKey on one thread is seen by others, and
   * readers copy the reference once so that both halves come from the same pair.
   */
  private volatile Pair<String, PrivateKey> userDeviceKeyPair;

  public CryptoClientV2(TargetedClient podClient, TargetedClient kmClient) {
    super(podClient, kmClient);
    // Generating the pair here means the field is set before any bootstrap call. A generation
    // failure surfaces as a RuntimeException from the constructor.
    initSkdUserKey();
  }

  @Override
  public UserAccountKey getAccountKey(AuthProvider auth, UserRsaKeyPair userRsaKeyPair, long rotationId) throws IOException, CryptoHttpException, CryptoException {
    // The keystore returns the account key for this rotation wrapped for the user's RSA key.
    // Decrypting it with the private key from userRsaKeyPair recovers the raw bytes, and both
    // decryption and key-conversion failures become CryptoException.
    PackagedCiphertext wak = new WrappedAccountKeyFromKeyStore(auth, getPodClient(), rotationId).serverAction();
    byte[] ak;
    try {
      ak = CoreCryptoUtils.decrypt(CiphertextTransportV4.fromPackagedCiphertext(wak), userRsaKeyPair.toPrivateKey(), false);
    } catch (SymphonyEncryptionException | GeneralSecurityException e) {
      String errorMsg = String.format("Failed to unwrap account key for rotationId=%d", rotationId);
      log.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }
    log.debug("Account key successfully retrieved for rotationId={}", rotationId);
    return new UserAccountKey(ak);
  }

  @Override
  public UserAccountKey getAccountKey(AuthProvider auth, long rotationId) throws IOException, CryptoHttpException, CryptoException {
    // The snapshot keeps the public key sent to bootstrap and the private key used for decryption
    // from the same pair, even if another thread regenerates the field meanwhile.
    var currentUserDeviceKeyPair = userDeviceKeyPair;
    V2BootstrapResponse bootstrapResponse;
    try {
      bootstrapResponse = new BootstrapAction(auth, getPodClient(), currentUserDeviceKeyPair.getLeft()).serverAction();
    } catch (CryptoHttpException e) {
      // Only a 403 carrying FORBIDDEN_UDK triggers a single retry with a freshly generated pair.
      // Any other HTTP error, or a failure of the retry itself, propagates to the caller.
      if (e.getStatus() == Response.Status.FORBIDDEN.getStatusCode() &&
          ApiErrorCode.FORBIDDEN_UDK.equals(e.getErrorCode())) {
        log.info("AccountKey retrieval returned FORBIDDEN_UDK_ERROR_CODE response, trying again with new UDK");
        initSkdUserKey();
        // Re-read after regeneration so the retry sends the new public key and the later
        // decryption uses the new private key.
        currentUserDeviceKeyPair = userDeviceKeyPair;
        bootstrapResponse = new BootstrapAction(auth, getPodClient(), currentUserDeviceKeyPair.getLeft()).serverAction();
      } else {
        throw e;
      }
    }

    if (bootstrapResponse.getWaks() != null && !bootstrapResponse.getWaks().isEmpty()) {
      // The response may hold wrapped account keys for several rotations, and the first whose rot
      // equals rotationId is chosen. For example, with waks for rot 3 and 5, rotationId 5 picks
      // the second entry, while rotationId 7 leaves the Optional empty and leads to a
      // CryptoException.
      Optional<PackagedCiphertext> ciphertext = bootstrapResponse.getWaks().stream().filter(
          packagedCiphertext -> rotationId == packagedCiphertext.getRot()
      ).findFirst();

      if (ciphertext.isEmpty()) {
        String errorMsg = String.format("Failed to retrieve account key for rotationId=%d", rotationId);
        log.error(errorMsg);
        throw new CryptoException(errorMsg);
      }
      PackagedCiphertext wak = ciphertext.get();
      byte[] ak;
      try {
        // Decrypts with the device private key from the same snapshot whose public key was sent to
        // bootstrap.
        ak = CoreCryptoUtils.decrypt(CiphertextTransportV4.fromPackagedCiphertext(wak), currentUserDeviceKeyPair.getRight(), false);
      } catch (SymphonyEncryptionException e) {
        String errorMsg = String.format("Failed to unwrap account key for rotationId=%d", rotationId);
        log.error(errorMsg, e);
        throw new CryptoException(errorMsg, e);
      }
      log.debug("Account key successfully retrieved for rotationId={}", rotationId);
      return new UserAccountKey(ak);
    } else {
      // A null or empty waks list is reported as a failure rather than returning a key.
      String errorMsg = String.format("Failed to retrieve account key", rotationId);
      log.error(errorMsg);
      throw new CryptoException(errorMsg);
    }
  }

  @Override
  protected long doGetRotationId(AuthProvider auth, String threadId) throws CryptoHttpException, IOException {
    // Asks for a single thread and takes the rotation id of the first returned entry.
    List<ThreadRotationId> rotationIdInfoList = new GetRotationIdAction(auth, getPodClient(), Collections.singletonList(threadId)).serverAction();
    if (rotationIdInfoList != null && !rotationIdInfoList.isEmpty()) {
      return rotationIdInfoList.get(0).getRotationId();
    } else {
      // A null or empty list means no rotation is known for the thread, and the caller receives
      // CryptoRotationInfoNotFoundException.
      String errorMsg = String.format("Failed to get rotation info for thread %s, list returned by keystore is null or empty", StringEscapeUtils.escapeJava(threadId));
      log.error(errorMsg);
      throw new CryptoRotationInfoNotFoundException("No RotationInfo could be found for thread " + threadId);
    }
  }

  public List<V2WckByStreamId> doGetWrappedContentKeysV2(AuthProvider authProvider,
                                                         List<KeyIndex> keyIdsToFetch) throws CryptoHttpException, JsonProcessingException {
    // Fetches wrapped content keys for any number of key indexes in one server call, with results
    // grouped by stream id.
    return new WrappedContentKeyAction(authProvider, getPodClient(), keyIdsToFetch).serverAction();
  }

  @Override
  public Map<KeyIndex, ContentKey> getContentKeys(AuthProvider auth, Map<Long, UserAccountKey> accountKeyMap, List<KeyIndex> keyIds)
      throws IOException, CryptoHttpException, CryptoException {
    final var unwrappedKeys = new HashMap<KeyIndex, com.torrotra.agent.crypto.model.ContentKey>();
    // Empty keyIds skips the server call and returns an empty map.
    if (!keyIds.isEmpty()) {
      // Passing the ids through a HashSet requests each index once but does not keep the caller's
      // order.
      List<V2WckByStreamId> wrappedContentKeyViews = doGetWrappedContentKeysV2(auth, new ArrayList<>(new HashSet<>(keyIds)));
      for (V2WckByStreamId wrappedContentKeyView: wrappedContentKeyViews) {
        // The result key is rebuilt from the response's stream id and the wrapped key's own
        // rotation, so the map reflects what the server returned, not the request list.
        final KeyIndex keyIndex = new KeyIndex(wrappedContentKeyView.getStreamId(), wrappedContentKeyView.getWck().getRot());
        ContentKey unwrappedContentKey;
        try {
          // Each content key is unwrapped with the account key stored under its rotation, so
          // accountKeyMap must hold an entry for every rotation the server returns.
          unwrappedContentKey = new ContentKey(CoreCryptoUtils.decrypt(CiphertextTransportV4.fromPackagedCiphertext(wrappedContentKeyView.getWck()), accountKeyMap.get(wrappedContentKeyView.getWck().getRot()).toSecretKey(), false));
        } catch (SymphonyEncryptionException e) {
          String errorMsg = String.format("Failed to unwrap content key for keyIndex=%s", keyIndex);
          log.error(errorMsg, e);
          // One unwrap failure aborts the whole batch, and keys already unwrapped in this call are
          // not returned.
          throw new CryptoException(errorMsg, e);
        }
        unwrappedKeys.put(keyIndex, unwrappedContentKey);
      }
    }
    return unwrappedKeys;
  }

  @Override
  public PackagedCiphertext getWrappedContentKey(AuthProvider auth, KeyIdentifier keyId) throws IOException, CryptoHttpException {
    log.debug("Start fetching Wrapped Content Key for keyId={}", KeyIdHelper.toPrettyString(keyId));
    try {
      // The raw stream id bytes are base64-encoded to form the thread id string that KeyIndex
      // takes.
      String threadId = Base64.encodeBase64String(keyId.getStreamId());
      List<V2WckByStreamId> v2WckByStreamIds = doGetWrappedContentKeysV2(auth,
          Collections.singletonList(new KeyIndex(threadId, keyId.getRotationId())));
      // An empty result and a 404 response both become CryptoKeyNotFoundException, while other
      // HTTP errors are rethrown. The wrapped key is returned as is, and unwrapContentKey performs
      // the decryption.
      if (v2WckByStreamIds.isEmpty()) {
        throw new CryptoKeyNotFoundException("Unable to find the requested Wrapped Content for keyId=" + KeyIdHelper.toPrettyString(keyId));
      } else {
        return v2WckByStreamIds.get(0).getWck();
      }
    } catch (CryptoHttpException e) {
      if (e.getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        throw new CryptoKeyNotFoundException("Unable to find the requested Wrapped Content for keyId=" + KeyIdHelper.toPrettyString(keyId));
      } else {
        throw e;
      }
    }
  }

  @Override
  public EntitlementKey getEntitlementKey(AuthProvider auth, UserAccountKey accountKey, long rotationId, String entitlementId) throws CryptoHttpException, IOException, CryptoException {
    try {
      // The entitlement key is fetched for this id and rotation and unwrapped with the given
      // account key, which must belong to the same rotation.
      PackagedCiphertext wrapped = new WrappedEntitlementKeyAction(auth, getPodClient(), entitlementId, rotationId).serverAction();
      byte[] unwrapped = CoreCryptoUtils.decrypt(CiphertextTransportV4.fromPackagedCiphertext(wrapped), accountKey.toSecretKey(), false);
      log.debug("Entitlement key for entitlementId={} and rotationId={} successfully retrieved", entitlementId, rotationId);
      return new EntitlementKey(unwrapped);
    } catch (SymphonyEncryptionException e) {
      String errorMsg = "Could not get entitlement key for rotationId=" + rotationId;
      log.error(errorMsg);
      throw new CryptoException(errorMsg, e);
    }
  }

  @Override
  public EntityKey getEntityKey(AuthProvider auth) throws IOException, CryptoHttpException, CryptoException {
    // Uses the same bootstrap call and single FORBIDDEN_UDK retry as getAccountKey, but reads the
    // wrapped entity key instead of the account keys.
    var currentUserDeviceKeyPair = userDeviceKeyPair;
    V2BootstrapResponse bootstrapResponse;
    try {
      bootstrapResponse = new BootstrapAction(auth, getPodClient(), currentUserDeviceKeyPair.getLeft()).serverAction();
    } catch (CryptoHttpException e) {
      if (e.getStatus() == Response.Status.FORBIDDEN.getStatusCode() &&
          ApiErrorCode.FORBIDDEN_UDK.equals(e.getErrorCode())) {
        log.info("EntityKey retrieval returned FORBIDDEN_UDK_ERROR_CODE response, trying again with new UDK");
        initSkdUserKey();
        currentUserDeviceKeyPair = userDeviceKeyPair;
        bootstrapResponse = new BootstrapAction(auth, getPodClient(), currentUserDeviceKeyPair.getLeft()).serverAction();
      } else {
        throw e;
      }
    }
    PackagedCiphertext wek = bootstrapResponse.getWek();
    // A response without a wrapped entity key fails with CryptoException.
    if (wek == null) {
      log.error("Failed to retrieve entity key - response does not contain the wrapped entity key");
      throw new CryptoException("Failed to retrieve entity key");
    }
    byte[] ek;
    try {
      ek = CoreCryptoUtils.decrypt(CiphertextTransportV4.fromPackagedCiphertext(wek), currentUserDeviceKeyPair.getRight(), false);
    } catch (SymphonyEncryptionException e) {
      String errorMsg = "Failed to unwrap entity key";
      log.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }
    log.debug("Entity key successfully retrieved");
    return new EntityKey(ek);
  }

  @Override
  public long getAccountKeyRotationId(Object contentKeyObject, KeyIdentifier keyId) {
    // The rotation comes from the wrapped content key's own rot field, and keyId is not consulted.
    return castToPackagedCiphertext(contentKeyObject).getRot();
  }

  @Override
  public ContentKey unwrapContentKey(UserAccountKey accountKey, KeyIdentifier keyId, Object wrappedContentKeyObject) throws CryptoException {
    // The base class passes the wrapped key as Object, and only a PackagedCiphertext is accepted
    // here.
    PackagedCiphertext wrappedContentKey = castToPackagedCiphertext(wrappedContentKeyObject);
    try {
      return new ContentKey(CoreCryptoUtils.decrypt(
          CiphertextTransportV4.fromPackagedCiphertext(wrappedContentKey),
          accountKey.toSecretKey(),
          false));
    } catch (SymphonyEncryptionException e) {
      String errorMsg = String.format("Failed to unwrap content key for keyIndentifier=%s", KeyIdHelper.toPrettyString(keyId));
      log.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }
  }

  @Override
  public boolean supportsPackageCypherText() {
    // This client exchanges wrapped keys as PackagedCiphertext, which castToPackagedCiphertext
    // enforces.
    return true;
  }

  private PackagedCiphertext castToPackagedCiphertext(Object wrappedKey) {
    // Any other type is rejected with IllegalArgumentException naming the actual class.
    if (wrappedKey instanceof PackagedCiphertext) {
      return (PackagedCiphertext) wrappedKey;
    } else {
      throw new IllegalArgumentException("Key is of unexpectedType " + wrappedKey.getClass().getName());
    }
  }

  private void initSkdUserKey(){
    try {
      // Each call creates a fresh 2048-bit RSA pair, so a FORBIDDEN_UDK retry always presents a
      // new key.
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
      keyPairGenerator.initialize(2048);
      KeyPair keyPair = keyPairGenerator.generateKeyPair();

      StringWriter stringWriter = new StringWriter();
      // The public key is PEM-encoded, which is the string form sent to BootstrapAction. Flushing
      // before reading the StringWriter ensures the full PEM text is present.
      JcaPEMWriter jcaPEMWriter = new JcaPEMWriter(stringWriter);
      jcaPEMWriter.writeObject(keyPair.getPublic());
      jcaPEMWriter.flush();
      jcaPEMWriter.close();
      String publicKey = stringWriter.toString();

      // The pair is published in one volatile write after both halves are ready, so readers never
      // see a half-built pair.
      userDeviceKeyPair = Pair.of(publicKey, keyPair.getPrivate());

      // A base64 SHA-256 digest of the encoded public key is logged, so the key in use can be
      // identified without logging the key itself.
      byte[] fingerprint = CryptoHashUtils.sha256digest(keyPair.getPublic().getEncoded());
      String base64Fingerprint = Base64.encodeBase64String(fingerprint);
      log.info("Generated User Device Key for SKD mode - publicKey fingerprint : {}", base64Fingerprint);

    } catch (NoSuchAlgorithmException | IOException e) {
      // Checked failures are rethrown unchecked, and they propagate from the constructor or from
      // the middle of a FORBIDDEN_UDK retry.
      throw new RuntimeException(e);
    }
  }

}

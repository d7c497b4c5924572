/*
 * Fetches wrapped keys from the pod's key store over HTTP and unwraps them locally, turning them
 * into usable key objects. The per-rotation account key is RSA-decrypted with the user's private
 * key. Content keys are AES-decrypted with that account key, and entitlement keys are decrypted
 * through ClientCryptoHandler. Content keys arrive either as a 48-byte legacy blob or as a
 * ciphertext transport that carries its own encryption mode and rotation id. Account keys must be
 * obtained first, because getContentKeys and getEntitlementKey take them as input.
 */
package com.torrotra.agent.crypto.client.v1;

import static com.torrotra.agent.crypto.utils.KeyIdHelper.toPrettyString;
import static java.lang.String.format;
import static org.apache.commons.lang3.StringEscapeUtils.escapeJava;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.annotations.VisibleForTesting;
import com.gs.ti.wpt.lc.security.cryptolib.AES;
import com.gs.ti.wpt.lc.security.cryptolib.RSA;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.v1.GetRotationIdAction;
import com.torrotra.agent.crypto.actions.v1.MyMultipleWrappedContentKeysFromKeyStoreFetcher;
import com.torrotra.agent.crypto.actions.v1.WrappedAccountKeyFromKeyStore;
import com.torrotra.agent.crypto.actions.v1.WrappedContentKeyFromKeyStore;
import com.torrotra.agent.crypto.actions.v1.WrappedEntitlementKeyAction;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.client.TargetedClient;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.exception.CryptoKeyNotFoundException;
import com.torrotra.agent.crypto.exception.CryptoRotationInfoNotFoundException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntitlementKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.exceptions.SymphonyPEMFormatException;
import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;
import com.torrotra.security.v2.clientsdk.transport.ICiphertextTransport;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.ClientCryptoHandler;
import com.torrotra.security.v2.helper.KeyIdentifier;
import com.torrotra.security.v2.hsm.TransportableWrappedKey;
import com.torrotra.security.v2.model.RotationIdInfoList;
import com.torrotra.security.v2.view.KeyIndex;
import com.torrotra.security.v2.view.WrappedContentKeyView;

import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every HTTP action in this class goes through getPodClient(). The two methods that need no RSA
 * key pair always throw IllegalArgumentException.
 */
public class CryptoClientV1 extends BaseCryptoClient {
  private static final Logger LOG = LoggerFactory.getLogger(CryptoClientV1.class);

  public CryptoClientV1(TargetedClient podClient, TargetedClient kmClient) {
    super(podClient, kmClient);
  }

  @Override
  public UserAccountKey getAccountKey(AuthProvider auth, UserRsaKeyPair userRsaKeyPair, long rotationId)
      throws IOException, CryptoHttpException, CryptoException {
    // The account key for the given rotation is stored wrapped under the user's RSA key. The PEM
    // content of the key pair is decoded as UTF-8 text before being passed to RSA.Decrypt.
    final byte[] wrappedAccountKey = new WrappedAccountKeyFromKeyStore(auth, getPodClient(), rotationId).serverAction();
    final byte[] unwrappedAccountKey;
    try {
      unwrappedAccountKey = RSA
          .Decrypt(new String(userRsaKeyPair.getContent(), StandardCharsets.UTF_8), wrappedAccountKey, 0);
    } catch (SymphonyInputException | SymphonyPEMFormatException | SymphonyEncryptionException e) {
      String errorMsg = format("Failed to unwrap account key for rotationId=%d", rotationId);
      LOG.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }
    // The account key is used directly as an AES key by the content-key methods, so any length
    // other than 32 bytes is rejected here rather than failing later.
    if (unwrappedAccountKey.length != 32) {
      String errorMsg = format("Account key for rotationId=%d is invalid, expected 32 bytes, found %s", rotationId, unwrappedAccountKey.length);
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg);
    }

    LOG.debug("Account key successfully retrieved for rotationId={}", rotationId);
    return new UserAccountKey(unwrappedAccountKey);
  }

  @Override
  public UserAccountKey getAccountKey(AuthProvider auth, long rotationId) throws IOException, CryptoHttpException, CryptoException {
    // Only the overload that takes a UserRsaKeyPair can produce an account key with this client.
    throw new IllegalArgumentException("SKD is not supported with cryptoV1");
  }

  @Override
  protected long doGetRotationId(AuthProvider auth, String threadId) throws CryptoHttpException, IOException {
    // The request carries one thread id, and only the first entry of the response is read, giving
    // its accepted rotation id.
    RotationIdInfoList rotationIdInfoList = new GetRotationIdAction(auth, getPodClient(), Collections.singletonList(threadId)).serverAction();
    if (rotationIdInfoList.getList() != null && !rotationIdInfoList.getList().isEmpty()) {
      return rotationIdInfoList.getList().get(0).getAcceptedRotationId();
    } else {
      // The logged message escapes the thread id, while the thrown exception carries it unescaped.
      String errorMsg = format("Failed to get rotation info for thread %s, list returned by keystore is null or empty", escapeJava(threadId));
      LOG.error(errorMsg);
      throw new CryptoRotationInfoNotFoundException("No RotationInfo could be found for thread " + threadId);
    }
  }

  @Override
  public Map<KeyIndex, ContentKey> getContentKeys(AuthProvider auth, Map<Long, UserAccountKey> accountKeyMap, List<KeyIndex> keyIds)
      throws IOException, CryptoHttpException, CryptoException {
    // An empty keyIds list returns an empty map without any key-store request.
    Map<KeyIndex, ContentKey> unwrappedKeys = new HashMap<>();
    if (!keyIds.isEmpty()) {

      // Duplicate indexes are removed through a HashSet before the batch fetch, so the request
      // order does not follow the caller's list.
      List<WrappedContentKeyView> wrappedContentKeyViews = doGetWrappedContentKeys(auth, new ArrayList<>(new HashSet<>(keyIds)));

      for (WrappedContentKeyView wrappedContentKeyView : wrappedContentKeyViews) {
        // Keys the store reports as failed are logged and skipped, so the returned map can lack
        // entries for some requested indexes. Callers must handle a missing key.
        if (wrappedContentKeyView.getErrorResponse() != null) {
          LOG.error("Failed to fetch key with id: {}, Error response: {}", wrappedContentKeyView.getKeyId(), wrappedContentKeyView.getErrorResponse());
          continue;
        }

        // The account key is looked up by the rotation id the store returned, so accountKeyMap
        // must hold an entry for each such rotation. The thread id arrives Base64-encoded and is
        // decoded only for the KeyIdentifier.
        ContentKey unwrappedContentKey = unwrapContentKey(accountKeyMap.get(wrappedContentKeyView.getRotationId()), new KeyIdentifier(
            Base64.decodeBase64(wrappedContentKeyView.getThreadId()), wrappedContentKeyView.getUserId(), wrappedContentKeyView.getRotationId()),
            Base64.decodeBase64(wrappedContentKeyView.getWrappedContentKey()));

        // The result is keyed by the still-encoded thread id plus rotation id. A repeated index
        // from the store overwrites the earlier entry.
        unwrappedKeys.put(new KeyIndex(wrappedContentKeyView.getThreadId(), wrappedContentKeyView.getRotationId()), unwrappedContentKey);
      }
    }
    return unwrappedKeys;
  }

  @Override
  public byte[] getWrappedContentKey(AuthProvider auth, KeyIdentifier keyId) throws IOException, CryptoHttpException {
    LOG.debug("Start fetching Wrapped Content Key for keyId={}", toPrettyString(keyId));
    try {
      return new WrappedContentKeyFromKeyStore(auth, getPodClient(), keyId).serverAction();
    } catch (CryptoHttpException e) {
      // A 404 from the key store becomes CryptoKeyNotFoundException, so callers can tell a missing
      // key apart from other HTTP failures. Any other status is rethrown unchanged.
      if (e.getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        throw new CryptoKeyNotFoundException("Unable to find the requested Wrapped Account Content for keyId=" + toPrettyString(keyId));
      }

      throw e;
    }
  }

  /**
   * This method is protected so tests can replace the batch key-store call.
   */
  @VisibleForTesting
  protected List<WrappedContentKeyView> doGetWrappedContentKeys(AuthProvider authProvider, List<KeyIndex> keyIdsToFetch)
      throws CryptoHttpException, JsonProcessingException {
    return new MyMultipleWrappedContentKeysFromKeyStoreFetcher(authProvider, getPodClient(), keyIdsToFetch).serverAction();
  }

  @Override
  public EntitlementKey getEntitlementKey(AuthProvider auth, UserAccountKey accountKey, long rotationId, String entitlementId)
      throws CryptoHttpException, IOException, CryptoException {
    try {
      // The entitlement key is fetched wrapped for the given entitlement and rotation, then
      // decrypted with the raw bytes of the caller's account key.
      byte[] wrapped = new WrappedEntitlementKeyAction(auth, getPodClient(), entitlementId, rotationId).serverAction();
      byte[] unwrapped = new ClientCryptoHandler().decryptMsg(accountKey.getContent(), wrapped);
      LOG.debug("Entitlement key for entitlementId={} and rotationId={} successfully retrieved", entitlementId, rotationId);
      return new EntitlementKey(unwrapped);

    } catch (SymphonyEncryptionException | SymphonyInputException | InvalidDataException | CiphertextTransportIsEmptyException
        | CiphertextTransportVersionException e) {
      // Every decryption or transport-parsing failure is wrapped in one CryptoException that
      // carries the rotation id.
      String errorMsg = "Could not get entitlement key for rotationId=" + rotationId;
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg, e);
    }
  }

  @Override
  public EntityKey getEntityKey(AuthProvider auth) throws IOException, CryptoHttpException, CryptoException {
    // Entity keys are not available from this client.
    throw new IllegalArgumentException("SKD is not supported with cryptoV1");
  }

  @Override
  public long getAccountKeyRotationId(Object wrappedContentKeyObject, KeyIdentifier keyId) throws CryptoException {
    byte[] wrappedContentKey = castToByteArray(wrappedContentKeyObject);
    // The length alone picks the format. For example, a 48-byte array returns rotation 0 without
    // being parsed, while any other length is parsed as a ciphertext transport.
    if (wrappedContentKey.length == 48) // This is a legacy wrapped content key
    {
      return 0;
    }
    try {
      // The transport header carries the rotation id of the account key that wrapped this content
      // key.
      ICiphertextTransport iCiphertextTransport = CiphertextFactory.getTransport(wrappedContentKey);
      return iCiphertextTransport.getRotationId();
    } catch (InvalidDataException | CiphertextTransportVersionException | CiphertextTransportIsEmptyException e) {
      String errorMsg = "Unable to get Account key rotation id. Error occurred in ciphertext transport for WrappedAccountKey. keyId=" + toPrettyString(keyId);
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg, e);
    }
  }

  @Override
  public ContentKey unwrapContentKey(UserAccountKey accountKey, KeyIdentifier keyId, Object wrappedContentKeyObject) throws CryptoException {
    byte[] wrappedContentKey = castToByteArray(wrappedContentKeyObject);
    // The same 48-byte test as in getAccountKeyRotationId sends legacy keys to their own decoder.
    if (wrappedContentKey.length == 48) // This is a legacy wrapped content key
    {
      return unwrapLegacyContentKey(accountKey, keyId, wrappedContentKey);
    }
    final ICiphertextTransport transport;
    try {
      // Transport parsing failures are wrapped and thrown here without being logged in this
      // method.
      transport = CiphertextFactory.getTransport(wrappedContentKey);
    } catch (InvalidDataException | CiphertextTransportVersionException | CiphertextTransportIsEmptyException e) {
      String s = "Unable to get content key. Error occurred in ciphertext transport. keyId=" + toPrettyString(keyId);
      throw new CryptoException(s, e);
    }
    LOG.debug("Transport for keyId={} is {}", toPrettyString(keyId), transport.getEncryptionMode());

    final byte[] clearContentKey;
    try {
      // Mode 0 decrypts with AES-GCM, using the transport's auth data and tag. Mode 1 decrypts
      // with AES-CBC, using only the IV. Any other mode value is rejected.
      switch (transport.getEncryptionMode()) {
        case 0:
          clearContentKey = AES
              .DecryptGCM(transport.getCiphertext(), transport.getAuthData(), accountKey.getContent(), transport.getIV(), transport.getTag());
          break;

        case 1:
          clearContentKey = AES.DecryptCBC(transport.getCiphertext(), accountKey.getContent(), transport.getIV());
          break;

        default:
          String errorMsg = "Unknown encryption mode (" + transport.getEncryptionMode() + ") encountered in ciphertext for keyId=" + toPrettyString(keyId);
          LOG.error(errorMsg);
          throw new CryptoException(errorMsg);
      }
    } catch (SymphonyInputException | SymphonyEncryptionException e) {
      String errorMsg = "Failed to unwrap content key with keyId=" + toPrettyString(keyId);
      LOG.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }
    // A content key must be 32 bytes whatever the mode. For example, a 16-byte result is rejected
    // even though decryption succeeded.
    if (clearContentKey.length != 32) {
      String errorMsg = "Unwrapped content key is invalid, expected 32 bytes, found " + clearContentKey.length + " for keyId=" + toPrettyString(keyId);
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg);
    }
    LOG.info("Content key for keyId={} successfully unwrapped", toPrettyString(keyId));
    return new ContentKey(clearContentKey);
  }

  /**
   * The 48-byte legacy blob is parsed into an IV and the wrapped key bytes, which are then
   * decrypted with AES-CBC under the account key.
   */
  private ContentKey unwrapLegacyContentKey(UserAccountKey accountKey, KeyIdentifier keyId, byte[] wrappedContentKey) throws CryptoException {
    // Handle Wrapped Content Key in legacy CryptoService format
    final TransportableWrappedKey wrappedContentKeyOnTheWire;

    try {
      wrappedContentKeyOnTheWire = new TransportableWrappedKey(wrappedContentKey);
    } catch (IOException e) {
      String errorMsg = format("Invalid Wrapped Content Key for keyId: %s", toPrettyString(keyId));
      LOG.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }

    byte[] iv = wrappedContentKeyOnTheWire.getIv();
    byte[] wrappedContentKeyBytes = wrappedContentKeyOnTheWire.getWrappedKeyBytes();

    // The wrapped portion is checked for exactly 32 bytes before any decryption is attempted.
    if (wrappedContentKeyBytes.length != 32) {
      String errorMsg = "Legacy content key with keyId=" + toPrettyString(keyId) + " is invalid, expected 32 bytes, found "
          + wrappedContentKeyBytes.length;
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg);
    }

    final byte[] clearContentKey;
    try {
      // Legacy keys always use CBC. There is no mode byte to choose GCM.
      clearContentKey = AES.DecryptCBC(wrappedContentKeyBytes, accountKey.getContent(), iv);
    } catch (SymphonyInputException | SymphonyEncryptionException e) {
      String errorMsg = "Failed to unwrap legacy content key with keyId=" + toPrettyString(keyId);
      LOG.error(errorMsg, e);
      throw new CryptoException(errorMsg, e);
    }

    // The decrypted output is checked separately, because a 32-byte wrapped input does not by
    // itself fix the decrypted length.
    if (clearContentKey.length != 32) {
      String errorMsg = "Unwrapped content key with keyId=" + toPrettyString(keyId) + " is invalid, expected 32 bytes, found " + clearContentKey.length;
      LOG.error(errorMsg);
      throw new CryptoException(errorMsg);
    }
    LOG.info("Legacy content key for keyId={} successfully unwrapped", toPrettyString(keyId));
    return new ContentKey(clearContentKey);
  }

  @Override
  public boolean supportsPackageCypherText() {
    // The return value tells callers that this client does not handle package ciphertext.
    return false;
  }

  /**
   * Every wrapped-key argument must already be a byte array. A non-array value throws
   * IllegalArgumentException naming its class, and a null value throws NullPointerException from
   * getClass().
   */
  private byte[] castToByteArray(Object wrappedKey) {
    if (wrappedKey instanceof byte[]) {
      return (byte[]) wrappedKey;
    }

    throw new IllegalArgumentException("Key is of unexpectedType " + wrappedKey.getClass().getName());
  }
}

package com.torrotra.agent.crypto.client;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.torrotra.agent.AgentCache;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.PrivateRsaKeyFromRelay;
import com.torrotra.agent.crypto.actions.v1.WrappedEntityKeyFromRelay;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntitlementKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.ClientCryptoHandler;
import com.torrotra.security.v2.helper.KeyIdentifier;
import com.torrotra.security.v2.view.KeyIndex;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import lombok.Generated;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * Symphony Cryptography client to perform OB functions related to retrieving and using
 * pairs of sensitive crypto information, usually a cyphertext and a ciphertext key pair.
 */
@Generated
@Slf4j
public abstract class BaseCryptoClient {
  private static final Duration ROTATION_ID_CACHE_TTL = Duration.ofHours(24);

  @AgentCache(mt = "CryptoClient is created for each tenant so we ok with a direct usage of Caffeine here")
  private final Cache<String, Long> rotationIdCache;
  @Getter
  private final TargetedClient podClient;
  @Getter
  private final TargetedClient kmClient;

  public BaseCryptoClient(final TargetedClient podClient, final TargetedClient kmClient) {
    this.podClient = podClient;
    this.kmClient = kmClient;

    this.rotationIdCache = CacheBuilder.newBuilder()
      .expireAfterWrite(ROTATION_ID_CACHE_TTL)
      .build();
  }

  /**
   * Returns the rotation id of the specified thread id using a local cache.
   *
   * This will first check to see if the key exists in the ThreadId cache,
   * and if so will return that value.  Otherwise, it will contact the pod and
   * retrieve the rotation id for this thread.
   *
   * @param auth auth info
   * @param threadId thread id without encoding
   * @return the rotation id.
   * @throws CryptoHttpException Thrown if contacting pod/km fails
   * @throws IOException Thrown if reading from pod/km fails
   */
  public long getRotationIdForThread(final AuthProvider auth, final String threadId)
    throws CryptoHttpException, IOException {
    Long rotationId = this.rotationIdCache.getIfPresent(threadId);
    if (rotationId == null) {
      rotationId = doGetRotationId(auth, threadId);
      this.rotationIdCache.put(threadId, rotationId);
    }

    return rotationId;
  }

  protected abstract long doGetRotationId(AuthProvider auth, String threadId)
    throws CryptoHttpException, IOException;

  /**
   * Manually sets the rotation id for a thread.
   * Only to be used when retrieved via a different mechanism.
   */
  public void setRotationIdForThread(String threadId, long rotationId) {
    rotationIdCache.put(threadId, rotationId);
  }

  /**
   * Returns the currently active RSA user key pair.  This is the user's
   * private key, and is used to decrypt the account key (using the
   * {@link #getAccountKey} method).
   *
   * @param auth auth info
   * @return the RSA key
   *
   * @throws CryptoHttpException Thrown if reading from pod/km fails
   * @throws IOException Thrown if reading from pod/km fails
   */
  public UserRsaKeyPair getPrivateRsaKey(final AuthProvider auth)
    throws CryptoHttpException, IOException {
    return new PrivateRsaKeyFromRelay(auth, this.kmClient).serverAction();
  }

  /**
   * Retrieves the {@link UserAccountKey} for a rotation id by using a provided
   * {@link UserRsaKeyPair}
   *
   * @param auth auth info
   * @param userRsaKey the private RSA key to use for decryption
   * @param rotationId the rotation id of the account key
   *
   * @return the user account key
   * @throws IOException networking or deserialization issue
   * @throws CryptoHttpException HTTP issue communicating with the server
   * @throws CryptoException Decryption issue
   */
  public abstract UserAccountKey getAccountKey(AuthProvider auth,
                                               UserRsaKeyPair userRsaKey, long rotationId)
    throws IOException, CryptoHttpException, CryptoException;

  /**
   * Retrieves the {@link UserAccountKey} for a rotation id using the
   * currently retrieved private key.
   *
   * @param auth auth info
   * @param rotationId the rotation id of the account key
   *
   * @return the user account key
   * @throws IOException networking or deserialization issue
   * @throws CryptoHttpException HTTP issue communicating with the server
   * @throws CryptoException Decryption issue
   */
  public abstract UserAccountKey getAccountKey(AuthProvider auth, long rotationId)
    throws IOException, CryptoHttpException, CryptoException;

  /**
   * Gets a wrapped content key for a thread
   *
   * @param auth auth info
   * @param keyId the thread id and rotation id to request
   * @return the wrapped content key
   */
  public abstract Object getWrappedContentKey(final AuthProvider auth,
                                              final KeyIdentifier keyId)
    throws IOException, CryptoHttpException;

  /**
   * Unwraps a wrapped content key using the supplied UserAccountKey.
   *
   * @param userAccountKey the user account key for decryption
   * @param wrappedKey the wrapped content key
   * @return The unwrapped key as a {@link ContentKey}.
   */
  public abstract ContentKey unwrapContentKey(UserAccountKey userAccountKey,
                                              KeyIdentifier keyId,
                                              Object wrappedKey) throws CryptoException;

  /**
   * Retrieves content keys for a list of thread identifiers.
   */
  public abstract Map<KeyIndex, ContentKey> getContentKeys(final AuthProvider auth,
                                                           Map<Long, UserAccountKey> accountKeys,
                                                           List<KeyIndex> keyIndexes)
    throws IOException, CryptoHttpException, CryptoException;

  /**
   * Retrieves and decrypts the {@link EntitlementKey} for a particular account.
   */
  public abstract EntitlementKey getEntitlementKey(final AuthProvider auth,
                                                   UserAccountKey accountKey,
                                                   long rotation, String keyName)
    throws CryptoHttpException, IOException, CryptoException;

  /**
   * Retrieves the wrapped {@link EntityKey} for a rotation id and decrypts it
   * with the supplied account key.
   */
  public EntityKey getEntityKey(final AuthProvider auth,
                                final UserAccountKey accountKey,
                                final long rotationId) throws IOException,
    CryptoHttpException, CryptoException {
    try {
      final byte[] wrappedEntityKey = new WrappedEntityKeyFromRelay(auth,
        getKmClient(), rotationId).serverAction();

      final byte[] entityKey = new ClientCryptoHandler()
        .decryptMsg(accountKey.getContent(), wrappedEntityKey);

      log.debug(
        "Entity key for rotationId={} successfully retrieved",
        rotationId);

      return new EntityKey(entityKey);
    } catch (SymphonyEncryptionException |
             SymphonyInputException |
             InvalidDataException |
             CiphertextTransportIsEmptyException |
             CiphertextTransportVersionException e) {
      final String errorMsg = "Could not get entity key for rotationId="
        + rotationId;
      log.error(errorMsg);
      throw new CryptoException(errorMsg, e);
    }
  }

  public abstract EntityKey getEntityKey(final AuthProvider auth)
    throws IOException, CryptoHttpException, CryptoException;

  /**
   * Gets the account key rotation id from the account key object
   * supplied.
   *
   * @param wrappedAccountKey The wrapped account key.
   */
  public abstract long getAccountKeyRotationId(
    final Object wrappedAccountKey,
    final KeyIdentifier keyIdentifier
  ) throws CryptoException;

  /**
   * @return True if client supports sending packaged ciphertext
   */
  public abstract boolean supportsPackageCypherText();

}

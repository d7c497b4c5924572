/*
 * Caches one user's decrypted account, content and entitlement keys, loading misses from the key
 * store through BaseCryptoClient. Content and entitlement keys are unwrapped with an account key,
 * so their loaders call getAccountKey and fill the account-key cache along the way. Cache loaders
 * cannot throw checked exceptions, so each one wraps them in WrappedException, and
 * WrappedException.unwrap restores them for the caller. hydrateCacheWithContentKeys pre-fills the
 * content-key cache with one batch call for the keys not yet cached.
 */
package com.torrotra.agent.user.caching;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.AgentCache;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntitlementKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;
import com.torrotra.security.v2.helper.KeyIdentifier;
import com.torrotra.security.v2.view.KeyIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;

@AgentCache(mt = "Cache is created per user's session, "
    + "nevertheless internal caches are per tenant too")
@Slf4j
public class UserKeyCache {

  /**
   * Keyed by account key rotation id.
   */
  private final MtCache<Long, UserAccountKey> accountKeyCache;
  /**
   * Keyed by thread id plus rotation id.
   */
  private final MtCache<KeyIndex, ContentKey> contentKeyCache;
  private final MtCache<RotationEntitlementId, EntitlementKey> entitlementKeyCache;
  private final long userId;
  private final CryptoService cryptoService;
  private final BaseCryptoClient cryptoClient;

  /**
   * All three caches share the same size limit, the same access-based time-to-live in hours and
   * soft values. Entries may therefore also be cleared under memory pressure, and are reloaded on
   * the next get.
   */
  public UserKeyCache(CryptoService cryptoService, long userId, long keyCacheSize,
      int keyCacheTtlHours) {
    this.cryptoService = cryptoService;
    this.cryptoClient = cryptoService.getCryptoClient();
    this.userId = userId;
    this.accountKeyCache = MtCacheBuilder.newBuilder().recordStats()
        .maximumSize(keyCacheSize)
        .expireAfterAccess(keyCacheTtlHours, TimeUnit.HOURS)
        .softValues()
        .build();
    this.contentKeyCache = MtCacheBuilder.newBuilder().recordStats()
        .maximumSize(keyCacheSize)
        .expireAfterAccess(keyCacheTtlHours, TimeUnit.HOURS)
        .softValues()
        .build();
    this.entitlementKeyCache = MtCacheBuilder.newBuilder().recordStats()
        .maximumSize(keyCacheSize)
        .expireAfterAccess(keyCacheTtlHours, TimeUnit.HOURS)
        .softValues()
        .build();
  }

  public Long getLatestRotationIdForThread(AuthProvider authProvider,
      String threadId) throws CryptoHttpException, IOException {
    return cryptoClient.getRotationIdForThread(authProvider, threadId);
  }

  public UserAccountKey getAccountKey(AuthProvider authProvider, long rotationId)
      throws IOException, CryptoHttpException, CryptoException {

    return WrappedException.unwrap(() -> accountKeyCache.get(rotationId, key -> {
      UserRsaKeyPair userRsaKeyPair = null;
      try {
        // get account key for the rotationId from keystore
        log.debug(
            "Account key for userId={} and rotationId={} was not present in cache, "
                + "fetching it from keystore", userId, key);
        // With the SKD flag set, the account key is requested by rotation id alone, skipping the
        // user's private RSA key and the user check below.
        if (authProvider.isSkdEnabled()) {
          return cryptoClient.getAccountKey(authProvider, key);
        }

        userRsaKeyPair = cryptoService.getUserPrivateRsaKey(authProvider);
        // If the key pair belongs to a user other than this cache's user, UnauthorizedException is
        // thrown and nothing is cached.
        verifySessionAndKmTokensAreForTheSameUser(userId, userRsaKeyPair);
        return cryptoClient.getAccountKey(authProvider, userRsaKeyPair, key);
      } catch (IOException | CryptoHttpException | CryptoException e) {
        throw new WrappedException(e);
      } finally {
        // Clears the private key material whether the fetch succeeded or failed; the pair stays
        // null on the SKD path.
        if (userRsaKeyPair != null) {
          userRsaKeyPair.clearContent();
        }
      }
    }));
  }

  private void verifySessionAndKmTokensAreForTheSameUser(long userId,
      UserRsaKeyPair userRsaKeyPair) {
    if (userRsaKeyPair.getUserId() != userId) {
      throw new UnauthorizedException(
          "Key Manager token user is not the same as session token user");
    }
  }

  public ContentKey getContentKey(AuthProvider authProvider, String threadId, long rotationId)
      throws IOException, CryptoHttpException, CryptoException {
    return WrappedException.unwrap(() -> contentKeyCache.get(new KeyIndex(threadId, rotationId), key -> {
      try {
        // get content key for the threadId, rotationId from keystore
        log.debug(
            "Content key for threadId={} and rotationId={} was not present in cache, "
                + "fetching it from keystore", threadId, rotationId);
        // The thread id is a Base64 string, decoded to raw bytes for the key identifier; the
        // fourth component is left null.
        KeyIdentifier keyId = new KeyIdentifier(Base64.decodeBase64(threadId), Long.valueOf(userId),
            Long.valueOf(rotationId), null);
        Object wrappedContentKey = cryptoClient.getWrappedContentKey(authProvider, keyId);
        // The account key that wraps this content key may come from a different rotation than the
        // content key, so its rotation id is read from the wrapped key.
        long accountKeyRotationId = cryptoClient
            .getAccountKeyRotationId(wrappedContentKey, keyId);

        // Nested lookup: this may load and cache an account key while the content key is still
        // loading. getAccountKey's checked exceptions are caught below and wrapped again.
        UserAccountKey accountKey = getAccountKey(authProvider, accountKeyRotationId);
        return cryptoClient.unwrapContentKey(accountKey, keyId, wrappedContentKey);
      } catch (IOException | CryptoHttpException | CryptoException e) {
        throw new WrappedException(e);
      }
    }));
  }

  public void updateContentKey(String threadId, long rotationId, ContentKey contentKey) {
    contentKeyCache.put(new KeyIndex(threadId, rotationId), contentKey);
    // Besides caching the key, this passes the thread's rotation id to the crypto client.
    cryptoClient.setRotationIdForThread(threadId, rotationId);
  }

  /**
   * @param authProvider         auth provider with credentials.
   * @param keyIdsToBeFetched    key id indexes to be retrieved.
   * @throws SymphonySwaggerException exception SymphonySwaggerException.
   * @throws IOException              exception IOException.
   * @throws CryptoHttpException      exception on errors from rest API calls.
   * @throws CryptoException          exception CryptoException
   */
  public synchronized void hydrateCacheWithContentKeys(AuthProvider authProvider, @Nonnull List<KeyIndex> keyIdsToBeFetched)
      throws SymphonySwaggerException, IOException, CryptoHttpException, CryptoException{
    // Synchronized, so only one hydration runs at a time per instance; single lookups through
    // getContentKey are not blocked by it.
    Set<KeyIndex> keyIdsRequiredButNotInCache = new HashSet<>();
    Map<Long, UserAccountKey> accountKeyMap = new HashMap<>();
    // Collects uncached indices (duplicates collapse in the set) and fetches each needed account
    // key once, using the content key's own rotation id. Example: A (rotation 5), B (rotation 5,
    // cached) and C (rotation 7) leave {A, C} and account keys for 5 and 7.
    for (KeyIndex keyIdToBeFetched : keyIdsToBeFetched) {
      ContentKey key = contentKeyCache.getIfPresent(keyIdToBeFetched);
      if (key == null) {
        keyIdsRequiredButNotInCache.add(keyIdToBeFetched);
        if (!accountKeyMap.containsKey(keyIdToBeFetched.getRotationId())) {
          // This call is outside the try below, so its IOException, CryptoHttpException and
          // CryptoException reach the caller unconverted.
          accountKeyMap.put(keyIdToBeFetched.getRotationId(),
              getAccountKey(authProvider, keyIdToBeFetched.getRotationId()));
        }
      }
    }
    try {
      // When every requested key is already cached, no batch call is made.
      if (!keyIdsRequiredButNotInCache.isEmpty()) {
        // get content keys from keystore
        Map<KeyIndex, ContentKey> keysRetrieved = cryptoClient.getContentKeys(authProvider, accountKeyMap,
            new ArrayList<>(keyIdsRequiredButNotInCache));

        // Only keys that the batch call returns are cached; requested keys missing from the result
        // stay uncached.
        for (Map.Entry<KeyIndex, ContentKey> keyRetrieved : keysRetrieved.entrySet()) {
          contentKeyCache.put(keyRetrieved.getKey(), keyRetrieved.getValue());
        }
      }
    } catch (IOException | CryptoException e) {
      // I/O and crypto failures become an internal error, while HTTP failures become a
      // SymphonySwaggerException that wraps the original.
      throw new InternalErrorException("Failed to refresh cache for unwrapped stream keys", e);
    } catch (CryptoHttpException che) {
      // On HTTP exception, expose the error to the caller
      throw new SymphonySwaggerException("Failed to refresh cache for unwrapped stream keys", che);
    }
  }

  public EntitlementKey getEntitlementKey(AuthProvider authProvider, long rotationId,
      String entitlementId) throws CryptoHttpException, IOException, CryptoException {
    return WrappedException.unwrap(() -> entitlementKeyCache.get(new RotationEntitlementId(rotationId, entitlementId), key -> {
      try {
        log.debug(
            "Entitlement key for entitlement={} and rotationId={} was not present in cache, "
                + "fetching it from keystore", entitlementId, rotationId);

        // get entitlement key for the rotationId and entitlementId from keystore
        UserAccountKey accountKey = getAccountKey(authProvider, rotationId);
        // The account key is looked up with the entitlement's own rotation id.
        return cryptoClient
            .getEntitlementKey(authProvider, accountKey, rotationId, entitlementId);
      } catch (IOException | CryptoHttpException | CryptoException e) {
        throw new WrappedException(e);
      }
    }));
  }

  @VisibleForTesting
  MtCache<KeyIndex, ContentKey> getContentKeyCache() {
    return this.contentKeyCache;
  }

  /**
   * Value-based equals and hashCode make equal rotation/entitlement pairs hit the same cache
   * entry.
   */
  @Value
  @EqualsAndHashCode
  @ToString
  private static final class RotationEntitlementId {
    private final long rotationId;
    private final String entitlementId;
  }
}

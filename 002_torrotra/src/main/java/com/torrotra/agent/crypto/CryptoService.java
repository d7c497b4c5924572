/*
 * Encrypts and decrypts messages, byte payloads, search keywords, signals and blast attachments,
 * choosing the right key for each call from the session. Encryption looks up the thread's latest
 * rotation id in the session's UserKeyCache, fetches the content key for that rotation and passes
 * the data to EncryptionHandler. Decryption reads the rotation id from the ciphertext transport
 * itself, fetches that key and calls DecryptionHandler, with one retry if decryption fails.
 * Signals use a pod-level entity key, which SharedKeyCache derives from the account key of the
 * pod's current rotation. Most failure paths end in one of two handleCryptoError overloads, which
 * turn crypto, missing-rotation and missing-key errors into API exceptions meaning bad request,
 * forbidden or internal error.
 */
package com.torrotra.agent.crypto;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.ForbiddenException;
import com.torrotra.agent.api.exceptions.IncorrectKeyIdException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.InvalidMessageJSONException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.exception.CryptoKeyNotFoundException;
import com.torrotra.agent.crypto.exception.CryptoRotationInfoNotFoundException;
import com.torrotra.agent.crypto.model.ContentKey;
import com.torrotra.agent.crypto.model.EntitlementKey;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.user.AccountInfo;
import com.torrotra.agent.user.caching.UserKeyCache;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.clientsdk.search.ClientTokenizer_v2;
import com.torrotra.security.v2.clientsdk.search.IClientTokenizer;
import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;
import com.torrotra.security.v2.clientsdk.transport.ICiphertextTransport;
import com.torrotra.security.v2.exceptions.CiphertextTransportException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.ClientCryptoHandler;
import com.torrotra.security.v2.helper.KeyIdentifier;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose fields are all final and set at construction. Every user-specific key
 * comes from the SbeSession argument of each call, so one instance serves all sessions.
 */
@Service
public class CryptoService {

  private static final Logger LOG = LoggerFactory.getLogger(CryptoService.class);

  /**
   * Fixed explanations that are appended after a prefix and ". ". For example, a blast decryption
   * with an empty transport reports "Failed to decrypt data. The ciphertext transport was empty."
   */
  private static final String GENERIC_ERROR_MESSAGE = "Check the logs on the Agent for more information.";
  private static final String CIPHERTEXT_TRANSPORT_VERSION_EXCEPTION_MESSAGE = "This version of ciphertext transport is not supported by this Agent client. Please upgrade to decrypt messages.";
  private static final String INVALID_THREAD_ID_EXCEPTION_MESSAGE = "Is the stream ID valid?";
  private static final String INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE = "This message was structured improperly.";
  private static final String CIPHERTEXT_TRANSPORT_IS_EMPTY_EXCEPTION_MESSAGE = "The ciphertext transport was empty.";

  /**
   * Prefixes for error messages. Those that precede a stream id end in a space, because
   * handleCryptoError concatenates the id directly after them, giving "Failed to decrypt message
   * in stream abc".
   */
  private static final String ERROR_MSG_FAILED_TO_DECRYPT = "Failed to decrypt message in stream ";
  private static final String ERROR_EKEY_FAILED_TO_DECRYPT ="Failed to decrypt ephemeral key for stream ";
  private static final String ERROR_DATA_FAILED_TO_DECRYPT = "Failed to decrypt data";
  private static final String ERROR_MSG_FAILED_TO_ENCRYPT_KEYWORDS = "Failed to encrypt keywords";
  private static final String ERROR_MSG_ENCRYPTING_SIGNAL = "Error encrypting signal";
  private static final String ERROR_MSG_DECRYPTING_SIGNAL = "Error decrypting signal";
  private static final String ERROR_MSG_FAILED_TO_FIND_THREAD_ID = "Failed to find stream with id ";
  private static final String ERROR_MSG_FAILED_TO_GET_THREAD_KEY = "Forbidden: requesting user is not a member of the stream ";
  private static final String ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD = "Failed to encrypt message in stream ";
  private static final String ERROR_MSG_FAILED_TO_ENCRYPT_BLAST_ATTACHMENT = "Failed to encrypt blast attachment with ephemeral key";
  private static final String ERROR_MSG_FAILED_TO_DECRYPT_MESSAGE_IN_THREAD = "Failed to decrypt message in stream ";
  private static final String ERROR_MSG_FAILED_TO_ENCRYPT_SEARCH_IN_THREAD = "Failed to encrypt search for thread ";
  private static final String PAYLOAD_MISSING_THREAD_ID = "The message payload doesn't contain a stream ID.";
  private static final String ERROR_RETRIEVING_DECRYPTION_KEY = "Failed to retrieve decryption key for message in stream ";

  /**
   * JSON field holding the base64 ciphertext of a message. The same name is collected from
   * decrypted signals by decryptSignalRules.
   */
  private static final String TEXT_FIELD = "text";
  /**
   * Version handed to EncryptionHandler for raw byte and text encryption. Message JSON encryption
   * does not pass it.
   */
  private static final int DEFAULT_MESSAGE_VERSION = 1;

  /**
   * Entitlement name looked up in UserKeyCache by decryptUsingDlpCryptoKey, for the rotation read
   * from the ciphertext.
   */
  public static final String DLP_CRYPTO_KEY = "DLP_CRYPTO_KEY";

  /**
   * Shared generator used only by generateEphemeralFileKey. SecureRandom can be used from several
   * threads at once.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  private final EncryptionHandler messageEncryptor;
  private final DecryptionHandler messageDecryptor;
  /**
   * Built by this service rather than injected. Only decryptUsingDlpCryptoKey uses it.
   */
  private final ClientCryptoHandler clientCryptoHandler = new ClientCryptoHandler();
  /**
   * Tokenizer for searchable tokens, used by encryptKeywords and encryptSearchText with one call
   * per rotation.
   */
  private final IClientTokenizer tokenizer = new ClientTokenizer_v2();
  private final AgentClientFactory agentClientFactory;
  /**
   * Source of pod entity keys, which are derived from a user account key for a given pod rotation.
   */
  private final SharedKeyCache sharedKeyCache;

  @Autowired
  public CryptoService(
      final AgentClientFactory clientFactory,
      final SharedKeyCache sharedKeyCache,
      final EncryptionHandler messageEncryptor,
      final DecryptionHandler messageDecryptor) {
    this.agentClientFactory = clientFactory;
    this.sharedKeyCache = sharedKeyCache;
    this.messageEncryptor = messageEncryptor;
    this.messageDecryptor = messageDecryptor;
  }

  /**
   * Asks the factory on each call instead of caching the client, so every caller gets whatever
   * client the factory currently provides.
   */
  public BaseCryptoClient getCryptoClient() {
    return this.agentClientFactory.getCryptoClient();
  }

  /**
   * Picks the thread's latest rotation, loads its content key and delegates to the overload below.
   * Errors thrown by that overload are already API exceptions, and handleCryptoError rethrows them
   * unchanged, so the inner classification survives this outer catch.
   */
  public JsonNode encryptMessage(
      final SbeSession session,
      final JsonNode socialMessage,
      final String plainText,
      final String threadId) throws SymphonySwaggerException {

    try {
      Long rotationId = session.getUserKeyCache().getLatestRotationIdForThread(session.getAuthProvider(), threadId);
      ContentKey unWrappedContentKey = this.getContentKeyForMessageEncryption(session, threadId, rotationId);
      return this.encryptMessage(session, socialMessage, plainText, threadId,
          unWrappedContentKey, rotationId);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD, e, threadId);
    }
  }

  /**
   * Encrypts with a caller-supplied content key and rotation. The thread rotation tags the
   * message, while the entity key is tied to the pod's current rotation, which is a separate
   * counter.
   */
  public JsonNode encryptMessage(
      final SbeSession session,
      final JsonNode socialMessage,
      final String plainText,
      final String threadId,
      final ContentKey unwrappedContentKey,
      final long rotationId) throws SymphonySwaggerException {

    try {
      final Integer podRotationId = session.getPodInfo().getCurrentRotationId();
      // The lambda body runs only when the supplier is invoked, so the account-key and entity-key
      // lookups happen only if handleEncrypt asks for the entity key.
      final CryptoSupplier<EntityKey> entityKey = CryptoSupplier.memoize(
          () -> sharedKeyCache.getEntityKeyForRotation(podRotationId,
              session.getAuthProvider(), session.getUserKeyCache().getAccountKey(
                  session.getAuthProvider(),
                  podRotationId)));
      // The "public key" is the content key of the account's own thread at its latest rotation, as
      // resolved by getPublicKey.
      final ContentKey publicKey = getPublicKey(session);
      return this.messageEncryptor.handleEncrypt(socialMessage, plainText,
          session.getPodInfo().getPodId(),
          unwrappedContentKey,
          publicKey,
          entityKey, rotationId);
    } catch (SymphonyInputException | InvalidDataException e) {
      LOG.error("Error encrypting message for thread: {}, rotation: {}", threadId, rotationId, e);
      throw new InternalErrorException(ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD + threadId + ". " + INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE, e);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD, e, threadId);
    }
  }

  /**
   * Be warned, if your encryptedTerm is base 64 encoded the decrypted bytes, will also be a base64 decoded aray of bytes
   *
   * @param session       encryption content requester
   * @param decryptedTerm data to encrypt
   * @param threadId      thread/stream to get the latest encryption key from
   * @return array of encrypted bytes
   */
  public byte[] encryptBytes(
      final SbeSession session,
      final byte[] decryptedTerm,
      final String threadId) throws SymphonySwaggerException {

    try {
      long rotationId = session.getUserKeyCache().getLatestRotationIdForThread(session.getAuthProvider(), threadId);
      return this.encryptBytes(session, decryptedTerm, threadId, rotationId);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD, e, threadId);
    }
  }

  /**
   * Be warned, if your encryptedTerm is base 64 encoded the decrypted bytes, will also be a base64 decoded aray of bytes
   *
   * @param session       encryption content requester
   * @param decryptedTerm data to encrypt
   * @param threadId      thread/stream to get the latest encryption key from
   * @param rotationId    rotation ID of the thread
   * @return array of encrypted bytes
   */
  private byte[] encryptBytes(
      final SbeSession session,
      final byte[] decryptedTerm,
      final String threadId,
      final Long rotationId) throws SymphonySwaggerException {

    try {
      final ContentKey contentKey = this.getContentKeyForMessageEncryption(session, threadId, rotationId);
      return this.messageEncryptor.handleEncrypt(decryptedTerm,
          session.getPodInfo().getPodId(), contentKey,
          DEFAULT_MESSAGE_VERSION, rotationId);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_MESSAGE_IN_THREAD, e, threadId);
    }
  }

  /**
   * ONLY FOR USE WITH ATTACHMENTS, this is explicitly for blasts with attachments which the key is not associated with an entitlement
   * Use the public encrypt method above for all other encryptions events. Be warned, if your encryptedTerm is base 64 encoded the
   * decrypted bytes, will also be a base64 decoded array of bytes
   *
   * @param session       encryption content requester
   * @param decryptedTerm data to encrypt
   * @param ephemeralFileKey key to use when encrypting for a blast with attachment
   * @return array of encrypted bytes
   */
  public byte[] encryptBytesBlast(
      final SbeSession session,
      final byte[] decryptedTerm,
      final byte[] ephemeralFileKey) throws SymphonySwaggerException {

    try {
      final ContentKey contentKey = new ContentKey(ephemeralFileKey);
      return this.messageEncryptor.handleEncrypt(decryptedTerm,
          session.getPodInfo().getPodId(), contentKey,
          DEFAULT_MESSAGE_VERSION, (long) 0);
    } catch (SymphonyEncryptionException e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_BLAST_ATTACHMENT, e);
    }
  }

  /**
   * Builds one token list per rotation, from the latest down to 0, so index 0 is the newest
   * rotation. For example, latest rotation 2 with keywords ["a","b"] gives three lists, each with
   * the tokens for "a" followed by those for "b".
   */
  public List<List<String>> encryptKeywords(final SbeSession session, final List<String> clearKeywords)
      throws SymphonySwaggerException {

    try {
      final List<List<String>> tokenList = new ArrayList<>();
      final UserKeyCache userKeyCache = session.getUserKeyCache();
      final AccountInfo accountInfo = session.getAccountInfo();
      final long latestRotation = userKeyCache
          .getLatestRotationIdForThread(session.getAuthProvider(),
              accountInfo.getThreadId());
      // A negative latest rotation skips the loop and returns an empty outer list. An empty
      // keyword list yields one empty inner list per rotation.
      for (long rotation = latestRotation; rotation >= 0; rotation--) {
        final List<String> tokensPerRotation = new ArrayList<>();
        for (final String clearText : clearKeywords) {
          List<String> hashtags = Collections.singletonList(clearText);
          // The key depends only on the rotation, so every keyword in one pass is tokenized with
          // the same account-thread key. That key is passed as both key arguments of tokenize.
          final ContentKey publicKey = userKeyCache.getContentKey(session.getAuthProvider(),
              accountInfo.getThreadId(), rotation);
          final List<String> hashedTokens = tokenizer
              .tokenize(null, hashtags, publicKey.getContent(), publicKey.getContent(), rotation);
          tokensPerRotation.addAll(hashedTokens);
        }
        tokenList.add(tokensPerRotation);
      }
      return tokenList;
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_KEYWORDS, e);
    }
  }

  /**
   * Tokenizes free search text once per rotation of the given thread, newest first. Each pass
   * pairs that rotation's thread content key with the account's latest key.
   */
  public List<List<String>> encryptSearchText(final SbeSession session, final String clearText,
      final String threadId) throws SymphonySwaggerException {

    final List<List<String>> tokenList = new ArrayList<>();
    final UserKeyCache userKeyCache = session.getUserKeyCache();
    try {
      final long latestRotation = userKeyCache
          .getLatestRotationIdForThread(session.getAuthProvider(), threadId);
      final ContentKey publicKey = getPublicKey(session);
      // With latest rotation 3 this runs for 3, 2, 1 and 0, returning four lists in that order.
      for (long rotationId = latestRotation; rotationId >= 0; rotationId--) {
        final ContentKey contentKey = this.getContentKeyForMessageEncryption(session, threadId, rotationId);
        final List<String> tokensPerRotation = tokenizer
            .tokenize(clearText, null, contentKey.getContent(), publicKey.getContent(), rotationId);
        tokenList.add(tokensPerRotation);
      }
      return tokenList;
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_ENCRYPT_SEARCH_IN_THREAD, e, threadId);
    }
  }

  /**
   * Encrypts a string with the account thread's latest key. Unlike most public methods here, every
   * failure, including an API exception, is rewrapped as an internal error carrying the cause's
   * message.
   */
  public String encryptTextWithPublicKey(
      final SbeSession session,
      final String clearText) throws SymphonySwaggerException {
    try {
      final String threadId = session.getAccountInfo().getThreadId();
      final long rotationId =
        session.getUserKeyCache().getLatestRotationIdForThread(session.getAuthProvider(), threadId);
      final ContentKey publicKey = getPublicKey(session);
      final int podId = session.getPodInfo().getPodId();
      return this.messageEncryptor.handleEncrypt(clearText,
        podId, publicKey, DEFAULT_MESSAGE_VERSION, rotationId);
    } catch (Exception e) {
      LOG.error("Failed to encrypt text with public key: {}", e.getMessage(), e);
      throw new InternalErrorException("Failed to encrypt text with public key: " + e.getMessage(), e);
    }
  }

  /**
   * Resolves the account's thread id from AccountInfo, takes its latest rotation, and returns the
   * content key cached or fetched for that pair.
   */
  private ContentKey getPublicKey(final SbeSession session)
      throws CryptoHttpException, IOException, CryptoException {
    final String threadId = session.getAccountInfo().getThreadId();
    final long rotationId =
        session.getUserKeyCache().getLatestRotationIdForThread(session.getAuthProvider(), threadId);
    return session.getUserKeyCache()
        .getContentKey(session.getAuthProvider(), threadId, rotationId);
  }

  /**
   * Looks up the pod entity key eagerly, unlike the deferred supplier in encryptMessage, because
   * signal encryption always needs it.
   */
  public JsonNode encryptSignal(
      final SbeSession session,
      final JsonNode signal) throws SymphonySwaggerException {

    try {
      final Integer podRotationId = session.getPodInfo().getCurrentRotationId();
      final EntityKey entityKey = sharedKeyCache.getEntityKeyForRotation(podRotationId,
          session.getAuthProvider(), session.getUserKeyCache().getAccountKey(
              session.getAuthProvider(),
              podRotationId));
      return this.messageEncryptor.handleSignalEncrypt(signal, entityKey);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_ENCRYPTING_SIGNAL, e);
    }
  }

  /**
   * Base64-decodes the input, decrypts it with the account thread's key and reads the plaintext as
   * UTF-8.
   */
  public String decryptUsingPublicKey(
      final SbeSession session, final String encryptedString) throws SymphonySwaggerException {

    final byte[] encryptedBytes = Base64.decodeBase64(encryptedString);
    return new String(this.decryptBytesUsingPublicKey(session, encryptedBytes),
        StandardCharsets.UTF_8);
  }

  /**
   * Decrypts the outer message, then, if share.message exists, decrypts that nested message too
   * and stores it under share.message in the decrypted result.
   */
  public JsonNode decryptMessage(
      final SbeSession session, final JsonNode encryptedMessage) throws SymphonySwaggerException {

    final JsonNode decryptedMessage = this.decryptJson(session, encryptedMessage);
    final JsonNode encryptedShare = encryptedMessage.path("share").path("message");
    if (!encryptedShare.isMissingNode()) {
      final JsonNode decryptedShare = this.decryptJson(session, encryptedShare);
      ((ObjectNode) decryptedMessage.get("share")).set("message", decryptedShare);
    }
    return decryptedMessage;
  }

  /**
   * Uses the entity key for the pod's current rotation, not a rotation read from the signal.
   */
  public JsonNode decryptSignal(
      final SbeSession session,
      final JsonNode encryptedSignal) throws SymphonySwaggerException {

    try {
      final Integer podRotationId = session.getPodInfo().getCurrentRotationId();
      final UserAccountKey unwrappedAccountKey = session.getUserKeyCache().getAccountKey(
          session.getAuthProvider(), podRotationId);
      final EntityKey entityKey = sharedKeyCache.getEntityKeyForRotation(podRotationId,
          session.getAuthProvider(), unwrappedAccountKey);
      return this.messageDecryptor.handleSignalDecrypt(encryptedSignal, entityKey);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_DECRYPTING_SIGNAL, e);
    }
  }

  /**
   * Decrypts a signal the same way as decryptSignal, then collects every "text" value at any
   * depth, which Jackson's findValuesAsText does. A null result gives an empty list.
   */
  public List<String> decryptSignalRules(
      final SbeSession session,
      final JsonNode encryptedSignal) throws SymphonySwaggerException {

    try {
      final Integer podRotationId = session.getPodInfo().getCurrentRotationId();
      final EntityKey entityKey = sharedKeyCache.getEntityKeyForRotation(podRotationId,
          session.getAuthProvider(), session.getUserKeyCache().getAccountKey(
              session.getAuthProvider(),
              podRotationId));
      final JsonNode decryptedSignal =
          this.messageDecryptor.handleSignalDecrypt(encryptedSignal, entityKey);
      return decryptedSignal != null ? decryptedSignal.findValuesAsText(TEXT_FIELD)
          : Collections.emptyList();
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_DECRYPTING_SIGNAL, e);
    }
  }

  /**
   * The base64 text field supplies the bytes used to find the rotation, while the whole JSON node
   * is handed to the decryptor as the payload.
   */
  private JsonNode decryptJson(final SbeSession session, final JsonNode jsonMessage)
      throws SymphonySwaggerException {

    final byte[] encryptedMessage = Base64.decodeBase64(jsonMessage.path(TEXT_FIELD).asText());
    final JsonNode jsonThreadId = jsonMessage.get("threadId");

    // A payload without threadId fails here, before any key lookup.
    if (jsonThreadId == null) {
      throw new InternalErrorException(
          INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE + " " + PAYLOAD_MISSING_THREAD_ID);
    }

    // Transport-version, empty-transport, IO and malformed-JSON errors each map to a fixed
    // internal message. Everything else goes to handleCryptoError with the stream id.
    try {
      return this.decrypt(session, encryptedMessage, jsonMessage, jsonThreadId.asText());
    } catch (CiphertextTransportVersionException e) {
      throw new InternalErrorException(CIPHERTEXT_TRANSPORT_VERSION_EXCEPTION_MESSAGE, e);
    } catch (CiphertextTransportIsEmptyException e) {
      throw new InternalErrorException(CIPHERTEXT_TRANSPORT_IS_EMPTY_EXCEPTION_MESSAGE, e);
    } catch (IOException e) {
      throw new InternalErrorException(GENERIC_ERROR_MESSAGE, e);
    } catch (InvalidMessageJSONException e) {
      throw new InternalErrorException(INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE, e);
    } catch (Exception e) {
      return handleCryptoError(ERROR_MSG_FAILED_TO_DECRYPT_MESSAGE_IN_THREAD, e, jsonThreadId.asText());
    }
  }

  /**
   * Reads the rotation from the decoded ciphertext and fetches the DLP entitlement key for that
   * rotation. The handler then receives the original base64 string, not the decoded bytes.
   */
  public String decryptUsingDlpCryptoKey(
      final SbeSession session, final String encryptedText) throws SymphonySwaggerException {

    try {
      byte[] encryptedBytes = Base64.decodeBase64(encryptedText);
      final long rotationId = this.getRotationIdForMessage(encryptedBytes);
      final EntitlementKey entitlementKey =
          session.getUserKeyCache().getEntitlementKey(session.getAuthProvider(),
              rotationId, DLP_CRYPTO_KEY);
      return this.clientCryptoHandler.decryptMsg(entitlementKey.getContent(), encryptedText);
    } catch (Exception e) {
      return handleCryptoError("Failed to decrypt content with DLP key", e);
    }
  }

  /**
   * Be warned, if your encryptedTerm is base 64 encoded the decrypted bytes, will also be a base64 decoded aray of bytes
   *
   * @param session       encryption content requester
   * @param encryptedTerm data to decrypt
   * @return the decrypted data as an array of bytes
   * @throws SymphonySwaggerException errors caused by malformed data, or being unable to find or decrypt
   * the necessary key
   */
  public byte[] decryptBytesUsingPublicKey(
      final SbeSession session, final byte[] encryptedTerm) throws SymphonySwaggerException {

    final AccountInfo accountInfo = session.getAccountInfo();
    return this.decryptBytesWithContentKey(session, encryptedTerm, accountInfo.getThreadId());
  }

  /**
   * Be warned, if your encryptedTerm is base 64 encoded the decrypted bytes, will also be a base64 decoded aray of bytes
   *
   * @param session       encryption content requester
   * @param encryptedTerm data to decrypt
   * @param threadId      thread/stream to get the decryption key from
   * @return the decrypted data as an array of bytes
   * @throws SymphonySwaggerException errors caused by malformed data, or being unable to find or decrypt
   * the necessary key
   */
  public byte[] decryptBytesWithContentKey(
      final SbeSession session, final byte[] encryptedTerm,
      final String threadId) throws SymphonySwaggerException {

    // The catch of Exception also takes InvalidMessageJSONException. Here the ciphertext is both
    // the rotation source and the payload.
    try {
      return this.decrypt(session, encryptedTerm, encryptedTerm, threadId);
    } catch (Exception e) {
      // Any failure, including a JSON error raised inside the decryptor, is classified by
      // handleCryptoError with this thread id.
      return handleCryptoError(ERROR_DATA_FAILED_TO_DECRYPT, e, threadId);
    }
  }

  /**
   * ONLY FOR USE WITH ATTACHMENTS, this is explicitly for blasts with attachments which the key is not associated with an entitlement
   * Use decryptBytesWithContentKey for all other decryption events. Be warned, if your encryptedTerm is base 64 encoded the
   * decrypted bytes, will also be a base64 decoded array of bytes
   *
   * @param session          encryption content requester
   * @param message          message carrying the encrypted file key
   * @param encrypted        data to decrypt
   * @param threadId         thread/stream to get the decryption key from
   * @return the decrypted data as an array of bytes
   * @throws SymphonySwaggerException errors caused by malformed data, or being unable to find or decrypt
   * the necessary key
   */
  public byte[] decryptBytesWithEphemeralKey(
    final SbeSession session, final JsonNode message,
    final byte[] encrypted, final String threadId) throws SymphonySwaggerException {

    try {
      final ContentKey ephemeralKey = this.unwrapEphemeralFileKey(session, message);
      return this.messageDecryptor.handleDecrypt(encrypted, ephemeralKey);
    } catch (CiphertextTransportVersionException e) {
      throw new InternalErrorException(
          ERROR_DATA_FAILED_TO_DECRYPT + ". " + CIPHERTEXT_TRANSPORT_VERSION_EXCEPTION_MESSAGE,
          e);
    } catch (InvalidMessageJSONException e) {
      throw new InternalErrorException(
          ERROR_DATA_FAILED_TO_DECRYPT + ". " + INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE, e);
    } catch (CiphertextTransportIsEmptyException e) {
      throw new InternalErrorException(
          ERROR_DATA_FAILED_TO_DECRYPT + ". " + CIPHERTEXT_TRANSPORT_IS_EMPTY_EXCEPTION_MESSAGE,
          e);
    } catch (SymphonyEncryptionException | SymphonyInputException | IOException
        | InvalidDataException e) {
      throw new InternalErrorException(
          ERROR_DATA_FAILED_TO_DECRYPT + ". " + GENERIC_ERROR_MESSAGE, e);
    } catch (Exception e) {
      // The fallback message reads, for stream "abc", "Failed to decrypt data. abc. Check the logs
      // on the Agent for more information."
      return handleCryptoError(ERROR_DATA_FAILED_TO_DECRYPT + ". ", e, threadId);
    }
  }

  /**
   * Public call to generate an ephemeral key, for use with attachments
   *
   * @return the generated key as an array of bytes
   */
  public byte[] generateEphemeralFileKey(){
    // 32 random bytes make a 256-bit key, new on each call.
    byte[] key = new byte[32];
    RANDOM.nextBytes(key);
    return key;
  }

  /**
   * With an ephemeral key, the base64-decoded encryptedFileKey from the message is used directly
   * as the key, without the unwrapping done in decryptBytesWithEphemeralKey. Without one, the
   * stream's content key is used.
   */
  public byte[] decryptViolationAttachment(final SbeSession session, final String streamId, final String attachmentId,
    final boolean hasEphemeralKey, final JsonNode message, final byte[] bytes)
      throws SymphonySwaggerException {

     byte[] decrypted;
     // see if we have an ephemeralFileKey
     if(hasEphemeralKey) {
          String encryptedFileKey = message.path("encryptedFileKey").asText();
          try {
               decrypted = this.messageDecryptor.handleDecrypt(bytes, new ContentKey(Base64.decodeBase64(encryptedFileKey)));
          } catch (SymphonyEncryptionException | SymphonyInputException | CiphertextTransportVersionException | CiphertextTransportIsEmptyException | IOException | InvalidMessageJSONException | InvalidDataException e) {
               // Ids are escaped with escapeJava so that control characters in them show as escape
               // sequences in the log line.
               LOG.error("Failed to decrypt attachment {} in stream {}", StringEscapeUtils.escapeJava(attachmentId), StringEscapeUtils.escapeJava(streamId), e);
               throw new InternalErrorException(String.format("Failed to decrypt data for attachment:%s. %s",
                    attachmentId, e.getMessage()), e);
          }
     } else {
          // no file key so we use the stream content key
          decrypted = this.decryptBytesWithContentKey(session, bytes, streamId);
     }
     return decrypted;
  }

  /**
   * Reads threadId, the ciphertext text and encryptedFileKey from the message. The rotation comes
   * from the ciphertext, and that rotation's thread key decrypts the file key.
   */
  private ContentKey unwrapEphemeralFileKey(final SbeSession session, final JsonNode message)
          throws InvalidMessageJSONException, IOException, CryptoHttpException, CryptoException {
    final String threadId = message.path("threadId").asText();
    final byte[] encryptedMessage = Base64.decodeBase64(message.path(TEXT_FIELD).asText());
    final String encryptedFileKey = message.path("encryptedFileKey").asText();
    // A blank thread id or file key throws before the try, so the caller's catch maps it to the
    // malformed-message error.
    if(StringUtils.isAnyBlank(threadId, encryptedFileKey))  {
      throw new InvalidMessageJSONException(INVALID_MESSAGE_JSON_EXCEPTION_MESSAGE);
    }
    try {
      // unwrap the file key
      ContentKey contentKey = this.getContentKeyForMessageDecryption(session, encryptedMessage, threadId);
       byte[] decryptedFileKey =  this.messageDecryptor.handleDecrypt(Base64.decodeBase64(encryptedFileKey), contentKey);
       // The decrypted file key is base64 text, so it is decoded once more to get the raw key
       // bytes.
       return new ContentKey(Base64.decodeBase64(new String(decryptedFileKey, StandardCharsets.UTF_8)));
    } catch (SymphonyEncryptionException
            | SymphonyInputException
            | CiphertextTransportVersionException
            | CiphertextTransportException
            | CiphertextTransportIsEmptyException
            | IOException
            | InvalidMessageJSONException
            | InvalidDataException e) {
      throw new InternalErrorException(ERROR_EKEY_FAILED_TO_DECRYPT + threadId + ". " + e.getMessage(), e);
    } catch (CryptoKeyNotFoundException e) {
      // A missing thread key means the user cannot read the stream, so it becomes forbidden. Other
      // crypto errors propagate to the caller's handling.
      throw new ForbiddenException(ERROR_MSG_FAILED_TO_GET_THREAD_KEY + threadId, e);
    }
  }

  /**
   * Gets the key for the rotation embedded in encryptedData, then decrypts payload, which is
   * either the same bytes or the JSON node carrying them. Key lookup errors are not caught here
   * and reach the caller.
   */
  private <T> T decrypt(
      final SbeSession session, final byte[] encryptedData, final T payload,
      final String threadId) throws CiphertextTransportIsEmptyException,
      CiphertextTransportVersionException, InvalidMessageJSONException, IOException,
      CryptoHttpException, CryptoException {

    ContentKey contentKey = this.getContentKeyForMessageDecryption(session, encryptedData, threadId);
    try {
      return this.messageDecryptor.handleDecrypt(payload, contentKey);
    } catch (SymphonyEncryptionException
        | IOException
        | SymphonyInputException
        | InvalidDataException e) {

      // On a decryption error the key is looked up again through UserKeyCache and decryption is
      // tried exactly once more. A second failure becomes an internal error naming the stream.
      LOG.info("Wrong stream key used for decryption for stream {}, retrying with fresh key.",
          threadId);
      contentKey = this.getContentKeyForMessageDecryption(session, encryptedData, threadId);
      try {
        return this.messageDecryptor.handleDecrypt(payload, contentKey);
      } catch (SymphonyEncryptionException
          | IOException
          | SymphonyInputException
          | InvalidDataException ex) {

        throw new InternalErrorException(
            ERROR_MSG_FAILED_TO_DECRYPT + threadId + ". " + ex.getMessage(), ex);
      }
    }
  }

  /**
   * Parses the transport header of the ciphertext. Empty input or an unsupported transport version
   * throws instead of returning a rotation.
   */
  public long getRotationIdForMessage(byte[] encrypted)
      throws CiphertextTransportIsEmptyException, InvalidDataException,
      CiphertextTransportVersionException {

    ICiphertextTransport transport = CiphertextFactory.getTransport(encrypted);
    return transport.getRotationId();
  }

  /**
   * Rebuilds a thread content key from the wrapped key carried by an IncorrectKeyIdException and
   * stores it in the cache. The crypto client first reports which account-key rotation wrapped it,
   * then unwraps it with that account key.
   */
  public ContentKey updateContentKey(
      final SbeSession session,
      final String threadId,
      final IncorrectKeyIdException incorrectKeyIdException) {
    final UserKeyCache userKeyCache = session.getUserKeyCache();
    try {
      final long rotationId;
      final Object wrappedContentKey;
      // Clients that support packaged ciphertext need the packaged wrapped key, which carries its
      // own rotation. Otherwise the exception's rotation id and base64 wrapped key are used.
      if (this.getCryptoClient().supportsPackageCypherText()) {
        if (incorrectKeyIdException.getWck() == null) {
          // Thrown inside the try, so the catch passes it to handleCryptoError, which rethrows it
          // unchanged.
          throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
              "CryptoClientV2 is enabled but no PackagedCipherTextFound for threadId " + threadId);
        }

        rotationId = incorrectKeyIdException.getWck().getRot();
        wrappedContentKey = incorrectKeyIdException.getWck();
      } else {
        rotationId = incorrectKeyIdException.getRotationId();
        wrappedContentKey = Base64.decodeBase64(incorrectKeyIdException.getWrappedContentKey());
      }

      // The key identifier combines the base64-decoded thread id, the user's uid and the
      // content-key rotation.
      final KeyIdentifier keyIdentifier =
          new KeyIdentifier(Base64.decodeBase64(threadId),
          session.getAccountInfo().getUid(),
          rotationId);
      final long accountKeyRotationId =
          this.getCryptoClient().getAccountKeyRotationId(wrappedContentKey, keyIdentifier);
      final UserAccountKey accountKey =
          session.getUserKeyCache().getAccountKey(session.getAuthProvider(), accountKeyRotationId);
      final ContentKey contentKey =
          this.getCryptoClient().unwrapContentKey(accountKey, keyIdentifier, wrappedContentKey);
      // Caches the key under the thread and rotation, so later lookups for that pair get the
      // unwrapped key.
      userKeyCache.updateContentKey(threadId, rotationId, contentKey);
      return contentKey;
    } catch (Exception e) {
      return handleCryptoError("Failed to update cache with new content key for stream ", e,
          threadId);
    }
  }

  /**
   * HTTP failures from the crypto client keep their HTTP meaning as an API exception. Any other
   * failure becomes an internal error.
   */
  public UserRsaKeyPair getUserPrivateRsaKey(final AuthProvider authProvider)
      throws SymphonySwaggerException {

    try {
      return this.getCryptoClient().getPrivateRsaKey(authProvider);
    } catch (CryptoHttpException e) {
      throw new SymphonySwaggerException(e);
    } catch (Exception e) {
      throw new InternalErrorException(e);
    }
  }

  /**
   * Encryption uses an explicitly chosen rotation, normally the thread's latest.
   */
  private ContentKey getContentKeyForMessageEncryption(
      final SbeSession session,
      final String threadId, final long rotationId)
      throws IOException, CryptoHttpException, CryptoException {

    return session.getUserKeyCache()
        .getContentKey(session.getAuthProvider(), threadId, rotationId);
  }

  /**
   * Decryption must use the rotation recorded in the ciphertext, since older messages may have
   * used earlier rotations. Transport parse errors become an internal error that names the stream.
   */
  private ContentKey getContentKeyForMessageDecryption(final SbeSession session, final byte[] encrypted,
    final String threadId) throws IOException, CryptoHttpException, CryptoException {

    try {
      final long rotationId = this.getRotationIdForMessage(encrypted);
      return session.getUserKeyCache().getContentKey(session.getAuthProvider(), threadId, rotationId);
    } catch (CiphertextTransportIsEmptyException
        | CiphertextTransportVersionException
        | InvalidDataException e) {
      throw new InternalErrorException(ERROR_RETRIEVING_DECRYPTION_KEY + threadId + ". " + e.getMessage(), e);
    }
  }

  /**
   * @return Never return a value as always throws
   * @throws SymphonySwaggerException
   */
  private <T> T handleCryptoError(final String msg, final Throwable e, final String threadId) throws SymphonySwaggerException {

    // if we have a SymphonySwaggerException rethrow it as is
    if (e instanceof SymphonySwaggerException) {
      throw (SymphonySwaggerException) e;
    }

    // With msg "Failed to encrypt message in stream ", thread "abc" and cause message "timeout",
    // the result is "Failed to encrypt message in stream abc: timeout". A null cause message adds
    // nothing.
    if (e instanceof CryptoHttpException) {
      throw new SymphonySwaggerException(
          msg + threadId + (e.getMessage() == null ? "" : ": " + e.getMessage()), (CryptoHttpException) e);
    } else if (e instanceof CryptoException) {
      throw new InternalErrorException(
          msg + threadId + (e.getMessage() == null ? "" : ": " + e.getMessage()), e);
    }

    // A null cause is tolerated because Class.isInstance(null) is false. Missing rotation info in
    // the exception or its cause is reported as a bad stream id.
    boolean isInvalidThreadId = Stream.of(e, e.getCause())
        .anyMatch(CryptoRotationInfoNotFoundException.class::isInstance);
    if (isInvalidThreadId) {
      throw new BadRequestException(
          ERROR_MSG_FAILED_TO_FIND_THREAD_ID + threadId + ". " + INVALID_THREAD_ID_EXCEPTION_MESSAGE, e);
    }

    // Looks for a missing key up to two levels below the exception itself, and checks for null
    // before reading a cause.
    boolean isForbiddenThread = Stream.of(e, e.getCause())
            .anyMatch(it ->  it instanceof CryptoKeyNotFoundException
                    || (it != null && it.getCause() != null && it.getCause() instanceof CryptoKeyNotFoundException));
    if (isForbiddenThread) {
       throw new ForbiddenException(ERROR_MSG_FAILED_TO_GET_THREAD_KEY + threadId, e);
    }

    // Fallback for every other failure, for example "Failed to decrypt data abc. Check the logs on
    // the Agent for more information."
    throw new InternalErrorException(msg + threadId + ". " + GENERIC_ERROR_MESSAGE, e);
  }

  /**
   * @return Never return a value as always throws
   * @throws SymphonySwaggerException
   */
  private <T> T handleCryptoError(final String msg, final Exception e) throws SymphonySwaggerException {

    // if we have a SymphonySwaggerException rethrow it as is
    if (e instanceof SymphonySwaggerException) {
      throw (SymphonySwaggerException) e;
    }

    final String message = msg + (e.getMessage() == null ? "" : ": " + e.getMessage());

    if (e instanceof CryptoHttpException) {
      throw new SymphonySwaggerException(message, (CryptoHttpException) e);
    } else if (e instanceof CryptoException) {
      throw new InternalErrorException(message, e);
    }
    throw new InternalErrorException(msg + ". " + GENERIC_ERROR_MESSAGE, e);
  }

}

package com.torrotra.agent.configuration;

import com.gs.ti.wpt.lc.security.cryptolib.PBKDF;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.CDecryptionHelper;
import com.torrotra.security.v2.helper.IDecryptionHelper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;

public class PropertyEncryptionHelper {

  private static final Logger LOG = LoggerFactory.getLogger(PropertyEncryptionHelper.class);
  /**
   * The stored form is ENC(<ciphertext>,<Base64 salt>). With an 8-byte salt, the Base64 part is 12
   * characters ending in "=".
   */
  private static final String ENC_PREFIX = "ENC(";
  private static final String ENC_SUFFIX = ")";
  private static final String SEPARATOR = ",";
  private static final SecureRandom random = new SecureRandom();
  public static final String INVALID_FORMAT_MESSAGE_ERROR = "Invalid format was found for the encrypted property";

  private PropertyEncryptionHelper() {
  }

  /**
   * Checks if property value is encrypted. Encrypted properties start with "ENC(" and end with ")"
   * and are returned unchanged if they don't. Otherwise tries to recover the encryption key from the
   * environment and uses this key to decrypt the property.
   *
   * @param property the property to decrypt
   * @param decryptionPasswordPropName the name of the JVM property or environment variable holding
   * the password to recover the decryption key.
   * @return the decrypted property value or the property value itself if it is not encrypted
   * @throws IllegalArgumentException when property value is null, the enclosed value isn't made of
   * an encrypted part and a salt separated by ",", the environment doesn't contain the decryption
   * key/password, or there was something wrong with the encrypted property e.g. wrong key,
   * corrupted data.
   */
  public static String decryptProperty(String property, String decryptionPasswordPropName) {
    // This check comes first because isPropertyEncrypted throws NullPointerException on null.
    if (property == null) {
      String msg = "Unable to decrypt property value when the value is null.";
      LOG.error(msg);
      throw new IllegalArgumentException(msg);
    }
    // Empty values pass through unchanged, as do values not wrapped in ENC(...).
    if (property.isEmpty()) {
      return property;
    }
    if (!isPropertyEncrypted(property)) {
      return property;
    }

    // Only SymphonyEncryptionException is wrapped here. Format errors and a missing password
    // already arrive as IllegalArgumentException.
    try {
      EncryptedProperty encryptedProperty = extractProperty(property);
      byte[] decryptionKey = getDecryptionKey(encryptedProperty, decryptionPasswordPropName);
      return decryptString(encryptedProperty.getProperty(), decryptionKey);
    } catch (SymphonyEncryptionException e) {
      throw new IllegalArgumentException("Error when decrypting property", e);
    }
  }

  /**
   * A function to encrypt a property. Given a property to be encrypted and a password, it generates
   * random salt and uses it together with the password to generate the encryption key. Then it uses
   * that key to encrypt the property. Finally it returns the encrypted property enclosed with
   * "ENC(" and ")" together with the salt, Base64 encoded.
   *
   * @param property the property to encrypt
   * @param encryptionKeyPassword the password used to encrypt the property.
   * @return enclosed encrypted property
   * @throws SymphonyEncryptionException when there is an issue with encryption of the property.
   * @throws SymphonyInputException when the property or the password is null or empty.
   */
  public static String encryptProperty(String property, byte[] encryptionKeyPassword)
      throws SymphonyEncryptionException, SymphonyInputException {
    if (property == null || property.isEmpty()) {
      throw new SymphonyInputException(
          "Unable to encrypt property value when the value is null or empty string.");
    }
    if (encryptionKeyPassword == null || encryptionKeyPassword.length == 0) {
      throw new SymphonyInputException(
          "Unable to encrypt property value when the password for encryption is null or empty string.");
    }

    // Each call gets a fresh salt, so encrypting the same value twice gives different output. The
    // salt travels inside the result so decryption can rebuild the same key.
    byte[] saltBytes = generateRandomSaltBytes();
    byte[] encryptionKey = deriveKeyFromPassword(encryptionKeyPassword, saltBytes);
    String encryptedProperty = encryptString(property, encryptionKey);

    return encloseEncryptedProperty(encryptedProperty, saltBytes);
  }

  /**
   * Throws NullPointerException on null. Only the prefix and suffix are checked here; the inner
   * format is checked later by extractProperty.
   */
  public static boolean isPropertyEncrypted(String property) {
    return property.startsWith(ENC_PREFIX) && property.endsWith(ENC_SUFFIX);
  }

  @Nullable
  public static byte[] readPropertyFromJvmOrEnvironmentVariable(String name) {
    // A JVM system property wins over an environment variable of the same name. The result is null
    // when neither is set.
    String val = System.getProperty(name);
    if (val == null) {
      val = System.getenv(name);
    }
    return val != null ? val.getBytes(StandardCharsets.UTF_8) : null;
  }

  private static byte[] deriveKeyFromPassword(byte[] password, byte[] saltBytes)
      throws SymphonyEncryptionException {
    try {
      // Decryption needs the same password, salt and iteration count as encryption. Changing 10000
      // makes every existing ENC value undecryptable.
      return PBKDF.PBKDF2_SHA256(password, saltBytes, 10000);
    } catch (SymphonyInputException e) {
      throw new SymphonyEncryptionException("Unable to derive key from password", e);
    }
  }

  private static byte[] getDecryptionKey(EncryptedProperty property,
      String decryptionPasswordPropName) throws SymphonyEncryptionException {
    byte[] decryptionKeyFromEnv = getDecryptionKeyFromDecryptionPasswordEnv(
        property.getSaltBytes(),
        decryptionPasswordPropName);
    // Thrown directly rather than as SymphonyEncryptionException, so it reaches the caller of
    // decryptProperty unwrapped.
    if (decryptionKeyFromEnv == null) {
      throw new IllegalArgumentException("Cannot recover encrypted property'" + property.getProperty()
          + "' as "
          + "decryption key/password environment variable is not set.");
    }
    return decryptionKeyFromEnv;
  }

  @Nullable
  private static byte[] getDecryptionKeyFromDecryptionPasswordEnv(
      byte[] saltBytes, String decryptionPasswordPropName) throws SymphonyEncryptionException {
    byte[] decryptionPassword = readPropertyFromJvmOrEnvironmentVariable(
        decryptionPasswordPropName);
    return decryptionPassword != null ? deriveKeyFromPassword(decryptionPassword, saltBytes)
        : null;
  }

  private static String encryptString(String clearTextValue, byte[] encryptionKey)
      throws SymphonyEncryptionException {
    // dummy values
    int dummyKeyVersion = 1;
    int dummyPodId = 0;
    int dummyRotationId = 0;

    IDecryptionHelper helper = new CDecryptionHelper(encryptionKey);
    return helper.encrypt(clearTextValue, dummyKeyVersion, dummyPodId, dummyRotationId);
  }

  private static String decryptString(String encryptedValue, byte[] decryptionKey)
      throws SymphonyEncryptionException {
    try {
      IDecryptionHelper helper = new CDecryptionHelper(decryptionKey);
      return helper.decrypt(encryptedValue);
    } catch (SymphonyInputException | CiphertextTransportIsEmptyException | InvalidDataException | CiphertextTransportVersionException e) {
      throw new SymphonyEncryptionException(e);
    }
  }

  /**
   * extractProperty splits on SEPARATOR, so a comma inside the ciphertext would make the value
   * undecryptable.
   */
  private static String encloseEncryptedProperty(String property, byte[] salt) {
    return ENC_PREFIX + property
        + SEPARATOR + Base64.encodeBase64String(salt) + ENC_SUFFIX;
  }

  private static byte[] generateRandomSaltBytes() {
    byte[] bytes = new byte[8];
    random.nextBytes(bytes);
    return bytes;
  }

  private static EncryptedProperty extractProperty(String property) {
    String[] propertyAndSalt;
    int startIndex = ENC_PREFIX.length();
    int endIndex = property.length() - ENC_SUFFIX.length();
    try {
      // split drops trailing empty strings, so "ENC(abc,)" gives a single part and fails the
      // length check below. "ENC(abc,xyz=)" gives "abc" and "xyz=".
      propertyAndSalt = property.substring(startIndex, endIndex).split(SEPARATOR);
    } catch (StringIndexOutOfBoundsException exception) {
      throw new IllegalArgumentException(INVALID_FORMAT_MESSAGE_ERROR);
    }
    if (propertyAndSalt.length != 2) {
      throw new IllegalArgumentException(INVALID_FORMAT_MESSAGE_ERROR);
    }
    // This must be the salt used at encryption, or the derived key will not match.
    byte[] saltBytes = Base64.decodeBase64(propertyAndSalt[1]);
    return new EncryptedProperty(propertyAndSalt[0], saltBytes);
  }

}

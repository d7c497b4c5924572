package com.torrotra.agent.client.config;

import com.torrotra.agent.configuration.PropertyEncryptionHelper;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import lombok.experimental.UtilityClass;

import org.apache.commons.io.FileUtils;

/**
 * Utility functions to process RSA keys
 */
@UtilityClass
public final class RsaUtils {

  /**
   * Reads the private key from the supplied file
   * @param privateKey the file with the private key
   * @return a {@link PrivateKey} instance with the private key
   * @throws GeneralSecurityException if the private key is not valid
   */
  public static PrivateKey readPrivateKey(final File privateKey)
      throws GeneralSecurityException {

    // A null, missing, directory or unreadable file throws GeneralSecurityException. Callers
    // therefore only have to handle that one exception type.
    if (privateKey != null) {
      if (!privateKey.isFile() || !privateKey.canRead()) {
        throw new GeneralSecurityException(
            String.format("Private key file %s is not readable", privateKey.getPath()));
      }
      String privateKeyString;
      try {
        privateKeyString = FileUtils.readFileToString(privateKey, StandardCharsets.UTF_8);
      } catch (IOException ex) {
        throw new GeneralSecurityException(
            String.format("Error reading private key file %s", privateKey.getPath()));
      }
      // The file may hold plain or encrypted key text. Encrypted content is decrypted using the
      // name AGENT_CONFIG_PASSWORD before parsing.
      if (PropertyEncryptionHelper.isPropertyEncrypted(privateKeyString)) {
        privateKeyString = PropertyEncryptionHelper.decryptProperty(privateKeyString, "AGENT_CONFIG_PASSWORD");
      }
      return SecurityKeyUtils.parseRSAPrivateKey(privateKeyString);
    }
    throw new GeneralSecurityException("Null private key file");
  }
}

package com.torrotra.agent.client.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility functions to load client certificates
 */
public final class CertUtils {

  private CertUtils() {

  }

  /**
   * Reads the certificate from the path and returns KeyStore containing it
   * @param certPath path for the certificate
   * @param certPassword certificate password
   * @param certType type of the certificate i.e PKCS12
   * @return KeyStore containing the certificate
   * @throws GeneralSecurityException if the certificate is not valid
   */
  public static KeyStore readCertificate(final String certPath,
      final String certPassword, final String certType)
      throws GeneralSecurityException {

    // A null path reaches the final throw. A missing file, a directory or an unreadable file fails
    // before any read.
    if (certPath != null) {
      File certFile = new File(certPath);
      if (!certFile.isFile() || !certFile.canRead()) {
        throw new GeneralSecurityException(
            String.format("Certificate %s is not readable", certPath));
      }
      byte[] certBytes;
      try {
        certBytes = FileUtils.readFileToByteArray(certFile);
      } catch (IOException e) {
        // The IOException is not attached as the cause, so only the path is reported.
        throw new GeneralSecurityException(
            String.format("Error reading certificate %s", certPath));
      }
      return parseCertificate(certBytes, certPassword, certType);
    }
    throw new GeneralSecurityException("Null certificate path");
  }

  /**
   * Creates a KeyStore instance with the client certificate
   * @param keystoreBytes keystore certificate in bytes
   * @param keystorePass certificate password
   * @param keystoreType type of the certificate i.e PKCS12
   * @return KeyStore containing the certificate
   * @throws GeneralSecurityException if the certificate is not valid
   */
  public static KeyStore parseCertificate(final byte[] keystoreBytes,
      final String keystorePass, final String keystoreType)
      throws GeneralSecurityException {
    KeyStore keyStore;

    if (keystoreBytes == null) {
      throw new GeneralSecurityException("Invalid certificate");
    }
    // A blank password is rejected, so keystores without a password cannot be loaded here.
    if (StringUtils.isBlank(keystorePass)) {
      throw new GeneralSecurityException("Invalid certificate password");
    }
    if (StringUtils.isBlank(keystoreType)) {
      throw new GeneralSecurityException("Invalid certificate type");
    }
    try {
      keyStore = KeyStore.getInstance(keystoreType);
    } catch (KeyStoreException ex) {
      // An unsupported or misspelt type is reported as an invalid certificate type.
      throw new GeneralSecurityException("Invalid certificate type");
    }

    try (ByteArrayInputStream bais = new ByteArrayInputStream(keystoreBytes)) {
      // A wrong password or corrupt bytes surface from load as an IOException and are rewrapped,
      // so the message cannot say which one happened. Other security exceptions propagate
      // unchanged.
      keyStore.load(bais, keystorePass.toCharArray());
    } catch (IOException ex) {
      throw new GeneralSecurityException(
          "Error loading certificate. Either the certificate or the password are incorrect.");
    }

    return keyStore;
  }
}

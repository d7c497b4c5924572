// Stands in for the crypto library's SecurityKeyUtils (com.torrotra.security.v2.utils): PEM parsing of
// RSA keys (PKCS#1 or PKCS#8 private keys, X.509 public keys) and X.509 certificates, on BouncyCastle.
package com.torrotra.security.v2.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public final class SecurityKeyUtils {

  private static final JcaPEMKeyConverter CONVERTER = new JcaPEMKeyConverter();

  private SecurityKeyUtils() {
  }

  public static PrivateKey parseRSAPrivateKey(String pem) throws GeneralSecurityException {
    Object object = readPem(pem);
    try {
      if (object instanceof PEMKeyPair) {
        return CONVERTER.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
      }
      if (object instanceof PrivateKeyInfo) {
        return CONVERTER.getPrivateKey((PrivateKeyInfo) object);
      }
    } catch (PEMException e) {
      throw new GeneralSecurityException("Invalid RSA private key", e);
    }
    throw new GeneralSecurityException("The PEM text holds no RSA private key");
  }

  public static PublicKey parseRSAPublicKey(String pem) throws GeneralSecurityException {
    Object object = readPem(pem);
    try {
      if (object instanceof SubjectPublicKeyInfo) {
        return CONVERTER.getPublicKey((SubjectPublicKeyInfo) object);
      }
    } catch (PEMException e) {
      throw new GeneralSecurityException("Invalid RSA public key", e);
    }
    throw new GeneralSecurityException("The PEM text holds no RSA public key");
  }

  public static X509Certificate parseX509Certificate(String pem) throws GeneralSecurityException {
    if (pem == null) {
      throw new GeneralSecurityException("No certificate given");
    }
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(pem.trim().getBytes(StandardCharsets.US_ASCII)));
  }

  private static Object readPem(String pem) throws GeneralSecurityException {
    if (pem == null) {
      throw new GeneralSecurityException("No PEM text given");
    }
    // Text whose line breaks were removed (e.g. a file read by the setup tool) gets them back around the body.
    String lines = pem.replaceAll("(-----BEGIN [^-]+-----)(?=\\S)", "$1\n").replaceAll("(?<=\\S)(-----END )", "\n$1");
    try (PEMParser parser = new PEMParser(new StringReader(lines))) {
      return parser.readObject();
    } catch (IOException e) {
      throw new GeneralSecurityException("Unreadable PEM text", e);
    }
  }
}

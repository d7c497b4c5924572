package com.torrotra.agent.setup.generators;

import com.torrotra.agent.setup.exceptions.ReadKeyStoreException;
import com.torrotra.agent.setup.exceptions.ReadPrivacyEnhancedMailException;
import com.torrotra.agent.setup.types.CertConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;

/**
 * This class is responsible for the generation of user certificates signed by a CA.
 */
public final class CertificateGenerator {

    private static final int KEY_SIZE = 2048;
    private static final int VALIDITY_DAYS = 730;
    private static final String SIGNATURE_ALGORITHM = "SHA256with%s";

    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private CertificateGenerator() {
    }

    /**
     * Issues a certificate for the target common name, signed by the CA, and writes it with its new
     * private key to {@code <outDir>/<common name>.p12}, protected by the target password.
     *
     * @param certConfig The CA certificate (PKCS#12) and key (PEM) with their passwords, and the target user.
     * @param outDir     The directory where the certificate should be written.
     * @return The written file, or null if the generation failed.
     */
    public static File generateCertificate(CertConfig certConfig, Path outDir) {
        try {
            X509Certificate caCert = readCaCertificate(certConfig.getCaCertFilePath(), certConfig.getCaCertPassword());
            PrivateKey caKey = readCaPrivateKey(certConfig.getCaKeyFilePath(), certConfig.getCaKeyPassword());

            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(KEY_SIZE);
            KeyPair userKeys = keyPairGenerator.generateKeyPair();
            X509Certificate userCert = issueCertificate(caCert, caKey, certConfig.getUserCertCommonName(), userKeys);

            char[] password = certConfig.getUserCertPassword().toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry(certConfig.getUserCertCommonName(), userKeys.getPrivate(), password,
                new Certificate[] {userCert, caCert});

            Path outPath = outDir.resolve(certConfig.getUserCertCommonName() + ".p12");
            try (OutputStream out = Files.newOutputStream(outPath)) {
                keyStore.store(out, password);
            }
            return outPath.toFile();
        } catch (ReadKeyStoreException | ReadPrivacyEnhancedMailException e) {
            System.out.format("%n%nThe generation of the user certificate has failed: %s", e.getMessage());
            return null;
        } catch (GeneralSecurityException | OperatorCreationException | IOException e) {
            System.out.format("%n%nThe generation of the user certificate has failed: %s", e);
            return null;
        }
    }

    private static X509Certificate issueCertificate(X509Certificate caCert, PrivateKey caKey, String commonName,
        KeyPair userKeys) throws GeneralSecurityException, OperatorCreationException, IOException {
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, commonName).build();
        Instant now = Instant.now();
        Date notAfter = Date.from(now.plus(VALIDITY_DAYS, ChronoUnit.DAYS));
        // The user certificate never outlives its CA.
        if (notAfter.after(caCert.getNotAfter())) {
            notAfter = caCert.getNotAfter();
        }

        JcaX509ExtensionUtils extensionUtils = new JcaX509ExtensionUtils();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCert,
            new BigInteger(64, new SecureRandom()), Date.from(now.minus(1, ChronoUnit.HOURS)), notAfter, subject,
            userKeys.getPublic())
            .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
            .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment))
            .addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth))
            .addExtension(Extension.subjectKeyIdentifier, false,
                extensionUtils.createSubjectKeyIdentifier(userKeys.getPublic()))
            .addExtension(Extension.authorityKeyIdentifier, false,
                extensionUtils.createAuthorityKeyIdentifier(caCert));

        String keyAlgorithm = "EC".equals(caKey.getAlgorithm()) ? "ECDSA" : caKey.getAlgorithm();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(builder.build(
            new JcaContentSignerBuilder(String.format(SIGNATURE_ALGORITHM, keyAlgorithm)).build(caKey)));
        // Fails when the CA private key does not belong to the CA certificate.
        cert.verify(caCert.getPublicKey());
        return cert;
    }

    /**
     * Reads the first certificate found in the PKCS#12 file.
     */
    private static X509Certificate readCaCertificate(Path file, String password) throws ReadKeyStoreException {
        try (InputStream in = Files.newInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password.toCharArray());
            for (String alias : Collections.list(keyStore.aliases())) {
                Certificate certificate = keyStore.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    return (X509Certificate) certificate;
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new ReadKeyStoreException(String.format("Unable to read the CA certificate %s: %s", file, e.getMessage()));
        }
        throw new ReadKeyStoreException(String.format("No certificate found in %s", file));
    }

    /**
     * Reads the private key of a PEM file, encrypted as PKCS#8 or in the OpenSSL format, or clear.
     */
    private static PrivateKey readCaPrivateKey(Path file, String password) throws ReadPrivacyEnhancedMailException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.US_ASCII);
             PEMParser parser = new PEMParser(reader)) {
            Object pem = parser.readObject();
            char[] pwd = password.toCharArray();
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME);
            if (pem instanceof PKCS8EncryptedPrivateKeyInfo) {
                return converter.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) pem).decryptPrivateKeyInfo(
                    new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BouncyCastleProvider.PROVIDER_NAME).build(pwd)));
            } else if (pem instanceof PEMEncryptedKeyPair) {
                return converter.getKeyPair(((PEMEncryptedKeyPair) pem).decryptKeyPair(
                    new JcePEMDecryptorProviderBuilder().setProvider(BouncyCastleProvider.PROVIDER_NAME).build(pwd))).getPrivate();
            } else if (pem instanceof PEMKeyPair) {
                return converter.getKeyPair((PEMKeyPair) pem).getPrivate();
            } else if (pem instanceof PrivateKeyInfo) {
                return converter.getPrivateKey((PrivateKeyInfo) pem);
            }
        } catch (IOException | OperatorCreationException | PKCSException e) {
            throw new ReadPrivacyEnhancedMailException(String.format("Unable to read the CA private key %s: %s", file, e.getMessage()));
        }
        throw new ReadPrivacyEnhancedMailException(String.format("No private key found in %s", file));
    }
}

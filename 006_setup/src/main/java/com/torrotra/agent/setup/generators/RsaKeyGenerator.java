/*
 * Creates a 4096-bit RSA key pair and writes the public and private keys as PEM text files, named
 * by RsaConfig, into the given directory. generateKeys builds the pair and hands it to writeKeys,
 * which chooses PKCS#1 or PKCS#8 encoding. On the PKCS#1 path, Bouncy Castle unwraps the JDK's
 * standard encodings before keyToPem adds the PEM header and footer. Failures are printed to
 * standard output and reported to the caller as a null return rather than an exception.
 */
package com.torrotra.agent.setup.generators;

import com.torrotra.agent.setup.types.RsaConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * This class is responsible for the generation of RSA Keys.
 */
public class RsaKeyGenerator {

    private static final short KEY_SIZE = 4096;
    private static final String PKCS8_PRIV_HEADER = "PRIVATE KEY";
    private static final String PKCS1_PRIV_HEADER = "RSA PRIVATE KEY";
    private static final String PKCS1_PUB_HEADER = "RSA PUBLIC KEY";
    private static final String PKCS8_PUB_HEADER = "PUBLIC KEY";

    private RsaKeyGenerator() {
    }

    /**
     * This method generates a pair of RSA keys and writes them as PEM files.
     *
     * @param rsaConfig The input parameter configuration.
     * @param outDir    The directory where the keys should be written.
     * @return The path where the keys have been created. Null if the creation failed.
     */
    public static Path generateKeys(RsaConfig rsaConfig, Path outDir) {
        try {
            // Throws NoSuchAlgorithmException if no installed provider offers RSA; the catch below
            // handles it.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(KEY_SIZE);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            writeKeys(keyPair, rsaConfig, outDir);

            // The return value is the directory, not a key file, and it is returned even when
            // writeKeys wrote nothing.
            return outDir;
        } catch (NoSuchAlgorithmException | IOException e) {
            System.out.println("The generation of the public and private RSA keys has failed. Please contact Symphony Support.");
            return null;
        }
    }

    private static void writeKeys(KeyPair keys, RsaConfig rsaConfig, Path outDir) throws IOException {
        String encodedPubKey = null;
        String encodedPrivKey = null;

        // An encoding other than PKCS1 or PKCS8 leaves both strings null, so the blank check below
        // skips writing any file.
        switch (rsaConfig.getEncoding()) {
            case PKCS1:
                encodedPubKey = pubKeyToPkcs1(keys.getPublic());
                encodedPrivKey = privateKeyToPkcs1(keys.getPrivate());
                break;

            case PKCS8:
                // For JDK RSA keys, getEncoded already returns an X.509 SubjectPublicKeyInfo and a
                // PKCS#8 PrivateKeyInfo, so these bytes go straight into PEM under the generic
                // headers.
                encodedPubKey = keyToPem(PKCS8_PUB_HEADER, keys.getPublic().getEncoded());
                encodedPrivKey = keyToPem(PKCS8_PRIV_HEADER, keys.getPrivate().getEncoded());
                break;

            default:
                break;
        }

        if(StringUtils.isNotBlank(encodedPubKey) && StringUtils.isNotBlank(encodedPrivKey)){
            // Both files are written only when both encodings are non-blank, and existing files
            // with these names are overwritten.
            Files.write(outDir.resolve(rsaConfig.getPublicKeyName()), encodedPubKey.getBytes(StandardCharsets.UTF_8));
            Files.write(outDir.resolve(rsaConfig.getPrivateKeyName()), encodedPrivKey.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String privateKeyToPkcs1(PrivateKey priv) throws IOException {
        byte[] privBytes = priv.getEncoded();

        // The PKCS#8 wrapper holds an algorithm identifier plus an octet string. parsePrivateKey
        // extracts the inner RSAPrivateKey structure, and its DER encoding is the PKCS#1 form.
        PrivateKeyInfo pkInfo = PrivateKeyInfo.getInstance(privBytes);
        ASN1Encodable encodable = pkInfo.parsePrivateKey();
        ASN1Primitive primitive = encodable.toASN1Primitive();
        byte[] privateKeyPKCS1 = primitive.getEncoded();

        return keyToPem(PKCS1_PRIV_HEADER, privateKeyPKCS1);
    }

    private static String pubKeyToPkcs1(PublicKey pub) throws IOException {
        byte[] pubBytes = pub.getEncoded();

        // parsePublicKey reads the bit string inside SubjectPublicKeyInfo, which for RSA is the
        // PKCS#1 RSAPublicKey sequence of modulus and exponent.
        SubjectPublicKeyInfo spkInfo = SubjectPublicKeyInfo.getInstance(pubBytes);
        ASN1Primitive primitive = spkInfo.parsePublicKey();
        byte[] publicKeyPKCS1 = primitive.getEncoded();

        return keyToPem(PKCS1_PUB_HEADER, publicKeyPKCS1);
    }

    private static String keyToPem(String header, byte[] key) throws IOException {
        PemObject pemObject = new PemObject(header, key);
        StringWriter stringWriter = new StringWriter();
        PemWriter pemWriter = new PemWriter(stringWriter);

        pemWriter.writeObject(pemObject);
        // PemWriter buffers its output, so closing it flushes the footer into the StringWriter
        // before the string is read.
        pemWriter.close();

        return stringWriter.toString();
    }
}

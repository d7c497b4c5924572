// What the pod's DLP service does with keys: reads content the agent encrypted with a stream's content
// key (the rotation from the ciphertext's header), and encrypts what it hands back (matched terms and
// reasons) with a stream's content key or with the pod's DLP entitlement key, in the crypto library's
// format.
package com.torrotra.pod;

import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;
import com.torrotra.security.v2.helper.CDecryptionHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DlpCrypto {

  static final String DLP_CRYPTO_KEY = "DLP_CRYPTO_KEY";

  private final PodState state;
  private final DlpStore store;

  /**
   * @param base64 a Base64 ciphertext transport made with a content key of the stream
   */
  public byte[] decrypt(PodStream stream, String base64) throws GeneralSecurityException {
    try {
      byte[] transport = Base64.getDecoder().decode(base64.trim());
      long rotationId = CiphertextFactory.getTransport(transport).getRotationId();
      return new CDecryptionHelper(state.contentKey(stream, rotationId)).decrypt(transport);
    } catch (Exception e) {
      throw new GeneralSecurityException("Cannot decrypt with the keys of the stream: " + e.getMessage(), e);
    }
  }

  public String decryptText(PodStream stream, String base64) throws GeneralSecurityException {
    return new String(decrypt(stream, base64), StandardCharsets.UTF_8);
  }

  /** Base64 ciphertext transport of the text with the stream's content key of the current rotation. */
  public String encryptForStream(PodStream stream, String text) throws GeneralSecurityException {
    long rotationId = state.getSettings().getCurrentRotationId();
    return encrypt(state.contentKey(stream, rotationId), rotationId, text);
  }

  /** Base64 ciphertext transport of the text with the DLP entitlement key of the current rotation. */
  public String encryptForDlp(String text) throws GeneralSecurityException {
    long rotationId = state.getSettings().getCurrentRotationId();
    return encrypt(store.entitlementKey(DLP_CRYPTO_KEY, rotationId), rotationId, text);
  }

  private String encrypt(byte[] key, long rotationId, String text) throws GeneralSecurityException {
    try {
      return new CDecryptionHelper(key).encrypt(text, KeyController.KEY_VERSION, state.getSettings().getId(),
          rotationId);
    } catch (Exception e) {
      throw new GeneralSecurityException("Cannot encrypt: " + e.getMessage(), e);
    }
  }
}

/*
 * Encrypts and decrypts byte content for a session through CryptoService, using Base64 as the
 * transport form. Encryption uses the session account's thread id and returns Base64-encoded
 * bytes. Decryption takes a Base64 string, decodes it and decrypts it with the public-key routine.
 */
package com.torrotra.agent.dlp;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
class DictionaryEncryptionUtil {

  private final CryptoService cryptoService;

  @Autowired
  public DictionaryEncryptionUtil(CryptoService cryptoService) {
    this.cryptoService = cryptoService;
  }

  byte[] encryptContentAndBase64Encode(SbeSession sbeSession, byte[] inputData) throws SymphonySwaggerException {
    byte[] encryptedBytes = cryptoService.encryptBytes(sbeSession, inputData, sbeSession.getAccountInfo().getThreadId());
    // the encrypted content is returned Base64-encoded
    return Base64.encodeBase64(encryptedBytes);
  }

  byte[] decryptContent(SbeSession sbeSession, String encryptedDataBase64) throws SymphonySwaggerException {
    // Null, empty or whitespace-only input, for example "  ", skips decoding and crypto entirely
    // and yields an empty byte array.
    if (StringUtils.isBlank(encryptedDataBase64)) {
      return "".getBytes(StandardCharsets.UTF_8);
    }
    byte[] encryptedData = Base64.decodeBase64(encryptedDataBase64);
    return cryptoService.decryptBytesUsingPublicKey(sbeSession, encryptedData);
  }

}

/*
 * Names the RSA public and private key files and their encoding, which defaults to PKCS8.
 */
package com.torrotra.agent.setup.types;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class RsaConfig {
  private String publicKeyName = "pubkey.pem";
  private String privateKeyName = "privatekey.pem";
  private KeyEncoding encoding = KeyEncoding.PKCS8;

  public Boolean isValid() {
    // Fails if either name is null, empty or whitespace.
    return StringUtils.isNoneBlank(publicKeyName, privateKeyName);
  }

  public enum KeyEncoding {
    PKCS1, PKCS8
  }
}

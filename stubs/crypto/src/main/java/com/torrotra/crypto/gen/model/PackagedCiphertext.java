// Stands in for the key-store API's generated model PackagedCiphertext. It lives with the crypto
// library, not in 001_torrotra beside the other key-store models, because the library's
// CiphertextTransportV4.fromPackagedCiphertext reads it and 001 depends on the library.
// JSON: {"rot": <rotation id>, "ciphertext": "<Base64 of a CiphertextTransportV4>"}.
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PackagedCiphertext {

  @JsonProperty("rot")
  private Long rot;

  @JsonProperty("ciphertext")
  private String ciphertext;

  public PackagedCiphertext rot(Long rot) {
    this.rot = rot;
    return this;
  }

  public Long getRot() {
    return rot;
  }

  public void setRot(Long rot) {
    this.rot = rot;
  }

  public PackagedCiphertext ciphertext(String ciphertext) {
    this.ciphertext = ciphertext;
    return this;
  }

  public String getCiphertext() {
    return ciphertext;
  }

  public void setCiphertext(String ciphertext) {
    this.ciphertext = ciphertext;
  }
}

// Stands in for the crypto library's SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException
// (com.torrotra.security.v2.exceptions): the key given does not match the one the ciphertext was
// made with (its AES-GCM tag does not verify).
package com.torrotra.security.v2.exceptions;

import com.torrotra.security.exceptions.SymphonyEncryptionException;

public class SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException extends SymphonyEncryptionException {

  public SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException(String message, Throwable cause) {
    super(message, cause);
  }
}

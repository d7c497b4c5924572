// Stands in for the crypto library's CiphertextTransportV4 (com.torrotra.security.v2.clientsdk.transport).
// The one ciphertext format of this project, for messages, wrapped keys and configuration values.
// Byte layout (integers big-endian):
//   0      1  transport version, always 4
//   1      1  encryption mode: 0 = AES-256-GCM, 1 = AES-256-CBC without padding (read only),
//             2 = RSA-OAEP with SHA-256 and MGF1-SHA-256 (a key wrapped for an RSA public key)
//   2      1  key version (as given by the encrypting caller)
//   3      4  pod id
//   7      8  rotation id
//   15        IV: 12 bytes for GCM, 16 for CBC, none for RSA
//   then      tag: 16 bytes for GCM, none otherwise
//   then      ciphertext, to the end
// The 15 header bytes are the AES-GCM additional authenticated data. As text, a transport is
// Base64 (RFC 4648, with padding).
package com.torrotra.security.v2.clientsdk.transport;

import com.gs.ti.wpt.lc.security.cryptolib.AES;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

public final class CiphertextTransportV4 implements ICiphertextTransport {

  public static final byte VERSION = 4;
  public static final int MODE_GCM = 0;
  public static final int MODE_CBC = 1;
  public static final int MODE_RSA = 2;
  public static final int HEADER_LENGTH = 15;

  private final int encryptionMode;
  private final int keyVersion;
  private final int podId;
  private final long rotationId;
  private final byte[] iv;
  private final byte[] tag;
  private final byte[] ciphertext;

  public CiphertextTransportV4(int encryptionMode, int keyVersion, int podId, long rotationId, byte[] iv, byte[] tag,
      byte[] ciphertext) {
    this.encryptionMode = encryptionMode;
    this.keyVersion = keyVersion;
    this.podId = podId;
    this.rotationId = rotationId;
    this.iv = iv;
    this.tag = tag;
    this.ciphertext = ciphertext;
  }

  /**
   * Reads the transport that a packaged ciphertext carries (Base64 in its "ciphertext" field).
   */
  public static CiphertextTransportV4 fromPackagedCiphertext(PackagedCiphertext packagedCiphertext)
      throws SymphonyEncryptionException {
    if (packagedCiphertext == null || packagedCiphertext.getCiphertext() == null) {
      throw new SymphonyEncryptionException("The packaged ciphertext is empty");
    }
    try {
      return (CiphertextTransportV4) CiphertextFactory.getTransport(
          Base64.getDecoder().decode(packagedCiphertext.getCiphertext()));
    } catch (CiphertextTransportIsEmptyException | CiphertextTransportVersionException e) {
      throw new SymphonyEncryptionException("The packaged ciphertext is not a version " + VERSION + " transport", e);
    } catch (IllegalArgumentException | InvalidDataException e) {
      throw new SymphonyEncryptionException("The packaged ciphertext is malformed", e);
    }
  }

  static CiphertextTransportV4 parse(byte[] bytes) throws InvalidDataException {
    if (bytes.length < HEADER_LENGTH) {
      throw new InvalidDataException("The ciphertext transport is shorter than its header");
    }
    ByteBuffer buffer = ByteBuffer.wrap(bytes);
    buffer.get();
    int mode = buffer.get();
    int keyVersion = buffer.get() & 0xff;
    int podId = buffer.getInt();
    long rotationId = buffer.getLong();
    int ivLength = ivLength(mode);
    int tagLength = mode == MODE_GCM ? AES.GCM_TAG_LENGTH : 0;
    if (ivLength < 0) {
      throw new InvalidDataException("Unknown encryption mode " + mode);
    }
    if (buffer.remaining() < ivLength + tagLength) {
      throw new InvalidDataException("The ciphertext transport is truncated");
    }
    byte[] iv = new byte[ivLength];
    byte[] tag = new byte[tagLength];
    byte[] ciphertext = new byte[buffer.remaining() - ivLength - tagLength];
    buffer.get(iv).get(tag).get(ciphertext);
    return new CiphertextTransportV4(mode, keyVersion, podId, rotationId, iv, tag, ciphertext);
  }

  static int ivLength(int mode) {
    switch (mode) {
      case MODE_GCM:
        return AES.GCM_IV_LENGTH;
      case MODE_CBC:
        return AES.CBC_IV_LENGTH;
      case MODE_RSA:
        return 0;
      default:
        return -1;
    }
  }

  public byte[] toBytes() {
    return ByteBuffer.allocate(HEADER_LENGTH + iv.length + tag.length + ciphertext.length)
        .put(getAuthData()).put(iv).put(tag).put(ciphertext).array();
  }

  @Override
  public byte[] getAuthData() {
    return ByteBuffer.allocate(HEADER_LENGTH).put(VERSION).put((byte) encryptionMode).put((byte) keyVersion)
        .putInt(podId).putLong(rotationId).array();
  }

  @Override
  public Integer getEncryptionMode() {
    return encryptionMode;
  }

  @Override
  public Long getRotationId() {
    return rotationId;
  }

  @Override
  public byte[] getIV() {
    return Arrays.copyOf(iv, iv.length);
  }

  @Override
  public byte[] getTag() {
    return Arrays.copyOf(tag, tag.length);
  }

  @Override
  public byte[] getCiphertext() {
    return Arrays.copyOf(ciphertext, ciphertext.length);
  }
}

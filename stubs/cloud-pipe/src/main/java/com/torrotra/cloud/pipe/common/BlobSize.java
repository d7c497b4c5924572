// Stand-in for the cloud-pipe library's BlobSize (com.torrotra.cloud.pipe.common), written from its callers.
package com.torrotra.cloud.pipe.common;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * A payload size read from text such as "1MB", "512 KB" or "2.5mb"; a bare number is in bytes.
 */
@Getter
public final class BlobSize {
  private static final Pattern FORMAT = Pattern.compile("\\s*(\\d+(?:\\.\\d+)?)\\s*([A-Za-z]*)\\s*");

  private final double size;
  private final ByteUnit unit;

  private BlobSize(double size, ByteUnit unit) {
    this.size = size;
    this.unit = unit;
  }

  public static BlobSize of(String text) {
    Matcher m = text == null ? null : FORMAT.matcher(text);
    if (m == null || !m.matches()) {
      throw new IllegalArgumentException("Not a size: " + text);
    }
    String unit = m.group(2).toUpperCase(Locale.ROOT);
    try {
      return new BlobSize(Double.parseDouble(m.group(1)), unit.isEmpty() ? ByteUnit.B : ByteUnit.valueOf(unit));
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Unknown size unit in: " + text, e);
    }
  }
}

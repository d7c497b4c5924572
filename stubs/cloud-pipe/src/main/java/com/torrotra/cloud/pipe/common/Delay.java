// Stand-in for the cloud-pipe library's Delay (com.torrotra.cloud.pipe.common), written from its callers.
package com.torrotra.cloud.pipe.common;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * An interval read from text such as "5s", "10 SECONDS", "2m" or "500ms"; a bare number is in
 * seconds.
 */
@Getter
public final class Delay {
  private static final Pattern FORMAT = Pattern.compile("\\s*(\\d+)\\s*([A-Za-z]*)\\s*");
  private static final Map<String, TimeUnit> SHORT_UNITS = Map.of(
      "", TimeUnit.SECONDS, "MS", TimeUnit.MILLISECONDS, "S", TimeUnit.SECONDS, "SEC", TimeUnit.SECONDS,
      "M", TimeUnit.MINUTES, "MIN", TimeUnit.MINUTES, "H", TimeUnit.HOURS, "D", TimeUnit.DAYS);

  private final int delay;
  private final TimeUnit unit;

  private Delay(int delay, TimeUnit unit) {
    this.delay = delay;
    this.unit = unit;
  }

  public static Delay of(String text) {
    Matcher m = text == null ? null : FORMAT.matcher(text);
    if (m == null || !m.matches()) {
      throw new IllegalArgumentException("Not an interval: " + text);
    }
    String unit = m.group(2).toUpperCase(Locale.ROOT);
    try {
      return new Delay(Integer.parseInt(m.group(1)),
          SHORT_UNITS.containsKey(unit) ? SHORT_UNITS.get(unit) : TimeUnit.valueOf(unit));
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Unknown interval unit in: " + text, e);
    }
  }
}

// Stand-in for the shared utility library's AllowedDomains (com.torrotra.util), written from its callers.
package com.torrotra.util;

import java.net.URI;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Base for CORS origin checks: subclasses fill {@link #allowedDomains} with base domains and decide
 * which origins pass.
 */
public abstract class AllowedDomains {

  protected Set<String> allowedDomains = Collections.emptySet();

  public abstract boolean isAllowed(String origin);

  public abstract String extractCookieDomain(HttpServletRequest request);

  /**
   * Reduces an origin or host to its base domain: scheme, port and path are dropped and only the
   * last two labels are kept, e.g. "https://app.example.com:8443" gives "example.com". IP
   * addresses and single-label hosts come back whole. Null or blank gives "".
   */
  protected static String extractBaseDomain(String origin) {
    if (origin == null || origin.isBlank()) {
      return "";
    }
    String value = origin.trim().toLowerCase(Locale.ROOT);
    String host = value.contains("://") ? URI.create(value).getHost() : URI.create("http://" + value).getHost();
    if (host == null) {
      return value;
    }
    if (host.matches("[0-9.]+") || host.contains(":")) {
      return host;
    }
    String[] labels = host.split("\\.");
    if (labels.length <= 2) {
      return host;
    }
    return labels[labels.length - 2] + "." + labels[labels.length - 1];
  }
}

/*
 * Decides which request origins are allowed by comparing an origin's base domain against a set
 * that is built once, in the constructor, from the apps available on the pod. The constructor asks
 * PodInfoService for all available apps and keeps only the enabled ones. It splits each app's
 * comma-separated allow-origins string, lowercases and trims every entry, reduces it to a base
 * domain, and unions the results. isAllowed only reads that set, and nothing in this class
 * refreshes it.
 */
package com.torrotra.agent.app;

import com.torrotra.agent.backend.model.Application;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.util.AllowedDomains;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentAllowedOrigins extends AllowedDomains {
  private static final Logger LOG = LoggerFactory.getLogger(AgentAllowedOrigins.class);

  private final PodInfoService podInfoService;

  public AgentAllowedOrigins(final PodInfoService podInfoService) {
    this.podInfoService = podInfoService;
    this.allowedDomains = getAllowedDomains();
  }

  private Set<String> getAllowedDomains() {
    List<Application> availableApplications = getAvailableApplications();
    return availableApplications.stream()
        .filter(Application::isEnabled)
        .map(Application::getAllowOrigins)
        .map(AgentAllowedOrigins::getAllowedOriginsFrom)
        .flatMap(Collection::stream).collect(Collectors.toSet());
  }

  /*
   * An origin is allowed only when its base domain is among the allowed origins
   * of the enabled applications available on the pod.
   */
  @Override
  public boolean isAllowed(final String origin) {
    final String domain = extractBaseDomain(origin);
    // An empty set rejects every origin.
    return !this.allowedDomains.isEmpty() && this.allowedDomains.contains(domain);
  }

  /*
   * No cookie domain is set.
   */
  @Override
  public String extractCookieDomain(final HttpServletRequest request) {
    return null;
  }

  /**
   * Loads list of apps available on pod.
   */
  private List<Application> getAvailableApplications() {
    return podInfoService.getAllAvailableApps();
  }

  private static Set<String> getAllowedOriginsFrom(final String allowedOrigin) {
    Set<String> result = new HashSet<>();

    // A null or empty string gives an empty set; for example " A.com, b.com" becomes the base
    // domains of "a.com" and "b.com".
    if (allowedOrigin != null && !allowedOrigin.isEmpty()) {
      String[] domains = allowedOrigin.split(",");
      for (String aDomain : domains) {
        result.add(extractBaseDomain(aDomain.toLowerCase().trim()));
      }
    }

    return result;
  }
}

/*
 * Builds a Tenant from the host, external pod id and pod name headers when service-discovery.type
 * is "mt-cloud-legacy". If any of the three is missing it returns null; otherwise the pod id must
 * be numeric and the pod name must pass a character and length check, else
 * IllegalArgumentException is thrown. The host value is passed through unchecked.
 */
package com.torrotra.agent.configuration.tenant;

import com.torrotra.agent.user.tenant.Tenant;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Resolves tenants from the host, external pod id and pod name headers.
 */
@Component
@ConditionalOnProperty(name = "service-discovery.type", havingValue = "mt-cloud-legacy")
public class MtLegacyTenantResolver implements TenantResolver {

  private static final String HEADER_SYMPHONY_HOST = "X-Symphony-Host";
  private static final String HEADER_SYMPHONY_POD_ID = "X-Symphony-ExternalPodId";
  private static final String HEADER_SYMPHONY_POD_NAME = "X-Symphony-PodName";
  /**
   * The comparison is strict, so pod names may be at most 127 characters.
   */
  private static final int HEADER_MAX_LENGTH = 128;
  /**
   * Lowercase ASCII letters, digits, dots and hyphens only; "pod-1.a" passes while "Pod_1" fails.
   */
  private static final String HEADER_ACCEPTED_CHARACTERS = ".-abcdefghijklmnopqrstuvwxyz0123456789";

  @Override
  public Tenant resolveTenant(HttpServletRequest request) {
    if (request.getHeader(HEADER_SYMPHONY_HOST) != null
        && request.getHeader(HEADER_SYMPHONY_POD_ID) != null && request.getHeader(HEADER_SYMPHONY_POD_NAME) != null) {
      String symphonyHost = request.getHeader(HEADER_SYMPHONY_HOST);
      // The pod id is checked before the pod name, so when both are invalid the pod id error is
      // the one thrown.
      String podId = validatePodId(request.getHeader(HEADER_SYMPHONY_POD_ID));
      String podName = validatePodName(request.getHeader(HEADER_SYMPHONY_POD_NAME));
      return new Tenant(podId, podName, symphonyHost);
    }
    return null;
  }

  private String validatePodId(String podId) {
    if (StringUtils.isNumeric(podId)) {
      return podId;
    }
    throw new IllegalArgumentException(String.format("Invalid %s header, %s should be a number", HEADER_SYMPHONY_POD_ID, podId));
  }

  private String validatePodName(String podName) {
    // containsOnly is true for an empty string, so an empty pod name passes both checks.
    if (validCharacters(podName) && podName.length() < HEADER_MAX_LENGTH) {
      return podName;
    }
    throw new IllegalArgumentException(String.format("Invalid %s header, %s should be %s characters long.", HEADER_SYMPHONY_POD_NAME,
        podName, HEADER_MAX_LENGTH));
  }

  private boolean validCharacters(String header) {
    return StringUtils.containsOnly(header, HEADER_ACCEPTED_CHARACTERS);
  }

}

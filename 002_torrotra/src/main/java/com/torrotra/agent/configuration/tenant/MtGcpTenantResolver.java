/*
 * Builds a Tenant holding only the pod id from the X-Symphony-ExternalPodId header when
 * service-discovery.type is "mt-cloud-gcp". Without the header it returns null; a non-numeric
 * value throws IllegalArgumentException.
 */
package com.torrotra.agent.configuration.tenant;

import com.torrotra.agent.user.tenant.Tenant;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Resolves tenants in GCP MT from the external pod id header.
 */
@Component
@ConditionalOnProperty(name = "service-discovery.type", havingValue = "mt-cloud-gcp")
public class MtGcpTenantResolver implements TenantResolver {

  private static final String HEADER_SYMPHONY_POD_ID = "X-Symphony-ExternalPodId";

  @Override
  public Tenant resolveTenant(HttpServletRequest request) {
    if (request.getHeader(HEADER_SYMPHONY_POD_ID) != null) {
      String podId = validatePodId(request.getHeader(HEADER_SYMPHONY_POD_ID));
      return new Tenant(podId, null, null);
    }
    return null;
  }

  private String validatePodId(String podId) {
    // isNumeric accepts only digits, so "123" passes while "", "-1" and "1.5" are rejected.
    if (StringUtils.isNumeric(podId)) {
      return podId;
    }
    throw new IllegalArgumentException(String.format("Invalid %s header, %s should be a number", HEADER_SYMPHONY_POD_ID, podId));
  }

}

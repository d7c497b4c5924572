package com.torrotra.agent.client;

import com.torrotra.agent.user.tenant.TenantContext;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.ext.Provider;

/**
 * ClientTenantFilter will propagate the tenant ID through requests. It will be set as a header if a current tenant is present.
 */
@Provider
public class ClientTenantFilter implements ClientRequestFilter {

  static private final String HEADER_SYMPHONY_POD_ID = "X-Symphony-ExternalPodId";

  @Override
  public void filter(ClientRequestContext requestContext) {
    // The header is skipped when no tenant is bound or its ID is empty. The header name matches
    // PodIdInjector's, and add() appends rather than replaces.
    if (TenantContext.currentTenant() != null && !TenantContext.currentTenant().getId().isEmpty()) {
      requestContext.getHeaders().add(HEADER_SYMPHONY_POD_ID, TenantContext.currentTenant().getId());
    }
  }
}

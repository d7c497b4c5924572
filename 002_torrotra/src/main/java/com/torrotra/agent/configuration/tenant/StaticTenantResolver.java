/*
 * Default resolver, active when service-discovery.type is "static" or unset, that ignores the
 * request and always returns the single tenant.
 */
package com.torrotra.agent.configuration.tenant;

import com.torrotra.agent.user.tenant.Tenant;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "service-discovery.type", havingValue = "static", matchIfMissing = true)
public class StaticTenantResolver implements TenantResolver {

  @Override
  public Tenant resolveTenant(HttpServletRequest request) {
    return Tenant.singleTenant();
  }

}

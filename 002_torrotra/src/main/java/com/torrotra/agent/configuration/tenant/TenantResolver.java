/*
 * Resolves the Tenant for an incoming HTTP request; implementations here may return null.
 */
package com.torrotra.agent.configuration.tenant;

import com.torrotra.agent.user.tenant.Tenant;

import jakarta.servlet.http.HttpServletRequest;

public interface TenantResolver {

  Tenant resolveTenant(HttpServletRequest request);

}

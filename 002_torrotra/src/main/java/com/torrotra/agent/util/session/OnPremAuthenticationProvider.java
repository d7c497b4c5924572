/*
 * Supplies the agent's session token as an SKEY credential and renews it when a send fails. The
 * constructor fetches the token once from ServiceUserSessionHelper, and getKey returns that cached
 * value until failure runs. failure may reauthenticate the agent service user and then re-reads
 * the token. getExtraInfo returns the same mutable map with a Connection: close entry on every
 * call.
 */
package com.torrotra.agent.util.session;

import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.TracingUtils;
import com.torrotra.cloud.pipe.AuthenticationType;
import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.sink.util.ICallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides an authentication token using the session made through the agent session helper.
 */
public class OnPremAuthenticationProvider<T> implements IAuthenticationProvider, ICallback<T> {

   private final ServiceUserSessionHelper serviceUserSessionHelper;
   private String agentSessionToken;
   private final Map<String, String> extraInfo;

   public OnPremAuthenticationProvider(ServiceUserSessionHelper agentSessionHelper) {
      this.serviceUserSessionHelper = agentSessionHelper;
      initAgentSessionToken();
      extraInfo = new HashMap<>();
      extraInfo.put("Connection", "close");
   }

   @Override
   public AuthenticationType getType() {
      return AuthenticationType.SKEY;
   }

   @Override
   public String getKey() {
      return agentSessionToken;
   }

   @Override
   public Map<String, String> getExtraInfo() {
      return extraInfo;
   }

   @Override
   public void success(Collection<T> payloads) {
   }

   @Override
   public void failure(Collection payloads, Throwable throwable) {
      // Runs in the single-tenant context with tracing MDC set, and clearMDC in finally removes
      // the MDC even if reauthentication throws.
      TenantContext.doWithTenant(Tenant.singleTenant(), () -> {
         try {
            TracingUtils.setMDC();
            // Only a failure whose message is exactly UNAUTHORIZED forces reauthentication. Any
            // other failure still refreshes the token from the helper on the following line.
            if ("UNAUTHORIZED".equals(throwable.getMessage())) {
               serviceUserSessionHelper.reauthenticateUser(ServiceUserType.AGENTSERVICE);
            }
            this.initAgentSessionToken();
         } finally {
            TracingUtils.clearMDC();
         }
      });
   }

   private void initAgentSessionToken() {
      agentSessionToken = serviceUserSessionHelper.getAgentSession();
   }
}

/*
 * Copies the ceservice user's cached connectivity result, its authenticated flag and error
 * message, into the health response, ignoring args.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.health.UserConnectivityCache;
import com.torrotra.agent.health.UserConnectivityState;
import com.torrotra.agent.user.service.ServiceUserType;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CeserviceUserHealthPopulator implements AgentHealthInfoPopulator {

	private final UserConnectivityCache userConnectivityCache;

	@Autowired
	public CeserviceUserHealthPopulator(UserConnectivityCache userConnectivityCache) {
		this.userConnectivityCache = userConnectivityCache;
	}

	@Override
	public void populate(V2HealthCheckResponse healthInfo, Object... args) {
		// A failed load comes back as an unauthenticated state carrying the CE service internal
		// error message rather than as an exception, so the error field always gets a value from
		// the cache.
		UserConnectivityState ceServiceUserConnectivityState = this.userConnectivityCache
				.getConnectivityStateOfUser(ServiceUserType.CESERVICE);
		healthInfo.setCeServiceUser(ceServiceUserConnectivityState.isAuthenticated());
		healthInfo.setCeServiceUserError(ceServiceUserConnectivityState.getErrorMessage());
	}
}

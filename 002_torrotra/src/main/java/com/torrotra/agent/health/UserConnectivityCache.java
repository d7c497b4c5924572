/*
 * Caches, per service user type, whether the agent's internal service users can authenticate, and
 * loads each entry by running the matching HealthCheckClient check. Lookups go through
 * getConnectivityStateOfUser. When MT mode runs with no tenant set, it returns an MT-disabled
 * state without checking. It turns any RuntimeException into an unauthenticated state, so callers
 * always get a value back instead of an exception. The class also reports statistics, size, name
 * and a status map for cache monitoring. reset clears every entry, so the next lookup runs the
 * checks again.
 */
package com.torrotra.agent.health;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.torrotra.agent.api.exceptions.HealthCheckFailedException;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.AuthMethod;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;
import com.torrotra.agent.util.mt.cache.MtLoadingCache;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.agent.util.testing.VisibleForComponentTestingOnly;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Cache internal users connectivity state.
 *
 */
@Slf4j
@Component
public class UserConnectivityCache implements CacheStatisticsProvider, AvailableForTestingReset {
    private static final String CACHE_NAME = "USER_CONNECTIVITY_CACHE";
    private static final String AGENT_SERVICE_INTERNAL_ERROR_MSG = "Internal error on Agent service.";
    private static final String CE_SERVICE_INTERNAL_ERROR_MSG = "Internal error on CE service.";

    private final AgentConfig config;
    private final HealthCheckClient healthCheckClient;
    /**
     * Keyed by user type; values come only from doHealthCheck, which is the loader handed to the
     * builder.
     */
    private final MtLoadingCache<ServiceUserType, UserConnectivityState> serviceUsersState;

    @Autowired
    public UserConnectivityCache(final AgentConfig agentConfig, HealthCheckClient healthCheckClient) {
        this.config = agentConfig;
        this.healthCheckClient = healthCheckClient;

        // The refresh delay is read from config in milliseconds and the write expiry from
        // AgentConstants.TENANT_EXPIRATION; stats are recorded so getStats and getEstimatedSize
        // have data to report.
        serviceUsersState = MtCacheBuilder.<ServiceUserType, UserConnectivityState>newBuilder()
                .recordStats()
                .refreshAfterWrite(agentConfig.getRefreshConnectivityStateFixedDelayInMillis(), TimeUnit.MILLISECONDS)
                .expireAfterWrite(AgentConstants.TENANT_EXPIRATION)
                .build(this::doHealthCheck);
    }

    @Override
    public CacheStatsWrapper getStats() {
        return new CacheStatsWrapper(serviceUsersState.stats());
    }

    @Override
    public long getEstimatedSize() {
        return serviceUsersState.estimatedSize();
    }

    @Override
    public String getCacheName() {
        return CACHE_NAME;
    }

    @Override
    public Optional<Map<String, String>> getStatus() {
        // Only the agentservice user is reported; its authenticated flag becomes the string "true"
        // or "false", and a failed lookup shows "false" because getConnectivityStateOfUser never
        // rethrows a RuntimeException.
        String agentUserStatus = String.valueOf(
                getConnectivityStateOfUser(ServiceUserType.AGENTSERVICE).isAuthenticated());
        return Optional.of(ImmutableMap.<String, String>builder()
                .put(ServiceUserType.AGENTSERVICE.name(), agentUserStatus)
                .build());
    }

    public UserConnectivityState getConnectivityStateOfUser(ServiceUserType serviceUserType) {
        try {
            // Checked before touching the cache, so no health check runs and the user is reported
            // as authenticated with the MT-disabled message.
            if (this.isMtWithoutATenantSet()) return UserConnectivityState.disableInMt();

            return serviceUsersState.get(serviceUserType);
        } catch (RuntimeException e) {
            log.error("ConnectivityState of user {} could not be loaded from cache due to: ", serviceUserType, e);
            return new UserConnectivityState(false, getErrorMessage(serviceUserType), AuthMethod.DISABLED);
        }
    }

    private boolean isMtWithoutATenantSet() {
        return config.isMt() && TenantContext.isUndefinedTenant();
    }

    @VisibleForTesting
    UserConnectivityState doHealthCheck(ServiceUserType serviceUserType) throws HealthCheckFailedException {
        // Only AGENTSERVICE and CESERVICE have checks; any other user type makes the load fail
        // with HealthCheckFailedException naming that type.
        switch (serviceUserType) {
            case AGENTSERVICE:
                return healthCheckClient.checkAgentServiceUserConnectivity();
            case CESERVICE:
                return healthCheckClient.checkCEServiceUserConnectivity();
            default:
                throw new HealthCheckFailedException(String.format("Connectivity check not configured for user: \"%s\"", serviceUserType));
        }
    }

    @VisibleForTesting
    static String getErrorMessage(ServiceUserType serviceUserType) {
        switch (serviceUserType) {
            case AGENTSERVICE:
                return AGENT_SERVICE_INTERNAL_ERROR_MSG;
            case CESERVICE:
                return CE_SERVICE_INTERNAL_ERROR_MSG;
            default:
                return "";
        }
    }

    @VisibleForComponentTestingOnly
    @Override
    public void reset() {
        log.warn("Invalidating <serviceUsersState> cache");
        // Drops all entries; the next lookup for each user type reloads it through doHealthCheck.
        serviceUsersState.invalidateAll();
    }
}

/*
 * Exchanges a session's token for a common JWT by posting to the pod's token endpoint, and caches
 * the result per session token. getToken prefers a JWT already on the session. Otherwise it looks
 * up the cache, keyed by a HashedToken of the session token, and loads through doGetToken on a
 * miss. The cache is bounded by the configured size, and entries expire the configured number of
 * seconds after being written, so a new exchange happens after that TTL. Cache statistics,
 * estimated size and name are exposed for reporting.
 */
package com.torrotra.agent.datafeed.v2;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.HashedToken;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import jakarta.annotation.Nonnull;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;

import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service used to exchange a token for a commonJWT
 */
@Slf4j
@Service
public class CommonJWTExchangeService extends AbstractPodService implements CacheStatisticsProvider {
    private static final String CACHE_NAME = "DATAFEED_V2_CACHE_TOKEN_CACHE";
    private static final String TOKEN_URL = "/login/idm/tokens";
    /**
     * All three scopes go in one space-separated value of the scope query parameter.
     */
    private static final String TOKEN_SCOPES = "df2-feeder dlp-events at2";
    private static final String TOKEN_FIELD = "access_token";

    private final MtCache<HashedToken, String> cache;

    @Autowired
    public CommonJWTExchangeService(AgentConfig agentConfig) {
        this.cache =  MtCacheBuilder.newBuilder()
                .recordStats()
                .maximumSize(agentConfig.getDatafeed2TokenCacheSize())
                .expireAfterWrite(agentConfig.getDatafeed2TokenTtl(), TimeUnit.SECONDS)
                .build();
    }

    public String getToken(@Nonnull SbeSession session) {
        if (session.getCommonJWT() != null) {
            return session.getCommonJWT();
        }

        // The key is derived from the session token, so two sessions carrying the same token share
        // one cached JWT.
        return cache.get(new HashedToken(session.getToken()), s -> doGetToken(session));
    }

    private String doGetToken(SbeSession session) {
        WebTarget target = http.getTarget(TOKEN_URL).queryParam("scope", TOKEN_SCOPES);
        // The endpoint is called with an empty JSON object as body; the JWT is read as text from
        // the access_token field of the JSON reply.
        Entity<?> formEntity = Entity.entity("{}", MediaType.APPLICATION_JSON);
        JsonNode result = http.doPost(target, session, formEntity);

        return result.get(TOKEN_FIELD).asText();
    }

    @Override
    public CacheStatsWrapper getStats() {
        return new CacheStatsWrapper(cache.stats());
    }

    @Override
    public long getEstimatedSize() {
        return cache.estimatedSize();
    }

    @Override
    public String getCacheName() {
        return CACHE_NAME;
    }
}

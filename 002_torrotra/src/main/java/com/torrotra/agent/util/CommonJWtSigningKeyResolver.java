/*
 * Builds and caches a JWT processor that checks token signatures against the pod's published JWKS.
 * The key set is fetched from PodInfoService when the cache needs it. It is wrapped in a key
 * selector limited to the supported algorithms and kept under one fixed key, which expires a day
 * after writing. The cache's statistics, size and name are exposed through
 * CacheStatisticsProvider.
 */
package com.torrotra.agent.util;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.proc.JWSKeySelector;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.proc.ConfigurableJWTProcessor;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;
import com.nimbusds.jwt.proc.JWTProcessor;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CommonJWtSigningKeyResolver implements CacheStatisticsProvider {
    private static final String JWKS_KEY = "POD_JWKS_CACHE";
    /**
     * Tokens signed with any algorithm outside RS256, RS512 and ES256 find no key in the selector
     * and fail processing.
     */
    private static final Set<JWSAlgorithm> SUPPORTED_ALGORITHMS = new HashSet<>();

    static {
        SUPPORTED_ALGORITHMS.add(JWSAlgorithm.RS256);
        SUPPORTED_ALGORITHMS.add(JWSAlgorithm.RS512);
        SUPPORTED_ALGORITHMS.add(JWSAlgorithm.ES256);
    }

    private final MtCache<String, JWTProcessor<SecurityContext>> jwkSetCache = MtCacheBuilder.newBuilder()
            .expireAfterWrite(AgentConstants.TENANT_EXPIRATION)
            .build();
    private final PodInfoService podInfoService;

    public CommonJWtSigningKeyResolver(PodInfoService podInfoService){
        this.podInfoService = podInfoService;
    }

    public JWTProcessor<SecurityContext> getJWKSet() {
        // All callers read the same JWKS_KEY entry; doGetJWKSet is the loader the cache uses to
        // fill it.
        return jwkSetCache.get(JWKS_KEY, key -> doGetJWKSet());
    }

    private JWTProcessor<SecurityContext> doGetJWKSet() {
        try {
            JWKSet jwkSet = podInfoService.getPodJwks();
            // An empty set only logs a warning: the processor is still built, but no token will
            // then find a verification key.
            if (jwkSet.getKeys().isEmpty()){
                log.warn("JWKS retrieved from the pod is empty, please check pod's configuration");
            }
            JWSKeySelector<SecurityContext> selector = new JWSVerificationKeySelector<>(SUPPORTED_ALGORITHMS, new ImmutableJWKSet<>(jwkSet));
            ConfigurableJWTProcessor<SecurityContext> jwtProcessor = new DefaultJWTProcessor<>();
            jwtProcessor.setJWSKeySelector(selector);
            return jwtProcessor;
        } catch (Exception e){
            log.error("Error trying to retrieve JWKSet for commonJWT", e);
            // Any failure, including the pod call, is logged and rethrown unchecked to the caller
            // of getJWKSet.
            throw new RuntimeException(e);
        }
    }

    @Override
    public CacheStatsWrapper getStats(){
        return new CacheStatsWrapper(jwkSetCache.stats());
    }

    @Override
    public long getEstimatedSize(){
        return jwkSetCache.estimatedSize();
    }

    @Override
    public String getCacheName(){
        return JWKS_KEY;
    }
}

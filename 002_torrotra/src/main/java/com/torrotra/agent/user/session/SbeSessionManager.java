/*
 * Turns incoming tokens into SbeSession objects through three caches. A session token with an
 * optional key manager token, or a common JWT, is first resolved to an AuthenticatedUser through
 * authenticationCache or commonJwtCache. On a miss, that step looks up the user info and runs the
 * OBO or non-OBO checks. A UserAuthentication is then built from the tokens, and the per-user
 * UserCache of account info, key cache and pod info is fetched or built in userDataCache, keyed by
 * UserInfo. Only userDataCache is reported by the statistics methods, while reset clears all three
 * caches.
 */
package com.torrotra.agent.user.session;

import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.Auth;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.AccountInfo;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.PodCertSignedJwtHandler;
import com.torrotra.agent.user.caching.UserInfo;
import com.torrotra.agent.user.caching.UserInfoService;
import com.torrotra.agent.user.caching.UserKeyCache;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.pod.PodInfo;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.agent.util.testing.VisibleForComponentTestingOnly;

import io.jsonwebtoken.Claims;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class SbeSessionManager implements CacheStatisticsProvider, AvailableForTestingReset {
  private static final Logger LOG = LoggerFactory.getLogger(SbeSessionManager.class);
  private static final String FAILED_TO_CREATE_SESSION_MSG = "Failed to create a session: %s";
  private static final String CACHE_NAME = "SESSION_CACHE";
  private final AgentClientFactory clientFactory;
  private final AgentConfig agentConfig;
  private final UsersService usersService;
  private final PodInfoService podInfoService;
  private final CryptoService cryptoService;
  private final ServiceUserSessionHelper agentSessionHelper;
  private final PodCertSignedJwtHandler podCertSignedJwtHandler;
  private final UserInfoService userInfoService;
  private final MtCache<UserInfo, UserCache> userDataCache;
  private final MtCache<AuthTokens, AuthenticatedUser> authenticationCache;
  private final MtCache<AuthTokens, AuthenticatedUser> commonJwtCache;

  @Autowired
  public SbeSessionManager(AgentConfig agentConfig,
      AgentClientFactory clientFactory,
      ServiceUserSessionHelper sessionHelper,
      UsersService usersService,
      PodInfoService podInfoService,
      CryptoService cryptoService,
      PodCertSignedJwtHandler podCertSignedJwtHandler,
      UserInfoService userInfoService) {
    this.agentConfig = agentConfig;
    this.clientFactory = clientFactory;
    this.agentSessionHelper = sessionHelper;
    this.usersService = usersService;
    this.podInfoService = podInfoService;
    this.cryptoService = cryptoService;
    this.podCertSignedJwtHandler = podCertSignedJwtHandler;
    this.userInfoService = userInfoService;
    // Per-user data cache keyed by UserInfo, so every session of a user shares one account info,
    // key cache and pod info; entries drop after the configured number of hours without access or
    // when the configured size is exceeded.
    this.userDataCache =
        MtCacheBuilder.newBuilder()
            .recordStats()
            .maximumSize(agentConfig.getSessionCacheSize().intValue())
            .expireAfterAccess(
                agentConfig.getSessionCacheTtl().intValue(), TimeUnit.HOURS)
            .build();

    // Authentication results use the same size and idle expiry as user data, keyed by the session
    // and key manager token pair.
    this.authenticationCache =
        MtCacheBuilder.newBuilder()
            .recordStats()
            .maximumSize(agentConfig.getSessionCacheSize().intValue())
            .expireAfterAccess(
                agentConfig.getSessionCacheTtl().intValue(), TimeUnit.HOURS)
            .build();

    // Common JWT lookups stay cached for only three minutes after last access, instead of the
    // configured hours used by the other two caches, so a common JWT is re-resolved through the
    // user info service far more often.
    this.commonJwtCache =
        MtCacheBuilder.newBuilder()
            .recordStats()
            .maximumSize(agentConfig.getSessionCacheSize().intValue())
            .expireAfterAccess(3L, TimeUnit.MINUTES)
            .build();
  }

  /**
   * A null JWT yields 401; unlike getSession, failures from the lookup propagate without being
   * wrapped.
   */
  public SbeSession getCommonJwtSession(String commonJWT) {
    if (commonJWT == null) {
      throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "No sessionToken or authorization token provided");
    }
    return getOrCreateCommonJwtSession(commonJWT);
  }

  private SbeSession getOrCreateCommonJwtSession(String commonJWT) {
    AuthenticatedUser authenticatedUser = checkCommonJWT(commonJWT);
    // No session token or key manager token is set; the SKD flag is true, the OBO session token
    // comes from the authenticated user, and the stored JWT is the JwtUtils.dropBearer form while
    // the cache key uses the string as received.
    UserAuthentication userAuth =
        new UserAuthentication(
            null,
            null,
            true,
            authenticatedUser.getOboSessionToken(),
            JwtUtils.dropBearer(commonJWT));

    // The loader runs only on the first request for this user, so account and pod info are fetched
    // with that request's credentials and later sessions reuse them.
    UserCache userCache =
        userDataCache.get(
            authenticatedUser.getUserInfo(), userInfo -> {
              UserCache cache = createUserCache(userAuth, userInfo);
              LOG.info("New cache for userId:{}", authenticatedUser.getUserInfo().getUserId());
              return cache;
            });
    if (userCache == null) {
      throw new InternalErrorException("Fail to create session");
    }
    return new SbeSession(authenticatedUser.getUserInfo(), userAuth, userCache);
  }

  public SbeSession getSession(String token, String keyManagerToken)
      throws SymphonySwaggerException {
    if (token == null) {
      throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "No sessionToken or authorization token provided");
    }
    try {
      return getOrCreateSession(token, keyManagerToken);
    } catch (SymphonySwaggerException e) {
      throw e;
    } catch (Exception e) {
      throw new InternalErrorException(String.format(FAILED_TO_CREATE_SESSION_MSG, e.getMessage()), e);
    }
  }

  private SbeSession getOrCreateSession(String token, String keyManagerToken)
      throws SymphonySwaggerException {
    AuthenticatedUser authenticatedUser = checkAuthenticationTokens(token, keyManagerToken);

    UserAuthentication userAuth =
        createUserAuth(token, authenticatedUser.getUserInfo().isObo() ? authenticatedUser.getOboKmToken() : keyManagerToken,
            authenticatedUser.getOboSessionToken(),
            authenticatedUser.isSkdEnabled());

    UserCache userCache =
        userDataCache.get(authenticatedUser.getUserInfo(), userInfo -> {
          UserCache cache = createUserCache(userAuth, userInfo);
          LOG.info("New cache for userId:{}", authenticatedUser.getUserInfo().getUserId());
          return cache;
        });

    if (userCache == null) {
      throw new InternalErrorException("Fail to create session");
    }
    return new SbeSession(authenticatedUser.getUserInfo(), userAuth, userCache);
  }

  private AuthenticatedUser checkCommonJWT(String commonJWT) {
    // On a miss, the user info service decides whether the JWT belongs to an OBO user. OBO
    // resolution also requires the agent's SKD authentication and attaches the agent's session
    // token, while the non-OBO case only wraps the JWT.
    return commonJwtCache.get(new AuthTokens(commonJWT), tokens -> {
      UserInfo userInfo = userInfoService.getUserInfoCommonJWT(commonJWT);
      if (userInfo.isObo()) {
        return getCommonJWTAuthenticatedUserOBO(commonJWT, userInfo);
      } else {
        return getCommonJWTAuthenticatedUser(commonJWT, userInfo);
      }
    });
  }

  private AuthenticatedUser checkAuthenticationTokens(String token, String keyManagerToken) {
    // The key combines both tokens, so the same session token with a different key manager token
    // is authenticated again; on a hit, no user info lookup or KM check runs until the entry
    // expires.
    return authenticationCache.get(new AuthTokens(token, keyManagerToken), tokens -> {
      UserInfo userInfo = userInfoService.getUserInfo(token);
      if (userInfo.isObo()) {
        return getAuthenticatedOboUser(token, userInfo);
      } else {
        return getAuthenticatedUser(token, keyManagerToken, userInfo);
      }
    });
  }

  @NotNull
  private AuthenticatedUser getAuthenticatedUser(String token, String keyManagerToken,
      UserInfo userInfo) {
    // With crypto API v2 enabled and an SKD-enabled token, no key manager token is needed;
    // otherwise one is required and validated against the key manager before the user is accepted.
    if (agentConfig.getEnableCryptoAPIV2() && JwtUtils.isSkdEnabled(token)) {
      return new AuthenticatedUser(userInfo, true);
    } else {
      if (keyManagerToken == null) {
        throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "No keyManagerToken is provided");
      }
      checkKmSession(keyManagerToken, token);
      LOG.info("New session for userId:{}", userInfo.getUserId());
      return new AuthenticatedUser(userInfo, false);
    }
  }

  @NotNull
  private AuthenticatedUser getAuthenticatedOboUser(String token, UserInfo userInfo) {
    // SKD OBO sessions carry the agent's own session token, while KM OBO sessions exchange the
    // user's session key for an OBO KM session; each path first checks the agent's matching
    // authentication.
    if (agentConfig.getEnableCryptoAPIV2() && JwtUtils.isSkdEnabled(token)) {
      validateAgentSkdService();
      return AuthenticatedUser.oboSkd(userInfo, getAgentSessionToken());
    } else {
      validateAgentKMService();
      String oboKmSession = getOboKmSession(token);
      LOG.info("New OBO session for userId:{}", userInfo.getUserId());
      return AuthenticatedUser.obo(userInfo, oboKmSession);
    }
  }

  @NotNull
  private AuthenticatedUser getCommonJWTAuthenticatedUser(String commonJwt, UserInfo userInfo) {
    return AuthenticatedUser.commonJwt(userInfo, commonJwt);
  }

  @NotNull
  private AuthenticatedUser getCommonJWTAuthenticatedUserOBO(String commonJwt, UserInfo userInfo) {
    validateAgentSkdService();
    return AuthenticatedUser.commonJwtOBO(userInfo, commonJwt, getAgentSessionToken());
  }

  private void validateAgentKMService() throws SymphonySwaggerException {
    if (!agentSessionHelper.isAuthenticatedForObo()) {
      throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE, "Unable to authenticate agentservice user.");
    }
  }

  private void validateAgentSkdService() throws SymphonySwaggerException {
    if (!agentSessionHelper.isAuthenticatedForSkdObo()) {
      throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE, "Unable to authenticate agentservice user.");
    }
  }

  private String getAgentSessionToken() {
    String sessionToken = agentSessionHelper.getAgentSession();
    if (sessionToken == null) {
      throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE, "Unable to authenticate agentservice user.");
    }
    return sessionToken;
  }

  private void checkKmSession(String keyManagerToken, String token) throws SymphonySwaggerException {
    // The provider is built only to obtain the key manager cookie name, cookie value and CSRF
    // header name for the check call.
    AuthProvider authProvider = AuthProviderFactory.createAuthProvider(token, keyManagerToken, false,null, null);
    Auth auth = authProvider.getKeyManagerAuth();

    Invocation.Builder request = clientFactory.getKmClient()
        .target("/checkauth")
        .request(MediaType.APPLICATION_JSON_TYPE);

    request = request.cookie(auth.getSessionName(), auth.getSession())
        .header(auth.getCsrfTokenName(), String.valueOf(System.currentTimeMillis()));

    try (Response response = request.get()) {
      // Only a 401 status, or an UnauthorizedException from the client, is reported as an expired
      // KM token; any other status is accepted, and the try block closes the response.
      if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
        throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "KM token expired");
      }
    } catch (UnauthorizedException e) {
      throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "KM token expired");
    }
  }

  @NotNull
  private UserAuthentication createUserAuth(String sessionToken, String oboKmSession,
      String oboSkdSession,
      boolean isSkdEnabled) {
    String token = getSkey(sessionToken);
    return new UserAuthentication(token,oboKmSession, isSkdEnabled,oboSkdSession, null);
  }

  @Nullable
  private String getSkey(String token) throws SymphonySwaggerException {
    // JWT-shaped tokens are verified with the pod certificate and their sessionId claim is
    // returned, which is null if the claim is absent; any other token is used unchanged as the
    // session key.
    if(JwtUtils.isSessionTokenMaybeJwt(token)) {
      Claims claims = podCertSignedJwtHandler.parseJwtTokenWithPodCert(token);
      return claims.get("sessionId", String.class);
    } else {
      return token;
    }
  }

  @NotNull
  private UserCache createUserCache(UserAuthentication userAuthentication, UserInfo userInfo) {
    // Account info must come first because the key cache is created for its uid. Account and pod
    // info are both fetched with the session token and the common JWT, and one of these is null
    // depending on which login path built the authentication.
    AccountInfo accountInfo = usersService.createAccountInfo(userAuthentication.getToken(), userAuthentication.getCommonJWT(), userInfo);

    UserKeyCache userKeyCache =
        new UserKeyCache(
            cryptoService,
            accountInfo.getUid(),
            agentConfig.getKeyCacheSize().intValue(),
            agentConfig.getKeyCacheTtl());

    PodInfo podInfo = podInfoService.fetchPodInfo(userAuthentication.getToken(), userAuthentication.getCommonJWT());

    return new UserCache(accountInfo, userKeyCache, podInfo);
  }

  private String getOboKmSession(String oboSessionToken) throws SymphonySwaggerException {
    // The OBO token is first reduced to its session key; a null result from the helper is logged
    // and turned into an internal error.
    String userKmSession =
        agentSessionHelper.getOboKmSession(getSkey(oboSessionToken), false);
    if (userKmSession == null) {
      LOG.error("Not able to obtain session: OBO KM session is null");
      throw new InternalErrorException("Not able to obtain session");
    } else {
      return userKmSession;
    }
  }

  @Override
  public CacheStatsWrapper getStats() {
    // Statistics and size cover only the per-user data cache, not the two authentication caches.
    return new CacheStatsWrapper(userDataCache.stats());
  }

  @Override
  public long getEstimatedSize() {
    return userDataCache.estimatedSize();
  }

  @Override
  public String getCacheName() {
    return CACHE_NAME;
  }

  @Override
  @VisibleForComponentTestingOnly
  public void reset() {
    LOG.warn("Invalidating <sessionCache>");
    // All three caches are cleared, so the next request for any user repeats authentication and
    // rebuilds account, key and pod data.
    userDataCache.invalidateAll();
    authenticationCache.invalidateAll();
    commonJwtCache.invalidateAll();
  }
}

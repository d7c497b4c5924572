/*
 * Keeps authenticated sessions for two service users, agentservice and ceservice, each against a
 * pod endpoint and a key manager (KM) endpoint, in four expiring caches. Every accessor goes
 * through getOrInitSessionHolder, which returns the cached SessionHolder or builds and stores one
 * unless authentication is disabled; when that fails, the result is null, so callers check for
 * null. Health checks in verifySession test token presence, a verify call, session info with one
 * re-authentication retry, and a required role. On-behalf-of KM sessions are fetched by posting a
 * user's token to /appsession with the agent KM session as cookie, renewing the agent KM session
 * once on failure.
 */
package com.torrotra.agent.user.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.GetAuthTokenFailureException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.agent.backend.model.AppSession;
import com.torrotra.agent.backend.model.UserV2;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.client.config.AgentClientConfig;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.discovery.ServiceDiscoveryConfig;
import com.torrotra.agent.configuration.secrets.AgentRuntimeConfig;
import com.torrotra.agent.crypto.Auth;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.health.UserConnectivityState;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.session.AuthMethod;
import com.torrotra.agent.user.session.AuthProviderFactory;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.TracingUtils;
import com.torrotra.agent.util.mt.cache.MtSupplier;
import com.torrotra.agent.util.mt.cache.MtSupplierBuilder;
import com.torrotra.agent.util.testing.AvailableForTestingReset;

import jakarta.annotation.Nullable;
import jakarta.annotation.PostConstruct;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.time.Duration;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ServiceUserSessionHelper implements AvailableForTestingReset {
  /**
   * Shared mapper, used only to serialize the AppSession request body for the on-behalf-of call.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final AgentConfig config;
  private final AgentRuntimeConfig runtimeConfig;
  private final AgentClientFactory agentClientFactory;
  private final UsersService usersService;
  private final ServiceDiscoveryConfig serviceDiscoveryConfig;
  private final OIDCTokenService oidcTokenService;
  /**
   * Each of the four caches holds one SessionHolder, read through getIfPresent; agent and ce users
   * each get one pod cache and one KM cache.
   */
  private final MtSupplier<SessionHolder> agentSessions;
  private final MtSupplier<SessionHolder> agentKmSessions;
  private final MtSupplier<SessionHolder> ceSessions;
  private final MtSupplier<SessionHolder> ceKmSessions;

  @Autowired
  public ServiceUserSessionHelper(AgentConfig config, AgentRuntimeConfig runtimeConfig,
      AgentClientFactory agentClientFactory, UsersService usersService,
      ServiceDiscoveryConfig serviceDiscoveryConfig, OIDCTokenService oidcTokenService) {
    this.config = config;
    this.runtimeConfig = runtimeConfig;
    this.agentClientFactory = agentClientFactory;
    this.usersService = usersService;
    this.serviceDiscoveryConfig = serviceDiscoveryConfig;
    this.oidcTokenService = oidcTokenService;

    // In SCAAS mode agent pod sessions are dropped four minutes after being stored, whatever their
    // use; every other cache drops a session only after TENANT_EXPIRATION without access.
    if (config.getIsScaas()) {
      this.agentSessions = MtSupplierBuilder.newBuilder()
          .expireAfterWrite(Duration.ofMinutes(4))
          .build();
    } else {
      this.agentSessions = MtSupplierBuilder.newBuilder()
          .expireAfterAccess(AgentConstants.TENANT_EXPIRATION)
          .build();
    }
    this.agentKmSessions = MtSupplierBuilder.newBuilder()
        .expireAfterAccess(AgentConstants.TENANT_EXPIRATION)
        .build();
    this.ceSessions = MtSupplierBuilder.newBuilder()
        .expireAfterAccess(AgentConstants.TENANT_EXPIRATION)
        .build();
    this.ceKmSessions = MtSupplierBuilder.newBuilder()
        .expireAfterAccess(AgentConstants.TENANT_EXPIRATION)
        .build();
  }

  /**
   * This method initializes the Service user's session for single-tenant deployments. It will do
   * nothing for MT deployments.
   */
  @PostConstruct
  public void init() {
    // Multi-tenant deployments skip eager setup and create sessions lazily on first use per
    // tenant.
    if (!config.isMt()) {
      // Runs inside the single-tenant context so that TenantContext.currentTenant in
      // getOrInitSessionHolder has a tenant to resolve the client config for.
      TenantContext.doWithTenant(Tenant.singleTenant(),
          () -> {
            try {
              TracingUtils.setMDC();
              SessionHolder agentSessionHolder = getOrInitAgentSessionHolder();
              // A KM session is only created when the pod session is missing or not SKD-enabled,
              // since an SKD-enabled pod session is used without a KM session elsewhere in this
              // class.
              if (agentSessionHolder == null || !agentSessionHolder.isSkdEnabled()) {
                getOrInitAgentKmSessionHolder();
              }
              SessionHolder ceSessionHolder = getOrInitCeSessionHolder();
              if (ceSessionHolder == null || !ceSessionHolder.isSkdEnabled()) {
                getOrInitCeKmSessionHolder();
              }
            } finally {
              // Clearing in finally keeps the tracing MDC from leaking onto the startup thread if
              // session creation throws.
              TracingUtils.clearMDC();
            }
          });
    }
  }

  /**
   * Treated as configured when static config says so, when runtime secrets carry an RSA key, or
   * always under SCAAS.
   */
  public boolean isAgentServiceConfigured() {
    return config.isAgentServiceConfigured()
        || Objects.nonNull(runtimeConfig.getAgentServiceRsaContent())
        || config.getIsScaas();
  }

  public boolean isCeServiceConfigured() {
    return config.isCeServiceConfigured()
        || Objects.nonNull(runtimeConfig.getCeserviceRsaContent());
  }

  /**
   * On-behalf-of calls need the agent KM session to currently hold a token.
   */
  public boolean isAuthenticatedForObo() {
    SessionHolder sessionHolder = getOrInitAgentKmSessionHolder();
    return sessionHolder != null && sessionHolder.hasValidSession();
  }

  /**
   * SKD on-behalf-of calls need the pod session to hold a token and to carry the SKD flag set in
   * createSessionHolder.
   */
  public boolean isAuthenticatedForSkdObo() {
    SessionHolder sessionHolder = getOrInitAgentSessionHolder();
    return sessionHolder != null && sessionHolder.hasValidSession() && sessionHolder.isSkdEnabled();
  }

  public boolean isAuthenticatedForDatahose() {
    SessionHolder sessionHolder = getOrInitCeSessionHolder();
    // Decides SKD from the token's claims alone, without the enableCryptoAPIV2 setting that the
    // holder's own flag also includes.
    boolean skdEnabled = sessionHolder != null && JwtUtils.isSkdEnabled(sessionHolder.getAuthToken());
    if (skdEnabled) {
      return sessionHolder.hasValidSession();
    }
    // without SKD, a valid KM session is required as well
    SessionHolder kmSessionHolder = getOrInitCeKmSessionHolder();
    // Without SKD both the ce pod session and the ce KM session must hold tokens; a missing holder
    // on either side gives false.
    return sessionHolder != null
        && sessionHolder.hasValidSession()
        && kmSessionHolder != null
        && kmSessionHolder.hasValidSession();
  }

  /**
   * Returns null when no holder could be created, for example when authentication is disabled.
   */
  public String getAgentSession() {
    SessionHolder sessionHolder = getOrInitAgentSessionHolder();
    return sessionHolder != null ? sessionHolder.getAuthToken() : null;
  }

  private String getAgentKmSession() {
    SessionHolder sessionHolder = getOrInitAgentKmSessionHolder();
    return sessionHolder != null ? sessionHolder.getAuthToken() : null;
  }

  public String getCeserviceSession() {
    SessionHolder sessionHolder = getOrInitCeSessionHolder();
    return sessionHolder != null ? sessionHolder.getAuthToken() : null;
  }

  public String getCeserviceKmSession() {
    SessionHolder sessionHolder = getOrInitCeKmSessionHolder();
    return sessionHolder != null ? sessionHolder.getAuthToken() : null;
  }

  public UserConnectivityState verifyAgentSession() {
    return verifySession(
        getOrInitAgentSessionHolder(),
        "Agentservice authentication credentials missing or misconfigured",
        "Could not authenticate agentservice user",
        "Agentservice is missing AGENT role");
  }

  public UserConnectivityState verifyCeSession() {
    return verifySession(
        getOrInitCeSessionHolder(),
        "Ceservice authentication credentials missing or misconfigured",
        "Could not authenticate ceservice user",
        "Ceservice is missing CONTENT_EXPORT_SERVICE role");
  }

  /**
   * Checks run from cheapest to most costly, and the first failure decides the message: no holder
   * means disabled; no token means cannot authenticate; a non-200 verify means misconfiguration;
   * no session info means cannot authenticate; a missing role gives the role message.
   */
  @NotNull
  private UserConnectivityState verifySession(SessionHolder sessionHolder,
      String misconfigurationMsg, String cannotAuthenticateMsg, String missingRoleMsg) {
    if (sessionHolder == null) {
      return UserConnectivityState.disabled(misconfigurationMsg);
    }

    if (!sessionHolder.hasValidSession()) {
      return new UserConnectivityState(false, cannotAuthenticateMsg,
          sessionHolder.getConfig().getAuthMethod());
    }

    // try-with-resources closes the verify response even on the early return.
    try (Response response = sessionHolder.verify()) {
      if (response.getStatus() != HttpStatus.OK.value()) {
        return new UserConnectivityState(false, misconfigurationMsg,
            sessionHolder.getConfig().getAuthMethod());
      }
    }

    UserV2 userV2 = getSessionInfo(sessionHolder);
    if (userV2 == null) {
      return new UserConnectivityState(false, cannotAuthenticateMsg,
          sessionHolder.getConfig().getAuthMethod());
    }

    if (isValidUserRole(userV2, sessionHolder.getConfig().getServiceUserType())) {
      return new UserConnectivityState(true, null, sessionHolder.getConfig().getAuthMethod());
    } else {
      return new UserConnectivityState(false, missingRoleMsg,
          sessionHolder.getConfig().getAuthMethod());
    }
  }

  /**
   * Re-authenticates both the pod and KM sessions of the user; BOT has no sessions here and
   * throws.
   */
  public void reauthenticateUser(ServiceUserType userType) {
    switch (userType) {
      case CESERVICE:
        refreshSession(ceSessions);
        refreshSession(ceKmSessions);
        break;
      case AGENTSERVICE:
        refreshSession(agentSessions);
        refreshSession(agentKmSessions);
        break;
      default:
        throw new IllegalArgumentException("Invalid user type: " + userType);
    }
  }

  public AuthProvider getAgentServiceUserAuthProvider() {
    String agentSession = getAgentSession();
    boolean isScaas = config.getIsScaas();
    // SKD applies under SCAAS, or when the token is SKD-enabled and crypto API v2 is on; for
    // example, a non-SCAAS SKD token with crypto v2 off gives false, so the KM session is passed
    // too.
    boolean skdEnabled = ((JwtUtils.isSkdEnabled(agentSession)) && config.getEnableCryptoAPIV2()) || isScaas;
    // Under SCAAS the agent session goes in the last argument instead of the first, and with SKD
    // the KM session argument is null.
    return AuthProviderFactory.createAuthProvider(
        isScaas ? null : getAgentSession(),
        skdEnabled ? null : getAgentKmSession(),
        skdEnabled,
        null,
        isScaas ? getAgentSession() : null
    );
  }

  /**
   * Only existing holders are renewed in place; an absent one is created by the next getOrInit
   * call.
   */
  private void refreshSession(MtSupplier<SessionHolder> sessionCache) {
    // if session is null, next get will generate it anyway
    SessionHolder sessionHolder = sessionCache.getIfPresent();
    if (sessionHolder != null) {
      sessionHolder.reauthenticate();
    }
  }

  /**
   * Fails fast with InternalErrorException when the agent KM holder or its token is missing;
   * otherwise a null result or a 401 leads to one retry after renewing the agent KM session, and a
   * second failure returns null.
   */
  public String getOboKmSession(String userSessionToken, boolean isRetry)
      throws InternalErrorException {
    SessionHolder sessionHolder = getOrInitAgentKmSessionHolder();
    if (sessionHolder == null) {
      log.error("Not able to obtain session: agentKmSessionHolder is null");
      throw new InternalErrorException("Not able to obtain OBO session");
    }
    String agentKmSession = sessionHolder.getAuthToken();
    if (agentKmSession == null) {
      log.error("Not able to obtain session: agentKmSession is null");
      throw new InternalErrorException("Not able to obtain OBO session");
    }

    try {
      AppSession userKmSession = getKMSessionForOnBehalfOf(userSessionToken);
      if (userKmSession != null) {
        return userKmSession.getKmsession();
      }

      return retryGetOBOKmSession(userSessionToken, isRetry);
    } catch (UnauthorizedException e) {
      log.warn(e.getMessage());
      return retryGetOBOKmSession(userSessionToken, isRetry);
    } catch (InternalErrorException | JsonProcessingException e) {
      log.error("Couldn't authenticate for OBO requests: {}", e.getMessage(), e);
    }

    return null;
  }

  /**
   * isRetry limits the recursion to one extra attempt: the first failure refreshes the agent KM
   * session and calls getOboKmSession with true, and the second returns null.
   */
  private String retryGetOBOKmSession(String userSessionToken, boolean isRetry)
      throws InternalErrorException {
    if (!isRetry) {
      log.warn("Not able to obtain user's KM session, let's try to renew the Agent KM Token");
      refreshSession(agentKmSessions);
      return getOboKmSession(userSessionToken, true);
    }

    return null;
  }

  /**
   * Returns the user's KM session on 200, throws UnauthorizedException on 401 so the caller can
   * renew the agent token, and returns null with a warning on any other status.
   */
  private AppSession getKMSessionForOnBehalfOf(String userSessionToken)
      throws InternalErrorException, UnauthorizedException, JsonProcessingException {
    AppSession appSession = new AppSession();
    appSession.setSkey(userSessionToken);

    AppSession userSession = null;
    Response response = null;

    try {
      String payload = MAPPER.writeValueAsString(appSession);
      AuthProvider authProvider = AuthProvider.sessionToken(false);
      // The key manager auth carries the agent KM session, which is sent below as a cookie under
      // the auth's session name.
      authProvider.getKeyManagerAuth().setSession(getAgentKmSession());
      Auth auth =  authProvider.getKeyManagerAuth();
      Invocation.Builder request = agentClientFactory.getKmClient()
          .target("/appsession")
          .request(MediaType.APPLICATION_JSON_TYPE);
      request = request.cookie(auth.getSessionName(), auth.getSession())
          .header(auth.getCsrfTokenName(), String.valueOf(System.currentTimeMillis()));

      response = request.post(Entity.entity(payload, MediaType.APPLICATION_JSON_TYPE));

      if (response.getStatus() == HttpStatus.OK.value()) {
        userSession = response.readEntity(AppSession.class);
      } else if (response.getStatus() == HttpStatus.UNAUTHORIZED.value()) {
        throw new UnauthorizedException(
            "Unauthorized request with agentservice token. Token needs to be refreshed.");
      } else {
        log.warn(String.format(
            "Failed to retrieve the km OBO session. Status code: %s, reason: %s",
            response.getStatus(), response.getStatusInfo().getReasonPhrase()));
      }
    } catch (UnauthorizedException e) {
      throw e;
    } catch (Exception e) {
      String errorMsg =
          String.format("Could not retrieve the obo session token due to the error: %s",
              e.getMessage());
      throw new InternalErrorException(errorMsg, e);
    } finally {
      // Response is closed on every path, including exceptions, since it is not opened in a
      // try-with-resources.
      if (response != null) {
        response.close();
      }
    }

    return userSession;
  }

  /**
   * POD holders use the session auth and verify URLs; KEY_MANAGER holders have only the key auth
   * URL and no verify URL; other service types get neither.
   */
  private SessionHolder createSessionHolder(AgentClientConfig agentClientConfig,
      ServiceType serviceType) {
    String authUrl;
    String verifyUrl;
    switch (serviceType) {
      case POD:
        authUrl = agentClientConfig.getSessionAuthUrl();
        verifyUrl = agentClientConfig.getSessionVerifyUrl();
        break;
      case KEY_MANAGER:
        authUrl = agentClientConfig.getKeyAuthUrl();
        verifyUrl = null;
        break;
      default:
        authUrl = null;
        verifyUrl = null;
        break;
    }
    AuthTokenHolder authTokenHolder = AuthTokenHolder.createAuthHolder(
        agentClientConfig,
        agentClientFactory.getServiceUserClient(agentClientConfig, serviceType),
        authUrl, verifyUrl, oidcTokenService
    );
    SessionHolder sessionHolder = new SessionHolder(agentClientConfig, authTokenHolder);
    // The token is read once here to set the SKD flag: SCAAS forces it on, POD holders take it
    // from the token and crypto API v2, and KM holders keep the default false.
    String token = sessionHolder.getAuthToken();
    if (config.getIsScaas()) {
      // Force skd enabled for scaas configurations
      sessionHolder.setSkdEnabled(true);
    } else if (ServiceType.POD == serviceType) {
      sessionHolder.setSkdEnabled(JwtUtils.isSkdEnabled(token) && config.getEnableCryptoAPIV2());
    }
    return sessionHolder;
  }

  /**
   * Common-JWT holders pass their token as the second argument, others as the first; a 401
   * triggers one re-authentication and retry, and any other error or a second failure is logged
   * and gives null.
   */
  private UserV2 getSessionInfo(SessionHolder sessionHolder) {
    try {
      return usersService.getSessionInfoV2(
          sessionHolder.isCommonJWT() ? null : sessionHolder.getAuthToken(),
          sessionHolder.isCommonJWT() ? sessionHolder.getAuthToken() : null);
    } catch (SymphonySwaggerException e) {
      if (e.getErrorStatus().equals(HttpStatus.UNAUTHORIZED)) {
        try {
          sessionHolder.reauthenticate();
          return usersService.getSessionInfoV2(
              sessionHolder.isCommonJWT() ? null : sessionHolder.getAuthToken(),
              sessionHolder.isCommonJWT() ? sessionHolder.getAuthToken() : null);
        } catch (SymphonySwaggerException e2) {
          log.error(
              "Http Error {} while fetching sessionInfo from {} user!, even after re-authentication",
              e2.getErrorStatus(),
              sessionHolder.getConfig().getServiceUserType(),
              e2);
          return null;
        }
      } else {
        log.error("Http Error {} while fetching sessionInfo from {} user!",
            e.getErrorStatus(),
            sessionHolder.getConfig().getServiceUserType(),
            e);
        return null;
      }
    }
  }

  /**
   * CESERVICE needs CONTENT_EXPORT_SERVICE and AGENTSERVICE needs AGENT; BOT, a null user or null
   * roles give false.
   */
  private boolean isValidUserRole(UserV2 userV2, ServiceUserType serviceUserType) {
    if (userV2 == null
        || userV2.getRoles() == null) {
      return false;
    }

    if (ServiceUserType.CESERVICE == serviceUserType) {
      return userV2.getRoles().contains("CONTENT_EXPORT_SERVICE");
    } else if (ServiceUserType.AGENTSERVICE == serviceUserType) {
      return userV2.getRoles().contains("AGENT");
    }

    return false;
  }

  private SessionHolder getOrInitAgentSessionHolder() {
    return getOrInitSessionHolder(
        agentSessions,
        ServiceUserType.AGENTSERVICE,
        ServiceType.POD,
        "Could not set up authentication for the agentservice user");
  }

  private SessionHolder getOrInitAgentKmSessionHolder() {
    return getOrInitSessionHolder(
        agentKmSessions,
        ServiceUserType.AGENTSERVICE,
        ServiceType.KEY_MANAGER,
        "Could not set up authentication for the agentservice user");
  }

  private SessionHolder getOrInitCeSessionHolder() {
    return getOrInitSessionHolder(
        ceSessions,
        ServiceUserType.CESERVICE,
        ServiceType.POD,
        "Could not set up authentication for the ceservice user");
  }

  private SessionHolder getOrInitCeKmSessionHolder() {
    return getOrInitSessionHolder(
        ceKmSessions,
        ServiceUserType.CESERVICE,
        ServiceType.KEY_MANAGER,
        "Could not set up authentication for the ceservice user");
  }

  /**
   * The client config is resolved for the current tenant on every call but only used on a cache
   * miss; null comes back when auth is DISABLED or creation failed, and failures are not cached,
   * so the next call tries again.
   */
  @Nullable
  private SessionHolder getOrInitSessionHolder(
      MtSupplier<SessionHolder> sessionCache,
      ServiceUserType serviceUserType,
      ServiceType serviceType,
      String errorMsg) {
    Tenant tenant = TenantContext.currentTenant();
    SessionHolder sessionHolder = sessionCache.getIfPresent();
    AgentClientConfig agentClientConfig =
        AgentClientConfig.getForService(config, runtimeConfig, serviceUserType, serviceDiscoveryConfig, tenant);
    if (sessionHolder == null && agentClientConfig.getAuthMethod() != AuthMethod.DISABLED) {
      try {
        sessionHolder = createSessionHolder(agentClientConfig, serviceType);
        sessionCache.put(sessionHolder);
      } catch (GetAuthTokenFailureException | IllegalStateException e) {
        log.warn(errorMsg, e);
      }
    }
    return sessionHolder;
  }

  @Override
  public void reset() {
    // Clears all four caches; later accessors rebuild sessions on demand.
    log.warn("Invalidating <{}> cache", "serviceUserSession");
    agentSessions.invalidateAll();
    agentKmSessions.invalidateAll();
    ceSessions.invalidateAll();
    ceKmSessions.invalidateAll();
  }
}

/*
 * Resolves a caller's user id and tenant from an auth token, plus the app id and permissions for
 * app (on-behalf-of) tokens. getUserInfo sends non-JWT tokens to the session-info API and verifies
 * JWT tokens against the pod certificate through PodCertSignedJwtHandler, then branches on the
 * appGroupId claim. getUserInfoCommonJWT strips the bearer prefix, verifies the common JWT against
 * a JWK set and branches on app_group_id. Each result takes its tenant from
 * TenantContext.currentTenant(), so the calling thread's tenant must already be set.
 */
package com.torrotra.agent.user.caching;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.CommonJWtSigningKeyResolver;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.LoggingUtils;

import io.jsonwebtoken.Claims;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Service in charge of determining user information from a user auth token.
 */
@Service
@AllArgsConstructor
@Slf4j
public class UserInfoService {

  private static final String FAILED_RETRIEVE_SESSION_ERR_MSG = "Failed to retrieve session info for the token ending with: {}. Caused by: {}";

  private static final String JWT_PARSE_ERROR_MSG = "Failed to parse session token ending in %s, invalid token. Caused by: %s";

  private final UsersService usersService;

  private final PodCertSignedJwtHandler podCertSignedJwtHandler;

  private final CommonJWtSigningKeyResolver commonJWtSigningKeyResolver;

  /**
   * Returns the user information from an user auth token.
   */
  public UserInfo getUserInfo(String token) throws SymphonySwaggerException {
    // Blank covers null, empty and whitespace-only tokens.
    if (StringUtils.isBlank(token)) {
      throw new UnauthorizedException("Invalid sessionToken or authorization token");
    }

    try {
      return doGetUserInfo(token);
    } catch (RuntimeException e) {
      log.error(FAILED_RETRIEVE_SESSION_ERR_MSG,
          LoggingUtils.getLastCharactersFromAuthToken(token), e.getMessage());

      // Unwraps symphony exception
      Throwable cause = e.getCause();
      if (cause instanceof SymphonySwaggerException) {
        throw (SymphonySwaggerException) cause;
      }

      throw e;
    }
  }


  public UserInfo getUserInfoCommonJWT(String commonJWT) throws SymphonySwaggerException {
    if (StringUtils.isBlank(commonJWT)) {
      throw new UnauthorizedException("Invalid sessionToken or authorization token");
    }

    String actualJWT = JwtUtils.dropBearer(commonJWT);
    Claims claims = JwtUtils.parseCommonJWT(actualJWT, this.commonJWtSigningKeyResolver.getJWKSet());
    String appGroupId = claims.get("app_group_id", String.class);
    if (StringUtils.isNotBlank(appGroupId)) {
      return getUserInfoFromOboCommonJwt(claims);
    } else {
      // For non-app tokens the subject claim holds the numeric user id; a missing or non-numeric
      // subject makes parseLong throw NumberFormatException.
      Long userId = Long.parseLong(claims.getSubject());
      return new UserInfo(userId, TenantContext.currentTenant());
    }
  }

  private UserInfo doGetUserInfo(String token) throws SymphonySwaggerException {
    // Fallback to sessionInfo call
    if (!JwtUtils.isSessionTokenMaybeJwt(token)) {
      return getUserInfoFromSessionInfo(token);
    }

    Claims jwsClaims = podCertSignedJwtHandler.parseJwtTokenWithPodCert(token);

    String appGroupId = jwsClaims.get("appGroupId", String.class);
    if (StringUtils.isNotBlank(appGroupId)) {
      // App token
      return getUserInfoFromOboJwtToken(token, jwsClaims);
    } else {
      // Bot user token
      Long userId = Long.parseLong(jwsClaims.get("userId", String.class));
      String botUsername = jwsClaims.getSubject();
      log.info("Successfully parsed Session JWT for user {} with name {}, ",
          userId, botUsername);
      return new UserInfo(userId, TenantContext.currentTenant());
    }
  }


  private UserInfo getUserInfoFromSessionInfo(String sessionToken) throws SymphonySwaggerException {
    Long userId = usersService.getSessionInfoV2(sessionToken, null).getId();
    log.info("Successfully called sessionInfo to fetch uid {} from non-Jwt token", userId);
    return new UserInfo(userId, TenantContext.currentTenant());
  }

  private UserInfo getUserInfoFromOboCommonJwt(Claims jwsClaims) {
    // Unlike the pod-signed path, permissions arrive as one space-separated string: "read write
    // read" becomes {read, write}. A missing claim leaves the set null rather than empty.
    Long userId = Long.parseLong(jwsClaims.get("sub", String.class));
    String appId = jwsClaims.get("app_group_id", String.class);
    String permissions = jwsClaims.get("app_permissions", String.class);
    Set<String> appPermissions = null;

    if (permissions == null) {
      log.warn("No app permissions found in OBO commonJWT");
    } else {
      appPermissions = new HashSet<>(Arrays.asList(permissions.split(" ")));
    }
    log.info("Successfully parsed OBO JwtToken for user {} and app {}", userId, appId);
    return UserInfo.obo(userId, TenantContext.currentTenant(), appId, appPermissions);
  }

  // App token
  @SuppressWarnings("unchecked")
  private UserInfo getUserInfoFromOboJwtToken(String sessionToken, Claims jwsClaims)
      throws SymphonySwaggerException {
    try {
      // Any runtime failure here, such as a non-numeric userId, is turned into
      // UnauthorizedException carrying the token suffix and the cause message.
      Long userId = Long.parseLong(jwsClaims.get("userId", String.class));
      String appId = jwsClaims.get("appGroupId", String.class);
      // An absent permissions list yields an empty, unmodifiable set, and duplicate entries
      // collapse.
      Set<String> appPermissions = Collections.unmodifiableSet(new HashSet<>(ListUtils.emptyIfNull(
          jwsClaims.get("appPermissions", List.class))));
      log.info("Successfully parsed OBO JwtToken for user {} and app {}", userId, appId);
      return UserInfo.obo(userId, TenantContext.currentTenant(), appId, appPermissions);
    } catch (RuntimeException e) {
      String errorMsg = String.format(JWT_PARSE_ERROR_MSG,
          LoggingUtils.getLastCharactersFromAuthToken(sessionToken), e.getMessage());
      log.error(errorMsg, e);
      throw new UnauthorizedException(errorMsg);
    }
  }
}

/*
 * Caches one authentication token per holder, fetching it lazily from an authentication endpoint
 * and sharing it across threads. Subclasses supply only the HTTP calls (doAuth, doVerify) and may
 * rename the JSON field that holds the token, while createAuthHolder picks the subclass from the
 * configured auth method. get() returns the cached value or, under the instance lock, runs the
 * retry loop in doGet, which calls getAuthToken to turn each response into a token or an
 * exception. invalidate() clears the cache so the next get() authenticates again.
 */
package com.torrotra.agent.user.service;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.GetAuthTokenFailureException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.utils.ExceptionDetailsWrapper;
import com.torrotra.agent.client.config.AgentClientConfig;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

@Slf4j
abstract class AuthTokenHolder {

  /**
   * Attempts per fetch: after ten SymphonySwaggerException failures the loop ends and
   * GetAuthTokenFailureException is thrown.
   */
  private static final int MAX_RETRIES = 10;

  /**
   * Volatile so the unlocked read in get() sees a token written under the lock; null means not yet
   * fetched or invalidated.
   */
  @GuardedBy("this")
  private volatile String authToken;
  protected final String authUrl;
  /**
   * Only the RSA holder passes a verify URL; the other holders leave it null.
   */
  @Nullable protected final String verifyUrl;
  protected final Client client;

  protected AuthTokenHolder(String authUrl, @Nullable String verifyUrl, Client client) {
    this.authUrl = authUrl;
    this.verifyUrl = verifyUrl;
    this.client = client;
  }

  protected AuthTokenHolder(String authUrl, Client client) {
    this(authUrl, null, client);
  }

  /**
   * True only for a non-empty cached token; it never triggers a fetch.
   */
  Boolean containsToken() {
    return !StringUtils.isEmpty(authToken);
  }

  static AuthTokenHolder createAuthHolder(
      AgentClientConfig agentClientConfig, Client authClient, String authUrl, String verifyUrl,
      OIDCTokenService oidcTokenService) {
    switch (agentClientConfig.getAuthMethod()) {
      case RSA:
        return new RsaAuthTokenHolder(
            authClient, authUrl, verifyUrl, agentClientConfig.getUserName(), agentClientConfig.getPrivateKey());
      case CERTIFICATE:
        return new CertAuthTokenHolder(authClient, authUrl);
      case SCAAS:
        return new CommonJWTTokenHolder(agentClientConfig.getSessionAuthUrl(), authClient, oidcTokenService);
      default:
        throw new IllegalStateException(
            "Invalid auth method: " + agentClientConfig.getAuthMethod());
    }
  }

  /**
   * Double-checked locking: the fast path reads the volatile field once into a local, and only a
   * null value takes the lock and re-reads it, so concurrent callers cause a single fetch.
   */
  String get() {
    String result = authToken;
    if (result == null) {
      synchronized (this) {
        result = authToken;
        if (result == null) {
          authToken = result = doGet();
        }
      }
    }
    return result;
  }

  private String doGet() {
    String successfulResult = null;

    int counter = MAX_RETRIES;
    SymphonySwaggerException lastException = null;
    // Only SymphonySwaggerException and its subtypes are retried; anything else thrown by
    // getAuthToken propagates at once.
    while (counter > 0) {
      try {
        // A successful response without the token field yields null and still breaks the loop, so
        // that case is not retried.
        successfulResult = getAuthToken();
        break;
      } catch (SymphonySwaggerException e) {
        counter--;
        log.info("Getting auth token for caching failed with the error \"{}\". Retries remaining {}", e.getMessage(),
            counter);
        lastException = e;
      }
    }
    // Null here means either every attempt failed or the response had no token; the message falls
    // back to "Null response" only if no attempt threw.
    if (successfulResult == null) {
      String message = String.format("Failed to get the auth token with url %s due to error: %s", authUrl,
          lastException != null ? lastException.getMessage() : "Null response");
      throw new GetAuthTokenFailureException(message, lastException);
    }

    return successfulResult;
  }

  public Response verify() {
    return doVerify();
  }

  private String getAuthToken() throws SymphonySwaggerException {
    Response response = null;
    try {
      response = doAuth();

      Response.StatusType status = response.getStatusInfo();
      // Any non-2xx status becomes a SymphonySwaggerException carrying that status, which doGet
      // counts as one failed attempt.
      if (!Response.Status.Family.SUCCESSFUL.equals(status.getFamily())) {
        HttpStatus responseStatus = HttpStatus.valueOf(status.getStatusCode());
        String responseEntity = "INTERNAL_ERROR";
        // For a 500 the body is not read, and the placeholder INTERNAL_ERROR is reported instead.
        if (!Response.Status.INTERNAL_SERVER_ERROR.equals(response.getStatusInfo())) {
          responseEntity = response.readEntity(String.class);
        }
        // The reason phrase is preferred; the body is used only when the phrase is blank.
        String reasonFailure = StringUtils.isNotBlank(status.getReasonPhrase())
            ? status.getReasonPhrase()
            : responseEntity;
        throw new SymphonySwaggerException(responseStatus,
            String.format("Unexpected response from authentication endpoint. HTTPStatus: %s, Error Message: %s",
                status.getStatusCode(), reasonFailure),
            ExceptionDetailsWrapper.wrapDetails(responseEntity));
      }

      Map<String, Object> responseMap = response.readEntity(new GenericType<HashMap<String, Object>>() {
      });

      // The key comes from getTokenField, for example "token" here or "access_token" in the common
      // JWT holder.
      return (String) responseMap.get(getTokenField());
    } catch (IllegalArgumentException e) {
      throw new BadRequestException("Invalid auth URL provided: " + e.getMessage());
    } catch (ProcessingException | IllegalStateException e) {
      throw new InternalErrorException("Invalid response from authentication endpoint: " + e.getMessage());
    } finally {
      // Closing in finally releases the response on both the success and the error paths.
      if (response != null) {
        response.close();
      }
    }
  }

  abstract Response doAuth();

  abstract Response doVerify();

  boolean isCommonJWT() {
    return false;
  }

  /**
   * Synchronized with the locked block in get(), so clearing cannot interleave with an in-progress
   * fetch writing its result.
   */
  synchronized void invalidate() {
    authToken = null;
  }

  protected String getTokenField() {
    return "token";
  }
}

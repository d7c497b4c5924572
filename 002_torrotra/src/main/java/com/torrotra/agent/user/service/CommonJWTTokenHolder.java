/*
 * Exchanges an OIDC PKI token for a common JWT: doAuth sends that token as a bearer header to the
 * session auth URL with scope=agent, and the base class reads access_token from the reply.
 * Verification simply repeats authentication.
 */
package com.torrotra.agent.user.service;

import com.torrotra.agent.util.JwtUtils;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

public class CommonJWTTokenHolder extends AuthTokenHolder {
  private final OIDCTokenService oidcTokenService;

  protected CommonJWTTokenHolder(String authUrl,  Client client, OIDCTokenService oidcTokenService) {
    super(authUrl, client);
    this.oidcTokenService = oidcTokenService;
  }

  @Override
  Response doAuth() {
    try {
      String token = oidcTokenService.getOIDCToken(OIDCTokenService.TokenType.PKI);
      Invocation.Builder invocationRequest = client.target(authUrl)
          .queryParam("scope", "agent").request();
      invocationRequest.header(HttpHeaders.AUTHORIZATION, JwtUtils.toBearer(token));

      return invocationRequest.post(null);
    } catch (OIDCTokenService.OIDCException e) {
      // An OIDC failure becomes a synthetic 401 response, which getAuthToken turns into a retried
      // SymphonySwaggerException instead of letting the OIDC exception escape.
      return Response.status(Response.Status.UNAUTHORIZED).entity("Could not retrieve OIDC token").build();
    }
  }

  @Override
  Response doVerify() {
    return doAuth();
  }

  @Override
  protected String getTokenField() {
    return "access_token";
  }

  @Override
  boolean isCommonJWT() {
    return true;
  }
}

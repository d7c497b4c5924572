package com.torrotra.agent.user.pod;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.nimbusds.jose.jwk.JWKSet;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.Application;
import com.torrotra.agent.backend.model.PagedResponse;
import com.torrotra.agent.backend.model.PodCertificate;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.JsonNodeUtil;

import jakarta.ws.rs.client.WebTarget;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Reads pod-level data from backend endpoints through the inherited http client: pod info, URI
 * protocols, certificate, apps and JWKS.
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class PodInfoService extends AbstractPodService {

  /**
   * Get available apps for the user.
   */
  public static final String APPSTORE_USER_AVAILABLE_APPS = "/appstore/v1/app/available";

  /**
   * Get available apps for all users.
   */
  public static final String APPSTORE_ALL_AVAILABLE_APPS =
      "/appstore/v1/repository/apps/available";

  private static final String WEBCONTROLLER_PUBLIC_POD_INFO = "/webcontroller/public/podInfo";
  private static final String POD_PROTOCOLS_LIST_PATH = "/pod/v1/admin/system/protocols/list";
  private static final String POD_CERT_ENDPOINT = "/pod/v1/podcert";
  private static final String POD_JWKS_ENDPOINT = "/login/idm/keys";

  private final ServiceUserSessionHelper serviceUserSessionHelper;

  /**
   * Get pod id and rotation.
   *
   * @param sessionToken
   *          current session token
   * @param commonJWT
   *          current user's Common JWT token
   * @return pod id, rotation
   */
  public PodInfo fetchPodInfo(String sessionToken, String commonJWT) throws SymphonySwaggerException {

    WebTarget target = http.getTarget(WEBCONTROLLER_PUBLIC_POD_INFO)
        .queryParam("clienttype", "Symphony-API-Agent");

    // A null body becomes InternalErrorException here, before the path lookups below run.
    JsonNode podInfoNode = Optional
        .ofNullable(http.doGet(target, sessionToken, commonJWT))
        .orElseThrow(() -> new InternalErrorException("Failed to fetch pod info: malformed response from backend"));

    // extract podId
    JsonNode podIdNode = podInfoNode
        .path("data")
        .path("podId");

    // extract currentRotationId
    JsonNode rotationIdNode = podInfoNode
        .path("data")
        .path("currentRotationId");

    // make sure all information is valid
    if (podIdNode.isMissingNode()) {
      throw new InternalErrorException("Failed to fetch pod info (pod id)");
    }
    if (rotationIdNode.isMissingNode()) {
      throw new InternalErrorException("Failed to fetch pod info (current rotation id)");
    }

    // path() never returns null, so the checks above catch only absent fields. An explicit JSON
    // null or text value passes them and asInt turns it into 0.
    return new PodInfo(podIdNode.asInt(), rotationIdNode.asInt());
  }


  /**
   * Retrieve all URI schemes supported by the pod.
   *
   * @param session Session for an authenticated user.
   *
   * @return Pod-wide supported URI schemes.
   */
  public Set<String> getPodSupportedUriProtocols(SbeSession session)
      throws SymphonySwaggerException {

    WebTarget target = http.getTarget(POD_PROTOCOLS_LIST_PATH);
    JsonNode respJson = http.doGet(target, session);
    // Unchecked conversion: the set holds whatever Jackson binds the JSON array items to.
    return JsonNodeUtil.toPojo(respJson, HashSet.class);
  }

  public PodCertificate getPodPublicCert() throws SymphonySwaggerException {
    WebTarget target = http.getTarget(POD_CERT_ENDPOINT);
    // The cast selects the String-token overload of doGet. This call carries neither a session
    // token nor a JWT.
    JsonNode responseJson = http.doGet(target, (String) null, null);

    return JsonNodeUtil.toPojo(responseJson, PodCertificate.class);
  }

  /**
   * Get all the apps that agentservice can see.
   * 
   * @return List of {@link Application} representing the apps available in the pod.
   */
  public List<Application> getAllAvailableApps() throws SymphonySwaggerException {
    // get agentservice session
    String agentSessionToken = serviceUserSessionHelper.getAgentSession();
    // Without an agentservice session, callers get an empty list rather than an error.
    if (agentSessionToken == null) {
      log.debug("Agentservice is not configured, cannot retrieve available applications");
      return new ArrayList<>(); // This will only work if the agent service is configured
                                // and authenticated, thus it is ok if agentSession is null and we just return empty
    }
    try {
      return getAllAvailableApps(agentSessionToken);
    } catch (SymphonySwaggerException e) {
      // After the single retry, any failure ends as an empty list, so callers cannot tell "no
      // apps" from "lookup failed".
      log.error("Failed to retrieve available applications from pod using agentservice, is agentservice configured?", e);
      return new ArrayList<>();
    }
  }

  /**
   * Fetches the repository-wide app list with the agentservice token.
   */
  private List<Application> getAllAvailableApps(String agentSessionToken) throws SymphonySwaggerException {
    try {
      return getAvailableApps(agentSessionToken, APPSTORE_ALL_AVAILABLE_APPS);
    } catch (SymphonySwaggerException e) {
      // Only a 401 triggers reauthentication, followed by exactly one retry. Any other status, or
      // a failed retry, propagates.
      if (HttpStatus.UNAUTHORIZED.equals(e.getErrorStatus())) {
        // if our session is invalid, try to re-auth and try again
        serviceUserSessionHelper.reauthenticateUser(ServiceUserType.AGENTSERVICE);
        // Reads the session again after reauthentication instead of reusing the rejected token.
        return getAvailableApps(serviceUserSessionHelper.getAgentSession(), APPSTORE_ALL_AVAILABLE_APPS);
      }
      throw e;
    }
  }

  private List<Application> getAvailableApps(String token, String path) {
    WebTarget target = http.getTarget(path);
    JsonNode responseJson = http.doGet(target, token, null);

    // A null body maps to an empty PagedResponse rather than failing.
    PagedResponse<Application> applicationPagedResponse =
        responseJson != null
            ? JsonNodeUtil.toPojoByTypeRef(responseJson, new TypeReference<PagedResponse<Application>>() {})
            : new PagedResponse<>();

    // Null data becomes an empty list.
    return Optional.ofNullable(applicationPagedResponse.getData()).orElse(new ArrayList<>());
  }

  public JWKSet getPodJwks() throws SymphonySwaggerException, ParseException {
    WebTarget target = http.getTarget(POD_JWKS_ENDPOINT);

    // Unauthenticated call. The body is read as a Map, and a malformed key set raises
    // ParseException.
    return JWKSet.parse(http.doGet(target, null, null, Map.class));
  }

}

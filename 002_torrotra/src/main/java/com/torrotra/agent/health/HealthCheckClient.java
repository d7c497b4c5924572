/*
 * Runs connectivity checks for the pod, the key manager and the datafeed, and passes the
 * service-user session checks through to ServiceUserSessionHelper. Each HTTP check counts only
 * status 200 as reachable. Transport failures (ProcessingException) become an unreachable state
 * whose message names the URL that was tried. Pod and key-manager responses are closed by
 * try-with-resources after parsing. The version is read from the body only on a 200 reply.
 */
package com.torrotra.agent.health;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.datafeed.v2.Datafeed2Service;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.dfv2.client.model.Version;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Health check client.
 */
@Component
@Slf4j
public class HealthCheckClient {

  /**
   * The key read from the first object of the pod's JSON array reply.
   */
  private static final String POD_VERSION_FIELD = "Implementation-Version";
  private static final String KM_HEALTH_CHECK_PATH = "HealthCheck/version";
  /**
   * Both health paths are relative and are resolved against the base URIs of the pod and
   * key-manager clients.
   */
  private static final String POD_HEALTHCHECK_PATH = "webcontroller/HealthCheck/version/advanced";

  private final AgentClientFactory agentClientFactory;
  private final ServiceUserSessionHelper serviceUserHelper;

  private final Datafeed2Service datafeed2Service;

  @Autowired
  public HealthCheckClient(AgentClientFactory agentClientFactory, ServiceUserSessionHelper serviceUserHelper, Datafeed2Service datafeed2Service) {
    this.agentClientFactory = agentClientFactory;
    this.serviceUserHelper = serviceUserHelper;
    this.datafeed2Service = datafeed2Service;
  }

  public ServiceConnectivityState checkPodConnectivity() {
    WebTarget podHealthCheckTarget = agentClientFactory.getPodClient()
        .target(POD_HEALTHCHECK_PATH);

    // Parsing happens inside the try block because the entity must be read before the response is
    // closed.
    try (Response response = podHealthCheckTarget.request().get()) {
      return parsePodHealthCheckResponse(response);
    } catch (ProcessingException e) {
      // This covers connection and I/O failures; HTTP error statuses do not throw and are handled
      // by the parser instead.
      return getConnectivityStateFromProcessingException(podHealthCheckTarget.getUri().toString(), e);
    }
  }

  public ServiceConnectivityState checkKeyManagerConnectivity() {
    WebTarget target = agentClientFactory.getKmClient().target(KM_HEALTH_CHECK_PATH);
    Invocation.Builder request = target.request(MediaType.APPLICATION_JSON_TYPE);

    try (Response response = request.get()) {
      return parseKMHealthCheckResponse(response);
    } catch (ProcessingException e) {
      return getConnectivityStateFromProcessingException(target.getUri().toString(), e);
    }
  }

  public UserConnectivityState checkAgentServiceUserConnectivity() {
    return serviceUserHelper.verifyAgentSession();
  }

  public UserConnectivityState checkCEServiceUserConnectivity() {
    return serviceUserHelper.verifyCeSession();
  }

  /**
   * No HTTP here: an empty Optional from the datafeed service means unreachable, with a null
   * version and a fixed message.
   */
  public ServiceConnectivityState checkDatafeedConnectivity() {
    Optional<Version> health = datafeed2Service.doHealthCheck();
    return new ServiceConnectivityState(
      health.isPresent(),
      health.map(Version::getVersion).orElse(null),
      health.isPresent() ? null : "Datafeed2 service is not healthy"
    );
  }

  /**
   * The pod version is read only for a 200 reply. For any other status the error is logged and the
   * state carries a null version.
   */
  private ServiceConnectivityState parsePodHealthCheckResponse(final Response response) {
    final String serviceVersion = readPodVersion(response);
    final String errorMessage = buildErrorMessage(response, ServiceType.POD);
    if (errorMessage != null) {
      log.error(errorMessage);
    }
    return new ServiceConnectivityState(isReachable(response), serviceVersion, errorMessage);
  }

  /**
   * The body is read only when buildErrorMessage returned null, which means status 200.
   */
  private ServiceConnectivityState parseKMHealthCheckResponse(final Response response) {
    final String errorMessage = buildErrorMessage(response, ServiceType.KEY_MANAGER);
    String version = null;
    if (errorMessage != null) {
      log.error(errorMessage);
    } else {
      JsonNode res = response.readEntity(JsonNode.class);
      // Expects a JSON object with a "version" field; asText(null) yields null rather than "null"
      // for a JSON null.
      version = res.get("version").asText(null);
    }

    return new ServiceConnectivityState(isReachable(response), version, errorMessage);
  }

  /**
   * Logs with the exception attached and reports the service as unreachable with no version.
   */
  private ServiceConnectivityState getConnectivityStateFromProcessingException(final String healthCheckPath, final ProcessingException e) {
    final String errorMessage = String.format("The URL \"%s\" couldn't be reached because of: %s", healthCheckPath, e.getMessage());
    log.error(errorMessage, e);
    return new ServiceConnectivityState(false, null, errorMessage);
  }

  private String readPodVersion(final Response healthResponse) {
    if (isReachable(healthResponse)) {
      final Map<String, Object>[] map = healthResponse.
          readEntity(new GenericType<HashMap<String, Object>[]>() {
          });
      // The reply must be a JSON array, and only its first element is used.
      return map[0].get(POD_VERSION_FIELD).toString();
    }

    return null;
  }

  private boolean isReachable(Response response) {
    // An exact match: a 204 or 301 reply also counts as unreachable.
    return response.getStatus() == 200;
  }

  /**
   * Returns null on 200. For a 503 reply, for example, the message names the service type and the
   * quoted status '503'.
   */
  private String buildErrorMessage(Response response, ServiceType serviceType) {
    return isReachable(response) ? null : String.format("Connectivity check for service %s returned status code '%s'",
        serviceType, response.getStatus());
  }

}

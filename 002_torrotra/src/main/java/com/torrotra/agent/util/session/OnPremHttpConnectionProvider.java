/*
 * Posts JSON payloads over a JAX-RS client and reports the HTTP status. assembleHeaders builds
 * three headers fresh for each request: the instance id as a cookie, the instance id as its own
 * header, and the authentication provider's current key under skey. Because the key is read per
 * request, a key renewed in the provider applies from the next post. Failures are logged against
 * dataType and turned into a status of zero.
 */
package com.torrotra.agent.util.session;

import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnPremHttpConnectionProvider implements IHttpConnectionProvider {

  private static final Logger LOG = LoggerFactory.getLogger(OnPremHttpConnectionProvider.class);

  private IAuthenticationProvider authenticationProvider;
  private IInstanceIdProvider instanceIdProvider;
  private Client client;
  private String dataType;

  private static final String SESSION_KEY_HEADER = "skey";
  /**
   * Zero is below every HTTP status code, so it cannot be mistaken for a server response.
   */
  private static final int COMPONENT_SUBMIT_FAILURE_CODE = 0;

  public OnPremHttpConnectionProvider(
      IAuthenticationProvider authenticationProvider,
      IInstanceIdProvider instanceIdProvider,
      Client client,
      String dataType) {
    this.authenticationProvider = authenticationProvider;
    this.instanceIdProvider = instanceIdProvider;
    this.client = client;
    this.dataType = dataType;
  }

  @Override
  public int doJSONDataPost(URI uri, String json) {
    int status;
    Response response = null;
    try {

      Invocation invocation =
          client.target(uri).request().headers(assembleHeaders()).buildPost(Entity.json(json));
      response = invocation.invoke();
      // The status is read before finally closes the response. When an exception is thrown, the
      // catch returns zero after finally has run.
      status = response.getStatus();
    } catch (Exception ex) {
      LOG.warn(
          "A problem occurred while submitting the cloud data: {}. The component will retry to resubmit it later.",
          dataType,
          ex);
      return COMPONENT_SUBMIT_FAILURE_CODE;
    } finally {
      if (response != null) {
        response.close();
      }
    }
    return status;
  }

  @Override
  public void close() {
  }

  private MultivaluedMap<String, Object> assembleHeaders() {
    final MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
    // With identification Agent-host1-4321 this header reads instanceId=Agent-host1-4321.
    // Identification is computed separately for each of the two headers.
    headers.add(
        HttpHeaders.COOKIE, String.format("instanceId=%s", instanceIdProvider.getIdentification()));
    headers.add("X-Cloud-Transmitter-Instance-Id", instanceIdProvider.getIdentification());
    headers.add(SESSION_KEY_HEADER, authenticationProvider.getKey());
    return headers;
  }
}

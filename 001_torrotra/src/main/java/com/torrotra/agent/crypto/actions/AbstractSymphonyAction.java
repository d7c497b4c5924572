/*
 * Base class for one back-end operation. A subclass implements serverAction by calling doGet or
 * doPost, and calls logAndThrow on an error status. Every request sends the chosen Auth either as
 * a cookie or as a bearer header, adds a CSRF header whose value is the current time in
 * milliseconds, and adds the extra session header when it is set. The shared MAPPER parses both
 * success bodies and error bodies.
 */
package com.torrotra.agent.crypto.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.crypto.Auth;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.crypto.gen.model.ApiErrorCode;
import com.torrotra.crypto.gen.model.ApiErrorResponse;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
@Getter
public abstract class AbstractSymphonyAction <T> {

  public static final String SYMPHONY_ANONYMOUS_ID_HEADER = "Symphony-Anonymous-Id";

  protected static final ObjectMapper MAPPER = new ObjectMapper();

  static {
    // With this setting off, extra fields in a response do not make readValue fail, so logAndThrow
    // can still pull the error code out of a larger body.
    MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  private final Client client;
  private final AuthProvider auth;

  protected AbstractSymphonyAction(AuthProvider auth, Client client) {
    this.auth = auth;
    this.client = client;
  }

  /**
   *
   * @return the data of the operation.
   * @throws CryptoHttpException if the back end responds with an error status.
   */
  public abstract T serverAction() throws CryptoHttpException, IOException;

  /**
   * Goes through getPreferredSymphonyAuth on every request, so a JWT session set after
   * construction takes effect on the next call.
   */
  protected Auth getSymphonyAuth() {
    return auth.getPreferredSymphonyAuth();
  }

  protected Auth getKeyManagerAuth() {
    return auth.getKeyManagerAuth();
  }

  public Response doGet(Auth auth, String path) {
    return doGet(auth, client.target(path), null);
  }

  public Response doGet(Auth auth, String path, MultivaluedMap<String, Object> params) {
    return doGet(auth, client.target(path), params);
  }

  /**
   * Every entry in mapParams becomes a query parameter, including the anonymous id. The anonymous
   * id is also copied, first value only, into its own map so that it goes out as a header as well.
   */
  private Response doGet(Auth auth, WebTarget target, MultivaluedMap<String, Object> mapParams) {

    WebTarget result = buildParamsFromMap(target, mapParams);

    MultivaluedMap<String, String> anonymousIDsMap = new MultivaluedHashMap<>();
    if (mapParams != null && mapParams.get(SYMPHONY_ANONYMOUS_ID_HEADER) != null) {
      List<String> anonymousIds = new LinkedList<>();
      anonymousIds.add((String) mapParams.get(SYMPHONY_ANONYMOUS_ID_HEADER).get(0));
      anonymousIDsMap.put(SYMPHONY_ANONYMOUS_ID_HEADER, anonymousIds);
    }
    Invocation.Builder invocation = newInvocationBuilder(result, anonymousIDsMap, auth);

    try {
      return invocation.get();
    } catch (RuntimeException e) {
      // The URI in the log includes the query string that was built. The exception is then
      // rethrown unchanged to the caller.
      log.error("request failed, url: {}", result.getUri(), e);
      throw e;
    }
  }

  /**
   * Each key becomes a single query parameter whose values are joined with commas; for example,
   * "ids" with values 1, 2 and 3 gives ids=1,2,3. A null map leaves the target unchanged.
   */
  private WebTarget buildParamsFromMap(WebTarget target, MultivaluedMap<String, Object> mapParams) {
    WebTarget result = target;

    if (mapParams != null) {
      for (Map.Entry<String, List<Object>> e : mapParams.entrySet()) {
        String csvParamList = StringUtils.join(e.getValue(), ',');
        result = result.queryParam(e.getKey(), csvParamList);
      }
    }
    return result;
  }

  private static Invocation.Builder newInvocationBuilder(WebTarget target, MultivaluedMap<String, String> anonymousIds, Auth auth) {
    // This timestamp is used as the value of the CSRF header.
    long st = System.currentTimeMillis();
    Invocation.Builder invocation = target.request(MediaType.APPLICATION_JSON);
    setAuthToken(invocation, auth, st);
    setKeyInHeader(invocation, anonymousIds, SYMPHONY_ANONYMOUS_ID_HEADER);
    return invocation;
  }

  protected String getStringFromJsonObj(String json, String field) throws IOException {
    JsonNode node = MAPPER.readTree(json);
    // findValuesAsText searches the whole tree, so a field nested at any depth matches, and the
    // first match in document order is returned. If nothing matches, an IOException is thrown.
    List<String> list = node.findValuesAsText(field);
    if (!list.isEmpty()) {
      return list.get(0);
    } else {
      log.debug("Failed to get a node from JSON: {} : {}", field, json);
      throw new IOException("Failed to find JSON field " + field + " in response");
    }
  }

  public Response doPost(Auth auth, String path, Object payload) {
    WebTarget target = client.target(path);
    long st = System.currentTimeMillis();
    // Unlike doGet, no Accept media type is requested here. Passing null to setKeyInHeader means
    // no anonymous-id header is ever sent on a POST.
    Invocation.Builder invocation = target.request();
    setAuthToken(invocation, auth, st);
    setKeyInHeader(invocation, null, SYMPHONY_ANONYMOUS_ID_HEADER);
    return invocation.post(Entity.entity(payload, MediaType.APPLICATION_JSON_TYPE));
  }

  private static void setAuthToken(Invocation.Builder invocation, Auth auth, long st) {
    // Only an Auth whose sessionName is "Authorization" (commonJWTAuth) sends its token as a
    // "Bearer <token>" header. Every other Auth sends it as a cookie named after sessionName.
    if (Auth.AUTH_HEADER.equals(auth.getSessionName())) {
      invocation
          .header(auth.getSessionName(), AuthProvider.toBearer(auth.getSession()))
          .header(auth.getCsrfTokenName(), String.valueOf(st));
    } else {
      invocation.cookie(auth.getSessionName(), auth.getSession())
          .header(auth.getCsrfTokenName(), String.valueOf(st));
    }

    if (auth.getAdditionalSession() != null) {
      invocation.header(auth.getAdditionalSessionName(), auth.getAdditionalSession());
    }

  }

  private static void setKeyInHeader(Invocation.Builder invocation, MultivaluedMap<String, String> params, String key) {
    if (params != null && params.get(key) != null) {
      // Only the first value is used. The exact lowercase strings "true" and "false" are passed as
      // Boolean objects; anything else, such as "True", is passed as the string itself.
      if ("true".equals(params.get(key).get(0)) || "false".equals(params.get(key).get(0))) {
        invocation.header(key, Boolean.parseBoolean(params.get(key).get(0)));
      } else {
        invocation.header(key, params.get(key).get(0));
      }

    }
  }

  /**
   * This method always throws. The generic return type lets callers write "return
   * logAndThrow(...)" inside a method with any result type. Statuses 400 to 499 are logged at
   * debug level; all other statuses are logged at info level.
   */
  protected <R> R logAndThrow(String message, String body, int status) throws CryptoHttpException {
    if (status >= 400 && status < 500) {
      log.debug("{}, got status: {}, response: {}", StringEscapeUtils.escapeJava(message), status, body);
    } else {
      log.info("{}, got status: {}, response: {}", StringEscapeUtils.escapeJava(message), status, body);
    }

    ApiErrorCode errorCode = null;
    // If the body is null, is not valid JSON, or has no code, errorCode stays null and the
    // CryptoHttpException is still thrown.
    if (body != null) {
      try {
        ApiErrorResponse response = MAPPER.readValue(body, ApiErrorResponse.class);
        errorCode = response.getCode();
      } catch (Exception e) {
        log.warn("{}, response is invalid JSON: {}", StringEscapeUtils.escapeJava(message), body);
      }
    }

    throw new CryptoHttpException(message, status, errorCode);
  }

}

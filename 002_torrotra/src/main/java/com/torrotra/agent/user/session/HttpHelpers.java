/*
 * Sends GET, POST, PUT and DELETE requests to the pod through a JAX-RS client and returns the body
 * as a JsonNode, a byte array or a POJO. Every request is built by getBuilder, which adds a CSRF
 * header from the current time and then either a skey cookie for a session token or a Bearer
 * header for a common JWT. A 2xx response is read directly; any other status is parsed to JSON and
 * turned by buildSwaggerException into a typed exception, which parseResponse throws. A
 * WebApplicationException raised during the call is rewrapped with the failed response's status
 * and body.
 */
package com.torrotra.agent.user.session;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.ForbiddenException;
import com.torrotra.agent.api.exceptions.IncorrectKeyIdException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.TooManyRequestsException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.agent.api.exceptions.UnavailableForLegalReasonsException;
import com.torrotra.agent.api.exceptions.UnprocessableEntityException;
import com.torrotra.agent.api.exceptions.utils.ExceptionDetailsWrapper;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.response.DLPExceptionResponse;
import com.torrotra.agent.dlp.transformer.DLPExceptionTransformer;
import com.torrotra.agent.util.CookieBuilder;
import com.torrotra.agent.util.JsonNodeUtil;
import com.torrotra.agent.util.ResponseBodyUtils;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring bean; the crypto service feeds the DLP error transformer and the injected ObjectMapper
 * feeds incorrect key-id errors.
 */
@Service
public class HttpHelpers {
  private static final Logger LOG = LoggerFactory.getLogger(HttpHelpers.class);
  private static final String ERROR_MSG_THREAD_DISABLED = "Forbidden: this stream is disabled.";
  private static final String ERROR_MSG_NOT_AN_OWNER =
      "Forbidden: this stream is read-only and the requestor is not an owner.";
  /**
   * Prefixes of a 403 error message that select the specific ForbiddenException messages.
   */
  private static final String BACKEND_STREAM_DISABLED = "stream_disabled";
  private static final String BACKEND_NOT_AN_OWNER = "requestor_must_be_owner";
  private static final String KEY_CORRECT_KEY = "correctKey";
  private static final String PARAM_IS_ENCRYPTED = "Is-Encrypted";

  /**
   * Static mapper used only by getJson, separate from the injected objectMapper.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final CryptoService crypto;
  private final AgentClientFactory factory;
  private final ObjectMapper objectMapper;

  @Autowired
  public HttpHelpers(AgentClientFactory factory, CryptoService crypto,
      ObjectMapper objectMapper) {
    this.factory = factory;
    this.crypto = crypto;
    this.objectMapper = objectMapper;
  }

  private Client getPodClient() {
    return factory.getPodClient();
  }

  /**
   * The client is fetched from the factory on every call rather than kept in this class.
   */
  public WebTarget getTarget(String path) {
    return getPodClient().target(path);
  }

  /**
   * A null session gives neither token, so the GET goes out with no auth header. The body is read
   * into a string before try-with-resources closes the response.
   */
  public JsonNode doGet(WebTarget target, SbeSession session) throws SymphonySwaggerException {
    try (Response response = doGetCommon(target, session, MediaType.APPLICATION_JSON_TYPE)) {
      String respContent = parseResponse(response, String.class, session);
      return getJson(respContent);
    }
  }

  /**
   * parseResponse gets a null session here, so a 451 reaches the DLP transformer with no session.
   */
  public JsonNode doGet(WebTarget target, String token, String commonJWT)
      throws SymphonySwaggerException {
    try (Response response = doGetCommon(target, token, commonJWT, MediaType.APPLICATION_JSON_TYPE)) {
      String respContent = parseResponse(response, String.class, null);
      return getJson(respContent);
    }
  }

  /**
   * An empty body reaches toPojo as a MissingNode, not as an error.
   */
  public <T> T doGet(WebTarget target, String sessionToken, String commonJWT, Class<T> clz)
      throws SymphonySwaggerException {
    return JsonNodeUtil.toPojo(doGet(target, sessionToken, commonJWT), clz);
  }

  /**
   * The stream is copied fully into memory before the response is closed; an IOException while
   * reading becomes InternalErrorException.
   */
  public byte[] doGetBytes(WebTarget target, SbeSession session, MediaType mediaType)
      throws SymphonySwaggerException {
    try (Response response = doGetCommon(target, session, mediaType)) {
      InputStream data = parseResponse(response, InputStream.class, session);
      return IOUtils.toByteArray(data);
    } catch (IOException e) {
      throw new InternalErrorException("Error downloading data: " + e.getMessage(), e);
    }
  }

  /**
   * session must be non-null, since its token is read directly; when that token is non-null,
   * getBuilder sends the cookie and drops the session's common JWT.
   */
  public JsonNode doPost(WebTarget target, SbeSession session, Entity<?> entity)
      throws SymphonySwaggerException {
    return doMutateCommon(MutationOperation.POST, target, session, entity, session.getToken());
  }

  /**
   * No session: the common JWT is null, and a null sessionToken leaves the request with no auth
   * header at all.
   */
  public JsonNode doPost(WebTarget target, String sessionToken, Entity<?> entity)
      throws SymphonySwaggerException {
    return doMutateCommon(MutationOperation.POST, target, null, entity, sessionToken);
  }

  public <T> T doPost(WebTarget target, SbeSession session, Entity<?> entity, Class<T> clz)
      throws SymphonySwaggerException {
    return JsonNodeUtil.toPojo(doPost(target, session, entity), clz);
  }

  public JsonNode doPut(WebTarget target, SbeSession session, Entity<?> entity)
      throws SymphonySwaggerException {
    return doMutateCommon(MutationOperation.PUT, target, session, entity, session.getToken());
  }

  /**
   * DELETE sends no entity.
   */
  public JsonNode doDelete(WebTarget target, SbeSession session) throws SymphonySwaggerException {
    return doMutateCommon(MutationOperation.DELETE, target, session, null, session.getToken());
  }

  /**
   * For a 2xx status the entity is read as cls. Otherwise the body is read as text, parsed to
   * JSON, mapped together with the headers and session to an exception, and thrown, so this method
   * never returns for a failed status.
   */
  @VisibleForTesting
  <T> T parseResponse(Response response, Class<T> cls, SbeSession session)
      throws SymphonySwaggerException {
    Response.StatusType status = response.getStatusInfo();
    if (Response.Status.Family.SUCCESSFUL.equals(status.getFamily())) {
      return response.readEntity(cls);
    }
    String responseContent = response.readEntity(String.class);
    JsonNode responseNode = ResponseBodyUtils.parseStringAsObjectOrValue(responseContent);
    SymphonySwaggerException symphonySwaggerException =
        buildSwaggerException(status.getStatusCode(), retrieveHeaders(response), responseNode,
            session);
    throw symphonySwaggerException;
  }

  /**
   * Returns, rather than throws, the exception for a non-2xx status. Details come from the body's
   * message field, or the whole body as text when there is none. Example: 403 with body
   * {"message":"stream_disabled: x"} gives errorDetails "stream_disabled: x" and so a
   * ForbiddenException with the disabled-stream message.
   */
  public SymphonySwaggerException buildSwaggerException(Integer responseStatusCode,
      Map<String, List<String>> headers, JsonNode responseNode,
      @Nullable SbeSession session) {
    // 452 is handled before HttpStatus.valueOf and reported as a plain 403 of the base exception
    // type, skipping the 403 message checks below.
    if (responseStatusCode == 452) {
      String errorMessage = String.format(
          "Unexpected response from backend, check logs for more info: HTTP %s %s",
          HttpStatus.FORBIDDEN.value(), HttpStatus.FORBIDDEN.getReasonPhrase());
      // A value node, or a non-empty object or array, supplies the details; an empty object or
      // array falls back to the generic 403 text.
      String errorDetails = (responseNode.isValueNode() || responseNode.size() > 0) ?
          responseNode.path("message").asText(responseNode.toString()) : errorMessage;
      // Object bodies are wrapped as a map, any other node as it is.
      ExceptionDetailsWrapper<Object> exceptionDetailsWrapped = ExceptionDetailsWrapper.
          wrapDetails(responseNode instanceof ObjectNode ? JsonNodeUtil.toMap(responseNode)
              : responseNode);
      return new SymphonySwaggerException(HttpStatus.FORBIDDEN, errorDetails,
          exceptionDetailsWrapped);
    } else {
      // Spring's HttpStatus.valueOf throws IllegalArgumentException for a code it does not define.
      HttpStatus responseStatus = HttpStatus.valueOf(responseStatusCode);
      String genericErrorMessage = String.format(
          "Unexpected response from backend, check logs for more info: HTTP %s %s",
          responseStatus.value(), responseStatus.getReasonPhrase());
      String errorDetails = (responseNode.isValueNode() || responseNode.size() > 0) ?
          responseNode.path("message").asText(responseNode.toString()) : genericErrorMessage;
      switch (responseStatus) {
        case INTERNAL_SERVER_ERROR:
          // The body details are only logged; the returned exception carries just the generic
          // message.
          LOG.info("Unexpected response. Status: {}, Reason: {}, Details: {}",
              responseStatus.value(), responseStatus.getReasonPhrase(), errorDetails);
          return new InternalErrorException(genericErrorMessage);
        case FORBIDDEN:
          //Retrieve specific details and build specific exceptions.
          if (errorDetails.startsWith(BACKEND_STREAM_DISABLED)) {
            return new ForbiddenException(ERROR_MSG_THREAD_DISABLED);
          } else {
            if (errorDetails.startsWith(BACKEND_NOT_AN_OWNER)) {
              return new ForbiddenException(ERROR_MSG_NOT_AN_OWNER);
            }
          }
          break;
        case TOO_MANY_REQUESTS:
          // headers is null when the response had none; the lookup ignores case because
          // retrieveHeaders builds a case-insensitive map.
          List<String> retryAfter = headers != null ? headers.get("Retry-After") : null;
          if (retryAfter != null) {
            return new TooManyRequestsException(retryAfter);
          }
          LOG.warn("Backend responded 429 but Retry-After field is missing");
          return new TooManyRequestsException();
        case UNAVAILABLE_FOR_LEGAL_REASONS:
          // A new transformer is made for each 451 and turns the body, with the session, into DLP
          // responses.
          DLPExceptionTransformer dlpTransformer = new DLPExceptionTransformer(this.crypto);
          List<DLPExceptionResponse> dlpExceptionResponses =
              dlpTransformer.buildDLPExceptionResponse(session, responseNode);
          return new UnavailableForLegalReasonsException(dlpExceptionResponses);
        case UNPROCESSABLE_ENTITY:
          // Only a message carrying incorrect key data gets the wrapped IncorrectKeyIdException;
          // any other 422 breaks out to the fallback.
          JsonNode messageNode = responseNode.path("message");
          if (IncorrectKeyIdException.hasIncorrectKeyData(messageNode)) {
            return new UnprocessableEntityException(
                new IncorrectKeyIdException(messageNode, objectMapper));
          }
          break;
        default:
          break;
      }

      // Fallback for every status not returned above, including unmatched 403 and 422 responses.
      ExceptionDetailsWrapper<Object> exceptionDetailsWrapped = ExceptionDetailsWrapper.
          wrapDetails(responseNode instanceof ObjectNode ? JsonNodeUtil.toMap(responseNode)
              : responseNode);
      return new SymphonySwaggerException(responseStatus, errorDetails, exceptionDetailsWrapped);
    }
  }

  /**
   * json must be non-null. An empty string maps to MissingNode, so an empty 2xx body is accepted;
   * any other text must parse to a real node.
   */
  JsonNode getJson(final String json) throws InternalErrorException {
    if (json.isEmpty()) {
      return MissingNode.getInstance();
    }

    try {
      final JsonNode node = MAPPER.readTree(json);
      // readTree can give null or MissingNode when the text holds no JSON value, such as
      // whitespace only; both count as parse failures.
      if (node == null || node.isMissingNode()) {
        throw new InternalErrorException("Failed to parse response");
      } else {
        return node;
      }
    } catch (IOException e) {
      throw new InternalErrorException("Failed to parse response", e);
    }
  }

  /**
   * currentTime is taken as a parameter so tests can pin the CSRF value; for example 12345 sends
   * the header value "12345".
   */
  @VisibleForTesting
  Invocation.Builder getBuilder(WebTarget target, String sessionToken, String commonJWT,
      MediaType mediaType, long currentTime)
      throws UnauthorizedException {
    Invocation.Builder builder = target.request()
        .accept(mediaType)
        .header("x-symphony-csrf-token", Long.toString(currentTime));
    // With neither credential the request carries only the accept and CSRF headers.
    if (sessionToken == null && commonJWT == null) {
      return builder;
    } else if (sessionToken != null) {
      // A token the cookie builder rejects fails here with UnauthorizedException and no request is
      // made.
      if (!CookieBuilder.isCookieStringValid(sessionToken)) {
        throw new UnauthorizedException("Invalid session token");
      }
      CookieBuilder cookieBuilder = CookieBuilder.newBuilder()
          .add("skey", sessionToken);
      return builder.header("Cookie", cookieBuilder.getCookieString());
    } else {
      // Reached only when sessionToken is null and commonJWT is not.
      return builder.header("Authorization", "Bearer " + commonJWT);
    }
  }

  private Response doGetCommon(WebTarget target, SbeSession session, MediaType mediaType)
      throws SymphonySwaggerException {
    return doGetCommon(target, getToken(session), getCommonJWT(session), mediaType);
  }

  private Response doGetCommon(WebTarget target, String sessionToken, String commonJWT,
      MediaType mediaType) {
    Invocation.Builder req = getBuilder(target, sessionToken, commonJWT, mediaType,
        System.currentTimeMillis());

    // Only WebApplicationException is caught; its response's status and body are rewrapped, and
    // every other exception passes through unchanged.
    try {
      return req.get();
    } catch (WebApplicationException e) {
      LOG.error("Received an error when calling GET {}", target.getUri());
      HttpStatus responseStatus = HttpStatus.valueOf(e.getResponse().getStatus());
      throw new SymphonySwaggerException(responseStatus,
          "Received an error when calling a pod endpoint",
          ExceptionDetailsWrapper.wrapDetails(getResponseEntity(e.getResponse())));
    }
  }

  /**
   * session may be null, which means no common JWT and a null session for error mapping;
   * sessionToken is passed separately so callers without a session can still authenticate.
   */
  private JsonNode doMutateCommon(MutationOperation mutationOperation, WebTarget target,
      SbeSession session, @Nullable Entity<?> entity, String sessionToken)
      throws SymphonySwaggerException {
    Invocation.Builder builder = getBuilder(target, sessionToken, getCommonJWT(session),
        MediaType.APPLICATION_JSON_TYPE, System.currentTimeMillis());
    // Every mutation carries Is-Encrypted: true.
    builder.header(PARAM_IS_ENCRYPTED, "true");
    Response response = null;

    try {
      switch (mutationOperation) {
        case POST:
          response = builder.post(entity);
          break;
        case PUT:
          response = builder.put(entity);
          break;
        case DELETE:
          response = builder.delete();
          break;
        // Reached only by a constant with no case above; it throws before any request is sent.
        default:
          throw new RuntimeException("Unsupported mutation operation: " + mutationOperation.name());
      }

      // An error status throws from parseResponse here, and the finally block still closes the
      // response.
      String respContent = parseResponse(response, String.class, session);
      return getJson(respContent);
    } catch (WebApplicationException e) {
      LOG.error("Received an error when calling {} on url {}", mutationOperation.name(),
          target.getUri());
      HttpStatus responseStatus = HttpStatus.valueOf(e.getResponse().getStatus());
      throw new SymphonySwaggerException(responseStatus,
          "Received an error when calling a pod endpoint.",
          ExceptionDetailsWrapper.wrapDetails(getResponseEntity(e.getResponse())));
    } finally {
      if (response != null) {
        response.close();
      }
    }
  }

  /**
   * The body is read as a generic Object unless the status info equals
   * Status.INTERNAL_SERVER_ERROR, in which case null is returned.
   */
  private Object getResponseEntity(final Response response) {
    Object entity = null;
    if (!Response.Status.INTERNAL_SERVER_ERROR.equals(response.getStatusInfo())) {
      entity = response.readEntity(Object.class);
    }
    return entity;
  }

  private Map<String, List<String>> retrieveHeaders(Response response) {
    MultivaluedMap<String, Object> headers = response.getHeaders();
    if (headers == null) {
      return null;
    }
    // Header values are converted to strings, and a null value list becomes an empty list.
    // Header names are matched without regard to case.
    return headers.entrySet().stream().collect(
        Collectors.toMap(Map.Entry::getKey, v -> v.getValue() == null ? Collections.<String>emptyList()
            : v.getValue().stream().map(Object::toString).collect(Collectors.toList()),
            (a, b) -> {
              // Keys that differ only in case collide in the TreeMap and have their values joined
              // in iteration order; for example Retry-After [5] and retry-after [7] become one
              // entry [5, 7].
              List<String> merged = new ArrayList<>(a);
              merged.addAll(b);
              return merged;
            },
            () -> new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)));
  }

  /**
   * Null-tolerant accessors for the paths where the session is optional.
   */
  private String getToken(SbeSession session) {
    return session != null ? session.getToken() : null;
  }

  private String getCommonJWT(SbeSession session) {
    return session != null ? session.getCommonJWT() : null;
  }

  /**
   * The verbs doMutateCommon can dispatch.
   */
  enum MutationOperation {
    POST, PUT, DELETE
  }
}

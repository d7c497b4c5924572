package com.torrotra.agent.client;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Sends the requests of the generated APIs over a JAX-RS client. The client is asked for on every
 * request, so a supplier that hands out the current tenant's client routes each call to it; a
 * relative base path is then resolved by that client.
 */
public class ApiClient {
    private Supplier<Client> httpClient;
    private String basePath = "";

    /**
     * Must be set before the first request.
     */
    public ApiClient setHttpClient(Supplier<Client> httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    /**
     * Put in front of every request path, e.g. "/at2" or "http://host:8443/at2".
     */
    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * Sends one request and reads the answer as returnType.
     *
     * @param path         the path below the base path
     * @param method       the HTTP method, e.g. "GET"
     * @param queryParams  the query parameters, in order; those with a null value are left out
     * @param body         the body, sent as contentType; ignored when formParams has entries
     * @param headerParams the request headers
     * @param formParams   form fields, sent URL-encoded when there are any
     * @param accept       the media type asked for, or null
     * @param contentType  the media type of the body, JSON when null
     * @param authNames    names of authentications to apply; none is kept on this client, callers
     *                     send their credentials in headerParams
     * @param returnType   the type of the answer, or null to ignore the answer's body
     * @return the answer, or null when returnType is null or the answer has no body
     * @throws ApiException when the answer's status is not 2xx, or when no answer came (code 0, the
     *                     failure as cause)
     */
    public <T> T invokeAPI(String path, String method, List<Pair> queryParams, Object body,
            Map<String, String> headerParams, Map<String, Object> formParams, String accept,
            String contentType, String[] authNames, GenericType<T> returnType) {
        WebTarget target = Objects.requireNonNull(httpClient, "setHttpClient was not called").get()
            .target(basePath + path);
        for (Pair param : queryParams) {
            if (param.getValue() != null) {
                target = target.queryParam(param.getName(), param.getValue());
            }
        }
        Invocation.Builder request = accept == null ? target.request() : target.request(accept);
        headerParams.forEach(request::header);

        Entity<?> entity = null;
        if (!formParams.isEmpty()) {
            Form form = new Form();
            formParams.forEach((name, value) -> form.param(name, String.valueOf(value)));
            entity = Entity.form(form);
        } else if (body != null || "POST".equals(method) || "PUT".equals(method)) {
            // Jersey refuses a POST or PUT without an entity, so an empty one stands in for none.
            entity = Entity.entity(body == null ? "" : body, contentType == null ? MediaType.APPLICATION_JSON : contentType);
        }

        Response response;
        try {
            response = entity == null ? request.method(method) : request.method(method, entity);
        } catch (ProcessingException e) {
            // e.g. the connection was refused: callers take every failure of a call as an ApiException
            throw new ApiException(e);
        }
        try {
            int status = response.getStatus();
            if (status < 200 || status >= 300) {
                String responseBody = response.hasEntity() ? response.readEntity(String.class) : "";
                // Header names are looked up without regard to case, as HTTP has them.
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(response.getStringHeaders());
                throw new ApiException(status, response.getStatusInfo().getReasonPhrase(), headers, responseBody);
            }
            return returnType == null || !response.hasEntity() ? null : response.readEntity(returnType);
        } finally {
            response.close();
        }
    }
}

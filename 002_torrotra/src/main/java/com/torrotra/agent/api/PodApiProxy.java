/*
 * Forwards GET, POST, PUT, DELETE and OPTIONS requests under /pod to the client from
 * AgentClientFactory.getPodClient and returns the upstream reply. Each handler builds an
 * invocation through getInvocation, which copies the path, query parameters, trace id and
 * credentials. It then sends the invocation with the matching verb. The response goes to
 * processResponse inside try-with-resources, so it is closed only after its body has been read.
 */
package com.torrotra.agent.api;

import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.util.CookieBuilder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Response;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pod")
public class PodApiProxy {

    private final AgentClientFactory agentClientFactory;

    @Autowired
    public PodApiProxy(AgentClientFactory agentClientFactory) {
        this.agentClientFactory = agentClientFactory;
    }

    @GetMapping(value = "/**")
    public ResponseEntity proxyGet(HttpServletRequest request) {
        Invocation.Builder invocation = getInvocation(request);
        try (Response response = invocation.get()) {
            return processResponse(response);
        }
    }

    @PostMapping(value = "/**")
    public ResponseEntity proxyPost(@RequestBody(required = false) String body, HttpServletRequest request) {
        Invocation.Builder invocation = getInvocation(request);
        try (Response response = invocation.post(Entity.json(body))) {
            return processResponse(response);
        }
    }

    @PutMapping(value = "/**")
    public ResponseEntity proxyPut(@RequestBody(required = true) String body, HttpServletRequest request) {
        Invocation.Builder invocation = getInvocation(request);
        try (Response response =invocation.put(Entity.json(body))) {
            return processResponse(response);
        }
    }

    @DeleteMapping(value = "/**")
    public ResponseEntity proxyDelete(HttpServletRequest request) {
        Invocation.Builder invocation = getInvocation(request);
        try (Response response = invocation.delete()) {
            return processResponse(response);
        }
    }

    @RequestMapping(value = "/**", method = RequestMethod.OPTIONS)
    public ResponseEntity proxyOptions(HttpServletRequest request) {
        Invocation.Builder invocation = getInvocation(request);
        try (Response response = invocation.options()) {
            return processResponse(response);
        }
    }

    private Invocation.Builder getInvocation(HttpServletRequest request) {
        // The servlet path is used as the target path as received; no prefix is stripped or added
        // here.
        String requestPath = request.getServletPath();
        String sessionToken = request.getHeader("sessionToken");
        String authorizationToken = request.getHeader("Authorization");
        Client podClient = agentClientFactory.getPodClient();
        WebTarget target = podClient.target(requestPath);
        for (Map.Entry<String, String[]> queryParam : request.getParameterMap().entrySet()) {
            // Values are passed as varargs, so a repeated parameter such as ?id=1&id=2 is
            // forwarded as two id values rather than one.
            target = target.queryParam(queryParam.getKey(), queryParam.getValue());
        }
        // Each forwarded request gets this header set to the current epoch milliseconds; any value
        // the caller sent for it is not copied.
        Invocation.Builder invocation = target.request().header("x-symphony-csrf-token", String.valueOf(System.currentTimeMillis()));
        if (request.getHeader("X-Trace-Id") != null) {
            invocation = invocation.header("X-Trace-Id", request.getHeader("X-Trace-Id"));
        }
        // An Authorization header takes precedence: when present, it is sent and no session cookie
        // is built, even if a sessionToken header was also supplied.
        if (authorizationToken != null) {
            return invocation.header("Authorization", authorizationToken);
        }
        // Otherwise the sessionToken header value is sent as the skey cookie.
        CookieBuilder cookieBuilder = CookieBuilder.newBuilder().add("skey", sessionToken);
        return invocation.header("Cookie", cookieBuilder.getCookieString());
    }

    /**
     * Copies only status, content type and a String body; other upstream headers are dropped. A
     * missing media type leaves the content type unset, while one that Spring cannot parse or
     * accept falls back to text/plain.
     */
    private ResponseEntity processResponse(Response response) {
        int responseStatus = response.getStatus();
        MediaType responseType = null;
        if (response.getMediaType() != null) {
            try {
                responseType = MediaType.parseMediaType(response.getMediaType().toString());
            } catch (InvalidMediaTypeException e) {
                responseType = MediaType.TEXT_PLAIN;
            }
        }
        ResponseEntity.BodyBuilder resultBuilder = ResponseEntity.status(responseStatus);
        if (responseType != null) {
            try {
                resultBuilder.contentType(responseType);
            } catch (IllegalArgumentException e) {
                resultBuilder.contentType(MediaType.TEXT_PLAIN);
            }
        }
        // The body must be read here, before the caller's try-with-resources closes the response.
        return resultBuilder.body(response.readEntity(String.class));
    }
}

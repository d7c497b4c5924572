/*
 * Checks ApiClient against a JDK HttpServer on the loopback address. One handler records what a
 * POST carried and answers with JSON; another always answers 404. Each test calls invokeAPI and
 * compares the recorded line or the thrown ApiException with fixed text. The expected strings
 * therefore depend on the order in which the handler joins method, raw query, Authorization header
 * and body.
 */
package com.torrotra.agent.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.core.GenericType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApiClientTest {

  private HttpServer server;
  private Client client;
  private ApiClient apiClient;
  private String received;

  @BeforeEach
  void start() throws IOException {
    // Port 0 lets the system pick a free port, which the base path below reads back, so no fixed
    // port has to be free.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/base/feeds", exchange -> {
      // The raw query keeps the encoding as sent, so the assertion sees "bot+1" rather than a
      // decoded space; a missing header would show as "null".
      received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
          + exchange.getRequestHeaders().getFirst("Authorization") + " "
          + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      answer(exchange, 200, "{\"id\":\"f1\",\"type\":\"datahose\"}");
    });
    server.createContext("/base/missing", exchange -> answer(exchange, 404, "{\"message\":\"no such feed\"}"));
    server.start();
    // Registering JSON makes the client write the Map body and read the answer through that
    // mapper.
    client = ClientBuilder.newClient().register(JSON.class);
    apiClient = new ApiClient().setHttpClient(() -> client)
        .setBasePath("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/base");
  }

  @AfterEach
  void stop() {
    client.close();
    server.stop(0);
  }

  @Test
  void sendsQueryHeadersAndBodyAndReadsTheTypedAnswer() {
    // The "after" pair has a null value, so it is left out of the query, and the empty form map
    // lets the body go out as JSON.
    Map<String, String> feed = apiClient.invokeAPI("/feeds", "POST",
        List.of(new Pair("tag", "bot 1"), new Pair("limit", "5"), new Pair("after", null)), Map.of("type", "datahose"),
        Map.of("Authorization", "Bearer t"), new HashMap<>(), "application/json", "application/json", new String[0],
        new GenericType<Map<String, String>>() {});

    assertEquals("POST tag=bot+1&limit=5 Bearer t {\"type\":\"datahose\"}", received);
    assertEquals(Map.of("id", "f1", "type", "datahose"), feed);
  }

  @Test
  void aNotFoundAnswerIsAnApiExceptionWithCodeAndBody() {
    ApiException e = assertThrows(ApiException.class, () -> apiClient.invokeAPI("/missing", "GET", List.of(), null,
        Map.of(), new HashMap<>(), "application/json", "application/json", new String[0],
        new GenericType<Map<String, String>>() {}));

    assertEquals(404, e.getCode());
    assertEquals("{\"message\":\"no such feed\"}", e.getResponseBody());
    // ApiClient copies the headers into a case-insensitive map, so this lookup works whatever case
    // the server sent.
    assertEquals(List.of("application/json"), e.getResponseHeaders().get("Content-Type"));
  }

  private static void answer(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    // The length comes from the bytes, so the body written next must be exactly that long.
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}

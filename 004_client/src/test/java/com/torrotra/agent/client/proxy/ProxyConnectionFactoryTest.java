/*
 * Sends a Jersey request for an unresolvable host through ProxyConnectionFactory to a loopback
 * HttpServer that plays an HTTP proxy demanding Basic credentials. The answer can only come from
 * that server, and only once the connection has answered its 407 with the user and password given
 * to the factory.
 */
package com.torrotra.agent.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.junit.jupiter.api.Test;

class ProxyConnectionFactoryTest {

  @Test
  void requestsGoThroughTheProxyWithItsUserAndPassword() throws Exception {
    String expected = "Basic " + Base64.getEncoder().encodeToString("bot:secret".getBytes(StandardCharsets.UTF_8));
    HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    proxy.createContext("/", exchange -> {
      // Without the expected Proxy-Authorization header, the server answers 407 with a Basic
      // challenge and no body (-1), so the connection must consult its authenticator and retry.
      boolean allowed = expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
      byte[] body = ("via proxy: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
      if (!allowed) {
        exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
      }
      exchange.sendResponseHeaders(allowed ? 200 : 407, allowed ? body.length : -1);
      if (allowed) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    proxy.start();
    URI proxyUri = URI.create("http://" + proxy.getAddress().getHostString() + ":" + proxy.getAddress().getPort());
    Client client = ClientBuilder.newClient(new ClientConfig().connectorProvider(
        new HttpUrlConnectorProvider().connectionFactory(new ProxyConnectionFactory(proxyUri, "bot", "secret"))));
    try {
      // A proxy receives the absolute URI in the request line, and the handler echoes it back; the
      // .invalid host is never resolved.
      assertEquals("via proxy: http://pod.invalid/agent/v1/info",
          client.target("http://pod.invalid/agent/v1/info").request().get(String.class));
    } finally {
      client.close();
      proxy.stop(0);
    }
  }
}

/*
 * Runs a JDK HttpServer on the loopback address at a free port and answers each request from the
 * routes map, keyed by method and path, so tests can stub key store, key manager and RPC
 * endpoints. A route turns the request body text into an Answer, which is sent as JSON with its
 * status. Static helpers build an AuthProvider with fixed sessions, packaged ciphertexts, PEM text
 * and random keys.
 */
package com.torrotra.agent.crypto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.torrotra.agent.crypto.client.TargetedClient;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.security.v2.utils.CoreCryptoUtils;

import jakarta.ws.rs.client.ClientBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

/**
 * Loopback HTTP server for the tests: answers "METHOD /path" with what a route returns for the
 * request body, 404 otherwise.
 */
public class LoopbackServer implements AutoCloseable {
  /**
   * Shared Jackson mapper that writes answers; tests also use it to read request bodies.
   */
  public static final ObjectMapper MAPPER = new ObjectMapper();

  public record Answer(int status, String body) {
    /**
     * Writes any object as JSON with status 200, e.g. Map.of("waks", list). A serialization
     * failure is rethrown unchecked so the call fits in a route lambda.
     */
    public static Answer ok(Object json) {
      try {
        return new Answer(200, MAPPER.writeValueAsString(json));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Concurrent because the test thread puts routes while server threads read them; a later put
   * replaces a route, as the retry test does.
   */
  public final Map<String, Function<String, Answer>> routes = new ConcurrentHashMap<>();
  private final HttpServer server;

  public LoopbackServer() throws IOException {
    // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
    // system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // Only the path is part of the key, so a query string never changes the match; an unmatched
      // request gets 404 with body {}.
      Answer answer = routes.getOrDefault(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
          b -> new Answer(404, "{}")).apply(body);
      byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      // The exact byte length is sent before the body; closing the stream ends the exchange.
      exchange.sendResponseHeaders(answer.status(), bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
  }

  public String url(String path) {
    // The port is read from the bound address because it was only chosen at start.
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public TargetedClient client(String path) {
    // Makes a new JAX-RS client for each call; the tests pass "" for the key store root and
    // "/relay" for the key manager.
    return new TargetedClient(ClientBuilder.newClient(), URI.create(url(path)));
  }

  public static AuthProvider auth(boolean skd) {
    // The skd flag is passed on as given; fixed pod and key manager session strings are then set.
    AuthProvider auth = AuthProvider.sessionToken(skd);
    auth.getSymphonyAuth().setSession("pod-session");
    auth.getKeyManagerAuth().setSession("km-session");
    return auth;
  }

  public static PackagedCiphertext packaged(byte[] clear, Key key, long rotationId) {
    // Encrypts clear with key through CoreCryptoUtils at rotationId and stores the Base64 of the
    // bytes, with rot set to that same rotation.
    return new PackagedCiphertext().rot(rotationId)
        .ciphertext(Base64.getEncoder().encodeToString(CoreCryptoUtils.encrypt(clear, key, 1, 0, rotationId).toBytes()));
  }

  /**
   * Writes a key object such as an RSA private or public key as PEM text; the writer is closed,
   * which flushes it, before toString.
   */
  public static String pem(Object key) throws IOException {
    StringWriter writer = new StringWriter();
    try (JcaPEMWriter pemWriter = new JcaPEMWriter(writer)) {
      pemWriter.writeObject(key);
    }
    return writer.toString();
  }

  public static byte[] randomKey() {
    // 32 random bytes, used as AES keys in the tests and cut to 16 bytes for an IV.
    byte[] key = new byte[32];
    new SecureRandom().nextBytes(key);
    return key;
  }

  @Override
  public void close() {
    // A delay of 0 stops at once, with no wait for exchanges still running.
    server.stop(0);
  }
}

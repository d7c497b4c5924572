package com.torrotra.logging;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

/**
 * Loopback server that plays the pod's cloud log harvester: records every post and answers with
 * the status {@link #answer} gives for the request's Cookie header.
 */
public class HarvesterServer implements AutoCloseable {
  public static final String PATH = "/cloud-log-harvester/v1/onpremlogging";

  public record Post(String body, String cookie, int status) {
  }

  public final List<Post> posts = new CopyOnWriteArrayList<>();
  public volatile ToIntFunction<String> answer = cookie -> 200;
  private final HttpServer server;

  public HarvesterServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(PATH, exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String cookie = exchange.getRequestHeaders().getFirst("Cookie");
      int status = answer.applyAsInt(cookie);
      posts.add(new Post(body, cookie, status));
      exchange.sendResponseHeaders(status, -1);
      exchange.close();
    });
    server.start();
  }

  public String url() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  /** True once a post the server took (200) holds the text. */
  public boolean accepted(String text) {
    return posts.stream().anyMatch(p -> p.status() == 200 && p.body().contains(text));
  }

  @Override
  public void close() {
    server.stop(0);
  }
}

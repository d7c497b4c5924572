/*
 * Wraps a JAX-RS Client so that relative paths resolve against one fixed base URL, as held for the
 * pod and key manager clients. Both constructors strip one trailing slash from the base. The
 * string target overload joins the base and the path with exactly one slash, and the URI,
 * UriBuilder and Link overloads convert to a string and go through it. Every other Client method
 * delegates straight to the wrapped client.
 */
package com.torrotra.agent.crypto.client;

import com.google.common.annotations.VisibleForTesting;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Configuration;
import jakarta.ws.rs.core.Link;
import jakarta.ws.rs.core.UriBuilder;

import java.net.URI;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;

public class TargetedClient implements Client {
  private final Client client;
  /**
   * Kept without a trailing slash, so appending a path that starts with "/" gives a single slash.
   * removeEnd strips only one, so a base ending in "//" keeps one.
   */
  private final URI baseUrl;

  public TargetedClient(final Client client, final URI baseUrl) {
    this.client = client;
    this.baseUrl = URI.create(StringUtils.removeEnd(baseUrl.toString(), "/"));
  }

  public TargetedClient(final Client client, final URL baseUrl) {
    this.client = client;
    this.baseUrl = URI.create(StringUtils.removeEnd(baseUrl.toString(), "/"));
  }

  @Override
  public WebTarget target(String uri) {
    // Any string that begins with the letters "http", including "https", goes to the wrapped
    // client unchanged, without the base.
    if (uri.startsWith("http")) {
      // case where an absolute URI is supplied - just pass through
      return client.target(uri);
    }

    // For example, a base ending in "/agent" with uri "v1/info" gives ".../agent/v1/info", and uri
    // "/v1/info" gives the same.
    return client.target(baseUrl + StringUtils.prependIfMissing(uri, "/"));
  }

  @Override
  public WebTarget target(URI uri) {
    return target(uri.toString());
  }

  @Override
  public WebTarget target(UriBuilder uriBuilder) {
    return target(uriBuilder.build());
  }

  @Override
  public WebTarget target(Link link) {
    return target(link.getUri());
  }

  @Override
  public void close() {
    // Closes the wrapped client itself, not just this wrapper.
    this.client.close();
  }

  @Override
  public Invocation.Builder invocation(Link link) {
    // Link invocations skip the base URL and go to the link's own URI.
    return this.client.invocation(link);
  }

  @Override
  public SSLContext getSslContext() {
    return this.client.getSslContext();
  }

  @Override
  public HostnameVerifier getHostnameVerifier() {
    return this.client.getHostnameVerifier();
  }

  @Override
  public Configuration getConfiguration() {
    return this.client.getConfiguration();
  }

  @Override
  public Client property(String name, Object value) {
    // These configuration calls return the wrapped client, not this wrapper, so further calls
    // chained on the result lose base-URL resolution.
    return this.client.property(name, value);
  }

  @Override
  public Client register(Class<?> componentClass) {
    return this.client.register(componentClass);
  }

  @Override
  public Client register(Class<?> componentClass, int priority) {
    return this.client.register(componentClass, priority);
  }

  @Override
  public Client register(Class<?> componentClass, Class<?>... contracts) {
    return this.client.register(componentClass, contracts);
  }

  @Override
  public Client register(Class<?> componentClass,
      Map<Class<?>, Integer> contracts) {
    return this.client.register(componentClass, contracts);
  }

  @Override
  public Client register(Object component) {
    return this.client.register(component);
  }

  @Override
  public Client register(Object component, int priority) {
    return this.client.register(component, priority);
  }

  @Override
  public Client register(Object component, Class<?>... contracts) {
    return this.client.register(component, contracts);
  }

  @Override
  public Client register(Object component, Map<Class<?>, Integer> contracts) {
    return this.client.register(component, contracts);
  }

  @VisibleForTesting
  public URI getBaseUrl() {
    return baseUrl;
  }

}

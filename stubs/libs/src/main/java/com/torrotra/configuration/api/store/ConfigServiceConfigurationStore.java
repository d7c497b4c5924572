// Stand-in for the configuration-store library's config-service backed store (com.torrotra.configuration.api.store), written from its callers.
package com.torrotra.configuration.api.store;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.tenant.TenantContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Tenant-specific keys (those named in "config.store.keyNamesTenantManifest") are read from the
 * configuration service, {@code GET <uri>/v1/kvs?tenant=<id>&keys=<key>} answering a JSON array of
 * {@code {"key","value"}}, for the tenant bound by {@link TenantContext}, and cached for
 * "config.store.tenantPropertiesTtl" seconds. Every other key is read from the deployment
 * properties file. Requests are not signed.
 */
class ConfigServiceConfigurationStore implements IConfigurationStore {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final URI baseUri;
  private final Set<String> tenantKeys;
  private final Duration ttl;
  private final String deploymentPropertiesFile;
  private final HttpClient httpClient = HttpClient.newHttpClient();
  private final Map<String, CachedValue> cache = new ConcurrentHashMap<>();
  private volatile Properties deploymentProperties;

  ConfigServiceConfigurationStore(Properties properties) {
    String uri = properties.getProperty("uri");
    if (uri == null || uri.isBlank()) {
      throw new IllegalArgumentException("Configuration store property \"uri\" must be set");
    }
    this.baseUri = URI.create(uri.contains("://") ? uri : "https://" + uri);
    this.tenantKeys = Arrays.stream(properties.getProperty("config.store.keyNamesTenantManifest", "").split(","))
        .map(String::trim).filter(k -> !k.isEmpty()).collect(Collectors.toSet());
    this.ttl = Duration.ofSeconds(Long.parseLong(properties.getProperty("config.store.tenantPropertiesTtl", "300").trim()));
    this.deploymentPropertiesFile = properties.getProperty("config.store.deploymentPropertiesFilePath");
  }

  @Override
  public ConfigurationProperty getProperty(String key) {
    String value = tenantKeys.contains(key) ? getTenantValue(key) : getDeploymentProperties().getProperty(key);
    if (value == null) {
      throw new NoSuchElementException("No value for configuration key " + key);
    }
    return new ConfigurationProperty(key, value);
  }

  private String getTenantValue(String key) {
    Integer tenantId = TenantContext.getTenantId();
    if (tenantId == null) {
      throw new IllegalStateException("No tenant bound for tenant-specific key " + key);
    }
    String cacheKey = tenantId + "/" + key;
    CachedValue cached = cache.get(cacheKey);
    if (cached != null && cached.expiresAt > System.nanoTime()) {
      return cached.value;
    }
    String value = fetch(tenantId, key);
    cache.put(cacheKey, new CachedValue(value, System.nanoTime() + ttl.toNanos()));
    return value;
  }

  private String fetch(int tenantId, String key) {
    URI uri = baseUri.resolve("/v1/kvs?tenant=" + tenantId + "&keys=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
    try {
      HttpResponse<String> response = httpClient.send(
          HttpRequest.newBuilder(uri).header("Accept", "application/json").GET().build(),
          HttpResponse.BodyHandlers.ofString());
      if (response.statusCode() != 200) {
        throw new IllegalStateException("Configuration service answered " + response.statusCode() + " for " + uri);
      }
      for (JsonNode entry : MAPPER.readTree(response.body())) {
        if (key.equals(entry.path("key").asText())) {
          return entry.path("value").asText(null);
        }
      }
      return null;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while reading " + uri, e);
    }
  }

  private Properties getDeploymentProperties() {
    if (deploymentProperties == null) {
      Properties loaded = new Properties();
      if (deploymentPropertiesFile != null && Files.isReadable(Path.of(deploymentPropertiesFile))) {
        try (InputStream in = Files.newInputStream(Path.of(deploymentPropertiesFile))) {
          loaded.load(in);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
      deploymentProperties = loaded;
    }
    return deploymentProperties;
  }

  private static final class CachedValue {
    private final String value;
    private final long expiresAt;

    private CachedValue(String value, long expiresAt) {
      this.value = value;
      this.expiresAt = expiresAt;
    }
  }
}

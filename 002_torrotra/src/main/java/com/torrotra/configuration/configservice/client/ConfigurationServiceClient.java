package com.torrotra.configuration.configservice.client;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.simplesystemsmanagement.model.AWSSimpleSystemsManagementException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.torrotra.auth.GcpInterconnectCredentialsProvider;
import com.torrotra.configuration.configservice.client.model.ApiKeyValue;
import com.torrotra.configuration.configservice.client.model.ApiKeyValueListResponse;
import com.torrotra.configuration.configservice.client.model.ApiNamespaceValue;
import com.torrotra.configuration.configservice.client.model.ApiNamespaceValueResponse;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client responsible for retrieving tenant-specific user keys from Pod configuration service.
 *
 */
public class ConfigurationServiceClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationServiceClient.class);

  private static final String UPDATE_KEY_PATH = "v1/kvs/%s/%s/%s";
  private static final String GET_ALL_KEYS_PATH = "v1/kvs";
  private static final String GET_ALL_VALUES_FOR_KEY_PATH = "v1/kvs/%s";
  private static final String GET_HEALTH_PATH = "v1/health";
  private static final String GET_TENANTS_NAMESPACES_PATH = "v1/namespaces/tenants";
  private static final String CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG = "Couldn't conclude request to Configuration Service successfully at '%s'";
  private static final String DEFAULT_AWS_REGION = "us-east-1";
  public static final String CONFIG_SERVICE_NON_OK_STATUS_ON_QUERY = "ConfigService returned NON-OK status on query. Code '{}', Body '{}'";

  private final WebTarget configServiceTarget;
  private final Client configServiceClient;

  /**
   * Creates a Client for accessing and updating ConfigService keys and values from AWS or GCP.
   *
   * @param baseConfigServiceURI The base url for the config service to make queries to.
   * @param configServiceClient  A ready JAX-RS client to make queries to configservice.
   * @param properties           A set of properties used to configure the client. Available properties are:
   *                             <ul>
   *                             <li>aws.region - string, the AWS region. If not specified, {@value DEFAULT_AWS_REGION}
   *                             is used.</li>
   *                             <li>config.store.server.cloud - string, the cloud hosting the ConfigService.
   *                             Accepts either "aws" or "gcp" in lowercase nomenclature. If not specified, "aws"
   *                             is used.</li>
   *                             <li>config.store.client.cloud - string, the cloud where this application is running.
   *                             Accepts either "aws" or "gcp" in lowercase nomenclature. If not specified, "aws"
   *                             is used.</li>
   *                             <li>config.store.server.aws.roleArn - string, needs to be properly set only when
   *                             config.store.client.cloud="gcp" and config.store.server.cloud="aws".</li>
   *                             </ul>
   *                             Defaults are taken when a property is not specified. Note that when
   *                             "gcp" is specified on config.store.client.cloud,
   *                             then "aws" MUST also be specified on config.store.server.cloud, otherwise an
   *                             {@link IllegalArgumentException} is thrown.
   */
  public ConfigurationServiceClient(String baseConfigServiceURI, Client configServiceClient, Properties properties) {
    if (properties == null) {
      throw new IllegalArgumentException(
        "ConfigurationServiceClient properties were not provided.");
    }

    // Defaults apply only when a property is absent. An empty value survives trimming: an empty
    // cloud type reaches a default branch and throws, while an empty region is passed through. The
    // role ARN is not trimmed.
    String awsRegion = properties.getProperty("aws.region", DEFAULT_AWS_REGION).trim();
    String serverCloudType = properties.getProperty("config.store.server.cloud", "aws").trim();
    String clientCloudType = properties.getProperty("config.store.client.cloud", "aws").trim();
    String awsRoleArn = properties.getProperty("config.store.server.aws.roleArn");

    if (Strings.isNullOrEmpty(baseConfigServiceURI)) {
      throw new IllegalArgumentException(
        "Configuration Service URL must be set!");
    }

    if (configServiceClient == null) {
      throw new IllegalArgumentException(
        "A Client to access ConfigService was not provided.");
    }

    // This runs before the switch and is case-insensitive, matching the Locale.ROOT lowercasing
    // below, so "GCP"/"AWS" are accepted too. A gcp client with a non-aws server passes this check
    // and is rejected in the inner switch instead.
    if ("gcp".equalsIgnoreCase(clientCloudType) && "aws".equalsIgnoreCase(serverCloudType) &&
        StringUtils.isBlank(awsRoleArn)) {

      throw new IllegalArgumentException(
        "config.store.server.aws.roleArn must be specified when config.store.server.cloud=\"aws\" " +
          "and config.store.client.cloud=\"gcp\".");
    }

    this.configServiceClient = configServiceClient;
    this.configServiceTarget = configServiceClient.target("https://" + baseConfigServiceURI);

    // Locale.ROOT keeps lowercasing independent of the JVM default locale.
    switch (clientCloudType.toLowerCase(Locale.ROOT)) {
      case "aws":
        LOGGER.info("Initializing ConfigService client for AWS.");
        // Filters registered on this target are inherited by every WebTarget derived from it via
        // path() and queryParam(), so all requests below are signed.
        this.configServiceTarget.register(new AwsSig4RequestFilter(awsRegion));
        break;
      case "gcp":
        switch (serverCloudType.toLowerCase(Locale.ROOT)) {
          case "aws":
            LOGGER.info("Initializing ConfigService client for GCP.");
            AWSCredentialsProvider gcpCredentialsProvider =
              new GcpInterconnectCredentialsProvider(awsRoleArn, awsRegion);

            this.configServiceTarget.register(new AwsSig4RequestFilter(awsRegion, gcpCredentialsProvider));
            break;
          default:
            throw new IllegalArgumentException("Invalid value for config.store.server.cloud: " + serverCloudType);
        }
        break;
      default:
        throw new IllegalArgumentException("Invalid value for config.store.client.cloud: " + clientCloudType);
    }
  }

  /**
   * Creates and returns a default JAX-RS client that is to be used
   * by {@link ConfigurationServiceClient#ConfigurationServiceClient(String, Client, Properties)}.
   *
   * @return The client.
   */
  public static Client defaultClient() {
    // The returned Client is owned by the caller until passed to the constructor, after which
    // close() releases it.
    return ClientBuilder.newClient();
  }

  /**
   * Calls Configuration service to retrieve user keys for the given tenant and key names.
   *
   * @param tenantId ID of the tenant
   * @param keyNameSet Set of key names to be retrieved
   * @return List of {@link ApiKeyValue} relative to the tenant
   * @throws ProcessingException Thrown when the request to the server was not properly made
   */
  public List<ApiKeyValue> queryTenantKeys(String tenantId, Set<String> keyNameSet) {
    // Empty environment, region and platform are still sent as "name=". Keys are comma-joined in
    // the Set's iteration order; an empty set sends "keys=".
    WebTarget getTenantKeysTarget = configServiceTarget.path(GET_ALL_KEYS_PATH)
      .queryParam("environment", "")
      .queryParam("region", "")
      .queryParam("platform", "")
      .queryParam("tenant", tenantId)
      .queryParam("keys", String.join(",", keyNameSet));

    LOGGER.info("Calling config service to retrieve tenant keys. Tenant: '{}', Resolved URL: '{}'", tenantId, getTenantKeysTarget.getUri());

    // try-with-resources closes the Response on every path, including when an exception is thrown.
    try (Response response = getTenantKeysTarget.request(MediaType.APPLICATION_JSON_TYPE).buildGet().invoke()) {
      return parseApiKeyValuesFromResponse(response, tenantId);
    } catch (ProcessingException | AWSSimpleSystemsManagementException e) {
      LOGGER.warn(String.format(CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG,
              getTenantKeysTarget.getUri().toString()), e);
      throw e;
    }
  }

  /**
   * Updates the given key in the configuration service with the provided value.
   * The result is the parsed response from the server, as a Key Value.
   *
   * @param keyToUpdate The key that is to be updated. The key must contain
   *                    name, eTag, value and metadata.
   * @param value The new value to be set to the given key
   * @throws IllegalStateException Thrown if request was not successfully processed by the ConfigService
   * @throws ProcessingException Thrown when the request to the server was not properly processed
   * @return The updated Key Value.
   */
  public ApiKeyValue updateKeyValue(ApiKeyValue keyToUpdate, String value) {
    // This mutates the caller's object before the request is sent, so the new value stays set even
    // if the update fails.
    keyToUpdate.setValue(value);

    try (Response response = configServiceTarget
      .path(String.format(UPDATE_KEY_PATH,
        keyToUpdate.getNamespace(),
        keyToUpdate.getNamespaceValue(),
        keyToUpdate.getKey()))
      .request(MediaType.APPLICATION_JSON_TYPE)
      .header(HttpHeaders.IF_MATCH, keyToUpdate.geteTag())
      .buildPut(Entity.entity(keyToUpdate, MediaType.APPLICATION_JSON_TYPE)).invoke()) {

      // Only 200 counts as success; any other status, including other 2xx codes or codes toEnum
      // cannot map, throws.
      if (!Response.Status.OK.equals(response.getStatusInfo().toEnum())) {
        int status = response.getStatus();
        String body = response.readEntity(String.class);
        LOGGER.error("ConfigService returned NON-OK status when trying to update a key. Code '{}', Body '{}'",
                status,
                body);

        throw new IllegalStateException(
                String.format("Failed to update key '%s' on Configuration Service. Code '%s', Body '%s'",
                        keyToUpdate.getKey(),
                        status,
                        body
                )
        );
      }

      return response.readEntity(ApiKeyValue.class);
    } catch (ProcessingException e) {
      LOGGER.warn(
              String.format(CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG,
                      configServiceTarget.path(
                              String.format(UPDATE_KEY_PATH,
                                      keyToUpdate.getNamespace(),
                                      keyToUpdate.getNamespaceValue(),
                                      keyToUpdate.getKey())).getUri().toString()), e);
      throw e;
    }
  }

  /**
   * Calls the health endpoint of the configuration service and checks
   * if it returned a successful state. The success state is evaluated
   * by matching the JSON response body to a known field called "status".
   * <p>
   * If the "status" field contains "UP", then the Configuration service
   * is considered online.
   * <p>
   * Otherwise, any other value is considered as a non-successful
   * state.
   *
   * @return true if the request to the health endpoint was successful
   * and the "status" field contains "UP".
   * <p>
   * returns false if the request to the health endpoint was unsuccessful
   * or if the "status" field of the response body does not contain "UP".
   */
  public boolean isHealthy() {
    try (Response response = configServiceTarget.path(GET_HEALTH_PATH)
      .request(MediaType.APPLICATION_JSON_TYPE).buildGet().invoke()) {
      if (Response.Status.OK.equals(response.getStatusInfo().toEnum())) {
        JsonNode jsonResponse = response.readEntity(JsonNode.class);
        // path() never returns null, and asText("") maps a missing field to "", so an absent
        // "status" yields false. The match is exact and case-sensitive.
        return "UP".equals(jsonResponse.path("status").asText(""));
      } else {
        LOGGER.warn("Configuration Service returned status '{}' during healthcheck: '{}'",
                response.getStatus(),
                response.readEntity(String.class));
        return false;
      }
    } catch (ProcessingException e) {
      LOGGER.warn(String.format(CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG,
              configServiceTarget.path(GET_HEALTH_PATH).getUri().toString()), e);
      return false;
    }
  }

  /**
   * Fetches a list of tenant namespace values under a specific platform namespace
   *
   * @param platformName platform to retrieve tenant information from config service
   * @return list of tenants under platform
   * @throws ProcessingException if exception occurs while reaching config service
   */
  public List<ApiNamespaceValue> getTenantsPerPlatform(String platformName) {

    List<ApiNamespaceValue> allTenantsUnderPlatform = new ArrayList<>();
    String after = null;

    LOGGER.info("Calling config service to retrieve all tenants on platform '{}'", platformName);

    // Cursor pagination: the first request has no cursor, and looping stops once the server
    // reports no next page or returns a blank "after" cursor.
    do {
      ApiNamespaceValueResponse apiResponse = getTenantsPerPlatformPaginated(platformName, after);
      if (!apiResponse.getData().isEmpty()) {
        allTenantsUnderPlatform.addAll(apiResponse.getData());
      }
      if(StringUtils.isNotBlank(apiResponse.getPagination().getNext())) {
        after = apiResponse.getPagination().getCursors().getAfter();
      } else {
        after = null;
      }
    }
    while (StringUtils.isNotBlank(after));
    return allTenantsUnderPlatform;
  }

  /**
   * Fetches a list of all values of one key.
   *
   * @param keyName            the key name ie. apiKey
   * @param ql                 an SQL-like query language
   * @return a list with all values for the given key
   * @throws ProcessingException if exception occurs while reaching config service
   */
  public List<ApiKeyValue> getAllKeyValuesForKey(String keyName, String ql) {
    List<ApiKeyValue> allKeyValuesForKey = new ArrayList<>();
    String after = null;
    do {
      ApiKeyValueListResponse apiResponse = getAllKeyValuesForKeyPaginated(keyName, ql, after);
      if (!apiResponse.getData().isEmpty()) {
        allKeyValuesForKey.addAll(apiResponse.getData());
      }
      if(StringUtils.isNotBlank(apiResponse.getPagination().getNext())) {
        after = apiResponse.getPagination().getCursors().getAfter();
      } else {
        after = null;
      }
    }
    while (StringUtils.isNotBlank(after));

    return allKeyValuesForKey;
  }

  /**
   * Closes the client
   */
  public void close() {
    // This closes the Client handed to the constructor, so any other code sharing that Client can
    // no longer use it.
    if (this.configServiceClient != null) {
      this.configServiceClient.close();
    }
  }

  /**
   * errorMessageContext is only used in the exception message; callers pass the tenant id.
   */
  private List<ApiKeyValue> parseApiKeyValuesFromResponse(Response response, String errorMessageContext) {
    if (Response.Status.OK.equals(response.getStatusInfo().toEnum())) {
      return response.readEntity(new GenericType<List<ApiKeyValue>>() {
      });
    }

    String responseBody = response.readEntity(String.class);
    String errorMsg = String.format("An error occurred when trying to retrieve keys for the tenant '%s'. Msg: '%s'",
            errorMessageContext,
            responseBody);

    LOGGER.error(CONFIG_SERVICE_NON_OK_STATUS_ON_QUERY, response.getStatus(), responseBody);
    throw new IllegalStateException(errorMsg);
  }

  private ApiNamespaceValueResponse getTenantsPerPlatformPaginated(String platformName, String after) {
    WebTarget getTenantsPerPlatTarget = configServiceTarget.path(GET_TENANTS_NAMESPACES_PATH)
        .queryParam("ql", "parent==" + platformName)
        .queryParam("after", after);

    try (Response response = getTenantsPerPlatTarget.request(MediaType.APPLICATION_JSON_TYPE).buildGet().invoke()) {
      if (Response.Status.OK.equals(response.getStatusInfo().toEnum())) {
        return response.readEntity(ApiNamespaceValueResponse.class);
      }

      String responseBody = response.readEntity(String.class);
      String errorMsg = String.format("An error occurred when trying to retrieve all tenants on platform '%s', API Response: %s",
          platformName,
          responseBody);

      LOGGER.error(CONFIG_SERVICE_NON_OK_STATUS_ON_QUERY, response.getStatus(), responseBody);
      throw new IllegalStateException(errorMsg);
    } catch (ProcessingException | AWSSimpleSystemsManagementException e) {
      LOGGER.warn(String.format(CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG,
          getTenantsPerPlatTarget.getUri().toString()), e);
      throw e;
    }
  }

  private ApiKeyValueListResponse getAllKeyValuesForKeyPaginated(String keyName, String ql, String after) {
    WebTarget getAllValuesForKey = configServiceTarget.path(String.format(GET_ALL_VALUES_FOR_KEY_PATH, keyName))
            .queryParam("ql", ql)
            .queryParam("after", after);

    LOGGER.info("Calling config service to retrieve all key values for the key '{}'. Resolved URL: '{}'",
            keyName,
            getAllValuesForKey.getUri());
    try (Response response = getAllValuesForKey.request(MediaType.APPLICATION_JSON_TYPE).buildGet().invoke()) {
      if (Response.Status.OK.equals(response.getStatusInfo().toEnum())) {
        return response.readEntity(ApiKeyValueListResponse.class);
      }
      String responseBody = response.readEntity(String.class);
      String errorMsg = String.format(
          "An error occurred when trying to retrieve all key values for the key '%s', API Response: %s",
          keyName,
          responseBody);

      LOGGER.error(CONFIG_SERVICE_NON_OK_STATUS_ON_QUERY, response.getStatus(), responseBody);
      throw new IllegalStateException(errorMsg);
    } catch (ProcessingException e) {
      LOGGER.warn(String.format(CONFIG_SERVICE_REQUEST_FAILED_ERROR_MSG,
          getAllValuesForKey.getUri().toString()), e);
      throw e;
    }
  }

}

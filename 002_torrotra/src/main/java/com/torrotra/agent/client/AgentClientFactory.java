/*
 * Builds and hands out JAX-RS clients for the platform's services, with one supplier per service
 * keyed by tenant. Most builders go through getClient, which uses Jersey's Apache connector over a
 * pooled connection manager. Those managers are created lazily in getConnectionManager and shared
 * by service user type. The streaming client instead uses Jersey's default connector, and the
 * crypto client is composed from the pod and key manager clients. Service user clients are built
 * anew on each call, and reset invalidates the client suppliers but leaves the connection managers
 * in place.
 */
package com.torrotra.agent.client;

import com.torrotra.agent.api.filters.TraceIdOutboundFilter;
import com.torrotra.agent.client.config.AgentClientConfig;
import com.torrotra.agent.client.proxy.ProxyConnectionFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.discovery.ServiceDiscoveryConfig;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.client.ClientIdentifierFilter;
import com.torrotra.agent.crypto.client.TargetedClient;
import com.torrotra.agent.crypto.client.v1.CryptoClientV1;
import com.torrotra.agent.crypto.client.v2.CryptoClientV2;
import com.torrotra.agent.crypto.http.SymphonyClientHttpCallerAdapter;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.AuthMethod;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.agent.util.mt.cache.MtSupplier;
import com.torrotra.agent.util.mt.cache.MtSupplierBuilder;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.agent.util.testing.VisibleForComponentTestingOnly;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.glassfish.jersey.SslConfigurator;
import org.glassfish.jersey.apache.connector.ApacheClientProperties;
import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.RequestEntityProcessing;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for Symphony APIs clients.
 */
@Component
public class AgentClientFactory implements AvailableForTestingReset {
  private static final Logger LOG = LoggerFactory.getLogger(AgentClientFactory.class);
  /**
   * Passed with the agent version to ClientIdentifierFilter in both the streaming client config
   * and createDefaultClientConfig, so every client built here carries the same identifier.
   */
  private static final String SYMPHONY_API_AGENT = "Symphony-API-Agent";

  // Config
  private final AgentConfig config;
  /**
   * Resolves each service's base URL for a tenant; every builder lambda calls it with the tenant
   * the lambda receives.
   */
  private final ServiceDiscoveryConfig serviceDiscoveryConfig;

  // Connection managers, one per service user type in case the service users have different SSL configuration.
  private final Map<ServiceUserType, HttpClientConnectionManager> connectionManagers;
  // Clients, cached per-tenant
  private final MtSupplier<BaseCryptoClient> cryptoClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  /**
   * Each service has its own supplier, all built with the same access-based expiry. Adding a
   * service means adding a field here and a matching invalidateAll call in reset.
   */
  private final MtSupplier<TargetedClient> podClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> df2Clients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> kmClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> streamingClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> dlpEventClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> finRefClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();
  private final MtSupplier<TargetedClient> searchApiClients = MtSupplierBuilder.newBuilder().expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();

  /**
   * Spring constructor injection; the constructor only stores the configs and creates an empty
   * manager map, so no connection pool exists until the first client is built.
   */
  @Autowired
  public AgentClientFactory(
      AgentConfig config,
      ServiceDiscoveryConfig serviceDiscoveryConfig) {
    this.config = config;
    this.serviceDiscoveryConfig = serviceDiscoveryConfig;

    // Initial capacity 3 is only a sizing hint; entries are added by getConnectionManager, one per
    // ServiceUserType.
    this.connectionManagers = new ConcurrentHashMap<>(3);
  }

  /**
   * Streaming services SDK client
   */
  public TargetedClient getStreamingClient() {
    // Unlike the getClient-based builders, this config keeps Jersey's default connector, so the
    // streaming client gets no pooled connection manager, timeouts, ClientTenantFilter or
    // InternalRequestLogFilter.
    return streamingClients.get((tenant) -> {
      URL symphonyUrl = serviceDiscoveryConfig.getSbeUrl(tenant);
      ClientConfig clientConfig = new ClientConfig()
          .register(MultiPartFeature.class)
          .register(new ClientIdentifierFilter(VersionUtils.getAgentVersion(), SYMPHONY_API_AGENT))
          .register(new TraceIdOutboundFilter());

      if (config.getPodProxyUri() != null) {
        // The cast relies on a fresh ClientConfig's default connector provider being
        // HttpUrlConnectorProvider. Here the proxy is applied through a connection factory, not
        // through the PROXY_URI property that configureProxy sets.
        HttpUrlConnectorProvider connectorProvider = (HttpUrlConnectorProvider) clientConfig.getConnectorProvider();
        // Credentials are passed as given; the blank-value checks in configureProxy do not apply
        // on this path.
        ProxyConnectionFactory proxyConnectionFactory = new ProxyConnectionFactory(
            config.getPodProxyUri(),
            config.getPodProxyUsername(),
            config.getPodProxyPassword());
        connectorProvider.connectionFactory(proxyConnectionFactory);
        clientConfig.connectorProvider(connectorProvider);
      }
      // In SCaaS mode every request from this client carries the configured pod id via
      // PodIdInjector.
      if (config.getIsScaas()) {
        clientConfig.register(new PodIdInjector(config.getPodId()));
      }
      return new TargetedClient(ClientBuilder.newClient(clientConfig), symphonyUrl);
    });
  }

  /**
   * Cryptography client
   */
  public BaseCryptoClient getCryptoClient() {
    // The crypto API version is read from config when the lambda runs. Both variants wrap the pod
    // and key manager clients obtained through their own suppliers.
    return this.cryptoClients.get((tenant) -> {
      return (config.getEnableCryptoAPIV2()) ? new CryptoClientV2(getPodClient(), getKmClient()) : new CryptoClientV1(getPodClient(), getKmClient());
    });
  }

  /**
   * Symphony APIs client
   */
  public TargetedClient getPodClient() {
    return this.podClients.get((tenant) -> {
      // Uses the same SBE URL as the streaming client, but through the pooled Apache connector and
      // the pod proxy settings.
      URL symphonyUrl = serviceDiscoveryConfig.getSbeUrl(tenant);
      return new TargetedClient(
          getClient(config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword()),
          symphonyUrl);
    });
  }

  /**
   * Datafeed2 client
   */
  public TargetedClient getDf2Client() {
    return this.df2Clients.get((tenant) -> {
      // Providers registered on the built Client below affect only this client, not the shared
      // ClientConfig defaults.
      Client client = getClient(config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword());

      if (config.getIsScaas()) {
        client.register(new PodIdInjector(config.getPodId()));
      }

      client.register(JSON.class);
      // Datafeed2 has its own discovered base URL, although it uses the pod proxy settings.
      URL datafeed2Url = serviceDiscoveryConfig.getDatafeed2Url(tenant);

      return new TargetedClient(
          client,
          datafeed2Url);
    });
  }

  /**
   * DLP events client
   */
  public TargetedClient getDlpEventsClient() {
    return this.dlpEventClients.get((tenant) -> {
      // Same pod-proxy pooled client as the datafeed2 client, with JSON registered but no extra
      // pod id registration here.
      Client client = getClient(config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword());
      client.register(JSON.class);
      URL dlpEventsUrl = serviceDiscoveryConfig.getDlpEventsUrl(tenant);
      return new TargetedClient(client, dlpEventsUrl);
    });
  }

  /**
   * Key Manager SDK client
   */
  public TargetedClient getKmClient() {
    return this.kmClients.get((tenant) -> {
      // The key manager has separate proxy settings from the pod, so KM traffic can go through a
      // different proxy or none.
      URL keyManagerUrl = serviceDiscoveryConfig.getKeyManagerUrl(tenant);
      return new TargetedClient(
          getClient(config.getKeymanagerProxyUri(), config.getKeymanagerProxyUsername(), config.getKeymanagerProxyPassword()),
          keyManagerUrl);
    });
  }

  /**
   * Same construction as getPodClient, differing only in the discovered base URL.
   */
  public TargetedClient getFinRefClient() {
    return this.finRefClients.get((tenant -> {
      URL finRefUrl = serviceDiscoveryConfig.getFinRefUrl(tenant);
      return new TargetedClient(
          getClient(config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword()),
          finRefUrl);
    }));
  }

  public TargetedClient getSearchApiClient() {
    return this.searchApiClients.get((tenant -> {
      // Pod-proxy pooled client with JSON registered after build, targeting the search API URL.
      Client client = getClient(config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword());
      client.register(JSON.class);

      URL searchApiUrl = serviceDiscoveryConfig.getSearchApiUrl(tenant);
      return new TargetedClient(client, searchApiUrl);
    }));
  }

  /**
   * Every client built here uses the bot's AgentClientConfig, so all of them share the bot's
   * connection pool and its total and per-route limits. Proxy and pod id are applied before the
   * Client is created, because ClientBuilder.newClient takes the config as it is at that point.
   */
  private Client getClient(URI proxyUri, String proxyUsername, String proxyPassword) {
    AgentClientConfig agentClientConfig = AgentClientConfig.getForBot();
    HttpClientConnectionManager connectionManager =  getConnectionManager(agentClientConfig);
    ClientConfig clientConfig = createDefaultClientConfig(connectionManager);

    configureProxy(clientConfig, proxyUri, proxyUsername, proxyPassword);
    if (config.getIsScaas()) {
      clientConfig.register(new PodIdInjector(config.getPodId()));
    }

    return ClientBuilder.newClient(clientConfig);
  }

  public SymphonyClientHttpCallerAdapter getSymphonyClientHttpCallerAdapter(AuthProvider authProvider, String serviceURL) {
    // The pod client comes from the tenant supplier; the auth provider and service URL come from
    // the caller.
    return new SymphonyClientHttpCallerAdapter(this.getPodClient(), authProvider, serviceURL);
  }

  /**
   * Get client for service user. Service user has a different configuration (TLS client auth) so it uses a new connection manager.
   */
  public TargetedClient getServiceUserClient(AgentClientConfig agentClientConfig, ServiceType serviceType) {
    // Service user clients are not held in a supplier: each call builds a new Client, but the
    // connection manager is reused for the same service user type.
    HttpClientConnectionManager connectionManager =  getConnectionManager(agentClientConfig);
    ClientConfig clientConfig = createDefaultClientConfig(connectionManager);

    //Get tenant
    Tenant tenant = TenantContext.currentTenant();

    // Only POD and KEY_MANAGER are supported; any other type throws IllegalStateException before a
    // client is created, which is why the later proxy branches need no final else.
    URL baseUrl;
    if (serviceType == ServiceType.POD) {
      baseUrl = serviceDiscoveryConfig.getSbeUrl(tenant);
    } else if (serviceType == ServiceType.KEY_MANAGER) {
      baseUrl = serviceDiscoveryConfig.getKeyManagerUrl(tenant);
    } else {
      throw new IllegalStateException("Service type is not supported");
    }

    if (config.getIsScaas()) {
      clientConfig.register(new PodIdInjector(config.getPodId()));
    }

    Client client;
    // With certificate auth, a proxy is used only if the matching enableSessionCertAuthProxy or
    // enableKmCertAuthProxy flag is set. With any other auth method, the matching proxy is always
    // configured. For example, CERTIFICATE with POD and the flag off connects directly, while the
    // same request with another auth method uses the pod proxy if its URI is set.
    if (agentClientConfig.getAuthMethod() == AuthMethod.CERTIFICATE) {
      if (serviceType == ServiceType.POD && config.getEnableSessionCertAuthProxy()) {
        configureProxy(clientConfig, config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword());
      } else if (serviceType == ServiceType.KEY_MANAGER && config.getEnableKmCertAuthProxy()) {
        configureProxy(clientConfig, config.getKeymanagerProxyUri(), config.getKeymanagerProxyUsername(), config.getKeymanagerProxyPassword());
      }
      client = ClientBuilder.newClient(clientConfig);
    } else {
      if (serviceType == ServiceType.POD) {
        configureProxy(clientConfig, config.getPodProxyUri(), config.getPodProxyUsername(), config.getPodProxyPassword());
      } else if (serviceType == ServiceType.KEY_MANAGER) {
        configureProxy(clientConfig, config.getKeymanagerProxyUri(), config.getKeymanagerProxyUsername(), config.getKeymanagerProxyPassword());
      }
      client = ClientBuilder.newClient(clientConfig);
    }

    return new TargetedClient(client, baseUrl);
  }

  /**
   * Synchronized so the check-then-put creates at most one manager per key. The key is
   * ServiceUserType alone, so the auth method and certificate of the first config seen for a type
   * decide the TLS setup for every later caller of that type.
   */
  private synchronized HttpClientConnectionManager getConnectionManager(AgentClientConfig agentClientConfig) {
    ServiceUserType serviceUserType = agentClientConfig.getServiceUserType();
    AuthMethod authMethod = agentClientConfig.getAuthMethod();
    if (!connectionManagers.containsKey(serviceUserType)) {
      PoolingHttpClientConnectionManager connectionManager;
      // For certificate auth the key store is loaded from the cert file so TLS connections present
      // a client certificate; plain http keeps the default plain socket factory.
      if (authMethod == AuthMethod.CERTIFICATE) {
        String certFile = agentClientConfig.getCertFile();
        String certPassword = agentClientConfig.getCertPassword();
        String certType = agentClientConfig.getCertType();

        SSLContext sslContext = SslConfigurator.newInstance()
            .keyStoreFile(certFile)
            .keyStoreType(certType)
            .keyStorePassword(certPassword)
            .createSSLContext();

        Registry<ConnectionSocketFactory> socketFactoryRegistry =
            RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new SSLConnectionSocketFactory(sslContext))
                .build();

        connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
      } else {
        // Without certificate auth, the manager uses the default socket factory registry.
        connectionManager = new PoolingHttpClientConnectionManager();
      }
      // These limits apply to every client sharing this manager. For example, maxTotal 20 with
      // perRoute 10 lets at most 10 concurrent connections go to one host, and 20 across all
      // hosts.
      connectionManager.setDefaultSocketConfig(
          SocketConfig.custom().setSoTimeout(config.getClientSocketTimeout()).build()
      );
      connectionManager.setMaxTotal(config.getClientMaxConnections());
      connectionManager.setDefaultMaxPerRoute(config.getClientMaxConnectionsPerRoute());

      connectionManagers.put(serviceUserType, connectionManager);
    }
    return connectionManagers.get(serviceUserType);
  }

  /**
   * Timeouts are set both as Jersey properties and in the Apache RequestConfig; the connection
   * request timeout bounds the wait for a free pooled connection. CONNECTION_MANAGER_SHARED keeps
   * closing one Client from shutting down a pool other clients use. BUFFERED entity processing
   * buffers request bodies instead of streaming them chunked.
   */
  private ClientConfig createDefaultClientConfig(HttpClientConnectionManager connectionManager) {
    RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(config.getClientConnectTimeout())
        .setSocketTimeout(config.getClientReadTimeout())
        .setConnectionRequestTimeout(config.getClientConnectionRequestTimeout())
        .build();

    return new ClientConfig()
        .property(ClientProperties.READ_TIMEOUT, config.getClientReadTimeout())
        .property(ClientProperties.CONNECT_TIMEOUT, config.getClientConnectTimeout())
        .property(ClientProperties.REQUEST_ENTITY_PROCESSING, RequestEntityProcessing.BUFFERED)
        .property(ApacheClientProperties.CONNECTION_MANAGER, connectionManager)
        .property(ApacheClientProperties.CONNECTION_MANAGER_SHARED, true)
        .property(ApacheClientProperties.REQUEST_CONFIG, requestConfig)
        .connectorProvider(new ApacheConnectorProvider())
        .register(new ClientIdentifierFilter(VersionUtils.getAgentVersion(), SYMPHONY_API_AGENT))
        .register(new ClientTenantFilter())
        .register(new TraceIdOutboundFilter())
        .register(new InternalRequestLogFilter())
        .register(MultiPartFeature.class)
        .register(JacksonFeature.class);
  }

  /**
   * Clears only the client suppliers. Connection managers survive, so rebuilt clients reuse the
   * existing pools and SSL setup.
   */
  @Override
  @VisibleForComponentTestingOnly
  public void reset() {
    LOG.warn("Invalidating <clients> cache");
    cryptoClients.invalidateAll();
    podClients.invalidateAll();
    df2Clients.invalidateAll();
    kmClients.invalidateAll();
    streamingClients.invalidateAll();
    dlpEventClients.invalidateAll();
    finRefClients.invalidateAll();
    searchApiClients.invalidateAll();
  }

  /**
   * Configure the proxy; proxy authentication is set only when both username and password are provided.
   */
  private synchronized void configureProxy(ClientConfig clientConfig, URI proxyUri, String proxyUsername, String proxyPasswd) {
    // A null proxy URI leaves the config untouched, so the client connects directly.
    if (proxyUri != null) {
      clientConfig.property(ClientProperties.PROXY_URI, proxyUri);
      // Authentication needs both values non-blank. For example, username "u" with a blank
      // password still sets PROXY_URI, logs the username warning and sends no proxy credentials.
      if (StringUtils.isNoneBlank(proxyUsername, proxyPasswd)) {
        clientConfig.property(ClientProperties.PROXY_USERNAME, proxyUsername);
        clientConfig.property(ClientProperties.PROXY_PASSWORD, proxyPasswd);
      } else if (StringUtils.isNotBlank(proxyPasswd)) {
        LOG.warn("Proxy authentication password is provided, but proxy username is not. " +
            "Symphony proxy authentication is disabled.");
      } else if (StringUtils.isNotBlank(proxyUsername)) {
        LOG.warn("Proxy authentication username \"{}\" is provided, but proxy password is not. " +
            "Symphony proxy authentication is disabled.", proxyUsername);
      }
    }
  }
}

package com.torrotra.logging.appender.dispatcher;

import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpClientConnection;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.ConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles keepalive and dispatching of HTTP requests over HTTPS to a
 * Symphony cloud log remote.
 */
public class HttpsDispatcher {
  /** Logger instance for general messages */
  private static final Logger LOGGER = LoggerFactory.getLogger(HttpsDispatcher.class);

  /** The HTTP connection manager */
  private final BasicHttpClientConnectionManager connectionManager;

  /** The header field name providing keepalive information */
  private static final String HTTP_KEEPALIVE_HEADER_NAME = "Keep-Alive";

  /** The key providing keepalive time out information */
  private static final String HTTP_KEEPALIVE_HEADER_TIMEOUT = "timeout";

  /** Fallback Keepalive duration should a header not be found */
  private static final long FALLBACK_KEEPALIVE_DURATION = 5000;

  /** The HTTP client using which all connections will be sent */
  private final CloseableHttpClient httpClient;

  /**
   * Builds one client. Its connections come from a BasicHttpClientConnectionManager, which holds a
   * single connection. For https that connection uses the default SSL context and a hostname
   * check; for http it uses a plain socket factory.
   */
  public HttpsDispatcher() {
    HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

    SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(SSLContexts.createDefault(), SymphonyVerifier.INSTANCE);

    httpClientBuilder.setSSLSocketFactory(sslConnectionSocketFactory);

    // Maps URI schemes to socket factories. A request whose scheme is not registered here cannot
    // be connected.
    Registry<ConnectionSocketFactory> registry =
        RegistryBuilder.<ConnectionSocketFactory>create()
            .register("https", sslConnectionSocketFactory)
            .register("http", new PlainConnectionSocketFactory())
            .build();

    this.connectionManager = new BasicHttpClientConnectionManager(registry);

    // Once a connection manager is set, the builder opens connections through it, so the registry
    // above, not setSSLSocketFactory, decides which factory is used.
    httpClientBuilder.setConnectionManager(this.connectionManager);

    String proxyAuthUsername = System.getProperty("proxy.username");
    String proxyAuthPassword = System.getProperty("proxy.password");

    // Routes follow the JVM default ProxySelector, so proxy system properties such as
    // https.proxyHost apply to every request.
    httpClientBuilder.setRoutePlanner(new SystemDefaultRoutePlanner(
        DefaultSchemePortResolver.INSTANCE,
        ProxySelector.getDefault()));

    // Checking if both username and password are properly set.
    if (proxyAuthUsername != null && proxyAuthPassword != null) {
      // AuthScope.ANY offers these credentials to any host or realm that sends a challenge, not
      // only to the proxy.
      CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
      UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(proxyAuthUsername, proxyAuthPassword);
      credentialsProvider.setCredentials(AuthScope.ANY, credentials);
      httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
    } else {
      // Logged once per dispatcher created when either property is absent.
      LOGGER.warn("proxy.username and proxy.password are not correctly set. Will not enable basic proxy authentication.");
    }

    // Create a keep alive strategy for HttpClient
    ConnectionKeepAliveStrategy keepAliveStrategy = new ConnectionKeepAliveStrategy() {

      @Override
      public long getKeepAliveDuration(HttpResponse response, HttpContext context) {

        // Reads elements such as "timeout=5, max=100" from every Keep-Alive header of the
        // response.
        HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP_KEEPALIVE_HEADER_NAME));

        while (it.hasNext()) {
          HeaderElement he = it.nextElement();

          String param = he.getName();
          String value = he.getValue();

          // Timeout header key recognized
          if (value != null && HTTP_KEEPALIVE_HEADER_TIMEOUT.equalsIgnoreCase(param)) {
            try {
              // If successfully parsed, return
              // timeout in seconds * 1000mS
              return (Long.parseLong(value) * 1000);
            } catch (NumberFormatException ignore) {
              // Recoverable, will return fallback timeout in end.
            }
          }
        }

        // With no header, or no parseable timeout, the connection is kept for 5000 ms.
        return FALLBACK_KEEPALIVE_DURATION;
      }
    };

    this.httpClient = httpClientBuilder.setKeepAliveStrategy(keepAliveStrategy).build();
  }

  /***
   * Shutdown the HttpClientConnectionManager to release HttpClient resources.
   */
  public void shutdown() {
    // Only the connection manager is shut down. Requests made afterwards cannot obtain a
    // connection.
    this.connectionManager.shutdown();
  }

  /***
   * Execute the request on the HttpClient and return the response status code.
   */
  public int executeMethod(HttpUriRequest method) throws IOException {
    // I/O failures propagate to the caller. The manager holds one connection, so each response
    // must be closed before the next request can get it.
    final CloseableHttpResponse response = this.httpClient.execute(method);

    // Only the status code is kept; the body is never read.
    final int statusCode = response.getStatusLine().getStatusCode();

    // Close the response to release the underlying connection
    response.close();

    return statusCode;
  }

  /** Symphony verifier */
  private enum SymphonyVerifier implements HostnameVerifier {
    // INSTANCE is the only element of this singleton
    INSTANCE;

    /** The HostnameVerifier interface is implemented due to the requirements for HttpComponents. */
    @Override
    public boolean verify(String urlHostname, SSLSession sslSession) {
      // Compare the requested hostname against the server certificate
      return new DefaultHostnameVerifier().verify(urlHostname, sslSession);
    }
  }

  /**
   * Retrieve a connection using the ConnectionManager. This method mainly requests
   * a connection and returns the basic HttpClientConnection which would not require
   * cleanup calls immediately after use.
   *
   * @return The connection to the specified route
   */
  @VisibleForTesting
  HttpClientConnection getConnection(HttpRoute route) throws InterruptedException, ExecutionException, ConnectionPoolTimeoutException {
    ConnectionRequest connectionRequest = this.connectionManager.requestConnection(route, null);
    // Waits at most one second, otherwise ConnectionPoolTimeoutException is thrown.
    final HttpClientConnection httpClientConnection = connectionRequest.get(1, TimeUnit.SECONDS);

    // Service releaseConnection with a one second time for connection disposal
    this.connectionManager.releaseConnection(httpClientConnection, null, 1, TimeUnit.SECONDS);

    // The returned connection has already been handed back to the manager.
    return httpClientConnection;
  }
}

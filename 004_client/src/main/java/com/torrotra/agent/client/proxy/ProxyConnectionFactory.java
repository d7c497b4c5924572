package com.torrotra.agent.client.proxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;

import org.glassfish.jersey.client.HttpUrlConnectorProvider;

/**
 * Opens the connections of a Jersey client that uses the JDK connector through an HTTP proxy.
 * When a user is given, the connection answers the proxy's 407 challenge with that user and
 * password, for plain HTTP requests and for the tunnels of HTTPS ones alike.
 */
public class ProxyConnectionFactory implements HttpUrlConnectorProvider.ConnectionFactory {
    private final Proxy proxy;
    private final Authenticator authenticator;

    /**
     * @param proxyUri the proxy, e.g. http://proxy.example:3128; without a port, 80 is used
     * @param user     the proxy user, or null when the proxy asks for none
     * @param password the password of that user
     */
    public ProxyConnectionFactory(URI proxyUri, String user, String password) {
        int port = proxyUri.getPort() == -1 ? 80 : proxyUri.getPort();
        this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyUri.getHost(), port));
        this.authenticator = user == null ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                if (getRequestorType() != RequestorType.PROXY) {
                    return null;
                }
                return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
            }
        };
    }

    @Override
    public HttpURLConnection getConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
        if (authenticator != null) {
            connection.setAuthenticator(authenticator);
        }
        return connection;
    }
}

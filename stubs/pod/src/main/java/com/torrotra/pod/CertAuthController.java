// Certificate authentication of the pod (/sessionauth) and the key manager (/keyauth): a second, HTTPS-only
// connector (pod.cert-auth.port, 0 for any free port) that asks for a client certificate issued by the local CA
// (stubs/pod/local/ca.p12, as the setup tool's certificate generator uses it); the certificate's common name is
// the user name. Its own certificate (resources tls/pod-tls.p12, for localhost and 127.0.0.1) is issued by the
// same CA, so stubs/pod/local/truststore.p12 makes a client trust it.
package com.torrotra.pod;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import lombok.RequiredArgsConstructor;
import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class CertAuthController {

  private static final String PASSWORD = "changeit";

  private final PodState state;

  @PostMapping("/sessionauth/v1/authenticate")
  public Map<String, String> podLogin(HttpServletRequest request) {
    // The answer holds only the token, unlike the pod it imitates, whose authenticate answer also
    // carries a name field (sessionToken here, keyManagerToken for the key manager).
    return Map.of("token", state.openSession(certificateUser(request), false));
  }

  @PostMapping("/keyauth/v1/authenticate")
  public Map<String, String> keyManagerLogin(HttpServletRequest request) {
    // The key-manager token comes from the same PodState as the session token and differs only by
    // the true flag, whereas the real key manager is a separate server that issues its own tokens.
    return Map.of("token", state.openSession(certificateUser(request), true));
  }

  @Bean
  static WebServerFactoryCustomizer<TomcatServletWebServerFactory> certAuthConnector(
      @Value("${pod.cert-auth.port:0}") int port, @Value("${server.address:127.0.0.1}") String address) {
    return factory -> {
      try {
        Connector connector = new Connector(TomcatServletWebServerFactory.DEFAULT_PROTOCOL);
        connector.setPort(port);
        connector.setScheme("https");
        connector.setSecure(true);
        connector.setProperty("address", address);
        Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();
        protocol.setSSLEnabled(true);
        SSLHostConfig ssl = new SSLHostConfig();
        ssl.setCertificateVerification("required");
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        try (InputStream in = new ClassPathResource("tls/ca.crt").getInputStream()) {
          trustStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        ssl.setTrustStore(trustStore);
        SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.UNDEFINED);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new ClassPathResource("tls/pod-tls.p12").getInputStream()) {
          keyStore.load(in, PASSWORD.toCharArray());
        }
        certificate.setCertificateKeystore(keyStore);
        certificate.setCertificateKeystorePassword(PASSWORD);
        ssl.addCertificate(certificate);
        protocol.addSslHostConfig(ssl);
        factory.addAdditionalTomcatConnectors(connector);
      } catch (IOException | GeneralSecurityException e) {
        throw new IllegalStateException("Cannot set up the certificate authentication connector", e);
      }
    };
  }

  /** The user named by the common name of the client certificate, or 401. */
  private PodSettings.User certificateUser(HttpServletRequest request) {
    X509Certificate[] chain = (X509Certificate[]) request.getAttribute("jakarta.servlet.request.X509Certificate");
    if (chain == null || chain.length == 0) {
      throw PodState.unauthorized("No client certificate");
    }
    try {
      for (Rdn rdn : new LdapName(chain[0].getSubjectX500Principal().getName()).getRdns()) {
        if ("CN".equalsIgnoreCase(rdn.getType())) {
          return state.user(String.valueOf(rdn.getValue()))
              .orElseThrow(() -> PodState.unauthorized("No user " + rdn.getValue()));
        }
      }
    } catch (InvalidNameException e) {
      throw PodState.unauthorized("Unreadable certificate subject: " + e.getMessage());
    }
    throw PodState.unauthorized("The certificate names no user");
  }
}

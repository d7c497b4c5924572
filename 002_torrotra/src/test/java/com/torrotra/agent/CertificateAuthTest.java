package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.apache.catalina.connector.Connector;
import org.junit.jupiter.api.Test;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * A service user with a certificate instead of an RSA key (here ceservice, with the certificate the
 * setup tool issued from stubs/pod/local/ca.p12) logs in to the pod and the key manager over mutual
 * TLS (/sessionauth/v1/authenticate, /keyauth/v1/authenticate).
 */
class CertificateAuthTest extends AgentWithPodTest {

    static {
        // What server.ssl.trust-store does for a started agent (TrustStoreConfig): trust the local CA.
        System.setProperty("javax.net.ssl.trustStore", "../stubs/pod/local/truststore.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @DynamicPropertySource
    static void certificateProperties(DynamicPropertyRegistry registry) {
        String certAuthUrl = "https://localhost:" + certAuthPort();
        registry.add("agent.url.sessionauth", () -> certAuthUrl + "/sessionauth");
        registry.add("agent.url.keyauth", () -> certAuthUrl + "/keyauth");
        registry.add("agent.certificate.ceservice.file", () -> "../stubs/pod/local/ceservice.p12");
        registry.add("agent.certificate.ceservice.password", () -> "changeit");
        registry.add("agent.certificate.ceservice.type", () -> "pkcs12");
    }

    @Test
    void ceserviceLogsInWithItsCertificate() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v2/HealthCheck", null).GET());

        assertThat(MAPPER.readTree(response.body()).get("ceServiceUser").asBoolean()).isTrue();
    }

    /** The stand-in's HTTPS connector for certificate authentication. */
    private static int certAuthPort() {
        return Arrays.stream(((TomcatWebServer) ((ServletWebServerApplicationContext) POD).getWebServer())
            .getTomcat().getService().findConnectors()).filter(Connector::getSecure).findFirst()
            .map(Connector::getLocalPort).orElseThrow();
    }
}

package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.torrotra.agent.util.JwtUtils;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.io.UncheckedIOException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * scaas-mode: the agentservice user logs in with the OIDC token the platform mounts, exchanged at
 * /login/idm/tokens?scope=agent, and every call names the pod (agent.podId).
 */
class ScaasTest extends AgentWithPodTest {

    @DynamicPropertySource
    static void scaasProperties(DynamicPropertyRegistry registry) {
        registry.add("scaas-mode", () -> "true");
        registry.add("agent.podId", () -> "1");
        registry.add("agent.oidc.pki-token-file", ScaasTest::oidcTokenFile);
    }

    @Test
    void agentServiceUserLogsInWithItsOidcToken() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v2/HealthCheck", null).GET());

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(MAPPER.readTree(response.body()).get("agentServiceUser").asBoolean()).isTrue();
    }

    /** The stand-in takes as OIDC token a JWT signed with the service user's key. */
    private static String oidcTokenFile() {
        try {
            Path file = Files.createTempFile("oidc", ".jwt");
            Files.writeString(file, JwtUtils.createSignedJwt("agentservice", System.currentTimeMillis() + 3_600_000,
                SecurityKeyUtils.parseRSAPrivateKey(pem("agentservice"))));
            file.toFile().deleteOnExit();
            return file.toString();
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

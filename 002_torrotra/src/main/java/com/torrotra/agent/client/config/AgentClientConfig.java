/*
 * Builds the authentication settings for a service user: it chooses credentials by user type,
 * derives an auth method from them, and then resolves session and key URLs from service discovery.
 * getForService sends BOT users, and CESERVICE users when SCaaS is on, to configs with auth
 * DISABLED. Every other type goes through setupConfig. setupConfig must fill the credential fields
 * and the scaas flag before it calls determineAuthMethod, because that method reads them. Lombok
 * @Data supplies the getters and setters that callers use to read the result.
 */
package com.torrotra.agent.client.config;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.discovery.ServiceDiscoveryConfig;
import com.torrotra.agent.configuration.secrets.AgentRuntimeConfig;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.AuthMethod;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Objects;
import java.util.function.Supplier;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class AgentClientConfig {

  private static final Logger LOG = LoggerFactory.getLogger(AgentClientConfig.class);

  private static final String PUBKEY_AUTH_PATH = "/pubkey/authenticate";

  private static final String COMMON_JWT_PATH = "/idm/tokens";
  private static final String PUBKEY_VERIFY_PATH = "/pubkey/verify";
  private static final String CERT_AUTH_PATH = "/v1/authenticate";

  private String sessionAuthUrl;
  private String sessionVerifyUrl;
  private String keyAuthUrl;
  private String userName;
  private String certFile;
  private String certPassword;
  private String certType;
  private Key privateKey;
  private AuthMethod authMethod;
  private ServiceUserType serviceUserType;
  private boolean scaas;

  public static AgentClientConfig getForService(AgentConfig agentConfig, AgentRuntimeConfig agentRuntimeConfig,
      ServiceUserType serviceUserType, ServiceDiscoveryConfig serviceDiscoveryConfig, Tenant tenant) {
    // BOT always returns the getForBot config, and the other arguments are ignored.
    if (serviceUserType == ServiceUserType.BOT) {
      return getForBot();
    } else if (serviceUserType == ServiceUserType.CESERVICE && agentConfig.getIsScaas()) {
      AgentClientConfig agentClientConfig = new AgentClientConfig();
      agentClientConfig.setAuthMethod(AuthMethod.DISABLED);
      return agentClientConfig;
    } else {
      AgentClientConfig agentClientConfig = new AgentClientConfig();
      agentClientConfig.setupConfig(agentConfig, agentRuntimeConfig, serviceUserType, serviceDiscoveryConfig, tenant);
      return agentClientConfig;
    }
  }

  /**
   * No credentials or URLs are set, so their getters return null.
   */
  public static AgentClientConfig getForBot() {
    AgentClientConfig agentClientConfig = new AgentClientConfig();
    agentClientConfig.setServiceUserType(ServiceUserType.BOT);
    agentClientConfig.setAuthMethod(AuthMethod.DISABLED);
    return agentClientConfig;
  }

  private void setupConfig(AgentConfig agentConfig, AgentRuntimeConfig agentRuntimeConfig,
      ServiceUserType serviceUserType, ServiceDiscoveryConfig serviceDiscoveryConfig, Tenant tenant) {

    this.serviceUserType = serviceUserType;

    // Only AGENTSERVICE and CESERVICE load credentials. Any other type reaches determineAuthMethod
    // with no key and no certificate, so it becomes DISABLED unless scaas is true.
    switch (serviceUserType) {
      case AGENTSERVICE:
        this.certFile = agentConfig.getAgentCertFile();
        this.certPassword = agentConfig.getAgentCertPwd();
        this.certType = agentConfig.getAgentCertType();
        // The runtime supplier is used only when neither the inline content nor the file path is
        // non-blank.
        this.privateKey = getPrivateKey(agentConfig.getAgentRsaContent(), agentConfig.getAgentRsaFile(),
            agentRuntimeConfig::getAgentServiceRsaContent);
        break;
      case CESERVICE:
        this.certFile = agentConfig.getCeserviceCertFile();
        this.certPassword = agentConfig.getCeserviceCertPwd();
        this.certType = agentConfig.getCeserviceCertType();
        this.privateKey = getPrivateKey(agentConfig.getCeserviceRsaContent(), agentConfig.getCeserviceRsaFile(),
            agentRuntimeConfig::getCeserviceRsaContent);
        break;
      default:
    }

    // This must be set before determineAuthMethod runs, since the scaas check comes first there.
    this.scaas = agentConfig.getIsScaas();

    this.authMethod = determineAuthMethod();
    // This guard is required because both URL setters throw IllegalStateException for DISABLED.
    if (this.authMethod != AuthMethod.DISABLED) {
      determineAndSetSessionAuthUrl(this.authMethod, serviceDiscoveryConfig, tenant);
      determineAndSetKeyAuthUrl(this.authMethod, serviceDiscoveryConfig, tenant);
      // The user name is the enum name in lower case, so AGENTSERVICE becomes "agentservice".
      this.userName = serviceUserType.name().toLowerCase();
    }
  }

  /**
   * The sources are tried in order: inline content, then file path, then runtime supplier. The
   * first non-blank source is used even if it fails. A parse or read failure in that source is
   * caught, logged and returns null, and no later source is tried.
   */
  private Key getPrivateKey(final String privateKeyContent,
      final String privateKeyFilePath,
      final Supplier<String> runtimePrivateKeyContentSupplier) {
    try {
      if (StringUtils.isNotBlank(privateKeyContent)) {
        return SecurityKeyUtils.parseRSAPrivateKey(privateKeyContent);
      }
      if (StringUtils.isNotBlank(privateKeyFilePath)) {
        return RsaUtils.readPrivateKey(new File(privateKeyFilePath));
      }
      if (runtimePrivateKeyContentSupplier == null) {
        return null;
      }
      String runtimePrivateKeyContent = runtimePrivateKeyContentSupplier.get();
      if (runtimePrivateKeyContent == null) {
        return null;
      }
      return SecurityKeyUtils.parseRSAPrivateKey(runtimePrivateKeyContent);
    } catch (GeneralSecurityException e) {
      LOG.warn("Could not parse service user private key content", e);
      return null;
    }
  }

  /**
   * Precedence is SCAAS, then DISABLED for BOT, then RSA when a key exists, then CERTIFICATE. A
   * loaded private key therefore wins over valid certificate settings.
   */
  private AuthMethod determineAuthMethod() {
    if (scaas) {
      return AuthMethod.SCAAS;
    } else if (serviceUserType == ServiceUserType.BOT) {
      return AuthMethod.DISABLED;
    }
    if (Objects.nonNull(privateKey)) {
      return AuthMethod.RSA;
    }
    if (StringUtils.isNotBlank(certFile)
        && StringUtils.isNotBlank(certPassword)
        && StringUtils.isNotBlank(certType)) {
      try {
        // The certificate is loaded only to validate it, and the KeyStore is discarded. If loading
        // fails, a warning is logged and the method falls through to DISABLED.
        CertUtils.readCertificate(certFile, certPassword, certType);
        return AuthMethod.CERTIFICATE;
      } catch (GeneralSecurityException e) {
        LOG.warn("Could not parse service user certificate", e);
      }
    }
    return AuthMethod.DISABLED;
  }

  /**
   * For RSA, a login URL L yields L + "/pubkey/authenticate" and L + "/pubkey/verify". CERTIFICATE
   * and SCAAS leave sessionVerifyUrl null.
   */
  private void determineAndSetSessionAuthUrl(AuthMethod authMethod, ServiceDiscoveryConfig serviceDiscoveryConfig,
      Tenant tenant) {
    switch (authMethod) {
      case RSA:
        this.sessionAuthUrl = serviceDiscoveryConfig.getLoginUrl(tenant) + PUBKEY_AUTH_PATH;
        this.sessionVerifyUrl = serviceDiscoveryConfig.getLoginUrl(tenant) + PUBKEY_VERIFY_PATH;
        break;
      case CERTIFICATE:
        this.sessionAuthUrl = serviceDiscoveryConfig.getSessionAuthUrl(tenant) + CERT_AUTH_PATH;
        break;
      case SCAAS:
        this.sessionAuthUrl = serviceDiscoveryConfig.getLoginUrl(tenant) + COMMON_JWT_PATH;
        break;
      default:
        throw new IllegalStateException("Invalid auth method: " + authMethod);
    }
  }

  /**
   * For RSA the key URL comes from the key manager URL, not from the login URL, while SCAAS leaves
   * keyAuthUrl null.
   */
  private void determineAndSetKeyAuthUrl(AuthMethod authMethod, ServiceDiscoveryConfig serviceDiscoveryConfig,
      Tenant tenant) {
    switch (authMethod) {
      case RSA:
        this.keyAuthUrl = serviceDiscoveryConfig.getKeyManagerUrl(tenant) + PUBKEY_AUTH_PATH;
        break;
      case CERTIFICATE:
        this.keyAuthUrl = serviceDiscoveryConfig.getKeyAuthUrl(tenant) + CERT_AUTH_PATH;
        break;
      case SCAAS:
        // no key auth URL is set for SCAAS
        break;
      default:
        throw new IllegalStateException("Invalid auth method: " + authMethod);
    }
  }
}

package com.torrotra.agent.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration holding agent credentials and proxy passwords. Each credential is null when
 * its property is absent, through the #{null} default expression.
 */
@Configuration
public class AgentConfig {

  @Comment("The \"ceservice\" user certificate password. Required if the ceservice certificate is set. Default: unset")
  @Value("${agent.certificate.ceservice.password:#{null}}")
  private String ceserviceCertPwd;

  @Comment("The \"agentservice\" user RSA private key content, this value will override the file if set. "
      + "Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. "
      + "Default: unset")
  @Value("${agent.privateKey.agentservice.content:#{null}}")
  private String agentRsaContent;

  @Comment("The \"ceservice\" user RSA private key content, this value will override the file if set.. "
      + "Either certificate or RSA authentication of the user key must be set for Firehose functionality to be available. "
      + "Default: unset")
  @Value("${agent.privateKey.ceservice.content:#{null}}")
  private String ceserviceRsaContent;

  @Comment("The pod proxy password. Default: unset")
  @Value("${agent.proxy.symphony.password:#{null}}")
  private String podProxyPassword;

  @Comment("The key manager proxy password. Default: unset")
  @Value("${agent.proxy.keymanager.password:#{null}}")
  private String keymanagerProxyPassword;

  @Comment("The Firehose proxy password. Default: unset")
  @Value("${agent.proxy.firehose.password:#{null}}")
  private String firehoseProxyPassword;

  /**
   * False unless scaas-mode is set.
   */
  @Value("${scaas-mode: false}")
  private boolean isScaas;

  // The getters below decrypt an encrypted value on first read and keep the plain value.
  public String getCeserviceCertPwd() {
    // The null check runs first, so an unset property never reaches the encryption helper and the
    // getter returns null.
    if (ceserviceCertPwd != null && PropertyEncryptionHelper.isPropertyEncrypted(ceserviceCertPwd)) {
      // The decrypted value is written back to the field, so later calls find it no longer
      // encrypted and skip decryption. All six getters pass the same name,
      // "AGENT_CONFIG_PASSWORD", to the helper.
      ceserviceCertPwd = PropertyEncryptionHelper.decryptProperty(ceserviceCertPwd, "AGENT_CONFIG_PASSWORD");
    }
    return ceserviceCertPwd;
  }

  public String getAgentRsaContent() {
    if (agentRsaContent != null && PropertyEncryptionHelper.isPropertyEncrypted(agentRsaContent)) {
      agentRsaContent = PropertyEncryptionHelper.decryptProperty(agentRsaContent, "AGENT_CONFIG_PASSWORD");
    }
    return agentRsaContent;
  }

  public String getCeserviceRsaContent() {
    if (ceserviceRsaContent != null && PropertyEncryptionHelper.isPropertyEncrypted(ceserviceRsaContent)) {
      ceserviceRsaContent = PropertyEncryptionHelper.decryptProperty(ceserviceRsaContent, "AGENT_CONFIG_PASSWORD");
    }
    return ceserviceRsaContent;
  }
  public String getPodProxyPassword() {
    if (podProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(podProxyPassword)) {
      podProxyPassword = PropertyEncryptionHelper.decryptProperty(podProxyPassword, "AGENT_CONFIG_PASSWORD");
    }
    return podProxyPassword;
  }

  public String getKeymanagerProxyPassword() {
    if (keymanagerProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(keymanagerProxyPassword)) {
      keymanagerProxyPassword = PropertyEncryptionHelper.decryptProperty(keymanagerProxyPassword,
          "AGENT_CONFIG_PASSWORD");
    }
    return keymanagerProxyPassword;
  }

  public String getFirehoseProxyPassword() {
    if (firehoseProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(firehoseProxyPassword)) {
      firehoseProxyPassword = PropertyEncryptionHelper.decryptProperty(firehoseProxyPassword,
          "AGENT_CONFIG_PASSWORD");
    }
    return firehoseProxyPassword;
  }

  /**
   * Unlike the credential getters, this value is returned as injected, with no decryption step.
   */
  public boolean getIsScaas() {
    return isScaas;
  }

}

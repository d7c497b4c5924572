/*
 * Holds the setup session's agent, certificate, output, startup and RSA settings and turns menu
 * input into generated files or printed values. Each generate method checks its inputs, asks
 * Prompt for an output directory where it needs one, calls one generator and reports the outcome
 * on standard output instead of throwing. The agentConfig field is shared state:
 * generateDefaultConfiguration fills it, and printAgentConfiguration and
 * generateAgentConfiguration later read whatever it holds.
 */
package com.torrotra.agent.setup.presentation;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.menu.Prompt;
import com.torrotra.agent.setup.exceptions.ConfigurationGenerationException;
import com.torrotra.agent.setup.generators.AgentConfigurationGenerator;
import com.torrotra.agent.setup.generators.CertificateGenerator;
import com.torrotra.agent.setup.generators.PropertyEncryptionGenerator;
import com.torrotra.agent.setup.generators.RsaKeyGenerator;
import com.torrotra.agent.setup.generators.StartupScriptGenerator;
import com.torrotra.agent.setup.types.CertConfig;
import com.torrotra.agent.setup.types.OutputConfig;
import com.torrotra.agent.setup.types.RsaConfig;
import com.torrotra.agent.setup.types.StartupConfig;
import com.torrotra.agent.setup.util.ConfigurationDefaultValues;
import com.torrotra.agent.types.ConfigType;
import com.torrotra.agent.util.UrlUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Optional;

import lombok.Data;

/**
 * Lombok generates getters and setters for the five config fields, so menu code can read or
 * replace them.
 */
@Data
class ConfigurationController {
  /**
   * One %s slot takes the rejected URL; %n gives platform line breaks.
   */
  private static final String NOT_VALID_URL_MSG =
      "%n'%s' is not a valid URL. %nPlease provide a valid URL or type 'q' to return to the "
          + "previous menu.";
  private AgentConfig agentConfig;
  private CertConfig certConfig;
  private OutputConfig outConfig;
  private StartupConfig startupConfig;
  private RsaConfig rsaConfig;

  ConfigurationController() {
    agentConfig = new AgentConfig();
    certConfig = new CertConfig();
    outConfig = new OutputConfig();
    startupConfig = new StartupConfig();
    rsaConfig = new RsaConfig();
    // default conf
    agentConfig.setPodName("local");
    agentConfig.setOnPrem(ConfigurationDefaultValues.ON_PREM);
  }

  void printAgentConfiguration() {
    PrintView.printConfiguration(agentConfig);
  }

  /**
   * The Symphony URL and YAML type are set before validation, so they stay set even when a
   * MalformedURLException is caught. Ports are appended only after validation succeeds, and any
   * ports appended before a failing URL are kept.
   */
  void generateDefaultConfiguration(URL symphonyUrl) {
    agentConfig.setSymphonyUrl(symphonyUrl);
    outConfig.setConfigType(ConfigType.YAML);
    try {
      agentConfig.validateAndInitAgentConfig();
      appendDefaultPorts();
    } catch (MalformedURLException ex) {
      System.out.format(NOT_VALID_URL_MSG, symphonyUrl);
    }
  }

  /**
   * A null result from the encryptor prints nothing, not even an error.
   */
  void generateEncryptedProperty(String property) {
    String encryptedProperty = PropertyEncryptionGenerator.encryptProperty(property);
    if (encryptedProperty != null) {
      PrintView.printEncryptedProperty(encryptedProperty);
    }
  }

  /**
   * Invalid inputs print a hint. A null directory from Prompt or a null file from the generator
   * ends the call without a message, so only a written file is reported.
   */
  void generateCertificate(CertConfig certInputs) {
    if (certInputs.isValid()) {
      Optional<Path> outDir =
          Optional.ofNullable(Prompt.getDirectory("User certificate output directory [e.g., /home/symphony]"));
      outDir.ifPresent(it -> {
        Optional<File> file =
            Optional.ofNullable(CertificateGenerator.generateCertificate(certInputs, it));
        file.ifPresent(f -> System.out.format("%n%nUser certificate written to %s",
            f.getAbsolutePath()));
      });
    } else {
      System.out.format("%n%nPlease provide all required data to generate the certificate.");
    }
  }

  /**
   * Same flow as generateCertificate: a null directory or null key path skips the success line.
   */
  void generateKeyPair(RsaConfig rsaInputs) {
    if (rsaInputs.isValid()) {
      Optional<Path> outDir =
          Optional.ofNullable(Prompt.getDirectory("Key pair output directory [e.g., /home/symphony]"));
      outDir.ifPresent(it -> {
        Optional<Path> path = Optional.ofNullable(RsaKeyGenerator.generateKeys(rsaInputs, it));
        path.ifPresent(
            p -> System.out.format("%n%nPublic/private key pair written to %s", p.toAbsolutePath()));
      });
    } else {
      System.out.format("%n%nPlease provide all required data to generate the key pair.");
    }
  }

  /**
   * Works on the outConfig parameter, which shadows the field of the same name. A generation
   * failure is printed and leaves result null, so the success line is skipped.
   */
  void generateAgentConfiguration(OutputConfig outConfig) {
    Path result = null;
    if (outConfig.getConfigType() != null && outConfig.getOutputDirectory() != null) {
      try {
        result = AgentConfigurationGenerator.generateAgentConfiguration(agentConfig, outConfig);
      } catch (ConfigurationGenerationException e) {
        System.out.println("Error writing Agent configuration: " + e.getMessage());
      }
      if (result != null) {
        System.out.format("%nThe file %s has been generated.", result.toAbsolutePath().toString());
      }
    } else {
      System.out.format("%nCould not write the agent configuration file. Please set the "
          + "configuration output path and the type of file to generate.");
    }
  }

  void generateStartupScript(StartupConfig startConfig) {
    // The success line prints only when the generator returns without throwing.
    Optional<Path> outDir = Optional.ofNullable(Prompt.getDirectory("Output directory"));
    outDir.ifPresent(it -> {
      try {
        StartupScriptGenerator.generateStartupScript(startConfig, it);
        System.out.format("File %s/start.sh written.%n", it);
      } catch (ConfigurationGenerationException e) {
        System.out.println("Could not write startup script: " + e.getMessage());
      }
    });
  }

  // utils

  private void appendDefaultPorts() throws MalformedURLException {
    // Ports are 9443 for the agent URL, 8444 for both authentication URLs and 8443 for the rest. A
    // MalformedURLException stops the sequence and propagates to generateDefaultConfiguration.
    agentConfig.setAgentUrl(UrlUtil.appendPort(agentConfig.getAgentUrl(), 9443));
    agentConfig.setPodUrl(UrlUtil.appendPort(agentConfig.getPodUrl(), 8443));
    agentConfig.setSessionAuthUrl(UrlUtil.appendPort(agentConfig.getSessionAuthUrl(), 8444));
    agentConfig.setKeymanagerUrl(UrlUtil.appendPort(agentConfig.getKeymanagerUrl(), 8443));
    agentConfig.setKeyAuthUrl(UrlUtil.appendPort(agentConfig.getKeyAuthUrl(), 8444));
    agentConfig.setLoginUrl(UrlUtil.appendPort(agentConfig.getLoginUrl(), 8443));
    agentConfig.setRegisterUrl(UrlUtil.appendPort(agentConfig.getRegisterUrl(), 8443));
  }
}

/*
 * Drives the interactive console setup for the Agent by building nested text menus whose options
 * read a value through a Prompt method and hand it to a setter or to a ConfigurationController
 * method. The welcome method builds the main menu, and each submenu method first takes one
 * settings object from the shared controller, then binds that object's getters and setters to
 * lettered options. Values entered in a submenu are stored on that object, and its generate or
 * write option then passes the same object back to the controller. Because of this, the fields
 * must be filled in before the matching generate option is chosen.
 */
package com.torrotra.agent.setup.presentation;

import static com.torrotra.agent.menu.Menu.action;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.menu.Menu;
import com.torrotra.agent.menu.MenuApplication;
import com.torrotra.agent.menu.Prompt;
import com.torrotra.agent.setup.types.CertConfig;
import com.torrotra.agent.setup.types.OutputConfig;
import com.torrotra.agent.setup.types.RsaConfig;
import com.torrotra.agent.setup.types.StartupConfig;
import com.torrotra.agent.types.ConfigType;

import lombok.Data;

/**
 * Implementation of the {@link MenuApplication} application interface. This class represents
 * Agent Base menu.
 */
@Data
public class SetupMenu implements MenuApplication {

  private final ConfigurationController controller = new ConfigurationController();

  /**
   * Scheme whitelist passed to Prompt.getUrl for every endpoint URL (Symphony, Agent, pod, session
   * auth, keymanager, login, registration). With it, only https addresses are offered for
   * acceptance.
   */
  private static final String[] ALLOWED_HTTPS_SCHEMES = {"https"};
  /**
   * Wider whitelist used only by the proxy options, where plain http proxies are allowed alongside
   * https.
   */
  private static final String[] ALLOWED_HTTP_SCHEMES = {"http", "https"};

  /**
   * Shared footer prompt printed after the option list of every submenu. The main menu writes the
   * same text inline.
   */
  public static final String ENTER_SELECTION = "Enter selection: ";
  /**
   * Label of the "q" option in each submenu. Each submenu's exitOn("q") uses that key to leave the
   * submenu and fall back to the menu that opened it.
   */
  public static final String RETURN_TO_MAIN_MENU = "Return to main menu";

  /**
   * Entry point of the MenuApplication. It builds the top-level menu and shows it; exitOn("q")
   * makes "q" the key that ends it. Options c through i each open a submenu through
   * action(this::...), so control returns here when that submenu exits. Option b reads a URL
   * restricted to https and passes it straight to controller.generateDefaultConfiguration, rather
   * than to a setter, so the controller decides what the base URL fills in. Option a takes no
   * input and only calls the controller's print method.
   */
  @Override
  public void welcome() {

    new Menu()
        .text("-------------- Agent Configuration Generation --------------%n")
            .option("a",
                "View current configuration",
             action(controller::printAgentConfiguration))
            .option("b",
                "Configure base URL (Symphony URL)",
                action(Prompt::getUrl, controller::generateDefaultConfiguration,
                    "Symphony URL [e.g., https://acme.torrotra.com]",
                    ALLOWED_HTTPS_SCHEMES))
            .option("c",
                "Configure required properties",
             action(this::configMenu))
            .option("d",
                "Configure proxies",
             action(this::proxyMenu))
            .separator()
      .option("e",
          "Generate user certificate",
           action(this::certMenu))
      .option("f",
          "Generate RSA keypair",
           action(this::rsaMenu))
      .option("g",
          "Generate startup script",
          action(this::startupConfigMenu))
      .option("h",
          "Write Agent configuration",
          action(this::writeMenu))
      .option("i",
          "Encrypt a configuration property",
          action(this::encryptMenu))
      .separator()
      .option("q", "Quit")
      .separator()
      .text("Enter selection: ")
      .exitOn("q")
      .display();
  }

  /**
   * Submenu for editing the required Agent properties directly on the controller's AgentConfig.
   * Each option pairs a getter with a prompt and setter for one property. URL options go through
   * Prompt.getUrl with the https-only list. Certificate and RSA file options go through
   * Prompt.getFilePath, passwords and types through Prompt.getStringValue, and the
   * deprecated-endpoints flag through Prompt.getBooleanValue.
   */
  private void configMenu() {
    // The config is fetched once, each time this submenu is opened. Every method reference below
    // is bound to this particular instance, so edits land on whatever object the controller
    // returned at entry.
    AgentConfig config = controller.getAgentConfig();
    // Options with three arguments pass the getter as well, so the menu can show the property's
    // current value next to its label. The action's trailing strings are the prompt text and, for
    // URLs, the allowed schemes.
    Menu configMenu = new Menu()
        .text("-------------- Modify Agent Configuration --------------")
        .separator()
        .option("a",
            "Configure pod name",
            config::getPodName,
            action(Prompt::getStringValue, config::setPodName, "Pod name")
        )
        .separator()
        .option("b",
            "Configure Symphony URL",
            config::getSymphonyUrl,
            action(Prompt::getUrl, config::setSymphonyUrl,
                "Symphony URL [e.g. https://acme.torrotra.com]",
                ALLOWED_HTTPS_SCHEMES)
        )
        .option("c",
            "Configure Agent API URL",
            config::getAgentUrl,
            action(Prompt::getUrl, config::setAgentUrl,
                "Agent URL [e.g. https://acme.torrotra.com/agent]",
                ALLOWED_HTTPS_SCHEMES)
        )
        .option("d",
            "Configure pod API URL",
            config::getPodUrl,
            action(Prompt::getUrl, config::setPodUrl,
                "Pod URL [e.g. https://acme.torrotra.com/pod]",
                ALLOWED_HTTPS_SCHEMES))
        .option("e",
            "Configure session authentication URL",
            config::getSessionAuthUrl,
            action(Prompt::getUrl, config::setSessionAuthUrl,
                "Session Authentication URL [e.g. https://acme.torrotra.com:8444/sessionauth]",
                ALLOWED_HTTPS_SCHEMES))
        .option("f",
            "Configure keymanager URL",
            config::getKeymanagerUrl,
            action(Prompt::getUrl, config::setKeymanagerUrl,
                "Keymanager URL [e.g. https://acme.torrotra.com/relay]",
                ALLOWED_HTTPS_SCHEMES))
        .option("g",
            "Configure keymanager authentication URL",
            config::getKeyAuthUrl,
            action(Prompt::getUrl, config::setKeyAuthUrl,
                "Key Manager Authentication URL [e.g. https://acme.torrotra.com:8444/keyauth]",
                ALLOWED_HTTPS_SCHEMES))
        .option("h",
            "Configure login URL",
            config::getLoginUrl,
            action(Prompt::getUrl, config::setLoginUrl,
                "Login URL [e.g. https://acme.torrotra.com/login]",
                ALLOWED_HTTPS_SCHEMES))
        .option("j",
            "Configure Agent registration URL",
            config::getRegisterUrl,
            action(Prompt::getUrl, config::setRegisterUrl,
                "Agent Register URL [e.g. https://acme.torrotra.com"
                    + "/appstore/v1/internal/mgmt/agent/register]",
                ALLOWED_HTTPS_SCHEMES))
        .separator()
        .option("k",
            "Configure Agentservice certificate file",
            config::getAgentCertFile,
            action(Prompt::getFilePath, config::setAgentCertFile,
                "Agentservice certificate file [e.g. /home/symphony/agentservice.p12]"))
        .option("l",
            "Configure Agentservice certificate password",
            config::getAgentCertPwd,
            action(Prompt::getStringValue, config::setAgentCertPwd,
                "Agentservice certificate password [e.g. changeit]"))
        .option("m",
            "Configure Agentservice certificate type",
            config::getAgentCertType,
            action(Prompt::getStringValue, config::setAgentCertType,
                "Agentservice certificate type [e.g. pkcs12]"))
        .option("n",
            "Configure Ceservice certificate file",
            config::getCeserviceCertFile,
            action(Prompt::getFilePath, config::setCeserviceCertFile,
                "Ceservice certificate file [e.g. /home/symphony/ceservice.p12]"))
        .option("o",
            "Configure Ceservice certificate password",
            config::getCeserviceCertPwd,
            action(Prompt::getStringValue, config::setCeserviceCertPwd,
                "Ceservice certificate password [e.g. changeit]"))
        .option("p",
            "Configure Ceservice certificate type",
            config::getCeserviceCertType,
            action(Prompt::getStringValue, config::setCeserviceCertType,
                "Ceservice certificate type [e.g. pkcs12]"))
        .separator()
        .option("r",
            "Configure Agentservice RSA file",
            config::getAgentRsaFile,
            action(Prompt::getFilePath, config::setAgentRsaFile,
                "Agentservice RSA private key file [e.g. agentservice.pem]"))
        .option("s",
            "Configure Ceservice RSA file",
            config::getCeserviceRsaFile,
            action(Prompt::getFilePath, config::setCeserviceRsaFile,
                "Ceservice RSA private key file [e.g. ceservice.pem]"))
        .separator()
        .option("t",
            "Configure deprecated endpoints access permissions",
            config::getDisableDeprecatedEndpoints,
            action(Prompt::getBooleanValue, config::setDisableDeprecatedEndpoints,
              "Block calls to Agent deprecated endpoints"))
        .separator()
        .option("q", RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Shows the menu and returns once the user picks "q", which brings control back to the main
    // menu's option c.
    configMenu.display();
  }

  /**
   * Submenu for the three proxy groups: Symphony (stored as the pod proxy fields), keymanager and
   * Firehose. Each group has a URI, a username and a password, followed by a flag for proxying
   * authentication requests. Proxy URIs are read with Prompt.getUri and may use http or https,
   * unlike the endpoint URLs in configMenu.
   */
  private void proxyMenu() {
    // Edits the same controller-owned AgentConfig that configMenu edits. Proxy settings entered
    // here therefore sit on one object together with the required properties and are written out
    // with them.
    AgentConfig config = controller.getAgentConfig();
    Menu configMenu = new Menu()
        .text("-------------- Modify Agent Proxy Configuration --------------")
        .separator()
        .option("a",
            "Configure Symphony proxy URI",
            config::getPodProxyUri,
            action(Prompt::getUri, config::setPodProxyUri,
                "Symphony proxy URL [e.g. http(s)://proxy.acme.com:8080]",
                ALLOWED_HTTP_SCHEMES))
        .option("b",
            "Configure Symphony proxy username",
            config::getPodProxyUsername,
            action(Prompt::getStringValue, config::setPodProxyUsername,
                "Symphony proxy username"))
        .option("c",
            "Configure Symphony proxy password",
            config::getPodProxyPassword,
            action(Prompt::getStringValue, config::setPodProxyPassword,
                "Symphony proxy password"))
        .separator()
        .option("d",
            "Configure keymanager proxy URI",
            config::getKeymanagerProxyUri,
            action(Prompt::getUri, config::setKeymanagerProxyUri,
                "Keymanager proxy URI [e.g. http(s)://proxy.acme.com:8080]",
                ALLOWED_HTTP_SCHEMES))
        .option("e",
            "Configure keymanager proxy username",
            config::getKeymanagerProxyUsername,
            action(Prompt::getStringValue, config::setKeymanagerProxyUsername,
                "Keymanager proxy username"))
        .option("f",
            "Configure keymanager proxy password",
            config::getKeymanagerProxyPassword,
            action(Prompt::getStringValue, config::setKeymanagerProxyPassword,
                "Keymanager proxy password"))
        .separator()
        .option("g",
            "Configure Firehose proxy URI",
            config::getFirehoseProxyUri,
            action(Prompt::getUri, config::setFirehoseProxyUri,
                "Firehose proxy URI [e.g. http(s)://proxy.acme.com:8080]",
                ALLOWED_HTTP_SCHEMES))
        .option("h",
            "Configure Firehose proxy username",
            config::getFirehoseProxyUsername,
            action(Prompt::getStringValue, config::setFirehoseProxyUsername,
                "Firehose proxy username"))
        .option("i",
            "Configure Firehose proxy password",
            config::getFirehoseProxyPassword,
            action(Prompt::getStringValue, config::setFirehoseProxyPassword,
                "Firehose proxy password"))
        .separator()
        .option("j",
            "Configure proxying authentication requests",
            config::getEnableCertAuthProxy,
            action(Prompt::getBooleanValue, config::setEnableCertAuthProxy,
                "Configure proxying authentication requests"))
        .separator()
        .option("q", RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Blocks until "q" is chosen, then returns to the main menu.
    configMenu.display();
  }

  /**
   * Collects the inputs for issuing a user certificate and then triggers its generation. The CA
   * certificate, the CA private key and their passwords identify the signer, while the common name
   * and password describe the new user certificate. Paths are read with Prompt.getFile, and
   * everything else is read as plain strings.
   */
  private void certMenu() {
    // This CertConfig instance is the one passed to generateCertificate by option h. Values
    // entered through options a to f reach the generator only because both refer to this same
    // object.
    CertConfig certInput = controller.getCertConfig();
    Menu menu = new Menu()
        .text("-------------- Generate user certificate --------------")
        .separator()
        .option("a",
            "Signing certificate file [e.g. /home/symphony/int-cert.p12]",
            certInput::getCaCertFilePath,
            action(Prompt::getFile, certInput::setCaCertFilePath,
                "CA certificate file [e.g. int-cert.p12]"))
        .option("b",
            "Signing certificate password [e.g., 'changeit'] ",
            certInput::getCaCertPassword,
            action(Prompt::getStringValue, certInput::setCaCertPassword,
                "CA certificate password [e.g., changeit]"))
        .separator()
        .option("c",
            "Signing certificate private key file [e.g., /home/symphony/int-key.pem]",
            certInput::getCaKeyFilePath,
            action(Prompt::getFile, certInput::setCaKeyFilePath,
                "CA private key file [e.g., int-key.pem]"))
        .option("d",
            "Signing certificate private key password [e.g., 'changeit'] ",
            certInput::getCaKeyPassword,
            action(Prompt::getStringValue, certInput::setCaKeyPassword,
                "CA private key password [e.g., changeit]"))
        .separator()
        .option("e",
            "Target certificate user name [e.g., agentservice]",
            certInput::getUserCertCommonName,
            action(Prompt::getStringValue, certInput::setUserCertCommonName,
                "Common name of the target user [e.g., agentservice]"))
        .option("f",
            "Target certificate password [e.g., changeit]",
            certInput::getUserCertPassword,
            action(Prompt::getStringValue, certInput::setUserCertPassword,
                "User certificate password [e.g., changeit]"))
        .separator()
        .option("h",
            "Generate certificate",
             action(controller::generateCertificate, certInput))
        .separator()
        .option("q",
            RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Shows the menu until "q" is chosen. Option h can be used several times in one session, and
    // each use reuses the current field values.
    menu.display();
  }

  /**
   * Collects the file names and encoding for an RSA key pair, then asks the controller to generate
   * it from those settings.
   */
  private void rsaMenu() {
    // Shared with option d's generateKeyPair call, so the names and encoding set through options a
    // to c are the ones used for generation.
    RsaConfig rsaInput = controller.getRsaConfig();
    Menu menu = new Menu()
        .text("-------------- Generate RSA keypair --------------")
        .separator()
        .option("a",
            "Public key filename",
            rsaInput::getPublicKeyName,
            action(Prompt::getStringValue, rsaInput::setPublicKeyName,
                "Public key filename [e.g. pubkey.pem]"))
        .option("b",
            "Private key filename",
            rsaInput::getPrivateKeyName,
            action(Prompt::getStringValue, rsaInput::setPrivateKeyName,
                "Private key filename [e.g. privatekey.pem]"))
        .option("c",
            "Keypair encoding [pkcs1/pkcs8]",
            rsaInput::getEncoding,
            action(() -> Prompt.getEnum(RsaConfig.KeyEncoding.class,
                    RsaConfig.KeyEncoding.PKCS8),
                rsaInput::setEncoding))
        .separator()
        .option("d",
            "Generate keypair",
             action(controller::generateKeyPair, rsaInput))
        .separator()
        .option("q",
            RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Returns to the main menu after "q" is chosen.
    menu.display();
  }

  /**
   * Builds the StartupConfig that describes the Agent start script. It covers the install
   * directory, the properties file, the server port, keystore and truststore settings, the TLS 1.2
   * switch, the debug endpoint credentials and logging, and it writes the script on request.
   * Directories come from Prompt.getDirectory, files from Prompt.getFile, the port from
   * Prompt.getIntegerValue and the TLS flag from Prompt.getBooleanValue.
   */
  private void startupConfigMenu() {
    // The same object is handed to generateStartupScript by option o, so fill in options a to n
    // first.
    StartupConfig config = controller.getStartupConfig();
    Menu menu = new Menu()
        .text("-------------- Modify Startup Script Configuration --------------")
        .separator()
        .option("a",
            "Configure installation directory",
            config::getInstallDir,
            action(Prompt::getDirectory, config::setInstallDir,
                "Agent installation directory"))
        .option("b",
            "Configure Agent properties file",
            config::getConfigFile,
            action(Prompt::getFile, config::setConfigFile,
                "Agent properties file path"))
        .separator()
        .option("c",
            "Configure server port",
            config::getServerPort,
            action(Prompt::getIntegerValue, config::setServerPort,
                "Server port"))
        .separator()
        .option("d",
            "Configure server certificate file",
            config::getKeystoreFile,
            action(Prompt::getFile, config::setKeystoreFile,
                "Server certificate file"))
        .option("e",
            "Configure server certificate password",
            config::getKeystorePassword,
            action(Prompt::getStringValue, config::setKeystorePassword,
                "Server certificate password"))
        .option("f",
            "Configure server key password",
            config::getKeyPassword,
            action(Prompt::getStringValue, config::setKeyPassword,
                "Server key password"))
        .option("g",
            "Configure server key alias",
            config::getKeyAlias,
            action(Prompt::getStringValue, config::setKeyAlias,
                "Server key alias"))
        .option("h",
            "Configure truststore file",
            config::getTruststoreFile,
            action(Prompt::getFile, config::setTruststoreFile,
                "Truststore file"))
        .option("i",
            "Configure truststore password",
            config::getTruststorePassword,
            action(Prompt::getStringValue, config::setTruststorePassword,
                "Truststore password"))
        .option("j",
            "Enforce TLS 1.2",
            config::isEnforceTLS1_2,
            action(Prompt::getBooleanValue, config::setEnforceTLS1_2,
                "Enforce TLS 1.2"))
        .separator()
        .option("k",
            "Configure debug endpoints username",
            config::getActuatorUsername,
            action(Prompt::getStringValue, config::setActuatorUsername,
                "Debug endpoints username"))
        .option("l",
            "Configure debug endpoints password",
            config::getActuatorPassword,
            action(Prompt::getStringValue, config::setActuatorPassword,
                "Debug endpoints password"))
        .separator()
        .option("m",
            "Set logs directory",
            config::getLogsDir,
            action(Prompt::getDirectory, config::setLogsDir,
                "Logs directory"))
        .option("n",
            "Set logger configuration",
            config::getLoggerConfig,
            action(Prompt::getFile, config::setLoggerConfig,
                "Logger configuration"))
        .separator()
        .option("o",
            "Write startup script",
             action(controller::generateStartupScript, config))
        .separator()
        .option("q",
            RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Shows the menu until "q" returns to the main menu.
    menu.display();
  }

  /**
   * Chooses where and in which format the Agent configuration is written, then writes it through
   * the controller. The data written is the AgentConfig edited in configMenu and proxyMenu, which
   * is held by the controller.
   */
  private void writeMenu() {
    // OutputConfig holds only the target directory and the format. Option c passes this object to
    // generateAgentConfiguration, so set both values before writing.
    OutputConfig outConfig = controller.getOutConfig();
    Menu menu = new Menu()
        .text("-------------- Write Configuration --------------")
        .separator()
        .option("a",
            "Configure output directory",
            outConfig::getOutputDirectory,
            action(Prompt::getDirectory, outConfig::setOutputDirectory,
                "Output directory"))
        .option("b",
            "Configure output file type [properties/yaml]",
            outConfig::getConfigType,
            action(() ->
                    Prompt.getEnum(ConfigType.class, ConfigType.YAML),
                outConfig::setConfigType))
        .separator()
        .option("c",
            "Write agent configuration file",
             action(controller::generateAgentConfiguration, outConfig))
        .separator()
        .option("q",
            RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Returns to the main menu when "q" is chosen.
    menu.display();
  }

  /**
   * Encrypts one value at a time. The plaintext comes either from a typed string (option a) or
   * from the whole content of a file read by Prompt.getFileContent (option b). Both sources feed
   * the same controller.generateEncryptedProperty method, so a multi-line secret such as a PEM
   * private key can be encrypted without typing it. No state is kept between encryptions.
   */
  private void encryptMenu() {
    Menu menu = new Menu()
        .text("-------------- Property encryption --------------")
        .separator()
        .option("a",
            "Encrypt a configuration property",
             action(Prompt::getStringValue,
                controller::generateEncryptedProperty,
                "Property"))
        .option("b",
            "Encrypt credentials stored in a file",
             action(Prompt::getFileContent,
                controller::generateEncryptedProperty,
                "Property file path [e.g. /home/symphony/privatekey.pem]"))
        .separator()
        .option("q",
            RETURN_TO_MAIN_MENU)
        .separator()
        .text(ENTER_SELECTION)
        .exitOn("q");
    // Shows the menu until "q" is chosen, which returns control to the main menu's option i.
    menu.display();
  }
}

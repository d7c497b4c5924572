/*
 * Renders setup output to standard output. printConfiguration lays out the AgentConfig values as
 * labelled lines through a private Menu subclass whose display aligns labels into one column.
 * printEncryptedProperty prints an encrypted value with instructions for supplying the password.
 * The class only holds static methods and cannot be instantiated.
 */
package com.torrotra.agent.setup.presentation;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.menu.Menu;
import com.torrotra.agent.menu.MenuOption;

import java.util.Collections;
import java.util.Comparator;

public final class PrintView {
  private PrintView() {}

  /**
   * Each value line passes a getter reference rather than a value. Display then reads the values
   * when the menu is shown, not when it is built.
   */
  public static void printConfiguration(AgentConfig agentConfig) {
    Menu menu = new PrintMenu()
        .text("-------------- Agent Configuration --------------")
        .separator()
        .option(null, "Pod name", agentConfig::getPodName)
        .option(null, "Symphony URL", agentConfig::getSymphonyUrl)
        .option(null, "Agent URL", agentConfig::getAgentUrl)
        .option(null, "Pod URL", agentConfig::getPodUrl)
        .option(null, "Session authentication URL", agentConfig::getSessionAuthUrl)
        .option(null, "Keymanager URL", agentConfig::getKeymanagerUrl)
        .option(null, "Keymanager authentication URL", agentConfig::getKeyAuthUrl)
        .option(null, "Login URL", agentConfig::getLoginUrl)
        .option(null, "Agent registration URL", agentConfig::getRegisterUrl)
        .separator()
        .option(null, "Block calls to Agent deprecated endpoints", agentConfig::getDisableDeprecatedEndpoints)
        .separator()
        .option(null, "Agentservice certificate", agentConfig::getAgentCertFile)
        .option(null, "Agentservice password", agentConfig::getAgentCertPwd)
        .option(null, "Agentservice certificate type", agentConfig::getAgentCertType)
        .option(null, "Ceservice certificate", agentConfig::getCeserviceCertFile)
        .option(null, "Ceservice password", agentConfig::getCeserviceCertPwd)
        .option(null, "Ceservice certificate type", agentConfig::getCeserviceCertType)
        .separator()
        .option(null, "Symphony proxy URI", agentConfig::getPodProxyUri)
        .option(null, "Symphony proxy username", agentConfig::getPodProxyUsername)
        .option(null, "Symphony proxy password", agentConfig::getPodProxyPassword)
        .option(null, "Keymanager proxy URI", agentConfig::getKeymanagerProxyUri)
        .option(null, "Keymanager proxy username", agentConfig::getKeymanagerProxyUsername)
        .option(null, "Keymanager proxy password", agentConfig::getKeymanagerProxyPassword)
        .option(null, "Firehose proxy URI", agentConfig::getFirehoseProxyUri)
        .option(null, "Firehose proxy username", agentConfig::getFirehoseProxyUsername)
        .option(null, "Firehose proxy password", agentConfig::getFirehoseProxyPassword)
        .option(null, "Enable proxy for authentication endpoints", agentConfig::getEnableCertAuthProxy)
        .separator()
        .option(null, "Agentservice RSA private key file", agentConfig::getAgentRsaFile)
        .option(null, "Ceservice RSA private key file", agentConfig::getCeserviceRsaFile)
        .separator();
    menu.display();
  }

  public static void printEncryptedProperty(String property) {
    System.out.format("%n%nEncrypted property: %s", property);
    System.out.format("%n%nCopy the value and paste it to the property value field.");
    System.out.format("%nTo allow the application to decrypt the property, you can set the "
        + "password used for encryption as: ");
    System.out.format("%n - environment variable using: export AGENT_CONFIG_PASSWORD=<password>");
    System.out.format("%n - JVM parameter using: -DAGENT_CONFIG_PASSWORD=<password>");
  }

  /**
   * Builds the whole output in one StringBuilder and prints it in a single call.
   */
  private static class PrintMenu extends Menu {
    @Override
    public void display() {
      StringBuilder sb = new StringBuilder(String.format("%n%n"));
      // Column width is the length of the longest prompt among all options, including options
      // without a hint. Collections.max throws NoSuchElementException if options is empty.
      Integer padding = Collections
          .max(options, Comparator.comparing(it -> it.getPrompt().length()))
          .getPrompt().length();
      String template;
      String line;
      for (MenuOption opt : options) {
        // An option without a hint is printed as its prompt alone. The prompt is used as the
        // format string, so a %n in it becomes a line break.
        if (opt.getHint() == null) {
          template = opt.getPrompt();
          line = String.format(template);
          sb.append(line);
        } else {
          // Example: with padding 9, the template is %-9s: %s%n, so prompt Pod name and value
          // local give "Pod name : local" and a line break. No prompt is cut, since padding is the
          // maximum prompt length.
          template = "%-" + padding.toString() + "s: %s%n";
          line = String.format(template, opt.getPrompt(), opt.getHint().get());
          sb.append(line);
        }
      }
      // lines are already formatted; values may contain '%'
      System.out.print(sb.toString());
    }
  }
}

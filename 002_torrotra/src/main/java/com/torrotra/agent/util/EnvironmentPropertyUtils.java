/*
 * Reads configuration values from command-line options, JVM system properties or environment
 * variables, and writes decrypted values back into system properties. Values that
 * PropertyEncryptionHelper reports as encrypted are passed to decryptProperty together with
 * "AGENT_CONFIG_PASSWORD" before they are stored.
 */
package com.torrotra.agent.util;

import com.torrotra.agent.configuration.PropertyEncryptionHelper;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.DefaultApplicationArguments;

public final class EnvironmentPropertyUtils {

    private EnvironmentPropertyUtils() {
    }

    /**
     * Find a config property in command line arguments, system variables or in environmental variables.
     *
     * @param propertyName searched property's name
     * @return property value
     */
    public static String getConfigValue(String propertyName, String... args) {
        String config = null;
        ApplicationArguments commandLineArgs = new DefaultApplicationArguments(args);
        Properties vmProperties = System.getProperties();
        Map<String, String> environmentVariables = System.getenv();
        // Command-line options win over system properties, which win over environment variables.
        // With --foo=a --foo=b the result is "a", and it is null when the name appears nowhere.
        if (commandLineArgs.containsOption(propertyName)) {
            config = commandLineArgs.getOptionValues(propertyName).get(0);
        } else if (vmProperties.containsKey(propertyName)) {
            config = vmProperties.getProperty(propertyName);
        } else if (environmentVariables.containsKey(propertyName)) {
            config = environmentVariables.get(propertyName);
        }
        return config;
    }

    public static void setPropertyIfPresent(String key, String value) {
        // Blank or null values are skipped, so an existing property keeps its value.
        if (StringUtils.isNotBlank(value)) {
            if (PropertyEncryptionHelper.isPropertyEncrypted(value)) {
                value = PropertyEncryptionHelper.decryptProperty(value, "AGENT_CONFIG_PASSWORD");
            }
            System.setProperty(key, value);
        }
    }

    public static void decryptEnvironmentVariables() {
        Properties properties = System.getProperties();
        // Despite the name, this pass walks system properties, not the environment. The first
        // value that cannot be decrypted aborts the pass with a RuntimeException naming the
        // property.
        properties.forEach((name, value) -> {
            try {
                if (PropertyEncryptionHelper.isPropertyEncrypted(value.toString())) {
                    System.setProperty(name.toString(), PropertyEncryptionHelper.decryptProperty(value.toString(), "AGENT_CONFIG_PASSWORD"));
                }
            } catch (Exception ex) {
                throw new RuntimeException("Unable to decrypt Agent environment variable " + name.toString(), ex);
            }
        });
    }
}

package com.torrotra.agent.setup.generators;

import com.torrotra.agent.configuration.PropertyEncryptionHelper;
import com.torrotra.agent.menu.Prompt;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;

import java.nio.charset.StandardCharsets;

/**
 * This class is responsible for the encryption of properties
 */
public class PropertyEncryptionGenerator {

    private PropertyEncryptionGenerator() {
    }

    /**
     * This method encrypts a property with a password taken from the JVM parameters, the environment variables
     * or prompted from the user.
     *
     * @param property The string property to encrypt
     * @return The encrypted property, or null if the encryption failed.
     */
    public static String encryptProperty(String property) {
        // The password is null when the two prompted entries differ, and it is passed on as it is.
        byte[] password = getPasswordForPropertyEncryption();
        try {
            return PropertyEncryptionHelper.encryptProperty(property, password);
        } catch (SymphonyEncryptionException | SymphonyInputException e) {
            // Encryption failures are reported only as a null result, so callers must check for
            // null.
            return null;
        }
    }

    /**
     * Checks if password is present as JVM parameters or as environment variable and use that, otherwise prompt user for new password
     *
     * @return The password to encrypt a property
     */
    private static byte[] getPasswordForPropertyEncryption() {
        // An existing AGENT_CONFIG_PASSWORD takes precedence. No prompt appears, and every
        // property is encrypted with that same value.
        byte[] agentPassword = PropertyEncryptionHelper.readPropertyFromJvmOrEnvironmentVariable("AGENT_CONFIG_PASSWORD");
        if (agentPassword != null) {
            System.out.format("%nAGENT_CONFIG_PASSWORD is already defined either as a JVM parameter or environment variable. It will be used for property encryption");
        } else {
            System.out.format("%nAGENT_CONFIG_PASSWORD was not found among available JVM parameters and environment variables. The process will now prompt you for a new password. If you have created a password before and already have other properties encrypted with it, then re-configure all properties again with same password.");
            agentPassword = askForPassword();
        }
        return agentPassword;
    }

    private static byte[] askForPassword() {
        // The password is read hidden and asked for twice. A mismatch or a null first entry gives
        // null; there is no retry.
        String password = Prompt.getStringValueHidden("%nPlease enter a password: ");
        String verifyPassword = Prompt.getStringValueHidden("%nVerify password: ");

        if (password != null && password.equals(verifyPassword)) {
            return password.getBytes(StandardCharsets.UTF_8);
        } else {
            System.out.format("%n%nPasswords in input do not match, please make sure to use the same password.");
            return null;
        }
    }
}

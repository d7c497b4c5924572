/*
 * Boots the agent as a Spring Boot application, choosing its configuration source from the
 * agent.config setting and overriding selected password properties with decrypted values. main
 * checks the optional external config file and sets the config location. It registers an
 * initializer that puts decrypted passwords ahead of all other property sources. It then adds a
 * trust-store listener and decrypts environment variables before starting the context.
 */
package com.torrotra.agent;

import com.torrotra.agent.configuration.PropertyEncryptionHelper;
import com.torrotra.agent.configuration.TrustStoreConfig;
import com.torrotra.agent.util.EnvironmentPropertyUtils;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.freemarker.FreeMarkerAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableScheduling;

@Slf4j
@SpringBootApplication(exclude = { FreeMarkerAutoConfiguration.class, RedisAutoConfiguration.class })
@EnableRetry
@EnableCaching
@EnableScheduling
public class AgentApplication {

    private static final String AGENT_CONFIG_NAME = "agent.config";

    @Autowired
    public AgentApplication() {
    }

    public static void main(String[] args) {
        // The initializer runs after configuration files are loaded but before beans are created,
        // so addFirst lets the decrypted values shadow the encrypted originals wherever they were
        // defined.
        SpringApplicationBuilder applicationBuilder = new SpringApplicationBuilder(AgentApplication.class)
            .initializers(context ->  context.getEnvironment().getPropertySources().addFirst(getDecryptedProperties(context)));

        String agentConfig = getAgentConfig(args);
        if (agentConfig != null) {
            log.info("Starting Agent API configured from source {}", agentConfig);
            // Later locations in the list win, so keys in the external file override the same keys
            // in the classpath application.yml; in the else branch the packaged agent.yml plays
            // that role.
            applicationBuilder.properties("spring.config.location=classpath:application.yml,file:" + agentConfig);
        } else {
            log.info("Starting Agent API configured with packaged configuration");
            applicationBuilder.properties("spring.config.location=classpath:application.yml,classpath:agent.yml");
        }

        SpringApplication agent = applicationBuilder.build();
        agent.addListeners(new TrustStoreConfig());
        // Called before run, so whatever it does is in place before the environment and context
        // are built.
        EnvironmentPropertyUtils.decryptEnvironmentVariables();

        agent.run(args);
    }

    // Only properties that are present and recognised as encrypted go into the returned source;
    // missing or plain-text ones are left to the normal sources, so an all-plaintext setup yields
    // an empty source that overrides nothing.
    static PropertySource<Map<String, Object>> getDecryptedProperties(ApplicationContext context) {
        Properties decryptedProperties = new Properties();
        decryptProperty(context, decryptedProperties, "server.ssl.key-password");
        decryptProperty(context, decryptedProperties, "server.ssl.key-store-password");
        decryptProperty(context, decryptedProperties, "server.ssl.trust-store-password");
        decryptProperty(context, decryptedProperties, "spring.security.user.password");
        return new PropertiesPropertySource("default", decryptedProperties);
    }

    private static void decryptProperty(ApplicationContext context, Properties decryptedProperties,
        String propertyName) {
        String property = context.getEnvironment().getProperty(propertyName);
        if (property != null && PropertyEncryptionHelper.isPropertyEncrypted(property)) {
            // The helper gets the encrypted value together with the literal AGENT_CONFIG_PASSWORD
            // as its second argument.
            decryptedProperties.put(propertyName, PropertyEncryptionHelper.decryptProperty(property,
                "AGENT_CONFIG_PASSWORD"));
        }
    }

    private static String getAgentConfig(String[] args) {
        String config = EnvironmentPropertyUtils.getConfigValue(AGENT_CONFIG_NAME, args);
        if (config == null) {
            return null;
        }

        // A path that is missing, unreadable or a directory aborts startup with an exception
        // instead of falling back to the packaged agent.yml.
        File file = new File(config);
        if (file.exists() && file.canRead() && file.isFile()) {
            return config;
        }

        throw new RuntimeException(
            "The Agent configuration specified with the " + AGENT_CONFIG_NAME + " argument is not a file or is not readable.");
    }

}

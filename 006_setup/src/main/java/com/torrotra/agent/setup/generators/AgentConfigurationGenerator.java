package com.torrotra.agent.setup.generators;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.Comment;
import com.torrotra.agent.setup.exceptions.ConfigurationGenerationException;
import com.torrotra.agent.setup.types.OutputConfig;
import com.torrotra.agent.setup.util.FileUtil;
import com.torrotra.agent.types.ConfigType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.expression.spel.SpelNode;
import org.springframework.expression.spel.ast.PropertyOrFieldReference;
import org.springframework.expression.spel.standard.SpelExpression;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * This class is responsible for the generation of the agent configuration file.
 */
public final class AgentConfigurationGenerator {

    private AgentConfigurationGenerator() {
    }

    /**
     * This method generates the agent configuration file, according to the configuration.
     *
     * @param agentConfig               An instance of {@link AgentConfig} Bean.
     * @param outConfig The configuration of the output directory and type of the generation.
     * @return The path where the configuration file has been created.
     * @throws ConfigurationGenerationException If an error occurs during the generation.
     */
    public static Path generateAgentConfiguration(AgentConfig agentConfig, OutputConfig outConfig) throws ConfigurationGenerationException {
        // This runs outside the try block, so anything it throws is not wrapped in
        // ConfigurationGenerationException.
        FileUtil.validateDirectory(outConfig.getOutputDirectory());

        try {
            // Runs before the tree is built, so the values read below include whatever this method
            // initialises.
            agentConfig.validateAndInitAgentConfig();
            ObjectNode configMap = getConfigTree(agentConfig);
            return writeFile(configMap, outConfig.getConfigType(), outConfig.getOutputDirectory());
        } catch (IOException | IllegalArgumentException e) {
            // Only the message is kept. Catching IllegalArgumentException as well means invalid
            // values also surface as this checked exception.
            throw new ConfigurationGenerationException(e.getMessage());
        }
    }

    /**
     * This method takes the agent configuration, and from it generates a tree of configuration nodes
     *
     * @param agentConfig The input agent config.
     * @return An ObjectNode from Jackson package. Its children (and their children and so on) are instances of {@link ConfigValue}
     */
    static ObjectNode getConfigTree(AgentConfig agentConfig) {
        // Each field annotated with @Value becomes one leaf, nested by the dotted key in its
        // placeholder. Fields with no @Value, or whose current value is null, are left out.
        SpelExpressionParser spelParser = new SpelExpressionParser();
        BeanWrapperImpl wrapper = new BeanWrapperImpl(agentConfig);
        Field[] declaredFields = AgentConfig.class.getDeclaredFields();

        ObjectNode result = new ObjectNode(JsonNodeFactory.instance);
        for (Field declaredField : declaredFields) {
            Value valueAnnotation = declaredField.getAnnotation(Value.class);
            Comment commentAnnotation = declaredField.getAnnotation(Comment.class);
            if (valueAnnotation != null) {
                String spel = valueAnnotation.value();
                // The key is the text between the first '{' and the first ':', e.g.
                // "${agent.port:8080}" gives "agent.port". If there is no ':', substring throws
                // StringIndexOutOfBoundsException.
                String key = spel.substring(spel.indexOf('{') + 1, spel.indexOf(':'));
                // The value is read through the bean property named after the field, so every
                // annotated field needs a readable property.
                Object value = wrapper.getPropertyValue(declaredField.getName());

                if (value != null) {
                    SpelExpression exp = (SpelExpression) spelParser.parseExpression("#root." + key.replace('-', '_')); // "a-b" would parse as a minus, "a" alone as no child
                    SpelNode keyTree = exp.getAST();
                    ObjectNode currentNode = result;
                    for (int i = 0; i < keyTree.getChildCount(); i++) {
                        SpelNode subKey = keyTree.getChild(i);
                        // Segments that are not plain names, such as indexers, are skipped.
                        if (subKey instanceof PropertyOrFieldReference) {
                            String name = ((PropertyOrFieldReference) subKey).getName().replace('_', '-');
                            // A later field with the same full key replaces the earlier leaf.
                            if(i == keyTree.getChildCount() - 1) {
                                // last node
                                if (commentAnnotation != null) {
                                    currentNode.putPOJO(name, new ConfigValue(value, commentAnnotation.value()));
                                } else {
                                    currentNode.putPOJO(name, new ConfigValue(value, null));
                                }
                            } else {
                                // intermediate node (is either created or accessed)
                                currentNode = currentNode.with(name);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Output file names are fixed, so an existing agent.yml or agent.properties in outDir is
     * overwritten.
     */
    private static Path writeFile(ObjectNode configMap, ConfigType configType, Path outDir) throws IOException {
        ConfigSerializer serializer = null;
        Path outPath = null;
        switch (configType) {
            case YAML:
                serializer = new YamlSerializer();
                outPath = outDir.resolve("agent.yml");
                break;

            case PROPERTIES:
                serializer = new PropsSerializer();
                outPath = outDir.resolve("agent.properties");
                break;

            default:
                System.out.println("Unsupported configuration type!");
                break;
        }

        // For any other config type, nothing is written and null is returned.
        return outPath != null ? serializer.writeValue(outPath, configMap) : null;
    }
}

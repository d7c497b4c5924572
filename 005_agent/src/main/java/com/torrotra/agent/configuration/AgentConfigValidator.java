package com.torrotra.agent.configuration;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentConfigValidator {

  private static final Logger LOG = LoggerFactory.getLogger(AgentConfigValidator.class);

  public static final String AGENT_CONFIG_PASSWORD = "AGENT_CONFIG_PASSWORD";

  /**
   * Keeps insertion order, and AgentProperty equality compares keys only, so two entries never
   * share a key.
   */
  private final Set<AgentProperty> agentProperties = new LinkedHashSet<>();


  /**
   * Throws before adding, so a rejected duplicate leaves the set unchanged even if its value
   * differs.
   */
  private void addOrFailIfPresent(AgentProperty property) {
    if (agentProperties.contains(property)) {
      throw new IllegalStateException("Property " + property.getKey() + " already added");
    }
    agentProperties.add(property);
  }

  public void addMandatoryProperty(String key, Object value) {
    addOrFailIfPresent(new AgentProperty(key, value, true, false));
  }

  public void addNullableProperty(String key, Object value) {
    addOrFailIfPresent(new AgentProperty(key, value, false, false));
  }

  public void addObfuscatedNullableProperty(String key, Object value) {
    addOrFailIfPresent(new AgentProperty(key, value, false, true));
  }

  /**
   * The returned property is DEFAULT when value is null and defaultValue is not, e.g. ("port",
   * null, 8080) later logs a fallback to 8080.
   */
  public AgentProperty addProperty(String key, Object value, Object defaultValue) {
    AgentProperty property = new AgentProperty(key, value, defaultValue);
    addOrFailIfPresent(property);
    return property;
  }

  /**
   * Reports every missing key at once, e.g. mandatory keys a and b with null values give "Missing
   * properties: a, b".
   */
  public void validateMandatoryProperties() {
    List<AgentProperty> missingProperties = getPropertiesByStatus(PropertyStatus.MISSING);
    if (!missingProperties.isEmpty()) {
      throw new IllegalArgumentException(
          "Mandatory properties must be configured. Missing properties: " + missingProperties
              .stream()
              .map(AgentProperty::getKey)
              .collect(Collectors.joining(", "))
      );
    }
  }

  /**
   * MISSING properties are not logged here.
   */
  public void logValidationResult() {
    logUnsetProperties();
    logOkProperties();
  }

  private void logUnsetProperties() {
    List<AgentProperty> unsetProperties = getPropertiesByStatus(PropertyStatus.DEFAULT);
    unsetProperties.forEach(agentProperty -> {
      String message = String.format(
          "Property '%s' wasn't provided.",
          agentProperty.getKey()
      );
      if (agentProperty.isObfuscated()) {
        message += " Falling back to its default value.";
      } else {
        message += String.format(
            " Falling back to its default value: %s",
            agentProperty.getDefaultValue()
        );
      }
      LOG.info(message);
    });
  }


  private void logOkProperties() {
    List<AgentProperty> okProperties = getPropertiesByStatus(PropertyStatus.OK);
    okProperties.forEach(agentProperty -> {
      String message = String.format(
          "Property '%s' is ok and set.",
          agentProperty.getKey()
      );
      // A nullable property with a null value and no default counts as OK and logs "Value: null".
      if (!agentProperty.isObfuscated()) {
        message += String.format(
            " Value: %s",
            agentProperty.getValueOrDefault()
        );
      }
      LOG.info(message);
    });
  }

  private List<AgentProperty> getPropertiesByStatus(PropertyStatus status) {
    return agentProperties.stream()
        .filter(agentProperty -> agentProperty.getStatus().equals(status))
        .collect(Collectors.toList());
  }
}

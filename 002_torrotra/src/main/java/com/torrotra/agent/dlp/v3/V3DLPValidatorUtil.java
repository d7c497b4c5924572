/*
 * Static validators for DLP v3 policy request fields. Each one either returns its input unchanged
 * or throws BadRequestException with text built from one of the three templates below, so callers
 * can assign the result directly. String fields backed by an enum are matched by constant name
 * through checkIfValidValue, and the error text lists the values of that enum's descriptor. List
 * and map checks reject null or empty input. Numeric checks reject null and out-of-range values.
 * The class keeps no state.
 */
package com.torrotra.agent.dlp.v3;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.model.V3DLPDictionaryMeta;
import com.torrotra.agent.api.model.V3DLPPolicyAppliesTo;
import com.torrotra.agent.api.model.V3DLPRule;
import com.torrotra.dlp.data.model.DLPCommon.RuleType;
import com.torrotra.dlp.data.model.DLPCommon.SupportedFileType;
import com.torrotra.dlp.data.policy.Action;
import com.torrotra.dlp.data.policy.DataType;
import com.torrotra.dlp.data.policy.FilePasswordOption;
import com.torrotra.dlp.data.policy.PolicyScope;
import com.torrotra.dlp.data.policy.SortDirection;
import com.torrotra.proto3110.Descriptors.EnumValueDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

@UtilityClass
public class V3DLPValidatorUtil {

  /**
   * Filled with a field name and the allowed values, for example "scope must be one of [...]."
   */
  private static final String MUST_BE_ONE_OF = "%s must be one of %s.";
  private static final String MUST_BE_PROVIDED = "%s property must be provided.";
  /**
   * Filled with a field name and the broken rule, for example "sizeLimit property mustn't be
   * bigger than 20."
   */
  private static final String MUST_MATCH_CRITERIA = "%s property mustn't be %s.";

  public static String validateNotEmpty(final String paramName, final String toCheck) throws BadRequestException {
    if (StringUtils.isEmpty(toCheck)) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, paramName));
    }
    return toCheck;
  }

  /**
   * Null and "" are both rejected. Only the upper bound on length is enforced: a 30-character name
   * passes and a 31-character name is rejected.
   */
  public static String validatePolicyName(String policyName) throws BadRequestException {
    if (StringUtils.isEmpty(policyName)) {
      throw new BadRequestException(String.format(MUST_BE_PROVIDED, "Policy name"));
    }
    if (policyName.length() > 30) {
      throw new BadRequestException(String.format(MUST_MATCH_CRITERIA, "Policy name", "longer than 30 characters"));
    }
    return policyName;
  }

  /**
   * The error message is built before the check on every call, even when the value turns out to be
   * valid.
   */
  public static String validatePolicyDataType(String dataType) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "dataType", DataType.getDescriptor().getValues());
    return checkIfValidValue(DataType.class, dataType, message);
  }

  public static String validatePolicyScope(String scope) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "scope", PolicyScope.getDescriptor().getValues());
    return checkIfValidValue(PolicyScope.class, scope, message);
  }
  /**
   * Only checks that the list is present and non-empty; the entries themselves are not checked
   * against PolicyScope.
   */
  public static List<String> validatePolicyScopes(List<String> scopes) throws BadRequestException {
    return checkIfEmpty(scopes, String.format(MUST_BE_PROVIDED, "scopes"));
  }

  public static List<V3DLPPolicyAppliesTo> validatePolicyAppliesTo(List<V3DLPPolicyAppliesTo> appliesTo) throws BadRequestException {
    if(CollectionUtils.isEmpty(appliesTo)) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "appliesTo"));
    }
    return appliesTo;
  }

  public static List<V3DLPRule> validatePolicyRules(List<V3DLPRule> rules) throws BadRequestException {
    if(CollectionUtils.isEmpty(rules)) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "rules"));
    }
    return rules;
  }

  public static String validatePolicySortDirection(String sortDirection) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "sortDirection", SortDirection.getDescriptor().getValues());
    return checkIfValidValue(SortDirection.class, sortDirection, message);
  }

  public static String validatePolicyPasswordOption(String matchCriteria) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "matchCriteria", FilePasswordOption.getDescriptor().getValues());
    return checkIfValidValue(FilePasswordOption.class, matchCriteria, message);
  }

  public static String validatePolicyAction(String action) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "action", Action.getDescriptor().getValues());
    return checkIfValidValue(Action.class, action, message);
  }

  /**
   * The three excluded names are compared with each descriptor value's toString(), so they are
   * left out of the list shown in the error message.
   */
  public static String validatePolicyRuleType(String ruleType) throws BadRequestException {

    List<String> ignoreRuleTypes = Arrays.asList(RuleType.UNKNOWN.name(), RuleType.FILE_SIZE.name(), RuleType.FILE_EXTENSION.name());

    List<EnumValueDescriptor> ruleTypes = RuleType.getDescriptor().getValues().stream()
        .filter(type -> !ignoreRuleTypes.contains(type.toString()))
        .collect(Collectors.toList());

    final String message = String.format(MUST_BE_ONE_OF, "ruleType", ruleTypes);
    return checkIfValidValue(RuleType.class, ruleType, message);
  }

  public static String validatePolicySupportedFileType(String supportedFileType) throws BadRequestException {
    final String message = String.format(MUST_BE_ONE_OF, "supportedFileType", SupportedFileType.getDescriptor().getValues());
    return checkIfValidValue(SupportedFileType.class, supportedFileType, message);
  }

  /**
   * Only zero is rejected, so a negative counter passes. The message reuses the "must be one of"
   * template with the supported file types.
   */
  public static void validatePolicyRuleConfigCount(int configCounter) throws BadRequestException {
    if(configCounter == 0) {
      throw new BadRequestException(
          String.format(MUST_BE_ONE_OF,
              "Rule config is not specified",
              SupportedFileType.getDescriptor().getValues()));
    }
  }

  public static Map<String, String> validatePolicyRuleFileClassifiers(Map<String, String> classifiers) throws BadRequestException {
    if(MapUtils.isEmpty(classifiers)) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "classifiers"));
    }
    return classifiers;
  }

  /**
   * An overload of the String version above; this one only requires a non-empty list of file
   * types.
   */
  public static List<String> validatePolicySupportedFileType(List<String> applicableFileTypes) throws BadRequestException {
    return checkIfEmpty(applicableFileTypes, String.format(MUST_BE_PROVIDED, "applicableFileTypes"));
  }

  public static List<String> validatePolicyRuleFileExtensionAllowLists(List<String> allowLists) throws BadRequestException {
    return checkIfEmpty(allowLists, String.format(MUST_BE_PROVIDED, "allowLists"));
  }

  /**
   * Shared by the List<String> validators. CollectionUtils.isEmpty treats null and an empty list
   * alike.
   */
  private static List<String> checkIfEmpty(List<String> list, String message) throws BadRequestException {
    if(CollectionUtils.isEmpty(list)) {
      throw new BadRequestException(message);
    }
    return list;
  }

  /**
   * Package-private, unlike its neighbours. Only the upper bound is checked: 20 passes, 21 is
   * rejected, and zero or a negative value passes. The Integer is unboxed to int on return.
   */
  static int validatePolicyRuleFileSize(Integer sizeLimit) throws BadRequestException {
    if(sizeLimit == null) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "sizeLimit"));
    }
    if(sizeLimit > 20) {
          throw new BadRequestException(String.format(MUST_MATCH_CRITERIA, "sizeLimit", "bigger than 20"));
    }
    return sizeLimit;
  }

  /**
   * Zero is accepted and -1 is rejected. A null value is reported as missing rather than unboxed.
   */
  public static int validatePolicyRuleMatchConfigCountOccurrences(Integer countUniqueOccurrences) throws BadRequestException {
    if(countUniqueOccurrences == null) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "countUniqueOccurrences"));
    }
    if(countUniqueOccurrences < 0) {
          throw new BadRequestException(String.format(MUST_MATCH_CRITERIA, "countUniqueOccurrences", "less than 0"));
    }
    return countUniqueOccurrences;
  }

  public static List<V3DLPDictionaryMeta> validatePolicyRuleMatchConfigDictionaryMetas(List<V3DLPDictionaryMeta> dictionaryMetas) throws BadRequestException {
    if(CollectionUtils.isEmpty(dictionaryMetas)) {
          throw new BadRequestException(String.format(MUST_BE_PROVIDED, "dictionaryMetas"));
    }
    return dictionaryMetas;
  }

  /**
   * EnumUtils.isValidEnum matches the exact constant name and returns false for null. For example,
   * "FILE_SIZE" would match RuleType while "file_size" would not. The original string is returned,
   * not the enum constant.
   */
  private static <E extends Enum<E>> String checkIfValidValue(Class<E> enumClass, String value, String message) throws BadRequestException {
    if(!EnumUtils.isValidEnum(enumClass, value)) {
          throw new BadRequestException(message);
    }
    return value;
  }

}

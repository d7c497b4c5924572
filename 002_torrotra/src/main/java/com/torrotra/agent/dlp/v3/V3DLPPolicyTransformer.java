/*
 * Converts DLP policies between the V3 REST models and the internal policy data models, in both
 * directions, and builds paging and id/version lookup requests. Outbound, a page or a single
 * policy is walked top-down: policy, then each appliesTo entry, then each rule, then that rule's
 * type-specific config, with enums rendered by name. Inbound, a request is walked the same way,
 * but every value passes a V3DLPValidatorUtil check before it is parsed with valueOf and put on a
 * builder. A failed check ends the whole conversion with BadRequestException. The class keeps no
 * state of its own.
 */
package com.torrotra.agent.dlp.v3;

import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validateNotEmpty;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyAction;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyAppliesTo;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyDataType;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyName;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyPasswordOption;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleConfigCount;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleFileClassifiers;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleFileExtensionAllowLists;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleFileSize;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleMatchConfigCountOccurrences;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleMatchConfigDictionaryMetas;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRuleType;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyRules;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyScope;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicyScopes;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicySortDirection;
import static com.torrotra.agent.dlp.v3.V3DLPValidatorUtil.validatePolicySupportedFileType;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.model.V3DLPDictionaryMeta;
import com.torrotra.agent.api.model.V3DLPFileClassifierConfig;
import com.torrotra.agent.api.model.V3DLPFileExtensionConfig;
import com.torrotra.agent.api.model.V3DLPFilePasswordConfig;
import com.torrotra.agent.api.model.V3DLPFileSizeConfig;
import com.torrotra.agent.api.model.V3DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V3DLPPolicy;
import com.torrotra.agent.api.model.V3DLPPolicyAppliesTo;
import com.torrotra.agent.api.model.V3DLPPolicyRequest;
import com.torrotra.agent.api.model.V3DLPPolicyResponse;
import com.torrotra.agent.api.model.V3DLPRule;
import com.torrotra.agent.api.model.V3DLPTextMatchConfig;
import com.torrotra.dlp.data.model.DLPCommon.IdAndVersion;
import com.torrotra.dlp.data.model.DLPCommon.RuleType;
import com.torrotra.dlp.data.model.DLPCommon.SupportedFileType;
import com.torrotra.dlp.data.policy.Action;
import com.torrotra.dlp.data.policy.DataType;
import com.torrotra.dlp.data.policy.DictionaryMeta;
import com.torrotra.dlp.data.policy.FileClassifierConfig;
import com.torrotra.dlp.data.policy.FileExtensionConfig;
import com.torrotra.dlp.data.policy.FilePasswordConfig;
import com.torrotra.dlp.data.policy.FilePasswordOption;
import com.torrotra.dlp.data.policy.FileSizeConfig;
import com.torrotra.dlp.data.policy.PoliciesPage;
import com.torrotra.dlp.data.policy.Policy;
import com.torrotra.dlp.data.policy.PolicyAppliesTo;
import com.torrotra.dlp.data.policy.PolicyPagedRequest;
import com.torrotra.dlp.data.policy.PolicyScope;
import com.torrotra.dlp.data.policy.Rule;
import com.torrotra.dlp.data.policy.TextMatchConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class V3DLPPolicyTransformer {
    /**
     * The page number in the response is the page's offset value, copied unchanged;
     * getPolicyPageRequest passes the caller's page straight into the offset, so the two sides use
     * the same number.
     */
    public V3DLPPoliciesCollectionResponse getV3DLPPoliciesCollectionResponse(PoliciesPage policies) {
        V3DLPPoliciesCollectionResponse v3DLPPoliciesCollectionResponse = new V3DLPPoliciesCollectionResponse();
        v3DLPPoliciesCollectionResponse.setPage(policies.getOffset());
        v3DLPPoliciesCollectionResponse.setSize(policies.getSize());
        v3DLPPoliciesCollectionResponse.setPageCount(policies.getTotalPages());
        v3DLPPoliciesCollectionResponse.setPolicies(getV3DLPPolicies(policies));
        return v3DLPPoliciesCollectionResponse;
    }

    /**
     * Wraps the converted policy in the response's data field.
     */
    public V3DLPPolicyResponse getV3DLPPolicyResponse(Policy policy) {
        V3DLPPolicyResponse v3DLPPolicyResponse = new V3DLPPolicyResponse();
        v3DLPPolicyResponse.setData(getV3DLPPolicy(policy));
        return v3DLPPolicyResponse;
    }

    /**
     * Builds a policy from a create request. The appliesTo list is converted before the name and
     * the scopes, so an error in appliesTo or its rules is reported before a bad name or scope. No
     * policy id is set here.
     */
    public Policy getPolicyRequest(V3DLPPolicyRequest policyRequest) throws BadRequestException {
        List<PolicyAppliesTo> policyAppliesToList = getPoliciesAppliesTo(policyRequest);

        return Policy.newBuilder()
                .setName(validatePolicyName(policyRequest.getName()))
                .addAllScopes(getScopes(policyRequest))
                .addAllAppliesTo(policyAppliesToList).build();
    }

    /**
     * Runs the same validation and conversion as the create overload, then copies the built policy
     * to a builder only to stamp the given policy id onto it.
     */
    public Policy getPolicyRequest(V3DLPPolicyRequest policyRequest, String policyId) throws BadRequestException {
       return getPolicyRequest(policyRequest).toBuilder().setPolicyId(policyId).build();
    }

    /**
     * A null argument leaves that field unset on the builder, so the built value holds the
     * builder's default for it; both nulls give an empty id-and-version.
     */
    public IdAndVersion buildIdAndVersion(String policyId, String policyVersion){
        IdAndVersion.Builder idAndVersion = IdAndVersion.newBuilder();
        if (policyId != null) {
            idAndVersion.setId(policyId);
        }
        if (policyVersion != null) {
            idAndVersion.setVersion(policyVersion);
        }
        return idAndVersion.build();
    }

    /**
     * Page and limit are stored as given as offset and size. Both must be non-null, because
     * passing a null Integer to these setters unboxes it and throws NullPointerException. A null
     * sort direction skips validation and leaves sort unset.
     */
    public PolicyPagedRequest getPolicyPageRequest(Integer page, Integer limit, String sortDirection) throws BadRequestException {
        PolicyPagedRequest.Builder policyPageRequest = PolicyPagedRequest.newBuilder()
                .setOffset(page)
                .setSize(limit);

        if (sortDirection != null){
            policyPageRequest.setSort(validatePolicySortDirection(sortDirection));
        }

        return policyPageRequest.build();
    }

    /**
     * Converts each policy on the page in list order.
     */
    private List<V3DLPPolicy> getV3DLPPolicies(PoliciesPage policies) {
        return policies.getPoliciesList().stream().map(this::getV3DLPPolicy).collect(Collectors.toList());
    }

    /**
     * Field-by-field copy of a stored policy into the API model. The stored lastUpdateDate feeds
     * the response's lastUpdatedDate.
     */
    private V3DLPPolicy getV3DLPPolicy(Policy policy) {
        V3DLPPolicy v3DLPPolicy = new V3DLPPolicy();
        v3DLPPolicy.setActive(policy.getActive());
        v3DLPPolicy.setCreationDate(policy.getCreationDate());
        v3DLPPolicy.setLastDisabledDate(policy.getLastDisabledDate());
        v3DLPPolicy.setLastUpdatedDate(policy.getLastUpdateDate());
        v3DLPPolicy.setDeleted(policy.getDeleted());
        v3DLPPolicy.setId(policy.getId());
        v3DLPPolicy.setCreatorId(policy.getCreatorId());
        v3DLPPolicy.setName(policy.getName());
        v3DLPPolicy.setVersion(policy.getVersion());
        v3DLPPolicy.setSystemPolicy(policy.getSystemPolicy());
        v3DLPPolicy.setPolicyId(policy.getPolicyId());
        v3DLPPolicy.setScopes(getV3DLPScopesList(policy));
        v3DLPPolicy.setAppliesTo(getV3DLPAppliesToList(policy));
        return v3DLPPolicy;
    }

    /**
     * Each appliesTo entry keeps its action and data type as enum names, and its rules are
     * converted one by one.
     */
    private List<V3DLPPolicyAppliesTo> getV3DLPAppliesToList(Policy policy) {
        return policy.getAppliesToList().stream().map(policyAppliesTo ->
        {
            V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo = new V3DLPPolicyAppliesTo();
            v3DLPPolicyAppliesTo.setAction(policyAppliesTo.getAction().name());
            v3DLPPolicyAppliesTo.setDataType(policyAppliesTo.getDataType().name());
            v3DLPPolicyAppliesTo.setRules(getV3DLPRules(policyAppliesTo));
            return v3DLPPolicyAppliesTo;
        }).collect(Collectors.toList());
    }

    private List<V3DLPRule> getV3DLPRules(PolicyAppliesTo policyAppliesTo) {
        return policyAppliesTo.getRulesList().stream().map(this::getV3DLPRule).collect(Collectors.toList());
    }

    /**
     * Copies the id, name and type name, then only the config block that matches the rule type.
     * The other config fields on the output stay unset, so a FILE_SIZE rule, for example, carries
     * only a file size config.
     */
    private V3DLPRule getV3DLPRule(Rule rule) {
        V3DLPRule v3DLPRule = new V3DLPRule();
        v3DLPRule.setId(rule.getId());
        v3DLPRule.setName(rule.getName());
        v3DLPRule.setType(rule.getType().name());

        if (RuleType.FILE_CLASSIFIER == rule.getType()){
            v3DLPRule.setFileClassifierConfig(getV3DLPFileClassifierConfig(rule.getFileClassifierConfig()));
        }
        if (RuleType.FILE_PASSWORD == rule.getType()){
            v3DLPRule.setFilePasswordConfig(getV3DLPFilePasswordConfig(rule.getFilePasswordConfig()));
        }
        if (RuleType.FILE_EXTENSION == rule.getType()){
            v3DLPRule.setFileExtensionConfig(getV3DLPFileExtensionConfig(rule.getFileExtensionConfig()));
        }
        if (RuleType.FILE_SIZE == rule.getType()){
            v3DLPRule.setFileSizeConfig(getV3DLPFileSizeConfig(rule.getFileSizeConfig()));
        }
        if (RuleType.TEXT_MATCH == rule.getType()){
            v3DLPRule.setTextMatchConfig(getV3DLPTextMatchConfig(rule.getTextMatchConfig()));
        }
        return v3DLPRule;
    }

    /**
     * The dictionaries and applicable file types are copied in their stored order; file types
     * become their enum names.
     */
    private V3DLPTextMatchConfig getV3DLPTextMatchConfig(TextMatchConfig textMatchConfig) {
        V3DLPTextMatchConfig v3DLPTextMatchConfig = new V3DLPTextMatchConfig();
        v3DLPTextMatchConfig.setCountUniqueOccurrences(textMatchConfig.getCountUniqueOccurrences());
        v3DLPTextMatchConfig.setDictionaries(getV3DLPDictionaryMetaList(textMatchConfig));
        v3DLPTextMatchConfig.setApplicableFileTypes(getV3DLPApplicableFileTypes(textMatchConfig.getApplicableFileTypesList()));
        return v3DLPTextMatchConfig;
    }

    private List<V3DLPDictionaryMeta> getV3DLPDictionaryMetaList(TextMatchConfig textMatchConfig) {
        return textMatchConfig.getDictionariesList().stream().map(dictionaryMeta -> {
            V3DLPDictionaryMeta v3DLPDictionaryMeta = new V3DLPDictionaryMeta();
            v3DLPDictionaryMeta.setDictId(dictionaryMeta.getDictId());
            v3DLPDictionaryMeta.setName(dictionaryMeta.getName());
            v3DLPDictionaryMeta.setVersion(dictionaryMeta.getVersion());
            return v3DLPDictionaryMeta;
        }).collect(Collectors.toList());
    }

    /**
     * Only the size limit is carried over, with its value unchanged.
     */
    private V3DLPFileSizeConfig getV3DLPFileSizeConfig(FileSizeConfig fileSizeConfig) {
        V3DLPFileSizeConfig v3DLPFileSizeConfig = new V3DLPFileSizeConfig();
        v3DLPFileSizeConfig.setSizeLimit(fileSizeConfig.getSizeLimit());
        return v3DLPFileSizeConfig;
    }

    /**
     * Allow and block lists are handed over as the lists returned by the stored config, without
     * per-entry conversion.
     */
    private V3DLPFileExtensionConfig getV3DLPFileExtensionConfig(FileExtensionConfig extensionConfig) {
        V3DLPFileExtensionConfig v3DLPFileExtensionConfig = new V3DLPFileExtensionConfig();
        v3DLPFileExtensionConfig.setAllowLists(extensionConfig.getAllowListsList());
        v3DLPFileExtensionConfig.setBlockLists(extensionConfig.getBlockListsList());
        return v3DLPFileExtensionConfig;
    }

    /**
     * The match criteria enum is sent as its name, and file types as their enum names.
     */
    private V3DLPFilePasswordConfig getV3DLPFilePasswordConfig(FilePasswordConfig filePasswordConfig) {
        V3DLPFilePasswordConfig v3DLPFilePasswordConfig = new V3DLPFilePasswordConfig();
        v3DLPFilePasswordConfig.setApplicableFileTypes(getV3DLPApplicableFileTypes(filePasswordConfig.getApplicableFileTypesList()));
        v3DLPFilePasswordConfig.setMatchCriteria(filePasswordConfig.getMatchCriteria().name());
        return v3DLPFilePasswordConfig;
    }

    /**
     * Turns each file type enum into its constant name, keeping list order; an empty input gives
     * an empty list.
     */
    private List<String> getV3DLPApplicableFileTypes(List<SupportedFileType> supportedFileTypes) {
        return supportedFileTypes.stream().map(Enum::name).collect(Collectors.toList());
    }

    /**
     * The classifiers map is passed through as returned by the stored config.
     */
    private V3DLPFileClassifierConfig getV3DLPFileClassifierConfig(FileClassifierConfig fileClassifierConfig) {
        V3DLPFileClassifierConfig classifierConfig = new V3DLPFileClassifierConfig();
        classifierConfig.setApplicableFileTypes(getV3DLPApplicableFileTypes(fileClassifierConfig.getApplicableFileTypesList()));
        classifierConfig.setClassifiers(fileClassifierConfig.getClassifiersMap());
        return classifierConfig;
    }


    /**
     * Scopes go out as enum constant names.
     */
    private List<String> getV3DLPScopesList(Policy policy) {
        return policy.getScopesList().stream().map(Enum::name).collect(Collectors.toList());
    }

    /**
     * Validates the appliesTo list as a whole first, then converts each entry. For each entry the
     * rules are built before the data type and action are checked, so a rule error in an entry
     * surfaces before that entry's data type or action error. The data type and action strings are
     * validated, then parsed with valueOf.
     */
    private List<PolicyAppliesTo> getPoliciesAppliesTo(V3DLPPolicyRequest policyRequest) throws BadRequestException {
       List<V3DLPPolicyAppliesTo> appliesTo = validatePolicyAppliesTo(policyRequest.getAppliesTo());
        List<PolicyAppliesTo> policyAppliesToList = new ArrayList<>();
        for (V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo : appliesTo) {
            List<Rule> rules = getRules(v3DLPPolicyAppliesTo);
            PolicyAppliesTo policyAppliesTo = PolicyAppliesTo.newBuilder()
                    .setDataType(DataType.valueOf(validatePolicyDataType(v3DLPPolicyAppliesTo.getDataType())))
                    .setAction(Action.valueOf(validatePolicyAction(v3DLPPolicyAppliesTo.getAction())))
                    .addAllRules(rules)
                    .build();
            policyAppliesToList.add(policyAppliesTo);
        }

        return policyAppliesToList;
    }

    /**
     * Each rule's type string is validated and parsed before its name is checked. The request's
     * rule id is never read, so converted rules carry no id from the request.
     */
    private List<Rule> getRules(V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo) throws BadRequestException {
        List<V3DLPRule> v3DLPRules = validatePolicyRules(v3DLPPolicyAppliesTo.getRules());
        List<Rule> rules = new ArrayList<>();
        for (V3DLPRule v3DLPRule : v3DLPRules) {
            RuleType ruleType = RuleType.valueOf(validatePolicyRuleType(v3DLPRule.getType()));
            Rule.Builder rule = Rule.newBuilder()
                    .setType(ruleType)
                    .setName(validateNotEmpty("Rule name ", v3DLPRule.getName()));

            // The rule type is already on the builder at this point; createRuleConfig reads it
            // back from the builder to choose the branch.
            rule = createRuleConfig(v3DLPPolicyAppliesTo, v3DLPRule, ruleType, rule);

            rules.add(rule.build());
        }
        return rules;
    }

    /**
     * The five branches test distinct values of one enum, so at most one of them runs and
     * configCounter ends at 0 or 1. For example, a TEXT_MATCH rule takes only the last branch and
     * the counter ends at 1. A type outside these five leaves it at 0. The counter goes up when
     * the type matches even if the request held no config for that type, because the create
     * methods attach nothing when the config is null.
     */
    private Rule.Builder createRuleConfig(V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo, V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        int configCounter = 0;
        if (RuleType.FILE_EXTENSION == rule.getType()) {
            createFileExtensionConfig(v3DLPRule, ruleType, rule);
            configCounter++;
        }
        if (RuleType.FILE_SIZE == rule.getType()) {
            createFileSizeConfig(v3DLPRule, ruleType, rule);
            configCounter++;
        }
        if (RuleType.FILE_PASSWORD == rule.getType()) {
            createFilePasswordConfig(v3DLPRule, ruleType, rule);
            configCounter ++;
        }
        if (RuleType.FILE_CLASSIFIER == rule.getType()) {
            createFileClassifierConfig(v3DLPRule, ruleType, rule);
            configCounter++;
        }
        if (RuleType.TEXT_MATCH == rule.getType()) {
            createMatchingConfig(v3DLPPolicyAppliesTo, v3DLPRule, ruleType, rule);
            configCounter++;
        }
        // The count check runs after any config has been attached, and any BadRequestException it
        // throws stops the rule from being built.
        validatePolicyRuleConfigCount(configCounter);

        return rule;
    }

    /**
     * Sets the classifier config only when the type matches and the request supplied one.
     * Otherwise the builder is left as it is.
     */
    private void createFileClassifierConfig(V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        if (RuleType.FILE_CLASSIFIER == ruleType && v3DLPRule.getFileClassifierConfig() != null) {
            FileClassifierConfig fileClassifierConfig = getFileClassifierConfig(v3DLPRule);
            rule.setFileClassifierConfig(fileClassifierConfig);
        }
    }

    /**
     * Same guard pattern as the classifier case: a matching type and a non-null password config
     * are both required before anything is set.
     */
    private void createFilePasswordConfig(V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        if (RuleType.FILE_PASSWORD == ruleType && v3DLPRule.getFilePasswordConfig() != null) {
            FilePasswordConfig filePasswordConfig = getFilePasswordConfig(v3DLPRule);
            rule.setFilePasswordConfig(filePasswordConfig);
        }
    }

    /**
     * Only the allow lists go through a validator; the block lists are added as supplied.
     */
    private void createFileExtensionConfig(V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        if (RuleType.FILE_EXTENSION == ruleType && v3DLPRule.getFileExtensionConfig() != null) {
            FileExtensionConfig fileExtensionConfig = FileExtensionConfig.newBuilder()
                    .addAllAllowLists(validatePolicyRuleFileExtensionAllowLists(v3DLPRule.getFileExtensionConfig().getAllowLists()))
                    .addAllBlockLists(v3DLPRule.getFileExtensionConfig().getBlockLists()).build();
            rule.setFileExtensionConfig(fileExtensionConfig);
        }
    }

    /**
     * The size limit is validated and its returned value is stored, not the raw request value.
     */
    private void createFileSizeConfig(V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        if (RuleType.FILE_SIZE == ruleType && v3DLPRule.getFileSizeConfig() != null) {

            FileSizeConfig fileSizeConfig = FileSizeConfig.newBuilder()
                    .setSizeLimit(validatePolicyRuleFileSize(v3DLPRule.getFileSizeConfig().getSizeLimit())).build();

            rule.setFileSizeConfig(fileSizeConfig);
        }
    }

    /**
     * The appliesTo data type is passed down because it decides whether file types are kept for a
     * text match rule.
     */
    private void createMatchingConfig(V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo, V3DLPRule v3DLPRule, RuleType ruleType, Rule.Builder rule) throws BadRequestException {
        if (RuleType.TEXT_MATCH == ruleType && v3DLPRule.getTextMatchConfig() != null) {
            TextMatchConfig textMatchConfig = getTextMatchConfig(v3DLPRule, v3DLPPolicyAppliesTo.getDataType());
            rule.setTextMatchConfig(textMatchConfig);
        }
    }

    /**
     * The file types are checked as a list, then each entry again as it is parsed. The match
     * criteria string is validated before it is parsed with FilePasswordOption.valueOf.
     */
    private FilePasswordConfig getFilePasswordConfig(V3DLPRule v3DLPRule) throws BadRequestException {
        List<SupportedFileType> supportedFileTypes = getSupportedFileTypes(validatePolicySupportedFileType(v3DLPRule.getFilePasswordConfig().getApplicableFileTypes()));
        return FilePasswordConfig.newBuilder()
                .setMatchCriteria(FilePasswordOption.valueOf(validatePolicyPasswordOption(v3DLPRule.getFilePasswordConfig().getMatchCriteria())))
                .addAllApplicableFileTypes(supportedFileTypes)
                .build();
    }

    /**
     * The dictionary list is validated as a whole before any entry is read. Each entry must then
     * have a non-empty id, name and version. The first one that fails stops the loop.
     */
    private TextMatchConfig getTextMatchConfig(V3DLPRule v3DLPRule, String dataType) throws BadRequestException {
        List<V3DLPDictionaryMeta> v3DLPDictionaryMetas = v3DLPRule.getTextMatchConfig().getDictionaries();
        validatePolicyRuleMatchConfigDictionaryMetas(v3DLPDictionaryMetas);

        List<DictionaryMeta> dictionaryMetas = new ArrayList<>();
        for (V3DLPDictionaryMeta v3DLPDictionary : v3DLPDictionaryMetas) {
            DictionaryMeta dictionary = DictionaryMeta.newBuilder()
                    .setDictId(validateNotEmpty("Dictionary id", v3DLPDictionary.getDictId()))
                    .setName(validateNotEmpty("Dictionary name", v3DLPDictionary.getName()))
                    .setVersion(validateNotEmpty("Dictionary version", v3DLPDictionary.getVersion()))
                    .build();
            dictionaryMetas.add(dictionary);
        }

        // The unique-occurrence count goes through its own validator. The file types added here
        // depend on the data type, as getTextMatchConfigSupportedTypes describes.
        return TextMatchConfig.newBuilder()
                .setCountUniqueOccurrences(
                        validatePolicyRuleMatchConfigCountOccurrences(v3DLPRule.getTextMatchConfig().getCountUniqueOccurrences()))
                .addAllDictionaries(dictionaryMetas)
                .addAllApplicableFileTypes(getTextMatchConfigSupportedTypes(v3DLPRule, dataType))
                .build();
    }

    /**
     * The second argument receives the appliesTo data type. File types are
     * validated and kept only for FileContent. For any other data type the result is empty, and
     * any supplied file types are ignored without validation.
     */
    private List<SupportedFileType> getTextMatchConfigSupportedTypes(V3DLPRule v3DLPRule, String dataType) throws BadRequestException {
        // The comparison is an exact, case-sensitive match against the enum constant's name. For
        // example, a data type of "FileContent" keeps the validated file types, while any other
        // string, including null, returns an empty list.
        if (DataType.FileContent.name().equals(dataType)) {
            return getSupportedFileTypes(validatePolicySupportedFileType(v3DLPRule.getTextMatchConfig().getApplicableFileTypes()));
        }
        return Collections.emptyList();
    }

    /**
     * Each string is validated on its own and then parsed with valueOf. The first bad entry
     * throws, so no partial list is returned. The list-level check has already run on every
     * caller's path.
     */
    private List<SupportedFileType> getSupportedFileTypes(List<String> fileTypes) throws BadRequestException {
        List<SupportedFileType> supportedFileTypes = new ArrayList<>();
        for (String applicableFileType : fileTypes) {
            supportedFileTypes.add(SupportedFileType.valueOf(validatePolicySupportedFileType(applicableFileType)));
        }
        return supportedFileTypes;
    }

    /**
     * File types are converted before the classifiers map is validated, so a file type error is
     * reported first.
     */
    private FileClassifierConfig getFileClassifierConfig(V3DLPRule v3DLPRule) throws BadRequestException {
        List<SupportedFileType> supportedFileTypes = getSupportedFileTypes(validatePolicySupportedFileType(v3DLPRule.getFileClassifierConfig().getApplicableFileTypes()));
        return FileClassifierConfig.newBuilder()
                .addAllApplicableFileTypes(supportedFileTypes)
                .putAllClassifiers(validatePolicyRuleFileClassifiers(v3DLPRule.getFileClassifierConfig().getClassifiers()))
                .build();
    }

    /**
     * The scope list is validated as a whole, then each scope string is validated and parsed in
     * order. Duplicates are kept as given.
     */
    private List<PolicyScope> getScopes(V3DLPPolicyRequest policyRequest) throws BadRequestException {
        List<String> scopes =  validatePolicyScopes(policyRequest.getScopes());
        List<PolicyScope> policyScopes = new ArrayList<>();
        for (String scope : scopes) {
            policyScopes.add(PolicyScope.valueOf(validatePolicyScope(scope)));
        }
        return policyScopes;
    }

}

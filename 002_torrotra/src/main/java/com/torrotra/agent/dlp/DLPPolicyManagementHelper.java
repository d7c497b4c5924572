/*
 * Maps the agent's DLP dictionary and policy operations onto a remote service under two fixed
 * paths, and maps the JSON it returns back into the API model objects. Each public method checks
 * its required identifiers, builds a WebTarget through the injected HttpHelpers, makes one GET,
 * POST, PUT or DELETE with the caller's session, and passes the JsonNode reply to a private
 * converter. Bodies built from request fields are wrapped as {"data": {...}}. Single-item replies
 * are read from their "data" member, and listings from "items" plus "page" and "pageCount".
 * Dictionary content is encrypted before upload and decrypted after download through
 * DictionaryEncryptionUtil, and reply-reading failures are logged and rethrown as a generic server
 * error.
 */
package com.torrotra.agent.dlp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadata;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataCollectionResponse;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataCreateRequest;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataResponse;
import com.torrotra.agent.api.model.V1DLPDictionaryMetadataUpdateRequest;
import com.torrotra.agent.api.model.V1DLPDictionaryRef;
import com.torrotra.agent.api.model.V1DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V1DLPPolicy;
import com.torrotra.agent.api.model.V1DLPPolicyRequest;
import com.torrotra.agent.api.model.V1DLPPolicyResponse;
import com.torrotra.agent.message.attachment.AttachmentsService;
import com.torrotra.agent.user.session.HttpHelpers;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JsonNodeUtil;
import com.torrotra.agent.util.RequestParameterValidator;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring shares one instance across requests, so it holds no per-request fields, only
 * collaborators set in the constructor and a static mapper.
 */
@Service
public class DLPPolicyManagementHelper {
    private static final Logger LOG = LoggerFactory.getLogger(DLPPolicyManagementHelper.class);

    /**
     * Base path for dictionary calls. A single dictionary is addressed as {base}/{dictId}, and its
     * content as {base}/{dictId}/data/upload or {base}/{dictId}/data/download.
     */
    private static final String EFMANAGER_DICTIONARIES_PATH = "/efmanager/v1/dictionaries";
    /**
     * Base path for policy calls. A single policy is {base}/{policyId}, and enable or disable adds
     * one more path segment.
     */
    private static final String EFMANAGER_POLICIES_PATH = "/efmanager/v1/policies";

    // json keys used in policy request/response:
    private static final String POLICY_VERSION = "policyVersion";
    private static final String ACTIVE = "active";
    private static final String CREATION_DATE = "creationDate";
    private static final String CREATOR_ID = "creatorId";
    private static final String LAST_DISABLED_DATE = "lastDisabledDate";
    private static final String LAST_UPDATED_DATE = "lastUpdatedDate";
    private static final String POLICY_ID = "policyId";
    private static final String TYPE = "type";
    private static final String DICTIONARIES = "dictionaries";
    private static final String DICT_ID = "dictId";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String CONTENT_TYPES = "contentTypes";
    private static final String SCOPES = "scopes";
    /**
     * Both a query parameter sent with listings and a key read back from listing replies. The page
     * size goes out under the literal "size" key, which has no constant.
     */
    private static final String PAGE = "page";
    private static final String PAGE_COUNT = "pageCount";
    /**
     * Listing replies carry their entries in this array.
     */
    private static final String ITEMS = "items";

    //well-known keys used in dictionaries request/response:
    private static final String DICT_VERSION = "dictVersion";

    //other json keys
    private static final String DATA = "data";

    /**
     * Used only as a factory for the outgoing JSON trees and never reconfigured, so one static
     * instance serves every call.
     */
    private static final ObjectMapper om = new ObjectMapper();
    private final DictionaryEncryptionUtil dictionaryEncryptionUtil;
    private final AttachmentsService attachmentsService;

    /**
     * Builds every target and performs every authenticated remote request in this class.
     */
    private HttpHelpers http;

    /**
     * Constructor injection, so all three collaborators are in place before any public method
     * runs.
     */
    @Autowired
    DLPPolicyManagementHelper(final AttachmentsService attachmentsService, final HttpHelpers http,
                              final DictionaryEncryptionUtil dictionaryEncryptionUtil) {
        this.attachmentsService = attachmentsService;
        this.http = http;
        this.dictionaryEncryptionUtil = dictionaryEncryptionUtil;
    }

    /**
     * @param session The Symphony session
     * @param page    The page and the limit params could be used together to implement a paginated listing of dictionaries.
     * @param limit   Sets a cap on the number of elements that come back with the response, since the response could
     *                be too big otherwise.
     * @return V1DLPDictionaryMetadataCollectionResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPDictionaryMetadataCollectionResponse getLatestDictionariesMetadata(SbeSession session, Integer page, Integer limit) throws SymphonySwaggerException {
        // The query is built from the validated values, not from the raw arguments.
        Integer limitValidated = RequestParameterValidator.validateLimit(limit);
        Integer pageValidated = RequestParameterValidator.validatePage(page);

        // The limit travels as "size". For example, page 2 and limit 50, if both pass validation
        // unchanged, give ...dictionaries?page=2&size=50.
        WebTarget targetWithPageAndQuery = http.getTarget(EFMANAGER_DICTIONARIES_PATH).queryParam(PAGE, pageValidated).queryParam("size", limitValidated);

        JsonNode responseFromServer = http.doGet(targetWithPageAndQuery, session);

        V1DLPDictionaryMetadataCollectionResponse toRet = null;
        try {
            toRet = new V1DLPDictionaryMetadataCollectionResponse();
            JsonNode itemsArr = responseFromServer.get(ITEMS);
            // A missing or JSON-null "items" member yields a response with no items and with page
            // and pageCount left unset, rather than an error.
            if (itemsArr != null && !itemsArr.isNull()) {
                for (JsonNode item : itemsArr) { //response contains a list of dictionary metadata items:
                    // Each entry uses the same field mapping as the "data" member of a
                    // single-dictionary reply.
                    toRet.addItemsItem(convertToDictionaryMetadataV1(item));
                }
                // set paging details as well:
                toRet.setPage(JsonNodeUtil.getIntegerNodeOrNull(responseFromServer, PAGE));
                toRet.setPageCount(JsonNodeUtil.getIntegerNodeOrNull(responseFromServer, PAGE_COUNT));
            }
        } catch (Exception e) {
            // handleRespDeserializationError always throws, so the return below is reached only
            // when every item converted.
            handleRespDeserializationError("Failed to deserialize the list of dictionaries response from server", responseFromServer, e);
        }
        return toRet;
    }

    /**
     * @param session  The Symphony session
     * @param metadata V1DLPDictionaryMetadataCreateRequest
     * @return V1DLPDictionaryMetadataResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPDictionaryMetadataResponse createDictionaryUsingMetadata(SbeSession session, V1DLPDictionaryMetadataCreateRequest metadata) throws SymphonySwaggerException {
        // A missing body is rejected before any remote call is made.
        if (metadata == null) {
            throw new BadRequestException("The body of request should contain the dictionary create metadata.");
        }
        // Null and "" are both rejected. Besides giving a clear 400, these checks keep nulls out
        // of ImmutableMap.builder, which throws NullPointerException on null values.
        validateNotEmpty(NAME, metadata.getName());
        validateNotEmpty(TYPE, metadata.getType());

        final WebTarget target = http.getTarget(EFMANAGER_DICTIONARIES_PATH);
        // Only name and type are forwarded. For example, name "PII" and type "keyword" become
        // {"data":{"name":"PII","type":"keyword"}}.
        Map<String, String> keyValues = ImmutableMap.<String, String>builder().put(NAME, metadata.getName()).put(TYPE, metadata.getType()).build();
        JsonNode forServer = convertToJsonForServer(keyValues);
        JsonNode responseFromServer = http.doPost(target, session, Entity.json(forServer));
        // A reply without "data" yields a response whose data is unset.
        return convertToDictionaryMetadataResponseV1(responseFromServer);
    }

    /**
     * Fetches the details of the dictionary provided
     *
     * @param session     The Symphony session
     * @param dictId      ID uniquely identifying this dictionary
     * @param dictVersion The optional dictVersion param, which if provided, identifies the version of the dict whose
     *                    metadata is needed.
     * @return V1DLPDictionaryMetadataResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPDictionaryMetadataResponse getDictionaryMetadata(SbeSession session, String dictId, String dictVersion) throws SymphonySwaggerException {
        // The id becomes a path segment, so it must be non-empty.
        validateNotEmpty("dictId", dictId);
        WebTarget targetWithDictId = http.getTarget(EFMANAGER_DICTIONARIES_PATH).path(dictId);
        WebTarget targetWithDictIdWithQueryParams = targetWithDictId;

        // With a null or empty version, no dictVersion parameter is sent at all.
        if (!StringUtils.isEmpty(dictVersion)) {
            targetWithDictIdWithQueryParams = targetWithDictId.queryParam(DICT_VERSION, dictVersion);
        }

        JsonNode responseFromServer = http.doGet(targetWithDictIdWithQueryParams, session);
        return convertToDictionaryMetadataResponseV1(responseFromServer);
    }

    /**
     * @param session            The Symphony session
     * @param dictId             ID uniquely identifying this dictionary
     * @param dictMetadataUpdate V1DLPDictionaryMetadataUpdateRequest
     * @return V1DLPDictionaryMetadataResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPDictionaryMetadataResponse updateDictionaryMetadata(SbeSession session, String dictId, V1DLPDictionaryMetadataUpdateRequest dictMetadataUpdate) throws SymphonySwaggerException {
        validateNotEmpty("dictId", dictId);
        WebTarget targetWithDictId = http.getTarget(EFMANAGER_DICTIONARIES_PATH).path(dictId);
        // Name is the only metadata field forwarded in an update, and it must be non-empty.
        validateNotEmpty(NAME, dictMetadataUpdate.getName());
        Map<String, String> keyValues = ImmutableMap.<String, String>builder().put(NAME, dictMetadataUpdate.getName()).build();
        JsonNode forServer = convertToJsonForServer(keyValues);
        // convertToJsonForServer always puts an ObjectNode under "data", so this cast holds.
        ObjectNode dataNode = (ObjectNode) forServer.get(DATA);
        dataNode.put("dictId", dictId); //the dictId is sent in both the path and the POST body.
        // Dictionary updates are POSTed to the dictionary's own path, whereas policy updates use
        // PUT.
        JsonNode responseFromServer = http.doPost(targetWithDictId, session, Entity.json(forServer));
        return convertToDictionaryMetadataResponseV1(responseFromServer);
    }

    /**
     * Deletes the provided dictionary.
     *
     * @param session The Symphony session
     * @param dictId  The ID of the dictionary to be deleted
     * @return V1DLPDictionaryMetadataResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPDictionaryMetadataResponse deleteDictionary(SbeSession session, String dictId) throws SymphonySwaggerException {
        validateNotEmpty("dictId", dictId);
        WebTarget targetWithDictId = http.getTarget(EFMANAGER_DICTIONARIES_PATH).path(dictId);
        // The reply is the deleted dictionary's metadata, and it is converted like any
        // single-dictionary reply.
        JsonNode responseFromServer = http.doDelete(targetWithDictId, session);
        V1DLPDictionaryMetadataResponse toRet = null;
        try {
            toRet = convertToDictionaryMetadataResponseV1(responseFromServer);
        } catch (Exception e) {
            handleRespDeserializationError("Failed to deserialize the deleted dictionary's metadata response from server", responseFromServer, e);
        }
        return toRet;
    }

    /**
     * @param session
     * @param page    The page and the limit params could be used together to implement a paginated listing of policies.
     * @param limit   Sets a cap on the number of elements that come back with the response, since the response could
     *                be too big otherwise.
     * @return V1DLPPoliciesCollectionResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPPoliciesCollectionResponse getPoliciesForLatestVersions(SbeSession session, Integer page, Integer limit) throws SymphonySwaggerException {
        // Same paging rules as the dictionary listing: validated values are sent as "page" and
        // "size".
        Integer limitUsed = RequestParameterValidator.validateLimit(limit);
        Integer pageUsed = RequestParameterValidator.validatePage(page);

        WebTarget targetWithPageAndLimit = http.getTarget(EFMANAGER_POLICIES_PATH).queryParam(PAGE, pageUsed).queryParam("size", limitUsed);

        JsonNode responseFromServer = http.doGet(targetWithPageAndLimit, session);
        return convertServerRespToPoliciesCollectionResponse(responseFromServer);
    }

    /**
     * Creates a new policy.
     *
     * @param session
     * @param v1DLPPolicy V1DLPPolicyRequest
     * @return V1DLPPolicyResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse createPolicy(SbeSession session, V1DLPPolicyRequest v1DLPPolicy) throws SymphonySwaggerException {
        // A missing body is rejected before conversion.
        if (v1DLPPolicy == null) {
            throw new BadRequestException("The body of request should contain the policy data.");
        }

        final WebTarget target = http.getTarget(EFMANAGER_POLICIES_PATH);
        ObjectNode toSend;
        try {
            // Conversion checks every content type and scope. Any failure there, whether a
            // BadRequestException from those checks or a null list, becomes a 400 with this fixed
            // message, and the specific cause appears only in the log.
            toSend = convertToJsonObjForServer(v1DLPPolicy);
        } catch (Exception e) {
            LOG.error("Failed to create policy.", e);
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Failed to create policy.");
        }
        // The reply's "data" member is read as the created policy.
        JsonNode responseFromServer = http.doPost(target, session, Entity.json(toSend));
        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * Fetches the policy with the given id.
     *
     * @param session
     * @param policyId
     * @return V1DLPPolicyResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse getPolicy(SbeSession session, String policyId, String policyVersion) throws SymphonySwaggerException {
        // The id becomes a path segment, so it must be non-empty.
        validateNotEmpty(POLICY_ID, policyId);

        WebTarget targetWithDictId = http.getTarget(EFMANAGER_POLICIES_PATH).path(policyId);
        WebTarget targetWithDictIdAndVersion = targetWithDictId;

        // With a null or empty version, no policyVersion parameter is sent.
        if (!StringUtils.isEmpty(policyVersion)) {
            targetWithDictIdAndVersion = targetWithDictId.queryParam(POLICY_VERSION, policyVersion);
        }

        JsonNode responseFromServer = http.doGet(targetWithDictIdAndVersion, session);
        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * @param session
     * @param policyId ID of the policy to update
     * @param policy   V1DLPPolicyRequest
     * @return V1DLPPolicyResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse updatePolicy(final SbeSession session, final String policyId, V1DLPPolicyRequest policy) throws SymphonySwaggerException {
        validateNotEmpty(POLICY_ID, policyId);
        final WebTarget target = http.getTarget(EFMANAGER_POLICIES_PATH).path(policyId);

        // Unlike createPolicy, conversion errors are not caught here. An invalid content type or
        // scope reaches the caller as the BadRequestException with its specific message.
        ObjectNode jsonObjForServer = convertToJsonObjForServer(policy);

        //the policyId is sent in both the path and the PUT body.
        ObjectNode dataNode = (ObjectNode) jsonObjForServer.get(DATA);
        // Sets policyId inside "data" so that the body names the same policy as the path.
        dataNode.put(POLICY_ID, policyId);

        // Policy updates use PUT, unlike dictionary metadata updates, which use POST.
        JsonNode responseFromServer = http.doPut(target, session, Entity.json(jsonObjForServer));
        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * Deletes the provided policy.
     *
     * @param session
     * @param policyId ID of the policy to be deleted
     * @return V1DLPPolicyResponse
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse deletePolicy(SbeSession session, String policyId) throws SymphonySwaggerException {
        validateNotEmpty(POLICY_ID, policyId);
        WebTarget targetWithPolicyId = http.getTarget(EFMANAGER_POLICIES_PATH).path(policyId);
        // The reply describes the deleted policy and is read like any single-policy reply.
        JsonNode responseFromServer = http.doDelete(targetWithPolicyId, session);
        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * Disables a given policy.
     *
     * @param session
     * @param policyId ID of the policy to disable
     * @return the policy details
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse disablePolicy(SbeSession session, String policyId) throws SymphonySwaggerException {
        validateNotEmpty(POLICY_ID, policyId);

        // The action is carried by the path alone: {base}/{policyId}/disable.
        WebTarget targetWithPolicyIdAndDisabled = http.getTarget(EFMANAGER_POLICIES_PATH).path(policyId).path("disable");
        JsonNode responseFromServer = http.doPost(targetWithPolicyIdAndDisabled, session, Entity.json("{}")); //empty body
        // The reply is the policy after the change, including its "active" flag and
        // lastDisabledDate as the server reports them.
        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * Enable a given policy.
     *
     * @param session
     * @param policyId ID of the policy to enable
     * @return the policy details
     * @throws SymphonySwaggerException
     */
    public V1DLPPolicyResponse enablePolicy(SbeSession session, String policyId)
            throws SymphonySwaggerException {

        validateNotEmpty(POLICY_ID, policyId);

        // Mirrors disablePolicy with the "enable" action segment and the same literal "{}" JSON
        // body.
        final WebTarget target = http.getTarget(EFMANAGER_POLICIES_PATH).path(policyId).path("enable");
        JsonNode responseFromServer = http.doPost(target, session, Entity.json("{}")); // empty body

        return convertServerRespToPolicyResponse(responseFromServer);
    }

    /**
     * Downloads the encrypted content of the dictionary, and decrypts it using the symphony session.
     *
     * @param session     The Symphony session
     * @param dictId      ID uniquely identifying this dictionary
     * @param dictVersion The dictionary version
     * @return Base64-encoded decrypted content of the dictionary
     * @throws SymphonySwaggerException
     */
    public String downloadDictionaryContent(final SbeSession session, final String dictId, final String dictVersion) throws SymphonySwaggerException {
        validateNotEmpty("dictId", dictId);
        final WebTarget target = http.getTarget(EFMANAGER_DICTIONARIES_PATH);
        // Gives {base}/{dictId}/data/download, with dictVersion added below only when it is
        // non-empty.
        final WebTarget targetWithDictId = target.path(dictId).path(DATA).path("download");
        WebTarget targetComplete = targetWithDictId;
        if (!StringUtils.isEmpty(dictVersion)) {
            targetComplete = targetWithDictId.queryParam(DICT_VERSION, dictVersion);
        }

        // The body is fetched as raw bytes and then treated as UTF-8 text holding the encrypted
        // dictionary, which is the form decryptContent takes.
        byte[] encryptedDictBytes = http.doGetBytes(targetComplete, session, MediaType.APPLICATION_JSON_TYPE);
        byte[] decrypted;
        try {
            String encryptedDict = new String(encryptedDictBytes, StandardCharsets.UTF_8);
            decrypted = dictionaryEncryptionUtil.decryptContent(session, encryptedDict);
        } catch(SymphonySwaggerException e) {
            // escapeJava writes newlines or control characters in the caller-supplied id in
            // escaped form, so one log entry stays on one line.
            LOG.error("Caught exception while decrypting the dictionary with id: {}", StringEscapeUtils.escapeJava(dictId), e);
            throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.UNPROCESSABLE_ENTITY, "Decryption of dictionary failed", e);
        }
        // Plain bytes are returned Base64-encoded so that binary content survives a text reply.
        // For example, the bytes of "ab" give "YWI=".
        return Base64.encodeBase64String(decrypted);
    }

    /**
     * This method uploads the dictionary content to EFM. The contents of the file are
     * encrypted with the symphony session and base64 encoded before upload.
     *
     * @param session The Symphony session
     * @param dictId  ID uniquely identifying this dictionary
     * @param file    containing dictionary content
     * @return V1DLPDictionaryMetadataResponse
     * @throws SymphonySwaggerException
     */

    public V1DLPDictionaryMetadataResponse uploadDictionaryContent(final SbeSession session, final String dictId, final MultipartFile file)
            throws SymphonySwaggerException {
        validateNotEmpty("dictId", dictId);
        final WebTarget target = http.getTarget(EFMANAGER_DICTIONARIES_PATH);
        // Gives {base}/{dictId}/data/upload.
        final WebTarget targetComplete = target.path(dictId).path(DATA).path("upload");

        // try-with-resources closes the file stream whether the upload succeeds or throws.
        try (final InputStream inputStream = file.getInputStream()) {
            // The recorded size is that of the file as received, not that of the encrypted payload
            // sent below.
            final FormDataContentDisposition fileMeta = FormDataContentDisposition.name(file.getName())
                    .fileName(file.getOriginalFilename()).size(file.getSize()).build();
            // The whole file is read into memory, because encryption works on the full byte array.
            byte[] inputData = IOUtils.toByteArray(inputStream);
            byte[] fileEncryptedBase64Encoded = encryptDictContentAndBase64Encode(session, inputData);

            // Sends the encrypted, Base64-encoded bytes as a multipart upload under the form field
            // "data", and returns the server's JSON reply.
            final JsonNode responseFromServer =
                    attachmentsService.uploadFile(session, targetComplete, DATA, fileEncryptedBase64Encoded, fileMeta);

            return convertToDictionaryMetadataResponseV1(responseFromServer);
        } catch (IOException e) {
            LOG.error("Failed to read attachment data: ", e);
            throw new InternalErrorException("Failed to read attachment data: " + e.getMessage());
        }
    }

    /**
     * Thin delegate kept so that the upload path has one place where content is encrypted.
     */
    private byte[] encryptDictContentAndBase64Encode(SbeSession sbeSession, byte[] inputData) throws SymphonySwaggerException {
        return dictionaryEncryptionUtil.encryptContentAndBase64Encode(sbeSession, inputData);
    }

    /**
     * Wraps a single-dictionary reply. If "data" is absent, the response is returned with data
     * unset. A null reply or a conversion failure goes to handleRespDeserializationError, which
     * always throws.
     */
    private V1DLPDictionaryMetadataResponse convertToDictionaryMetadataResponseV1(JsonNode responseFromServer)
            throws SymphonySwaggerException {
        V1DLPDictionaryMetadataResponse metadataResponse = new V1DLPDictionaryMetadataResponse();
        try {
            // Same key as the DATA constant.
            JsonNode dataNode = responseFromServer.get("data");
            if (dataNode != null) {
                V1DLPDictionaryMetadata v1DLPDictionaryMetadata = convertToDictionaryMetadataV1(dataNode);
                metadataResponse.setData(v1DLPDictionaryMetadata);
            }
        } catch (Exception e) {
            handleRespDeserializationError("Failed to deserialize the dictionary metadata response from server", responseFromServer, e);
        }
        return metadataResponse;
    }

    /**
     * Copies flat reply fields into the model. dictId, name and version are grouped into a nested
     * dictRef. Absent fields become null through the JsonNodeUtil getters rather than failing.
     */
    private V1DLPDictionaryMetadata convertToDictionaryMetadataV1(JsonNode jsonNode) {
        V1DLPDictionaryMetadata dictionaryMetadata = new V1DLPDictionaryMetadata();
        dictionaryMetadata.setCreationDate(JsonNodeUtil.getLongNodeOrNull(jsonNode, CREATION_DATE));
        dictionaryMetadata.setCreatorId(JsonNodeUtil.getStringNodeOrNull(jsonNode, CREATOR_ID));
        V1DLPDictionaryRef dictRef = new V1DLPDictionaryRef();
        dictRef.setDictId(JsonNodeUtil.getStringNodeOrNull(jsonNode, DICT_ID));
        dictRef.setName(JsonNodeUtil.getStringNodeOrNull(jsonNode, NAME));
        dictRef.setVersion(JsonNodeUtil.getStringNodeOrNull(jsonNode, VERSION));
        dictionaryMetadata.setDictRef(dictRef);
        dictionaryMetadata.setLastUpdatedDate(JsonNodeUtil.getLongNodeOrNull(jsonNode, LAST_UPDATED_DATE));
        dictionaryMetadata.setType(JsonNodeUtil.getStringNodeOrNull(jsonNode, TYPE));
        return dictionaryMetadata;
    }

    /**
     * Wraps flat string pairs as {"data": {...}}. The pairs are written in the map's iteration
     * order, which is insertion order for the ImmutableMap built by callers.
     */
    private JsonNode convertToJsonForServer(Map<String, String> keyValues) {
        ObjectNode toSendData = om.createObjectNode();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            toSendData.put(entry.getKey(), entry.getValue());
        }
        ObjectNode toSend = om.createObjectNode();
        toSend.put(DATA, toSendData);
        return toSend;
    }

    /**
     * Uses isEmpty, not isBlank: null and "" fail, but a whitespace-only value such as " " passes.
     */
    private static void validateNotEmpty(String paramName, String toCheck) throws BadRequestException {
        if (StringUtils.isEmpty(toCheck)) {
            throw new BadRequestException("\"" + paramName + "\" must be provided.");
        }
    }

    /**
     * Exact, case-sensitive match, so "messages" and null are rejected. The value is returned so
     * that callers can validate and add it in one expression.
     */
    @VisibleForTesting
    static String validatePolicyContentType(String policyContentType) throws BadRequestException {
        if (!StringUtils.equals(policyContentType, "Messages") &&
                !StringUtils.equals(policyContentType, "RoomMeta") &&
                !StringUtils.equals(policyContentType, "SignalMeta")) {
            throw new BadRequestException("The policy content type should be one of \"Messages\"," +
                    "\"RoomMeta\" or \"SignalMeta\".");
        }
        return policyContentType;
    }

    /**
     * Exact, case-sensitive match on "Internal" or "External", with null rejected. Returns the
     * value for inline use.
     */
    @VisibleForTesting
    static String validatePolicyScope(String policyScope) throws BadRequestException {
        if (!StringUtils.equals(policyScope, "Internal") &&
                !StringUtils.equals(policyScope, "External")) {
            throw new BadRequestException("The policy scope should be either \"Internal\" or \"External\".");
        }
        return policyScope;
    }

    /**
     * Builds {"data":{name,type,dictionaries,contentTypes,scopes}}. Each dictionary id becomes an
     * object, so ["d1","d2"] gives [{"dictId":"d1"},{"dictId":"d2"}]. Content types and scopes are
     * checked while the tree is built, so the first invalid value aborts the whole conversion.
     */
    private ObjectNode convertToJsonObjForServer(V1DLPPolicyRequest policy) throws BadRequestException {
        ObjectNode toSendData = om.createObjectNode();
        // Name and type are not checked here, and a null value is written as JSON null.
        toSendData.put(NAME, policy.getName());
        toSendData.put(TYPE, policy.getType());
        ArrayNode dictRefsToAdd = toSendData.putArray(DICTIONARIES);
        for (String dictId : policy.getDictionaryIds()) {
            ObjectNode dictRefToAdd = om.createObjectNode();
            dictRefToAdd.put(DICT_ID, dictId);
            dictRefsToAdd.add(dictRefToAdd);
        }
        ArrayNode contentTypes = toSendData.putArray(CONTENT_TYPES);
        for (String contentType : policy.getContentTypes()) {
            contentTypes.add(validatePolicyContentType(contentType));
        }
        ArrayNode scopes = toSendData.putArray(SCOPES);
        for (String scope : policy.getScopes()) {
            scopes.add(validatePolicyScope(scope));
        }
        ObjectNode toSend = om.createObjectNode();
        toSend.put(DATA, toSendData);
        return toSend;
    }

    /**
     * Expects the dictionaries, contentTypes and scopes arrays to be present in the node. Scalar
     * fields may be absent and then come back as null through the JsonNodeUtil getters.
     */
    private V1DLPPolicy convertFromServerJsonObjToPolicy(JsonNode jsonPolicyNode) {
        V1DLPPolicy policy = new V1DLPPolicy();
        policy.setActive(JsonNodeUtil.getBoolNodeOrNull(jsonPolicyNode, ACTIVE));
        policy.setCreationDate(JsonNodeUtil.getLongNodeOrNull(jsonPolicyNode, CREATION_DATE));
        policy.setCreatorId(JsonNodeUtil.getStringNodeOrNull(jsonPolicyNode, CREATOR_ID));
        policy.setLastDisabledDate(JsonNodeUtil.getLongNodeOrNull(jsonPolicyNode, LAST_DISABLED_DATE));
        policy.setLastUpdatedDate(JsonNodeUtil.getLongNodeOrNull(jsonPolicyNode, LAST_UPDATED_DATE));
        policy.setName(JsonNodeUtil.getStringNodeOrNull(jsonPolicyNode, NAME));
        policy.setPolicyId(JsonNodeUtil.getStringNodeOrNull(jsonPolicyNode, POLICY_ID));
        policy.setType(JsonNodeUtil.getStringNodeOrNull(jsonPolicyNode, TYPE));
        policy.setVersion(JsonNodeUtil.getStringNodeOrNull(jsonPolicyNode, VERSION));
        JsonNode dictionaryRefs = jsonPolicyNode.get(DICTIONARIES);

        // Each dictionary reference keeps its own id, version and name as the server returned
        // them.
        for (JsonNode dictRef : dictionaryRefs) {
            V1DLPDictionaryRef dictRefObj = new V1DLPDictionaryRef();
            dictRefObj.setDictId(JsonNodeUtil.getStringNodeOrNull(dictRef, DICT_ID));
            dictRefObj.setVersion(JsonNodeUtil.getStringNodeOrNull(dictRef, VERSION));
            dictRefObj.setName(JsonNodeUtil.getStringNodeOrNull(dictRef, NAME));
            policy.addDictionaryRefsItem(dictRefObj);
        }

        JsonNode contentTypes = jsonPolicyNode.get(CONTENT_TYPES);
        for (JsonNode policyContentType : contentTypes) {
            // asText gives the element's text form, so a non-string element is stored as its
            // printed value.
            policy.getContentTypes().add(policyContentType.asText());
        }
        JsonNode scopes = jsonPolicyNode.get(SCOPES);
        for (JsonNode scopeJson : scopes) {
            policy.getScopes().add(scopeJson.asText());
        }
        return policy;
    }

    /**
     * Reads the policy from "data". Any exception raised while reading, including a missing "data"
     * member or one of the expected arrays, goes to handleRespDeserializationError. That method
     * always throws, so a null result is never returned.
     */
    private V1DLPPolicyResponse convertServerRespToPolicyResponse(JsonNode responseFromServer) throws SymphonySwaggerException {
        V1DLPPolicyResponse toRet = null;
        try {
            V1DLPPolicy policy = convertFromServerJsonObjToPolicy(responseFromServer.get(DATA));
            toRet = new V1DLPPolicyResponse();
            toRet.setData(policy);
        } catch (Exception e) {
            handleRespDeserializationError("Failed to deserialize the policy response from server", responseFromServer, e);
        }
        return toRet;
    }

    /**
     * Expects an "items" array in the reply. Each entry is mapped like a single policy, and page
     * and pageCount are copied when present, otherwise left null.
     */
    private V1DLPPoliciesCollectionResponse convertServerRespToPoliciesCollectionResponse(JsonNode responseFromServer) {
        V1DLPPoliciesCollectionResponse toRet = new V1DLPPoliciesCollectionResponse();
        final JsonNode items = responseFromServer.get(ITEMS);
        for (JsonNode onePolicyJson : items) {
            toRet.addPoliciesItem(convertFromServerJsonObjToPolicy(onePolicyJson));
        }
        toRet.setPage(JsonNodeUtil.getIntegerNodeOrNull(responseFromServer, PAGE));
        toRet.setPageCount(JsonNodeUtil.getIntegerNodeOrNull(responseFromServer, PAGE_COUNT));
        return toRet;
    }

    @VisibleForTesting
    static void handleRespDeserializationError(String errorMesg, JsonNode responseFromServer, Exception e) throws SymphonySwaggerException {
        // Logs the caller's message, the full server reply (or "null") and the cause. For example:
        // "Failed to deserialize the policy response from server. Response from server is: {...}".
        LOG.error(errorMesg + ". Response from server is: " + (responseFromServer == null ? "null" : responseFromServer.toString()), e);
        // Always throws a 500 with a fixed client-facing message, so the raw reply appears only in
        // the log and is never returned to the caller.
        throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, "Failed to read the server response.");
    }
}

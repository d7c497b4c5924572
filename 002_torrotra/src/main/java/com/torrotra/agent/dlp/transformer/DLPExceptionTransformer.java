/*
 * Turns a DLP rejection payload into response objects, decrypting each rule's details with the
 * caller's session. buildDLPExceptionResponse walks message.v3Results and makes one response per
 * element through buildDLPExceptionResponseElement. Each entry in that element's policyResults
 * becomes a policy through buildDLPExceptionPolicy, and each ruleResults entry is decrypted into
 * readable reasons by extractReasonKeywords. The message's streamId is passed down the whole chain
 * and serves as the content key for CONTENT_KEY decryption. The injected CryptoService is the only
 * state the methods share.
 */
package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.dlp.response.DLPExceptionPolicy;
import com.torrotra.agent.dlp.response.DLPExceptionResponse;
import com.torrotra.agent.user.session.SbeSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DLPExceptionTransformer {

	private static final String ATTRIBUTE_TYPE = "attributeType";
	private static final String POLICY_RESULTS = "policyResults";
	private static final String STATUS = "status";
	private static final String DETAIL = "detail";
	private static final String KEY_TYPE = "keyType";
	private static final String NAME = "name";
	private static final String RULE_RESULTS = "ruleResults";
	private static final String MATCHED_POLICY = "matchedPolicy";
	private static final String SCOPES = "scopes";
	private static final String RULE_DESCRIPTOR = "ruleDescriptor";
	private static final String RULE_TYPE = "ruleType";
	private static final String DECRYPT_FAIL = "Fail to decrypt DLP reason";
	private static final String FAIL_TO_CONVERT_DLP_TO_JSON = "Fail to convert decrypted DLP to Json";
	
	/**
	 * Performs both the public-key decryption and the content-key decryption of rule details.
	 */
	private final CryptoService crypto;

	@Autowired
	public DLPExceptionTransformer(CryptoService crypto) {
		this.crypto = crypto;
	}

	/**
	 * A null payload or a null session yields an empty list, because every reason has to be
	 * decrypted with the session. Elements that come back null have no policy results and are
	 * filtered out, so the list holds only responses that carry policies.
	 */
	public List<DLPExceptionResponse> buildDLPExceptionResponse(@Nullable SbeSession session,
			@Nullable JsonNode json) {
		if (json == null) {
			return Collections.emptyList();
		}
		if (session == null) {
			log.warn("Can't get details on possible DLP restriction without a full session");
			return Collections.emptyList();
		}
		JsonNode messageNode = json.path("message");
		String streamId = messageNode.path("streamId").asText();
		JsonNode v3ResultsNode = messageNode.path("v3Results");
		// A missing or non-array v3Results node iterates as empty, so the result is an empty list.
		return StreamSupport.stream(v3ResultsNode.spliterator(), false)
				.map(elementJson -> buildDLPExceptionResponseElement(session, elementJson, streamId))
				.filter(Objects::nonNull).collect(Collectors.toList());
	}

	@VisibleForTesting
	DLPExceptionResponse buildDLPExceptionResponseElement(SbeSession session, JsonNode json, String streamId) {
		DLPExceptionResponse dlpExceptionResponse = new DLPExceptionResponse();
		if (json == null) {
			return dlpExceptionResponse;
		}
		dlpExceptionResponse.setDetectionIn(json.path(ATTRIBUTE_TYPE).asText());
		JsonNode policyResultsNode = json.path(POLICY_RESULTS);
		List<DLPExceptionPolicy> policyResults = StreamSupport
				.stream(policyResultsNode.spliterator(), false)
				.map(elementJson -> buildDLPExceptionPolicy(session, elementJson, streamId))
				.collect(Collectors.toList());
		// Returning null rather than a response with no policies lets buildDLPExceptionResponse
		// drop this element.
		if (policyResults.isEmpty()) {
			return null;
		}
		dlpExceptionResponse.setPolicyResults(policyResults);
		return dlpExceptionResponse;
	}

	@VisibleForTesting
	DLPExceptionPolicy buildDLPExceptionPolicy(SbeSession session, JsonNode json, String streamId) {
		DLPExceptionPolicy dlpExceptionPolicy = new DLPExceptionPolicy();
		if (json == null) {
			return dlpExceptionPolicy;
		}
		dlpExceptionPolicy.setStatus(json.path(STATUS).asText());
		JsonNode ruleResults = json.path(RULE_RESULTS);
		// One rule can yield several reasons, so the reasons of all rules are flattened into a
		// single list in rule order.
		List<String> reasons = StreamSupport.stream(ruleResults.spliterator(), false)
				.flatMap(r -> extractReasonKeywords(session, r, streamId).stream())
				.collect(Collectors.toList());
		dlpExceptionPolicy.setReasons(reasons);
		JsonNode matchedPolicy = json.path(MATCHED_POLICY);
		dlpExceptionPolicy.setName(matchedPolicy.path(NAME).asText());
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Scopes are written back to JSON text and read again as a List of String; if that
			// fails, the error is logged, scopes stay unset and the policy is still returned.
			List<String> scopes = mapper.readValue(matchedPolicy.path(SCOPES).toString(),
					TypeFactory.defaultInstance().constructCollectionType(List.class, String.class));
			dlpExceptionPolicy.setScopes(scopes);
		} catch (IOException ex) {
			log.error("Fail to convert decrypted DLP to Json", ex);
		}
		return dlpExceptionPolicy;
	}

	@VisibleForTesting
	List<String> extractReasonKeywords(SbeSession session, JsonNode encryptedReasons, String contentKey) {
		JsonNode reasons;
		try {
			String decrypted = null;
			String encrypted = encryptedReasons.path(DETAIL).asText();
			String encryptionType = encryptedReasons.path(KEY_TYPE).asText();
			if ("PUBLIC_KEY".equals(encryptionType)) {
				decrypted = crypto.decryptUsingPublicKey(session, encrypted);
			} else if ("CONTENT_KEY".equals(encryptionType)) {
				byte[] encryptedBytes = Base64.decodeBase64(encrypted);
				byte[] decryptedBytes = crypto.decryptBytesWithContentKey(session,
						encryptedBytes, contentKey);
				decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
			}
			reasons = new ObjectMapper().readTree(decrypted);
		} catch (SymphonySwaggerException | NullPointerException | IOException | IllegalArgumentException ex) {
			log.error(FAIL_TO_CONVERT_DLP_TO_JSON, ex.getMessage());
			return Collections.singletonList(DECRYPT_FAIL);
		}
		// Decrypted JSON that is not an object gives no reasons.
		if (reasons == null || !reasons.isObject()) {
			return Collections.emptyList();
		}
		// File rules map ruleDescriptor.ruleType to a fixed message, and only FILE_SIZE adds a
		// value from the payload.
		if("FILE_PASSWORD".equals(reasons.path(RULE_DESCRIPTOR).path(RULE_TYPE).asText())) {
			return extractFilePasswordReason(reasons);
		} else if("FILE_SIZE".equals(reasons.path(RULE_DESCRIPTOR).path(RULE_TYPE).asText())) {
			// For example, a size.limit of 25 gives "Exceeds max file size 25MB".
			String limit = reasons.path("size").path("limit").asText();
			return Arrays.asList("Exceeds max file size " + limit + "MB");
		} else if("FILE_EXTENSION".equals(reasons.path(RULE_DESCRIPTOR).path(RULE_TYPE).asText())) {
			return Arrays.asList("The file type does not match the file extension");
		} else if("FILE_CLASSIFIER".equals(reasons.path(RULE_DESCRIPTOR).path(RULE_TYPE).asText())) {
			return Arrays.asList("File classifier is prohibited");
		}
		// Text matches are reported under "content", file matches under "fileContent"
		JsonNode matches = reasons.path("content").path("matches");
		// When content.matches is missing, the path gives a node of size 0, so the fileContent
		// matches are used instead.
		if(matches == null || matches.size() == 0) {
			matches = reasons.path("fileContent").path("matches");
		}
		// Each match entry adds its match text, so no matches give an empty list.
		return StreamSupport.stream(matches.spliterator(), false).map(r -> r.path("match").asText())
				.collect(Collectors.toList());
	}

	@VisibleForTesting
	List<String> extractFilePasswordReason(JsonNode reasons) {
		Boolean passwordProtected = reasons.path("password").path("passwordProtected").asBoolean();
		if(passwordProtected) {
			return Arrays.asList("Attachment protected by password");
		}
		return Arrays.asList("Unprotected attachment");
	}
}

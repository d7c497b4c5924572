/*
 * Turns an article share request into a message JSON object, and checks such requests.
 * validateRequest rejects an unsupported type, missing content, and empty or over-long fields.
 * buildShareMessage renders a text fallback and converts it through MessageTransformer and
 * StorageML into JSON. It then attaches one custom entity carrying the article data, plus the DLP
 * expression filtering flag from AgentConfig. buildShareMessage reads the content without null
 * checks; validateRequest is the code that rejects a null content.
 */
package com.torrotra.agent.message.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.model.ShareArticle;
import com.torrotra.agent.api.model.ShareContent;
import com.torrotra.agent.api.model.V2MessageSubmission;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.datafeed.event.MessageTransformer;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.messageml.v1.storageml.SMNode;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLContext;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AgentConstants;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@AllArgsConstructor(onConstructor = @__(@Autowired))
public class ShareMessageTransformer {
    /**
     * Shared Jackson mapper used both to parse the rendered message and to turn maps into trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Only share requests whose type equals this string pass validateRequest.
     */
    private static final String SHARE_TYPE = "com.torrotra.sharing.article";
    /**
     * Supplies the DLP flag written into each built message.
     */
    private final AgentConfig agentConfig;

    /**
     * Returns the message JSON for threadId with customEntities and enforceExpressionFiltering
     * added; a failure after the StorageML is built is rethrown as InternalErrorException.
     */
    public JsonNode buildShareMessage(SbeSession session, String threadId, ShareContent shareContent) {
        String msgText = shareContent.getContent().getMessage();
        // A null message becomes empty, so the rendered text does not read null and the escaped
        // length below is taken from a real string.
        msgText = msgText != null ? msgText : "";
        // %n is the platform line separator, so message "Hi", publisher "P" and title "T" give Hi,
        // then *Shared from P*, then **T** on three lines.
        String defaultRenderText = String.format("%s%n*Shared from %s*%n**%s**",
                msgText,
                shareContent.getContent().getPublisher(),
                shareContent.getContent().getTitle());

        String appName = shareContent.getContent().getAppName();
        // The extra viewing-hint line is appended only when an app name is present; null or empty
        // skips it.
        if (StringUtils.isNotEmpty(appName)) {
            defaultRenderText = String.format("%s%n*View this article in the %s application on the Symphony web or desktop client*",
                    defaultRenderText, appName);
        }

        final StorageML messageML = MessageTransformer.buildMessageMLMessage(
                new MessageMLDataProvider(session),
                V2MessageSubmission.FormatEnum.TEXT.name(),
                defaultRenderText);

        try {
            // The thread id goes into the StorageML context together with the agent's MessageML
            // version.
            String messageJsonStr = messageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, threadId));
            // The cast assumes the JSON is an object; a ClassCastException here is caught below
            // like any other failure.
            final ObjectNode messageJson = (ObjectNode) MAPPER.readTree(messageJsonStr);

            // The custom entity spans from the end of the escaped message text to the end of the rendered text
            final ArrayNode customEntitiesNode = buildCustomEntities(shareContent,
                    SMNode.escapeMarkDown(msgText).length(), messageJson.get("text").asText().length());
            // ObjectNode.set replaces any customEntities value already present in the parsed JSON.
            messageJson.set("customEntities", customEntitiesNode);
            messageJson.set("enforceExpressionFiltering", buildEnforceExpressionFilteringNode());

            return messageJson;
        } catch (Exception e) {
            // Rendering, parse, cast and entity-building errors all surface as
            // InternalErrorException, with the original kept as the cause.
            throw new InternalErrorException(e.getMessage(), e);
        }
    }

    /**
     * Boolean node from AgentConfig, stored under enforceExpressionFiltering.
     */
    private JsonNode buildEnforceExpressionFilteringNode() {
        return JsonNodeFactory.instance.booleanNode(agentConfig.getDlpEnforceExpressionFiltering());
    }

    /**
     * Builds a one-element array. E.g. message "Hi", if escaping leaves it unchanged, and rendered
     * text of 30 characters give beginIndex 2 and endIndex 30, so the entity covers the appended
     * share lines.
     */
    private ArrayNode buildCustomEntities(ShareContent shareContent, int beginIndex, int endIndex) {
        ArrayNode customEntitiesNode = JsonNodeFactory.instance.arrayNode();

        Map<String, Object> customEntity = new HashMap<>();
        customEntity.put("type", shareContent.getType());
        customEntity.put("beginIndex", beginIndex);
        customEntity.put("endIndex", endIndex);
        customEntity.put("data", getSharedData(shareContent));
        // The version is the same fixed value for every entity built here.
        customEntity.put("version", "0.0.1");

        // Keys come out in HashMap iteration order, not in the order they were put.
        JsonNode customEntityJson = MAPPER.valueToTree(customEntity);
        customEntitiesNode.add(customEntityJson);

        return customEntitiesNode;
    }

    /**
     * Copies article fields under the entity's own key names, e.g. summary as blurb, articleUrl as
     * href, thumbnailUrl as thumbnail and publishDate as date; absent values are still put into
     * the map.
     */
    private JsonNode getSharedData(ShareContent shareContent) {
        Map<String, Object> sharedObj = new HashMap<>();
        sharedObj.put("id", shareContent.getContent().getArticleId());
        sharedObj.put("title", shareContent.getContent().getTitle());
        sharedObj.put("subTitle", shareContent.getContent().getSubTitle());
        sharedObj.put("blurb", shareContent.getContent().getSummary());
        sharedObj.put("publisher", shareContent.getContent().getPublisher());
        sharedObj.put("author", shareContent.getContent().getAuthor());
        sharedObj.put("thumbnail", shareContent.getContent().getThumbnailUrl());
        sharedObj.put("appId", shareContent.getContent().getAppId());
        sharedObj.put("appName", shareContent.getContent().getAppName());
        sharedObj.put("appIcon", shareContent.getContent().getAppIconUrl());
        sharedObj.put("href", shareContent.getContent().getArticleUrl());
        sharedObj.put("date", shareContent.getContent().getPublishDate());

        return MAPPER.valueToTree(sharedObj);
    }

    /**
     * Throws BadRequestException at the first failed check: type, then content, then the id-or-url
     * requirement, then each field in the order listed.
     */
    public void validateRequest(ShareContent shareContent) {
        if (shareContent.getType() == null || !SHARE_TYPE.equals(shareContent.getType())) {
            throw new BadRequestException("type is not supported");
        }

        ShareArticle article = shareContent.getContent();
        if (article == null) {
            throw new BadRequestException("content is empty");
        }

        // At least one of articleId and articleUrl must be non-empty; whichever is present is
        // still length-checked below.
        if (isEmpty(article.getArticleId()) && isEmpty(article.getArticleUrl())) {
            throw new BadRequestException("Require either an articleId or an articleUrl");
        }

        // The label names the field in error messages; article.getMessage is reported as
        // description and is limited to 15000 characters.
        validateOptionalField("articleId", article.getArticleId(), 100);
        validateRequiredField("title", article.getTitle(), 500);
        validateOptionalField("subTitle", article.getSubTitle(), 500);
        validateOptionalField("description", article.getMessage(), 15000);
        validateRequiredField("publisher", article.getPublisher(), 100);
        validateOptionalField("thumbnail", article.getThumbnailUrl(), 1000);
        validateRequiredField("author", article.getAuthor(), 100);
        validateOptionalField("summary", article.getSummary(), 500);
        validateRequiredField("appId", article.getAppId(), 100);
        validateOptionalField("appName", article.getAppName(), 50);
        validateOptionalField("appIconUrl", article.getAppIconUrl(), 1000);
        validateOptionalField("articleUrl", article.getArticleUrl(), 1000);
    }

    /**
     * A required field must be non-null and not zero-length; whitespace-only text passes. E.g. a
     * 101-character publisher fails with "publisher cannot be longer than 100 characters".
     */
    private void validateRequiredField(String label, String field, int max) {
        if (isEmpty(field)) {
            throw new BadRequestException(String.format("%s should not be empty", label));
        }

        if (!validLength(field, 1, max)) {
            throw new BadRequestException(String.format("%s cannot be longer than %d characters",
                    label, max));
        }
    }

    /**
     * A null or empty optional field is accepted; otherwise only the maximum matters, since the
     * minimum of 1 is already met.
     */
    private void validateOptionalField(String label, String field, int max) {
        if (!isEmpty(field) && !validLength(field, 1, max)) {
            throw new BadRequestException(String.format("%s cannot be longer than %d characters",
                    label, max));
        }
    }

    /**
     * Inclusive bounds on String.length(), which counts UTF-16 code units, so a supplementary
     * character counts as two.
     */
    private boolean validLength(String str, int min, int max) {
        return str.length() >= min && str.length() <= max;
    }

    /**
     * Treats null and zero-length as empty; spaces count as content.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

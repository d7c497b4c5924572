/*
 * Converts signals between the API model and the backend JSON shape. buildJson parses the signal
 * query with a parser limited to cashtag, hashtag, author and postedBy fields. It turns hashtag,
 * cashtag and postedBy tokens into rules under one rule group whose operator is ALL or ANY, and
 * puts author ids into contentCreatorWhitelist. buildSignal goes the other way, rebuilding a query
 * string from those rules and the whitelist. buildFilterQueryKeywordsRequest separately nests
 * keyword lists under an lc key.
 */
package com.torrotra.agent.signal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.InvalidSearchQueryException;
import com.torrotra.agent.api.model.BaseSignal;
import com.torrotra.agent.api.model.Signal;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.message.search.queryparser.CustomizableParser;
import com.torrotra.agent.message.search.queryparser.IQueryParser;
import com.torrotra.agent.message.search.queryparser.QueryNode;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.search.queryparser.model.SearchOperator;
import com.torrotra.agent.message.search.queryparser.model.SearchToken;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.RequestParameterValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;

public class SignalTransformer {

    /**
     * Built once and shared by every buildJson call; the parser is given only these four fields
     * and the AND and OR operators.
     */
    private static final IQueryParser SIGNAL_QUERY_PARSER = CustomizableParser
            .createParser(new SearchField[]{SearchField.CASHTAG, SearchField.HASHTAG,
                            SearchField.AUTHOR, SearchField.POSTEDBY},
                    new SearchOperator[]{SearchOperator.AND, SearchOperator.OR});

    /**
     * Static helper only; no instances.
     */
    private SignalTransformer() {
    }

    private static final String RULE_GROUP = "ruleGroup";
    private static final String INTERNAL_ID = "_id";
    private static final String NAME = "name";
    private static final String CREATE_DATE = "createDate";
    private static final String SEARCHABLE = "searchable";
    /**
     * The backend key pushed carries the API's companyWide flag.
     */
    private static final String COMPANY_WIDE = "pushed";
    private static final String OPERATOR = "operator";
    private static final String RULES = "rules";
    private static final String DEFINITION_TYPE = "definitionType";
    private static final String TEXT = "text";
    private static final String CONTENT_CREATOR_WHITELIST = "contentCreatorWhitelist";
    private static final String USER_ID = "userId";
    private static final String FILTER_TYPE = "filterType";
    private static final String RECIPIENT_WHITELIST = "recipientWhitelist";
    private static final String TYPE = "type";
    private static final String CONNECTOR_ID = "connectorId";
    private static final String ANYONE_CAN_PUBLISH_CONTENT = "anyoneCanPublishContent";
    private static final String ID = "id";

    /**
     * Rule definition types, matched case-insensitively when backend rules are read.
     */
    public static final String USER_FOLLOW = "USER_FOLLOW";
    public static final String KEYWORD = "KEYWORD";

    /**
     * Maps backend signal JSON to a Signal. A KEYWORD rule starting with # or $ becomes a hashtag
     * or cashtag token, and other keywords are dropped. A USER_FOLLOW rule becomes a postedBy
     * token from its id. Rule tokens are joined by the backend operator, and non-blank whitelist
     * authors are appended, joined by OR.
     */
    public static Signal buildSignal(JsonNode json) throws InternalErrorException {
        final Signal result = new Signal();
        result.setId(json.path(INTERNAL_ID).asText());
        result.setName(json.path(NAME).asText());
        result.setTimestamp(json.path(CREATE_DATE).asLong());
        // Missing searchable or pushed flags read as false.
        result.setVisibleOnProfile(json.path(SEARCHABLE).asBoolean(false));
        result.setCompanyWide(json.path(COMPANY_WIDE).asBoolean(false));

        // A missing operator reads as an empty string and fails the switch below.
        final String backendOperator = json.path(RULE_GROUP).path(OPERATOR).asText();
        final List<String> query = new ArrayList<>();
        for (JsonNode rule : json.path(RULE_GROUP).path(RULES)) {
            final String ruleType = rule.path(DEFINITION_TYPE).asText();
            if (KEYWORD.equalsIgnoreCase(ruleType)) {
                final String keyword = rule.path(TEXT).asText();
                if (keyword.startsWith("#")) {
                    // The prefix is stripped because the token's field already marks it as a
                    // hashtag.
                    query.add(new SearchToken(SearchField.HASHTAG,
                            keyword.substring(1)).toString());
                } else if (keyword.startsWith("$")) {
                    query.add(new SearchToken(SearchField.CASHTAG,
                            escapeCashtagValue(keyword)).toString());
                }

            } else if (USER_FOLLOW.equalsIgnoreCase(ruleType)) {
                // The id holds the original term written by buildSignalRule, not the resolved
                // display name stored in text.
                query.add(new SearchToken(SearchField.POSTEDBY,
                        rule.path(ID).asText()).toString());
            }
        }

        final List<String> authors = new ArrayList<>();
        for (JsonNode authorNode : json.path(CONTENT_CREATOR_WHITELIST)) {
            final String author = authorNode.asText();
            if (StringUtils.isNotBlank(author)) {
                authors.add(new SearchToken(SearchField.AUTHOR, author).toString());
            }
        }
        String operator;
        // ANY maps to OR and ALL maps to AND, the reverse of the mapping buildJson writes.
        switch (backendOperator) {
            case "ANY":
                operator = SearchOperator.OR.name();
                break;
            case "ALL":
                operator = SearchOperator.AND.name();
                break;
            default:
                throw new InternalErrorException("Unsupported query operator: " + backendOperator);
        }

        // E.g. rule tokens T1 and T2 under ALL, with authors A1 and A2, give T1 AND T2 AND A1 OR
        // A2, with no parentheses added.
        final String mainQuery = StringUtils.join(query, " " + operator + " ");
        String authorsQuery = StringUtils.join(authors, " " + SearchOperator.OR.name() + " ");
        if (StringUtils.isNotBlank(authorsQuery)) {
            result.setQuery(mainQuery + " " + SearchOperator.AND.name() + " " + authorsQuery);
        } else {
            result.setQuery(mainQuery);
        }

        return result;
    }

    /**
     * Drops the $ and quotes values that contain whitespace, so $AB C becomes "AB C" while $XYZ
     * becomes XYZ.
     */
    private static String escapeCashtagValue(String keyword) {
        String cashtag = keyword.substring(1);
        if (StringUtils.containsWhitespace(cashtag)) {
            cashtag = "\"" + cashtag + "\"";
        }
        return cashtag;
    }

    /**
     * Builds the same body as the two-argument overload, then adds the given id under _id.
     */
    public static JsonNode buildJson(SbeSession session, BaseSignal signal, String signalId)
            throws BadRequestException {
        final ObjectNode json = (ObjectNode) buildJson(session, signal);
        json.put(INTERNAL_ID, signalId);
        return json;
    }

    /**
     * Validates the name and query, parses the query and builds the backend JSON; parse and
     * validation failures are reported as BadRequestException.
     */
    public static JsonNode buildJson(SbeSession session, BaseSignal signal)
            throws BadRequestException {
        RequestParameterValidator.validateSignalName(signal);

        if (StringUtils.isBlank(signal.getQuery())) {
            throw new BadRequestException("The 'query' parameter cannot be null or empty.");
        }

        final QueryNode queryTree;
        try {
            // Parser errors are rethrown as BadRequestException with the parser message appended.
            queryTree = SIGNAL_QUERY_PARSER.parse(signal.getQuery());
        } catch (InvalidSearchQueryException e) {
            throw new BadRequestException("Invalid signal query: " + e.getMessage());
        }

        // tokenMap groups term values by field, and flatten gives the nodes that are walked for
        // the operator and the rules.
        final Map<SearchField, List<String>> queryMap = queryTree.getTokenMap();
        final List<QueryNode> queryList = queryTree.flatten();

        RequestParameterValidator.validateSignalQuery(queryMap, queryList);

        // A null companyWide or visibleOnProfile counts as false; userId comes from the session
        // account.
        final ObjectNode result = new ObjectNode(JsonNodeFactory.instance)
                .put(NAME, signal.getName())
                .put(COMPANY_WIDE, signal.isCompanyWide() != null
                        && signal.isCompanyWide())
                .put(USER_ID, session.getAccountInfo().getUid())
                .put(SEARCHABLE, signal.isVisibleOnProfile() != null
                        && signal.isVisibleOnProfile())
                .put(FILTER_TYPE, "CHANNEL");
        // recipientWhitelist is always written as an empty array here.
        result.putArray(RECIPIENT_WHITELIST);

        // The rule group operator is taken from the parent of the first hashtag, cashtag or postedBy token
        SearchOperator operator = null;
        // A single-node query has no parent operator, so AND is used. If no hashtag, cashtag or
        // postedBy token exists, e.g. in a query of two authors, operator stays null and the
        // request is rejected below.
        if (queryList.size() == 1) {
            operator = SearchOperator.AND;
        } else {
            for (QueryNode node : queryList) {
                final SearchField searchField = node.getField();
                if (node.getToken() != null
                        && (searchField == SearchField.HASHTAG
                        || searchField == SearchField.CASHTAG
                        || searchField == SearchField.POSTEDBY)) {
                    operator = ((QueryNode) node.getParent()).getOperator();
                    break;
                }
            }
        }
        if (operator == null) {
            throw new BadRequestException("Missing search operator");
        }

        // Any operator other than AND is written as ANY.
        final ArrayNode rules = result.putObject(RULE_GROUP)
                .put(TYPE, "GROUP")
                .put(OPERATOR, operator == SearchOperator.AND ? "ALL" : "ANY")
                .putArray(RULES);
        // Rules follow flatten order; author nodes and other nodes are skipped here and handled
        // through queryMap below.
        for (QueryNode node : queryList) {
            if (node.getField() == SearchField.HASHTAG) {
                // The # and $ prefixes are put back so that buildSignal can tell hashtags from
                // cashtags.
                final ObjectNode rule = buildSignalRule(session, "KEYWORD", "#" + node.getTerm());
                rules.add(rule);
            } else if (node.getField() == SearchField.CASHTAG) {
                final ObjectNode rule = buildSignalRule(session, "KEYWORD", "$" + node.getTerm());
                rules.add(rule);
            } else if (node.getField() == SearchField.POSTEDBY) {
                final ObjectNode rule = buildSignalRule(session, "USER_FOLLOW", node.getTerm());
                rules.add(rule);
            }
        }

        final ArrayNode userFilter = result.putArray(CONTENT_CREATOR_WHITELIST);
        // Each AUTHOR value is parsed as a numeric user id and looked up. An InvalidInputException
        // from the lookup becomes BadRequestException, and the looked-up result is not used beyond
        // that check.
        if (queryMap.containsKey(SearchField.AUTHOR)) {
            for (String user : queryMap.get(SearchField.AUTHOR)) {
                final long userId = Long.parseLong(user);
                try {
                    new MessageMLDataProvider(session).getUserPresentation(Long.valueOf(userId));
                } catch (InvalidInputException e) {
                    throw new BadRequestException("Invalid value provided for AUTHOR:" + userId);
                }
                userFilter.add(userId);
            }
        }
        // Anyone can publish only when no author restriction was given.
        result.put(ANYONE_CAN_PUBLISH_CONTENT, userFilter.size() == 0);

        return result;
    }

    /**
     * KEYWORD rules keep the term as both text and id. A USER_FOLLOW term is resolved to a user:
     * by numeric id when the term is all digits, otherwise by the string itself. Its text then
     * becomes that user's pretty name, while id keeps the term.
     */
    private static ObjectNode buildSignalRule(SbeSession session, String definitionType, String term)
            throws BadRequestException {
        String text = term;
        if ("USER_FOLLOW".equalsIgnoreCase(definitionType)) {
            try {
                IUserPresentation userPresentation;
                final MessageMLDataProvider messageMLDataProvider =
                        new MessageMLDataProvider(session);
                // isNumeric accepts only digits, so a term such as -5 is looked up as a string.
                if (StringUtils.isNumeric(term)) {
                    userPresentation = messageMLDataProvider.getUserPresentation(Long.valueOf(Long.parseLong(term)));
                } else {
                    userPresentation = messageMLDataProvider.getUserPresentation(term);
                }
                text = userPresentation.getPrettyName();
            } catch (InvalidInputException e) {
                throw new BadRequestException("Failed to resolve user: " + term);
            }
        }
        return new ObjectNode(JsonNodeFactory.instance)
                .put(DEFINITION_TYPE, definitionType)
                .put(TEXT, text)
                .put(ID, term)
                .put(CONNECTOR_ID, "lc")
                .put(TYPE, "DEFINITION");
    }

    /**
     * Wraps each keyword in its own array under one lc key per inner list, e.g. [[k1,k2],[k3]]
     * gives [{lc:[[k1],[k2]]},{lc:[[k3]]}]; an empty outer list gives an empty array.
     */
    public static JsonNode buildFilterQueryKeywordsRequest(
            List<List<String>> encryptedSignalRulesKeywords) {
        final ArrayNode returnNode = new ArrayNode(JsonNodeFactory.instance);
        for (List<String> keywordsForRotation : encryptedSignalRulesKeywords) {
            final ArrayNode keywordNode = returnNode.addObject().withArray("lc");
            for (String keyword : keywordsForRotation) {
                keywordNode.addArray().add(keyword);
            }
        }
        return returnNode;
    }
}

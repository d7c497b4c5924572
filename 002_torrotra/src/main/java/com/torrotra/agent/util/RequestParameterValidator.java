package com.torrotra.agent.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.BaseSignal;
import com.torrotra.agent.message.search.queryparser.QueryNode;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.message.search.queryparser.model.SearchOperator;
import com.torrotra.agent.message.search.queryparser.model.SearchToken;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Centralized validator for all the request query parameters.
 */
public class RequestParameterValidator {

    /**
     * Package-private rather than private so tests can compare against the same bounds.
     */
    @VisibleForTesting
    static final int DEFAULT_SKIP = 0;
    @VisibleForTesting
    static final int DEFAULT_LIMIT = 50;
    @VisibleForTesting
    static final int MAX_LIMIT = 500;
    @VisibleForTesting
    static final int DEFAULT_PAGE = 0;

    /**
     * Each character is forbidden on its own, so a name containing only "<" is rejected too.
     */
    private static final String SIGNAL_NAME_FORBIDDEN_CHARS = "<>";
    /**
     * Kept in upper case because input is trimmed and upper-cased before the lookup.
     */
    private static final List<String> SORT_DIRECTIONS = Arrays.asList("ASC", "DESC");

    private RequestParameterValidator() {
    }

    /**
     * Unlike validateLimit, 0 is rejected here. The accepted range is 1 to MAX_LIMIT inclusive,
     * and null becomes DEFAULT_LIMIT (50).
     */
    public static Integer validateMaxMessages(final Integer maxMessages) throws BadRequestException {
        if (maxMessages == null) {
            return DEFAULT_LIMIT;
        }

        if (maxMessages < 1 || maxMessages > MAX_LIMIT) {
            throw new BadRequestException("maxMessages must be between 1 and " + MAX_LIMIT);
        }

        return maxMessages;
    }

    /**
     * Validates if {@code limit} is within the default boundaries (0 and <pre>MAX_LIMIT</pre>).
     *
     * @param limit The value to be validated.
     * @return The same {@code limit} value or {@code DEFAULT_LIMIT} if {@code limit} is {@code null}.
     * @throws BadRequestException if {@code limit} is out of bounds.
     */
    public static Integer validateLimit(final Integer limit) throws BadRequestException {
        return validateLimit(limit, null, null);
    }

    /**
     * Validates if {@code limit} is between 0 and {@code maxLimit}.
     * <p>
     * If {@code defaultLimit} or {@code maxLimit} are {@code null}, the <pre>DEFAULT_LIMIT</pre> and <pre>MAX_LIMIT</pre> are used.
     * <p>
     * The given {@code limit} is returned if within boundaries or {@code defaultLimit} if {@code limit} is {@code null}.
     *
     * @param limit        The value to be validated.
     * @param defaultLimit The default value for {@code limit}.
     * @param maxLimit     The maximum valid value for {@code limit}.
     * @return The same {@code limit} value or {@code defaultLimit} if {@code limit} is {@code null}.
     * @throws BadRequestException if {@code limit} is out of bounds.
     */
    public static Integer validateLimit(final Integer limit, final Integer defaultLimit, final Integer maxLimit) throws BadRequestException {
        // Each fallback applies on its own. For example, (null, null, 100) returns 50, and (600,
        // 20, null) fails against 500.
        final int defaultLimitValue = defaultLimit != null ? defaultLimit : DEFAULT_LIMIT;
        final int maxLimitValue = maxLimit != null ? maxLimit : MAX_LIMIT;

        if (limit == null) {
            return defaultLimitValue;
        }

        // 0 is a valid limit here. Only negative values fail.
        if (limit < 0) {
            throw new BadRequestException("The \"limit\" parameter cannot be less than 0.");
        }

        if (limit > maxLimitValue) {
            throw new BadRequestException("The \"limit\" parameter cannot be greater than " + maxLimitValue + ".");
        }

        return limit;
    }

    public static Integer validateSkip(final Integer skip) throws BadRequestException {
        if (skip == null) {
            return DEFAULT_SKIP;
        }

        if (skip < 0) {
            throw new BadRequestException("The \"skip\" parameter cannot be less than 0.");
        }

        return skip;
    }

    public static Integer validatePage(final Integer page) throws BadRequestException {
        if (page == null) {
            return DEFAULT_PAGE;
        }

        if (page < 0) {
            throw new BadRequestException("The \"page\" parameter cannot be less than 0.");
        }

        return page;
    }

    /**
     * Unlike the other validators, a null value is an error and does not fall back to a default.
     */
    public static Long validateSince(final Long since) {
        if (since == null || since < 0) {
            throw new BadRequestException("The \"since\" parameter cannot be null or less than 0.");
        }

        return since;
    }

    /**
     * When until is given, since must be non-null because the comparison unboxes it. Callers pass
     * the result of validateSince. A null until passes and is returned as null. until equal to
     * since is accepted.
     */
    public static Long validateUntil(final Long since, final Long until) {
        if (until != null && until < since) {
            throw new BadRequestException("The \"until\" parameter cannot be less than the \"since\" parameter.");
        }

        return until;
    }

    /**
     * Blank includes whitespace-only values. The " Ex: ..." suffix is added only when exampleUsage
     * is non-null.
     */
    public static void validateRequiredStringParameter(final String parameterName, final String parameterValue, final String requiredIn, final String exampleUsage)
            throws BadRequestException {
        if (StringUtils.isBlank(parameterValue)) {
            if (exampleUsage != null) {
                throw new BadRequestException("The " + parameterName + " parameter cannot be null or empty in " + requiredIn + ". Ex: " + exampleUsage);
            }
            throw new BadRequestException("The " + parameterName + " parameter cannot be null or empty in " + requiredIn + ".");
        } else {
            return;
        }
    }

    /**
     * A null parameterName also fails, even when the value is present.
     */
    public static void validateRequiredStringParameter(final String parameterName, final String parameterValue) throws BadRequestException {
        if (parameterName == null || StringUtils.isBlank(parameterValue)) {
            throw new BadRequestException("The \"" + parameterName + "\" parameter cannot be null or empty.");
        }
    }

    /**
     * Fails if value contains any single character of forbiddenChars. A null value or empty
     * forbiddenChars never fails.
     */
    public static void validateStringAgainstForbiddenChars(final String parameterName, final String value, final String requiredIn, final String forbiddenChars)
            throws BadRequestException {
        if (StringUtils.containsAny(value, forbiddenChars)) {
            throw new BadRequestException(String.format("The %s parameter in %s cannot contain %s", parameterName, requiredIn, forbiddenChars));
        }
    }

    /**
     * Validate if the numeric {@code value} is not less than the provided {@code min}.
     *
     * @param parameterName The name of the parameter for the error message.
     * @param value         The numeric value to be validated
     * @param min           The minimum value (inclusive, bigger values are okay)
     * @param <T>           Numeric representation of number, such as long, int
     * @throws BadRequestException When the value is less than the min value provided.
     */
    public static <T extends Number & Comparable<T>> void validateMinValue(final String parameterName, final T value, final T min)
            throws BadRequestException {
        //skip validation if value is null, value is an optional parameter
        if (value == null) {
            // When value is non-null, min must be non-null, because it is compared and printed.
            return;
        }

        if (value.compareTo(min) < 0) {
            throw new BadRequestException("The parameter \"" + parameterName + "\" cannot be less than " + min.toString() + ".");
        }
    }

    /**
     * Validate if the numeric {@code value} is within the provided interval {@code min} and {@code max}.
     *
     * @param parameterName The name of the parameter for the error message.
     * @param value         The numeric value to be validated
     * @param min           The minimum value (inclusive)
     * @param max           The max value (inclusive)
     * @param <T>           Numeric representation of number, such as long, int
     * @throws BadRequestException When the value is out of the interval.
     */
    public static <T extends Number & Comparable<T>> void validateWithBoundaries(final String parameterName, final T value, final T min, final T max)
            throws BadRequestException {
        //skip validation if value is null, value is an optional parameter
        if (value == null) {
            return;
        }

        // Both bounds are inclusive. With min 1 and max 10, both 1 and 10 pass and 0 and 11 fail.
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
            throw new BadRequestException("The parameter \"" + parameterName + "\" must be within " + min.toString() + " and " + max.toString() + ".");
        }
    }

    /**
     * A null or empty previews array always passes when attachments is non-null. For example, 3
     * attachments with 0 previews passes, and 3 with 2 fails. Any non-null previews with null
     * attachments fails, even an empty array. Both null passes.
     */
    public static void validateAttachmentCount(final MultipartFile[] attachments, final MultipartFile[] previews) throws SymphonySwaggerException {
        if ((attachments == null && previews != null) ||
                (attachments != null && previews != null && previews.length > 0 && attachments.length != previews.length)) {
            throw new BadRequestException("The number of attachment previews must be 0 or equal to the number of attachments");
        }
    }

    /**
     * @param parameterName     parameter name to be used on exception
     * @param collection        collection to be validated
     * @param nullAllowed       if false and collection is null, throws a BadRequestException
     * @param emptyAllowed      if false and collection is empty, throws a BadRequestException
     * @param minEntryCount     if not null, checks if the collection contains at least this number of elements (null values are ignored)
     * @param maxEntryCount     if not null, checks if the collection contains at most this number of elements (null values are ignored)
     * @throws BadRequestException
     */
    public static void validateCollectionSize(final String parameterName,
                                              final Collection<?> collection,
                                              final boolean nullAllowed,
                                              final boolean emptyAllowed,
                                              final Integer minEntryCount,
                                              final Integer maxEntryCount) throws BadRequestException {
        if (collection == null) {
            if (!nullAllowed) {
                throw new BadRequestException(String.format("%s cannot be null", parameterName));
            }
        } else {
            // Nulls are filtered before copying, because ImmutableList rejects null elements.
            // Counts then cover only non-null entries, so [a, null, b] counts as 2.
            ImmutableList<?> filteredCollection = ImmutableList.copyOf(Iterables.filter(collection, Predicates.notNull()));
            // A collection holding only nulls counts as empty here.
            if (!emptyAllowed && filteredCollection.isEmpty()) {
                throw new BadRequestException(String.format("%s cannot be an empty collection", parameterName));
            }

            if (minEntryCount != null && filteredCollection.size() < minEntryCount) {
                throw new BadRequestException(String.format("%s cannot contains less than %s non-null entries", parameterName, minEntryCount));
            }

            if (maxEntryCount != null && filteredCollection.size() > maxEntryCount) {
                throw new BadRequestException(String.format("%s cannot contains more than %s non-null entries", parameterName, maxEntryCount));
            }
        }
    }

    public static <T> T getWithDefault(T parameter, T defaultValue) {
        return (parameter != null) ? parameter : defaultValue;
    }

    /**
     * Validate signal query object
     *
     * @param queryMap  signal query object
     * @param queryList
     * @throws BadRequestException
     */
    public static void validateSignalQuery(final Map<SearchField, List<String>> queryMap, final List<QueryNode> queryList) throws BadRequestException {
        // The checks run in this order and the first failure's message is reported. Both arguments
        // must be non-null.
        validateSearchFields(queryMap);

        validateNoDuplicatesInQuery(queryMap);

        validateQueryOperators(queryList);

        validateAuthorsInQuery(queryList);
    }

    /**
     * Validate the signal query is valid
     *
     * @param queryMap signal query object
     * @throws BadRequestException
     */
    private static void validateSearchFields(final Map<SearchField, List<String>> queryMap) throws BadRequestException {
        // Only key presence is checked, so a key mapped to an empty list still passes.
        if (!queryMap.containsKey(SearchField.HASHTAG) && !queryMap.containsKey(SearchField.CASHTAG) && !queryMap.containsKey(SearchField.POSTEDBY)) {
            throw new BadRequestException("Signal query must contain at least one hashtag, cashtag or user mention");
        }
    }

    /**
     * Validate query rules are valid and no invalid operator mixture are part of the query.
     *
     * Multiple authors must be combined with the OR operator
     *
     * @param queryList
     * @throws BadRequestException
     */
    private static void validateQueryOperators(final List<QueryNode> queryList) throws BadRequestException {
        // A single-node query is never checked for operators. Nodes without a token are skipped
        // and do not update the previous operator or field.
        if (queryList.size() > 1) {
            SearchOperator previousOperator = null;
            SearchField previousField = null;
            for (QueryNode node : queryList) {
                SearchToken token = node.getToken();
                SearchField field = node.getField();

                if (token != null) {
                    // Every node with a token must have a parent and a non-null field, since both
                    // are dereferenced.
                    SearchOperator currentOperator = node.getParent().getOperator();
                    switch (field) {
                        case AUTHOR:
                            // AUTHOR nodes are exempt from the mixed-operator rule but still set
                            // previousOperator. So authors under OR followed by a hashtag under
                            // AND still fails below.
                            if (previousField != null && previousField == SearchField.AUTHOR && currentOperator != SearchOperator.OR) {
                                throw new BadRequestException("Multiple signal authors must be combined by OR");
                            }
                            break;
                        default:
                            if (previousOperator != null && currentOperator != previousOperator) {
                                throw new BadRequestException("Signal query must contain either AND or OR operators, but not both");
                            }
                            break;
                    }
                    previousOperator = currentOperator;
                    previousField = node.getField();
                }
            }
        }
    }

    /**
     * Validate no duplicates rules are part of the query
     *
     * @param queryMap
     * @throws BadRequestException
     */
    private static void validateNoDuplicatesInQuery(final Map<SearchField, List<String>> queryMap) throws BadRequestException {
        for (List<String> termsList : queryMap.values()) {
            // Duplicates are exact, case-sensitive matches within one field. For example,
            // ["a","a"] gives list size 2 against set size 1. The same term under two different
            // fields is allowed.
            HashSet<String> termsListNoDuplicates = new HashSet<>(termsList);
            if (termsList != null && termsList.size() > termsListNoDuplicates.size()) {
                throw new BadRequestException("Signal query must not contain duplicate rules");
            }
        }
    }

    /**
     * Validate all authors in the query are valid
     * @param queryList
     * @throws BadRequestException
     */
    private static void validateAuthorsInQuery(final List<QueryNode> queryList) throws BadRequestException {
        for (QueryNode node : queryList) {
            SearchToken token = node.getToken();
            // The token's own field decides whether this is an author term, not the node's field.
            if (token != null && token.getField().equals(SearchField.AUTHOR)) {
                try {
                    // Author terms must be whole numbers in long range. "123" passes, while
                    // "12.5", "abc" and values beyond the long range fail.
                    Long.parseLong(token.getTerm());
                } catch (NumberFormatException e) {
                    throw new BadRequestException("Invalid value provided for AUTHOR: " + token.getTerm());
                }
            }
        }
    }

    /**
     * Despite the wording, 0 passes. Null, non-numeric and out-of-int-range input all produce the
     * "must be numeric" message.
     */
    public static void validatePositiveNumber(final String paramName, final String paramValue) throws BadRequestException {
        try {
            int number = Integer.parseInt(paramValue);
            if (number < 0) {
                throw new BadRequestException("The \"" + paramName + "\" param must be a positive number. Received: " + paramValue);
            }
        } catch (NumberFormatException e) {
            throw new BadRequestException("The \"" + paramName + "\" param must be numeric. Received: " + paramValue);
        }
    }

    public static void validateSignalName(BaseSignal signal) throws BadRequestException {
        // The blank check must run first, since the forbidden-character check passes null names
        // silently. signal must be non-null.
        RequestParameterValidator.validateRequiredStringParameter("name", signal.getName(), "Signal", null);
        RequestParameterValidator.validateStringAgainstForbiddenChars("name", signal.getName(), "Signal", SIGNAL_NAME_FORBIDDEN_CHARS);
    }

    public static String validateSortDirection(final String parameterName, final String parameterValue, final boolean required) throws BadRequestException {
        final boolean blankValue = StringUtils.isBlank(parameterValue);
        if (required && blankValue) {
            throw new BadRequestException("Missing mandatory parameter: " + parameterName);
        }
        if (!blankValue) {
            // Matching ignores case and surrounding whitespace, so " desc " is accepted and
            // returned as "DESC".
            if (!SORT_DIRECTIONS.contains(parameterValue.trim().toUpperCase())) {
                throw new BadRequestException("Allowed values for '" + parameterName + "' are " + String.join(",", SORT_DIRECTIONS));
            }
            return parameterValue.trim().toUpperCase();
        }
        // Only reached when the value is blank and not required.
        return null;
    }
}

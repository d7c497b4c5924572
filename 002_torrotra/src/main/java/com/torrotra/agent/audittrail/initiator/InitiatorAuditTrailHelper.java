/*
 * Static helpers for the initiator audit trail, working in two directions. buildWebTarget turns an
 * AuditTrailSearchQuery into query parameters on the outgoing pod request, skipping null fields.
 * formatData copies the pod's JSON and renames each item's date field to a numeric timestamp.
 * buildPagination derives before/after cursors and next/previous links from the page number, the
 * limit (default 50) and the number of items returned. Those links point at the agent's own v1
 * path and repeat the filters under agent-side names, such as START_TIMESTAMP where the pod
 * request uses START_DATE.
 */
package com.torrotra.agent.audittrail.initiator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.model.Pagination;
import com.torrotra.agent.api.model.PaginationCursors;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchField;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchQuery;

import jakarta.ws.rs.client.WebTarget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

public class InitiatorAuditTrailHelper {

  private static final String INITIATOR_AUDIT_TRAIL_PATH = "/agent/v1/audittrail/privilegeduser";

  private static final String DATE_ATTR_NAME = "date";

  private static final String ITEMS_ATTR_NAME = "items";

  private static final String DATE_FORMAT_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";

  private static final DateFormat DATE_FORMAT =
      new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);

  static {
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * The page size assumed when computing cursors if the query gives no limit. It is never sent to
   * the pod.
   */
  private static final int DEFAULT_LIMIT_VALUE = 50;

  private InitiatorAuditTrailHelper() {}

  /**
   * Works on a deep copy, so the caller's node is left unchanged. The root must contain an items
   * array. Without one, get returns null and the loop throws NullPointerException. Each item is
   * cast to ObjectNode when it has a date field.
   */
  public static JsonNode formatData(JsonNode rootJsonNode) {
    JsonNode updatedJsonNode = rootJsonNode.deepCopy();
    for (JsonNode eventJsonNode : updatedJsonNode.get(ITEMS_ATTR_NAME)) {
      formatDate(eventJsonNode);
      decrypt(eventJsonNode);
    }
    return updatedJsonNode;
  }

  /**
   * For example, {"date": 1234} becomes {"timestamp": 1234}. asLong turns a non-numeric value into
   * 0. Items without a date field are left untouched.
   */
  private static void formatDate(JsonNode eventJsonNode) {
    JsonNode dateJsonNode = eventJsonNode.get(DATE_ATTR_NAME);
    if (dateJsonNode != null) {
      Long dateTime = dateJsonNode.asLong();
      ((ObjectNode) eventJsonNode).remove(DATE_ATTR_NAME);
      ((ObjectNode) eventJsonNode).put("timestamp", dateTime);
    }
  }

  private static JsonNode decrypt(JsonNode eventJsonNode) {
    return eventJsonNode;
  }

  /**
   * JAX-RS queryParam returns a new WebTarget rather than changing the old one, so each step's
   * result must be reassigned. The parameters are added in this fixed order.
   */
  public static WebTarget buildWebTarget(WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    WebTarget queriedWebTarget = webTarget;

    queriedWebTarget = buildSbeUrlWithStartDateQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithEndDateQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithInitiatorIdQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithSortDirectionQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithRole(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithPageQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithPageSizeQueryParam(queriedWebTarget, searchQuery);

    queriedWebTarget = buildSbeUrlWithOrderByQueryParam(queriedWebTarget, searchQuery);

    return queriedWebTarget;
  }

  private static WebTarget buildSbeUrlWithStartDateQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getStartDate() == null ? webTarget
        : webTarget.queryParam(AuditTrailSearchField.START_DATE.value(), searchQuery.getStartDate());
  }

  private static WebTarget buildSbeUrlWithEndDateQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getEndDate() == null ? webTarget
        : webTarget.queryParam(AuditTrailSearchField.END_DATE.value(), searchQuery.getEndDate());
  }

  private static WebTarget buildSbeUrlWithSortDirectionQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getSortDirection() == null ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.SORT_DIRECTION.value(), searchQuery.getSortDirection());
  }

  private static WebTarget buildSbeUrlWithRole(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getRole() == null ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.ROLE.value(), searchQuery.getRole());
  }

  /**
   * getPage turns a missing or zero page into 1, so a page parameter is always sent. A first
   * request therefore carries page=1.
   */
  private static WebTarget buildSbeUrlWithPageQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    Integer pageCount = getPage(searchQuery);
    return pageCount == null || pageCount == 0 ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.PAGE.value(), pageCount);
  }

  /**
   * The limit goes to the pod under the PAGE_SIZE name, and only when given. The default of 50 is
   * not sent.
   */
  private static WebTarget buildSbeUrlWithPageSizeQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getLimit() == null ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.PAGE_SIZE.value(), searchQuery.getLimit());
  }

  private static WebTarget buildSbeUrlWithOrderByQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getOrderBy() == null ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.ORDER_BY.value(), searchQuery.getOrderBy());
  }

  private static WebTarget buildSbeUrlWithInitiatorIdQueryParam(
      WebTarget webTarget, AuditTrailSearchQuery searchQuery) {
    return searchQuery.getInitiatorId() == null ? webTarget
        : webTarget
            .queryParam(AuditTrailSearchField.INITIATOR_ID.value(), searchQuery.getInitiatorId());
  }

  /**
   * The cursors hold the current page number, not the neighbouring page's. Example: limit 20, page
   * 3 and 20 items give before "3" and after "3", with both links set. Page 2 with 7 items gives
   * before "2" and no after, because a short page is taken as the last one. events must be
   * non-null.
   */
  public static Pagination buildPagination(List<Object> events, AuditTrailSearchQuery searchQuery) {
    PaginationCursors paginationCursors = new PaginationCursors();
    paginationCursors.setBefore(getBefore(searchQuery, events.size()));
    paginationCursors.setAfter(getAfter(searchQuery, events.size()));
    Pagination pagination = new Pagination();
    pagination.setCursors(paginationCursors);
    pagination.setNext(
        Optional.ofNullable(buildAgentNextV1Url(searchQuery, paginationCursors.getAfter()))
            .orElse(null)
    );
    pagination.setPrevious(
        Optional.ofNullable(buildAgentPreviousV1Url(searchQuery, paginationCursors.getBefore()))
            .orElse(null)
    );

    return pagination;
  }

  private static String buildAgentPreviousV1Url(AuditTrailSearchQuery searchQuery, String before) {
    return before == null ? before
        : addQueryParam(buildAgentV1Url(searchQuery), AuditTrailSearchField.BEFORE, before)
            .toString();
  }

  private static String buildAgentNextV1Url(AuditTrailSearchQuery searchQuery, String after) {
    return after == null ? after
        : addQueryParam(buildAgentV1Url(searchQuery), AuditTrailSearchField.AFTER, after)
            .toString();
  }

  /**
   * Starts with the agent path and "?", then appends each present filter as "&name=value" in a
   * fixed order, using the value's plain string form. The page is not included, because the cursor
   * carries it.
   */
  private static StringBuilder buildAgentV1Url(AuditTrailSearchQuery filter) {
    StringBuilder sb = new StringBuilder();
    sb.append(INITIATOR_AUDIT_TRAIL_PATH);
    sb.append("?");

    addAgentStartTimestampQueryParam(filter, sb);

    addAgentEndTimestampQueryParam(filter, sb);

    addAgentSortDirectionQueryParam(filter, sb);

    addAgentLimitQueryParam(filter, sb);

    addAgentRoleQueryParam(filter, sb);

    addAgentInitiatorQueryParam(filter, sb);

    return sb;
  }

  private static void addAgentInitiatorQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getInitiatorId() != null) {
      addQueryParam(sb, AuditTrailSearchField.INITIATOR_ID, filter.getInitiatorId());
    }
  }

  private static void addAgentRoleQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getRole() != null) {
      addQueryParam(sb, AuditTrailSearchField.ROLE, filter.getRole());
    }
  }
  /**
   * Here the limit uses the LIMIT name. The pod request uses PAGE_SIZE instead.
   */
  private static void addAgentLimitQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getLimit() != null) {
      addQueryParam(sb, AuditTrailSearchField.LIMIT, filter.getLimit());
    }
  }

  private static void addAgentSortDirectionQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getSortDirection() != null) {
      addQueryParam(sb, AuditTrailSearchField.SORT_DIRECTION, filter.getSortDirection());
    }
  }

  private static void addAgentEndTimestampQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getEndDate() != null) {
      addQueryParam(sb, AuditTrailSearchField.END_TIMESTAMP, filter.getEndDate());
    }
  }

  private static void addAgentStartTimestampQueryParam(AuditTrailSearchQuery filter,
      StringBuilder sb) {
    if (filter.getStartDate() != null) {
      addQueryParam(sb, AuditTrailSearchField.START_TIMESTAMP, filter.getStartDate());
    }
  }

  /**
   * Appends to the given builder and returns that same builder, so callers can chain toString.
   */
  private static StringBuilder addQueryParam(StringBuilder sb, AuditTrailSearchField searchField,
      Object value) {
    sb.append("&")
        .append(searchField.value())
        .append("=")
        .append(value);
    return sb;
  }

  private static int normalizeLimit(Integer limit) {
    return limit != null ? limit : DEFAULT_LIMIT_VALUE;
  }

  private static String getBefore(AuditTrailSearchQuery searchQuery, Integer resultSize) {
    int normalizedLimit = normalizeLimit(searchQuery.getLimit());
    int currentPage = getPage(searchQuery);

    // A previous link exists only past page 1, and only when the page held no more than the limit.
    // Example: limit 50, page 2, 30 items gives "2". Page 1 always gives null.
    return normalizedLimit >= resultSize && currentPage > 1 ? String.valueOf(currentPage) : null;
  }

  private static String getAfter(AuditTrailSearchQuery searchQuery, Integer resultSize) {
    int normalizedLimit = normalizeLimit(searchQuery.getLimit());
    int currentPage = getPage(searchQuery);

    // A next cursor is produced only when exactly a full page came back. Example: the default
    // limit of 50 with 50 items on page 1 gives "1", while 49 items give null.
    return normalizedLimit == resultSize ? String.valueOf(currentPage) : null;
  }

  /**
   * null and 0 both mean the first page. Any other value, negatives included, is passed through as
   * is.
   */
  private static Integer getPage(AuditTrailSearchQuery searchQuery) {
    return searchQuery.getPage() == null || searchQuery.getPage() == 0 ? 1
        : searchQuery.getPage();
  }

}

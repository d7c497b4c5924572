// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.FilterRule), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Which events of a category a feed keeps: the event types (all when null), the stream types, and
 * whether events invisible to the user are included too.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterRule {

  public static final List<String> ALL_STREAMTYPES = List.of("IM", "MIM", "ROOM", "POST");

  /** One rule over every category that also keeps invisible events. */
  public static final List<FilterRule> SHOW_INVISIBLE_FILTER_RULES =
      List.of(new FilterRule(null, null, ALL_STREAMTYPES, true));

  private FilterCategoryType category;
  private List<String> eventTypes;
  private List<String> streamTypes;
  private boolean includeInvisible;

  public FilterRule(FilterCategoryType category, List<String> eventTypes, List<String> streamTypes) {
    this(category, eventTypes, streamTypes, false);
  }
}

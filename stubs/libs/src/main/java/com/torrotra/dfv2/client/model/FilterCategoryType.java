// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.FilterCategoryType), written from its callers.
package com.torrotra.dfv2.client.model;

/**
 * Groups of event types that one filter rule covers.
 */
public enum FilterCategoryType {
  MESSAGE,
  ROOM,
  MEMBERSHIP,
  CONNECTION,
  SYSTEM
}

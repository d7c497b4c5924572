// Stand-in for the DLP events service's generated client (com.torrotra.dlp.events.model.DLPEventBase), written from its callers.
package com.torrotra.dlp.events.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * What every DLP event carries: its id, the content it is about and when and by whom it was raised.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DLPEventBase {
  private String id;
  private String contentId;
  private ContentTypeEnum contentType;
  private Long creationTime;
  private Long requesterId;
  private VersionEnum version;

  public enum ContentTypeEnum {
    MESSAGE,
    SIGNAL,
    STREAM
  }

  public enum VersionEnum {
    V1,
    V3
  }
}

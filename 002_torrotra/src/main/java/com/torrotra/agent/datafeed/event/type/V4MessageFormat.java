/*
 * Enumerates the two message body formats, MARKDOWN and PRESENTATION_ML.
 */
package com.torrotra.agent.datafeed.event.type;

public enum V4MessageFormat {
    MARKDOWN, PRESENTATION_ML
}

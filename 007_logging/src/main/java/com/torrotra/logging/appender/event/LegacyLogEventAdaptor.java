/*
 * Adds parameterCount and formattedMessage as plain bean properties on log4j's MutableLogEvent, so
 * Jackson can fill them when reading older JSON events, while ignoreUnknown keeps any other
 * unmatched field from failing deserialization.
 */
package com.torrotra.logging.appender.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.logging.log4j.core.impl.MutableLogEvent;

/*
Adapts serialized log events of the legacy format, which also carry
formattedMessage and parameterCount.
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public class LegacyLogEventAdaptor extends MutableLogEvent {
    /**
     * Kept apart from the inherited message state; setting these does not change the event's
     * message.
     */
    private short parameterCount;
    private String formattedMessage;

    public void setParameterCount(short parameterCount) {
        this.parameterCount = parameterCount;
    }

    public short getParameterCount() {
        return parameterCount;
    }

    public void setFormattedMessage(String formattedMessage) {
        this.formattedMessage = formattedMessage;
    }

    public String getFormattedMessage() {
        return formattedMessage;
    }
}

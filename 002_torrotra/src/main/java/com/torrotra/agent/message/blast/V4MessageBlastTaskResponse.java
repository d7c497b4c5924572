/*
 * Holds the outcome of sending a message to one stream: a stream id fixed at construction, plus
 * the sent message or an error, both set afterwards.
 */
package com.torrotra.agent.message.blast;

import com.torrotra.agent.api.model.V4Message;

import lombok.Getter;
import lombok.Setter;

@Getter
public class V4MessageBlastTaskResponse {


    @Setter
    private V4Message message;


    @Setter
    private com.torrotra.agent.api.model.Error error;


    private final String streamId;

    public V4MessageBlastTaskResponse(final String streamId) {
        this.streamId = streamId;
    }

    /**
     * Only the error field is checked, so a response with neither message nor error counts as
     * having no error.
     */
    public boolean hasError() {
        return this.error != null;
    }
}

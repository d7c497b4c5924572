/*
 * Fetches stream and room metadata from the pod for a given stream ID. Each method fills the ID
 * into a path template and issues a GET through the inherited http helper with the caller's
 * session. It then converts the JSON reply into a model object with Jackson.
 */
package com.torrotra.agent.user.stream;

import static com.torrotra.agent.util.JsonNodeUtil.toPojo;
import static java.lang.String.format;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.RoomInfo;
import com.torrotra.agent.backend.model.StreamInfo;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;

import jakarta.ws.rs.client.WebTarget;

import org.springframework.stereotype.Service;

@Service
public class StreamService extends AbstractPodService {

    private static final String POD_STREAM_V2_PATH = "/pod/v2/streams/%s/info";

    private static final String POD_ROOM_V3_PATH = "/pod/v3/room/%s/info";

    public StreamInfo getStreamInfo(SbeSession session, String streamId) throws SymphonySwaggerException {
        // The ID is inserted as-is by String.format, so "abc" gives /pod/v2/streams/abc/info.
        WebTarget target = http.getTarget(format(POD_STREAM_V2_PATH, streamId));

        JsonNode node = http.doGet(target, session);

        // A null reply becomes an InternalErrorException here, before any conversion is tried.
        if (node == null) {
            throw new InternalErrorException("Failed to fetch stream info: malformed response from backend");
        }
        return toPojo(node, StreamInfo.class);
    }

    public RoomInfo getRoomInfo(SbeSession session, String streamId) throws SymphonySwaggerException {
        WebTarget target = http.getTarget(format(POD_ROOM_V3_PATH, streamId));

        JsonNode node = http.doGet(target, session);

        if (node == null) {
            throw new InternalErrorException("Failed to fetch room info: malformed response from backend");
        }
        return toPojo(node, RoomInfo.class);
    }

}

/*
 * Implements the realtime events service by turning a session into the account uid and token that
 * the streaming connection manager needs, then forwarding each call to it. Create calls go
 * straight through. Read calls first run the users service's credential check on the session, and
 * only then read from the connection named by id.
 */
package com.torrotra.agent.datafeed.v1;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.datafeed.v1.streaming.StreamingConnectionManager;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.session.SbeSession;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;

@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class StreamingService implements RealtimeEventsService {

    private final StreamingConnectionManager streamingConnectionManager;
    private final UsersService usersService;

    @Override
    public Firehose createFirehose(SbeSession sbeSession,
                                   EventType acceptableEventTypes,
                                   String apiVersion) throws SymphonySwaggerException {
        // The account uid selects the per-user context inside the manager, and the token becomes
        // that connection's session key.
        return streamingConnectionManager.createFirehose(sbeSession.getAccountInfo().getUid(),
                sbeSession.getToken(), acceptableEventTypes, apiVersion);
    }

    @Override
    public Datafeed createDatafeed(SbeSession sbeSession, EventType acceptableEventTypes, String apiVersion)
            throws SymphonySwaggerException {
        return streamingConnectionManager.createDatafeed(sbeSession.getAccountInfo().getUid(),
                sbeSession.getToken(), acceptableEventTypes, apiVersion);
    }

    @Override
    public List<JsonNode> getEncryptedMessagesFromFirehose(SbeSession sbeSession,
                                                    String id,
                                                    String apiVersion,
                                                    Integer maxMessages) throws SymphonySwaggerException {
        // Runs before the read, so the session is checked on every poll and not only at creation;
        // the create methods here do no such check.
        usersService.validateSessionCredentialValid(sbeSession);
        // The manager takes apiVersion before the connection id, the reverse of this method's
        // parameters; both are Strings, so swapping them would still compile.
        return streamingConnectionManager.readFirehose(sbeSession.getAccountInfo().getUid(), apiVersion, id,
                maxMessages, sbeSession.getToken());
    }

    @Override
    public List<JsonNode> getEncryptedMessagesFromDatafeed(SbeSession sbeSession,
                                                    String id,
                                                    String apiVersion,
                                                    Integer maxMessages) throws SymphonySwaggerException {
        usersService.validateSessionCredentialValid(sbeSession);
        return streamingConnectionManager.readDatafeed(sbeSession.getAccountInfo().getUid(), apiVersion, id,
                maxMessages, sbeSession.getToken());
    }
}

/*
 * Posts a list of BI events as one JSON batch to the log harvester import path, using the http
 * helper inherited from the base service. The event list is wrapped in a batch object before
 * sending, and a call without a session builds the target and batch but sends nothing.
 */
package com.torrotra.agent.bi;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.bi.model.BiEvent;
import com.torrotra.agent.bi.model.BiEventBatch;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class BiEventsSender extends AbstractPodService {
    private static final org.slf4j.Logger LOG = log;
    private static final String HARVESTER_IMPORT_PATH = "/cloud-log-harvester/v1/import";

    /**
     * The size is logged before the null check, so calls without a session are logged too.
     * biEvents must not be null, since size() is called on it.
     */
    public void doImport(@Nullable SbeSession session, List<BiEvent> biEvents) throws SymphonySwaggerException {
        LOG.debug("Pushing a BI event batch of size {}", biEvents.size());
        WebTarget importTarget = http.getTarget(HARVESTER_IMPORT_PATH);
        BiEventBatch biEventBatch = BiEventBatch.of(biEvents);

        if (session != null) {
            http.doPost(importTarget, session, Entity.json(biEventBatch));
        }
    }
}

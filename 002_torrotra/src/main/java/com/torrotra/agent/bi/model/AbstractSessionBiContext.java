/*
 * Base class for a queued BI record: it holds a tenant, an optional session and a mutable property
 * map filled by subclasses. Each subclass must turn itself into BI events for a given user id.
 */
package com.torrotra.agent.bi.model;

import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.Tenant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public abstract class AbstractSessionBiContext {
    private final Tenant tenant;
    @Nullable
    private final SbeSession session;
    protected final Map<String, Object> properties = new HashMap<>();

    public abstract List<BiEvent> getBiEvents(Long userId);
}

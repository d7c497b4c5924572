/*
 * BI context for an API call; its properties are set one by one and later emitted as a single API
 * event.
 */
package com.torrotra.agent.bi.model;

import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.Tenant;

import java.util.Collections;
import java.util.List;

public class ApiBiSessionContext extends AbstractSessionBiContext {

    public ApiBiSessionContext(Tenant tenant, SbeSession session) {
        super(tenant, session);
    }

    /**
     * The event receives the live property map rather than a copy, so a later setPropertyValue
     * call also changes that event's properties.
     */
    @Override
    public List<BiEvent> getBiEvents(Long userId) {
        return Collections.singletonList(BiEvent.createBiApiEvent(userId, getProperties()));
    }

    public void setPropertyValue(String property, Object value) {
        this.properties.put(property, value);
    }

    public Object getPropertyValue(String propertyKey) {
        return properties.get(propertyKey);
    }
}

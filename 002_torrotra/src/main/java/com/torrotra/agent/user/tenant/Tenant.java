package com.torrotra.agent.user.tenant;

import lombok.Value;

/**
 * A pod served by the agent: its id, name and host. In single-tenant (on-prem) mode there is only
 * {@link #singleTenant()}, whose id is empty.
 */
@Value
public class Tenant {

    private static final Tenant SINGLE_TENANT = new Tenant("", null, null);

    String id;
    String name;
    String host;

    public static Tenant singleTenant() {
        return SINGLE_TENANT;
    }
}

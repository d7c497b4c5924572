/*
 * Holds the session values skey and kmsession together with an agent id, with Lombok accessors and
 * constructors.
 */
package com.torrotra.agent.backend.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AppSession {
    private String skey;
    private String kmsession;
    private Long agentId;
}

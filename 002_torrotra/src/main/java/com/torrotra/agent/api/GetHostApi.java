/*
 * Deprecated GET endpoint at /gethost, with or without a trailing slash, that returns the server
 * FQDN held in the agent info from AgentInfoService.
 */
package com.torrotra.agent.api;

import com.torrotra.agent.api.model.AgentInfo;
import com.torrotra.agent.app.registration.AgentInfoService;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Deprecated
@RestController
@RequestMapping("/")
public class GetHostApi {
    private final AgentInfoService infoService;

    @Autowired
    public GetHostApi(AgentInfoService agentInfoService) {
        this.infoService = agentInfoService;
    }

    @GetMapping(path = {"/gethost", "/gethost/"})
    public ResponseEntity getHost() {
        AgentInfo info = infoService.getOrCreateAgentInfo();
        // A null, empty or whitespace-only FQDN gives 204 with no body; otherwise the reply is 200
        // with a one-entry JSON object of the form {"serverFqdn": <value>}.
        return StringUtils.isNotBlank(info.getServerFqdn())
                ? ResponseEntity.ok(Collections.singletonMap("serverFqdn", info.getServerFqdn()))
                : ResponseEntity.noContent().build();
    }
}

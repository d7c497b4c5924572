/*
 * A parser whose doParse ignores both its message and its session and always returns null, so
 * callers get no V4Event.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.user.session.SbeSession;

public class V4EventParserUnsupported extends V4EventParser {

    public V4EventParserUnsupported(CryptoService crypto) {
        super(crypto);
    }

    @Override
    public V4Event doParse(JsonNode unused, SbeSession unused1) {
        return null;
    }
    
}

/*
 * Lists five stream kinds: IM, MIM, ROOM, POST and ACTION.
 */
package com.torrotra.agent.datafeed.event.type;

public enum V4StreamType {

    IM,
    MIM,
    ROOM,
    POST,
    ACTION,
    ;
}

/*
 * Two fixed message kinds with no fields or behaviour beyond their names.
 */
package com.torrotra.agent.datafeed.event;

public enum KnownMessageType {

  SOCIALMESSAGE,
  MAESTRO
}

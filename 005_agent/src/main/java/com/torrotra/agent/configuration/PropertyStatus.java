/*
 * Property states: set, using a default, or mandatory yet null.
 */
package com.torrotra.agent.configuration;

public enum PropertyStatus {
  OK, DEFAULT, MISSING
}

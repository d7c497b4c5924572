/*
 * One-method contract for objects that can turn themselves into an IngestionError model.
 */
package com.torrotra.agent.api.exceptions.utils;

import com.torrotra.agent.api.model.IngestionError;

@FunctionalInterface
public interface IngestionErrorParseable {

  IngestionError toIngestionError();
}

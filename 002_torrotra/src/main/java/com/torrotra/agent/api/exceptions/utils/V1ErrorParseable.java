/*
 * One-method contract for objects that can turn themselves into the v1 Error model.
 */
package com.torrotra.agent.api.exceptions.utils;

@FunctionalInterface
public interface V1ErrorParseable {

  com.torrotra.agent.api.model.Error toError();

}

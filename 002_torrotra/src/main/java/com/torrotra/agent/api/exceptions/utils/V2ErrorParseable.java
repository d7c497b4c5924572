/*
 * One-method contract for objects that can turn themselves into a V2Error model.
 */
package com.torrotra.agent.api.exceptions.utils;

import com.torrotra.agent.api.model.V2Error;

@FunctionalInterface
public interface V2ErrorParseable {

  V2Error toV2Error();

}

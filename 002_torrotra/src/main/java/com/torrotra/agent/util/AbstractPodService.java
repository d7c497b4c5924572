/*
 * Base for pod services: Spring injects the shared HttpHelpers through a Lombok setter marked
 * @Autowired.
 */
package com.torrotra.agent.util;

import com.torrotra.agent.user.session.HttpHelpers;

import lombok.Setter;

import org.springframework.beans.factory.annotation.Autowired;

@Setter(onMethod_ = @Autowired)
public class AbstractPodService {

    protected HttpHelpers http;

}

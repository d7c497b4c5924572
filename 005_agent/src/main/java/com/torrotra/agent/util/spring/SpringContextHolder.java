/*
 * Holds one static Spring application context, which the SpringContext component stores when
 * Spring hands it over and whose getBean reads back; reads throw until then.
 */
package com.torrotra.agent.util.spring;

import org.springframework.context.ApplicationContext;

/**
 * Context holder.
 *
 */
final class SpringContextHolder {
    
    private static ApplicationContext context = null;
    
    private SpringContextHolder() {
        
    }

    static void setContext(ApplicationContext context) {
        SpringContextHolder.context = context;
    }
    
    static ApplicationContext getContext() {
        // Storing null later also makes reads throw again.
        if(context == null) {
            throw new IllegalStateException("Spring context has not been initialized yet.");
        }
        return context;
    }
}

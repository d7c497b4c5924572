package com.torrotra.agent.util.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring Context Util.
 *
 */
@Component
public class SpringContext implements ApplicationContextAware {

    /**
     * Get a bean.
     * @param beanClass Type class for the bean
     * @param <T> Type for the bean
     * @return The bean instance
     */
    public static <T> T getBean(Class<T> beanClass) {
        // Throws IllegalStateException if Spring has not yet called setApplicationContext on this
        // component.
        return SpringContextHolder.getContext().getBean(beanClass);
    }

    @Override
    public void setApplicationContext(ApplicationContext context) {
        // Stored statically so code outside Spring can look up beans. A later context replaces it.
        SpringContextHolder.setContext(context);
    }
}

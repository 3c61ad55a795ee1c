/*
 * Debug aid that, on every application context event, logs the bean definition names of the
 * event's context and then of its parent. The event's context is cast to WebApplicationContext
 * without a check. It must also have a parent, because the second loop reads from it directly.
 */
package pl.edu.sybeto.sedno.web.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.web.context.WebApplicationContext;

public class CustomApplicationListener implements ApplicationListener<ApplicationContextEvent>{

    private static Logger log = LoggerFactory.getLogger(CustomApplicationListener.class);
    
    public void onApplicationEvent(ApplicationContextEvent event) {
        WebApplicationContext childCtx = (WebApplicationContext) event.getApplicationContext();        
        ApplicationContext parentCtx = childCtx.getParent();
        
        log.debug("---- beans defined in child context");
        
        for (String beanDefinitionName: childCtx.getBeanDefinitionNames()) {
            log.debug(beanDefinitionName);
        }
        log.debug("---- beans defined in parent context");
        
        for (String beanDefinitionName: parentCtx.getBeanDefinitionNames()) {
            log.debug(beanDefinitionName);
        }
    }
}

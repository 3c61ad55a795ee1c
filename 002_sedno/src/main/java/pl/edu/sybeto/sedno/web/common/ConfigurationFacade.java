/*
 * Passes configuration lookups straight through to ConfigurationRepository, by parameter name
 * alone or by name plus a context object given as class and id. Both lookups carry @Ehcached.
 */
package pl.edu.sybeto.sedno.web.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.aop.Ehcached;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

/**
 * Only a Facade for {@link ConfigurationRepository}.
 * 
 */
public class ConfigurationFacade {
    private Logger logger = LoggerFactory.getLogger(ConfigurationFacade.class);
    
    /**
     * Filled by Spring field injection, so it stays null in an instance built with new outside the
     * container.
     */
    @Autowired
    private ConfigurationRepository configurationRepository;

    
    /**
     * Looks up a parameter bound to one object, identified by its class and database id, instead
     * of the global value.
     */
    @Ehcached
    public Configuration getConfiguration(String parameterName, Class<?> contextObjectClass, Integer contextObjectId) {
        return configurationRepository.getConfiguration(parameterName, contextObjectClass, contextObjectId);
    }
    
    
    @Ehcached
    public Configuration getConfiguration(String parameterName) {
        return configurationRepository.getConfiguration(parameterName);
    }
}

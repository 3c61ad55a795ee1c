/*
 * Passes configuration lookups straight through to the repository, with both overloads marked
 * @Ehcached so that results are tied to the arguments given. One overload narrows the parameter to
 * a context object named by class and id, and the other takes only the parameter name.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

/**
 * Web facade for accessing configuration which also provides cache.
 */
@Service("configurationFacade")
public class ConfigurationFacade {
    @Autowired
    private ConfigurationRepository configurationRepository;

    /**
     * The context class and id take part in the cached call's arguments, so the same parameter
     * name looked up for different objects gives separate entries.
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

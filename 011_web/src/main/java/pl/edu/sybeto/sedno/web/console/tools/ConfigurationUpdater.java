/*
 * Admin tool that creates or updates one Configuration entry from four string arguments. The entry
 * is keyed by name, an optional context class and an optional context object id. The literal text
 * "null" in either context position means no context. The tool looks up an existing entry with the
 * same key, changes its value or builds a new one, saves it and reports the result through
 * setLastOutput.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.hibernate.annotations.common.util.ReflectHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

/**
 * Creates/updates configuration parameter
 */

@CoreTool
@Service
public class ConfigurationUpdater extends AbstractAdminToolWithArgs {

    Logger logger = LoggerFactory.getLogger(ConfigurationUpdater.class);

    @Autowired
    private ConfigurationRepository configurationRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public String getName() {
        return "creates/updates configuration parameter";
    }

    @Override
    public String getArgDesc() {
        return "paramName, paramValue, full context class name, context object id";
    }

    @Override
    public void execute(String[] args) {
        // Example: ["someParam", "5", "null", "null"] sets a context-free entry someParam=5.
        if (args.length != 4) {
            throw new IllegalArgumentException("args.length != 4");
        }

        String paramName = args[0];
        String paramValue = args[1];

        Class<?> contextClass = null;
        String contextClassName = args[2];

        // Only the exact text "null" skips class loading; any other text must be a loadable fully
        // qualified class name.
        if (!contextClassName.equals("null")) {
            try {
                contextClass = ReflectHelper.classForName(args[2]);
            } catch (ClassNotFoundException e) {
                logger.error("class not found exception, class name: " + args[2]);
                // Rethrown as IllegalArgumentException so a bad class name is reported like any
                // other bad argument.
                throw new IllegalArgumentException(e);
            }
        }

        Integer contextObjectId = null;
        String contextObjectIdStr = args[3];

        if (!contextObjectIdStr.equals("null")) {
            // A non-numeric id such as "12a" makes parseInt throw NumberFormatException.
            contextObjectId = Integer.parseInt(contextObjectIdStr);
        }

        // The same name/class/id triple is used for lookup and creation, so a second run updates
        // the entry instead of adding another.
        Configuration config = configurationRepository.getConfiguration(paramName, contextClass, contextObjectId);
        if (config == null) {
            config = new Configuration(paramName, paramValue, contextClass, contextObjectId);
        } else {
            // Only the value changes; name and context stay as stored.
            config.setValue(paramValue);
        }
        dataObjectDAO.saveOrUpdate(config);
        setLastOutput(String.format("configuration updated, %s", config));
    }

}

/*
 * Console tool that shows and changes one Boolean configuration parameter. The parameter and the
 * display name come in through setters rather than autowiring, so each instance is configured on
 * its own. execute parses the argument into a boolean and saves it, and getAdditionalInfo shows
 * the value currently stored.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

/**
 * Tool to enable/disable given component (or, indeed, any set of bean's boolean parameters).
 * 
 */
public class UniversalControlTool extends AbstractAdminToolWithArg {

    private SimpleConfigParam<Boolean> component;

    private String featureDescription;

    @Override
    public void execute(String arg) {
        component.saveParam(str2bool(arg));
    }

    @Override
    public String getAdditionalInfo() {
        return bool2str(component.getParam());
    }

    @Override
    public String getArgDesc() {
        return "Enable/Disable";
    }
    
    @Override
    public String getName() {
        return featureDescription;
    }

    private String bool2str(Boolean param) {
        // A parameter that has never been saved reads as null and is shown as "Not set" rather
        // than as disabled.
        if (param==null) return "Not set";
        return param ? "Enabled" : "Disabled";
    }

    private boolean str2bool(String arg) {
        if (arg == null) {
            throw new RuntimeException("Cannot convert null string to boolean");
        }
        // Words are compared ignoring case but without trimming, so "YES" gives true while " yes"
        // with a leading space falls through to the exception.
        if ("enable".equalsIgnoreCase(arg)
                || "true".equalsIgnoreCase(arg)
                || "yes".equalsIgnoreCase(arg)
                || "tak".equalsIgnoreCase(arg)) {
            return true;
        }
        if ("disable".equalsIgnoreCase(arg)
                || "false".equalsIgnoreCase(arg)
                || "no".equalsIgnoreCase(arg)
                || "nie".equalsIgnoreCase(arg)) {
            return false;
        }
        throw new RuntimeException("Cannot convert \"" + arg + "\" to boolean");
    }

    public void setComponent(SimpleConfigParam<Boolean> component) {
        this.component = component;
    }

    public void setFeatureDescription(String featureDescription) {
        this.featureDescription = featureDescription;
    }

}

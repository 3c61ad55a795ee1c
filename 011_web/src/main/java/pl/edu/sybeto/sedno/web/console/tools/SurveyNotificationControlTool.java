/*
 * Admin console tool that turns the survey admin service's email notifications on or off from a
 * text argument and reports their current state. execute() parses the argument with str2bool and
 * hands the flag to SurveyServiceAdmin. getAdditionalInfo() reads the same flag back as "Enabled"
 * or "Disabled".
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.service.journal.SurveyServiceAdmin;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

/**
 * turns on/off email notifications after journal representative has submitted his survey
 */
@Service
public class SurveyNotificationControlTool extends AbstractAdminToolWithArg{
    
    @Autowired
    private SurveyServiceAdmin surveyServiceAdmin;
    
    @Override
    public void execute(String arg) {
        // An argument that is not recognised throws here, before the setter, so the current
        // setting stays as it was.
        boolean param = str2bool(arg);
        surveyServiceAdmin.setMailNotificationsEnabled(param);
    }

    @Override
    public String getAdditionalInfo() {       
        return surveyServiceAdmin.isMailNotificationsEnabled() ? "Enabled" : "Disabled";
    }
    
    @Override
    public String getArgDesc(){
        return "enable/disable";
    }

    @Override
    public String getName() {
        return "Enables / disables sending email notifications after survey submission";
    }
    
    /**
     * Matching ignores case but not whitespace: "enable", "true", "yes" or "tak" give true, and
     * "disable", "false", "no" or "nie" give false. For example "Nie" gives false, while null,
     * "off" or "yes " throw a RuntimeException.
     */
    private boolean str2bool(String arg) {
        if (arg==null) {
            throw new RuntimeException("Cannot convert null string to boolean");
        } else {
            if ("enable".equalsIgnoreCase(arg) || "true".equalsIgnoreCase(arg) || "yes".equalsIgnoreCase(arg) || "tak".equalsIgnoreCase(arg)) {
                return true;
            } else {
                if ("disable".equalsIgnoreCase(arg) || "false".equalsIgnoreCase(arg) || "no".equalsIgnoreCase(arg) || "nie".equalsIgnoreCase(arg)) {
                    return false;
                } else {
                    throw new RuntimeException("Cannot convert \""+arg+"\" to boolean");
                }
            }
        }
    }


}

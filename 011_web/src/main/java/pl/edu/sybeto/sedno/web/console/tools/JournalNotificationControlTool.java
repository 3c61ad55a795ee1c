/*
 * Admin console tool that turns the journal admin service's email notifications on or off from a
 * text argument and reports their current state. execute() parses the argument with str2bool and
 * passes the flag to JournalServiceAdmin. getAdditionalInfo() reads the same flag back and shows
 * it as "Enabled" or "Disabled".
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.service.journal.JournalServiceAdmin;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

/**
 * turns on/off email notifications after adding or removing journal representative 
 */
@Service
public class JournalNotificationControlTool extends AbstractAdminToolWithArg{
    
    @Autowired
    private JournalServiceAdmin journalServiceAdmin;
    
    @Override
    public void execute(String arg) {
        // The argument is parsed before the setter is called, so an argument that is not
        // recognised throws and leaves the setting unchanged.
        boolean param = str2bool(arg);
        journalServiceAdmin.setMailNotificationsEnabled(param);
    }

    @Override
    public String getAdditionalInfo() {       
        return journalServiceAdmin.isMailNotificationsEnabled() ? "Enabled" : "Disabled";
    }
    
    @Override
    public String getArgDesc(){
        return "enable/disable";
    }

    @Override
    public String getName() {
        return "Enables / disables sending email notifications after journal representative addition/removal";
    }
    
    /**
     * Maps a word, ignoring case, to a boolean: "enable", "true", "yes" or "tak" give true, and
     * "disable", "false", "no" or "nie" give false. The argument is not trimmed, so "YES" gives
     * true while " yes" or "on" throws a RuntimeException, and so does null.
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

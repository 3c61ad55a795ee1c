/*
 * Console tool that makes sure the technical user admin.console exists, and lets other code fetch
 * that user by its login.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Creates technical users
 */
@Service
public class TechUsersCreator extends AbstractAdminTool {

    Logger logger = LoggerFactory.getLogger(TechUsersCreator.class);

    public static final String ADMIN_CONSOLE_USER_NAME = "admin.console";
    
    @Autowired
    private UserService userService;

    @Override
    public String getName() {
        return "creates technical user: " + ADMIN_CONSOLE_USER_NAME;
    }

    @Override
    public void execute() {
        // The returned user is discarded; the call is made only for its get-or-create effect.
        userService.getOrCreateTechnicalUser(ADMIN_CONSOLE_USER_NAME);
    }
    
    /**
     * Only looks the user up by login and never creates it, so execute has to have run first for
     * the user to be found.
     */
    public SednoUser getAdminConsoleUser() {
        return userService.getByLogin(ADMIN_CONSOLE_USER_NAME);
    }
}

/*
 * Admin tool that seeds two accounts, "author" and "j_operator", each only if no user with that
 * login exists. Both are activated and given a password equal to the login name. Because each is
 * checked by login first, repeated runs create no duplicates.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Creates the test users "author" and "j_operator" if they don't exist yet.
 */
@Deprecated
public class AuthorCreator extends AbstractAdminTool {

    Logger logger = LoggerFactory.getLogger(AuthorCreator.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private UserService userService;

    @Override
    public String getName() {
        return "creates users: author, j_operator";
    }

    @Override
    public void execute() {
        // A null result from getByLogin is the signal that the account is missing.
        if (userService.getByLogin("author") == null) {
            SednoUser u = new SednoUser("author");
            // This account gets two roles, while j_operator below gets only JOURNAL_OPERATOR.
            u.addRole(RoleName.SEDNO_USER);
            u.addRole(RoleName.JOURNAL_REPRESENTATIVE);
            // Set as ACTIVATED so the account can be used without an activation step.
            u.setStatus(ActivationStatus.ACTIVATED);
            u.resetPassword("author");
            dataObjectDAO.saveOrUpdate(u);
            logger.info("user [author] created");
        }
        if (userService.getByLogin("j_operator") == null) {
            SednoUser u = new SednoUser("j_operator");
            u.addRole(RoleName.JOURNAL_OPERATOR);
            u.setStatus(ActivationStatus.ACTIVATED);
            u.resetPassword("j_operator");
            dataObjectDAO.saveOrUpdate(u);
            logger.info("user [j_operator] created");
        }

    }

}

package pl.edu.sybeto.sedno.web.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * A bean which can be called from jsf/xthml templates etc. to 
 * perform user-related tasks.
 */

@Service("userHelperService")
public class UserHelperService {

    private static Logger log = LoggerFactory.getLogger(UserHelperService.class);
    
    /**
     * This delegates to the static helper so templates can reach it through the bean name.
     */
    public boolean isSednoAuthentication () {
        return WebappHelper.isSednoAuthentication(); 
    }
    
    public SednoUser getCurrentSednoUser() {
        return WebappHelper.getCurrentSednoUser();
    }
    
}

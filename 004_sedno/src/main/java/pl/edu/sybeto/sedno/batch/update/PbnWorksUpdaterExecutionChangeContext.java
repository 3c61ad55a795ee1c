/*
 * Supplies change-tracking metadata for a work updater batch run. Each author lookup fetches or
 * creates the technical user through the user service and returns its numeric id as text.
 */
package pl.edu.sybeto.sedno.batch.update;

import com.google.common.base.Optional;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;

public class PbnWorksUpdaterExecutionChangeContext implements ChangeContext{

    private UserService userService;
    
    /**
     * Name of the technical user that getAuthor looks up or creates on every call.
     */
    public static String WORK_WITH_NUKAT_UPDATER_USER_NAME = "work.nukat.updater";
    
    
    
    PbnWorksUpdaterExecutionChangeContext(UserService userService){
    	this.userService = userService;
    }
	@Override
	public String getAuthor() {
		SednoUser user = userService.getOrCreateTechnicalUser(WORK_WITH_NUKAT_UPDATER_USER_NAME);
		return Integer.toString(user.getIdSednoUser());
	}

	@Override
	public Optional<String> get(String name) {
		// Every lookup by name yields absent, so callers get no extra context values from this
		// run.
		return Optional.absent();
	}

}

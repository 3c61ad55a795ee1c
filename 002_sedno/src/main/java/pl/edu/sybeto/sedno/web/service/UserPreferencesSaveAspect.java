/*
 * Defines an AspectJ advice that runs before every execution of UserPreferences.setAsString, so it
 * sees each setting change before the map stores it.
 */
package pl.edu.sybeto.sedno.web.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.services.config.SettingName;

@Aspect
public class UserPreferencesSaveAspect {
	
	private Logger log = LoggerFactory.getLogger(UserPreferencesSaveAspect.class);

	@Before("execution(* pl.edu.sybeto.sedno.web.service.UserPreferences.setAsString(..))")
	public void savePreference(JoinPoint jointPoint) {
		log.info("i'm saving the preference");
		// The indexes follow setAsString's parameter order: index 0 is the setting name and index
		// 1 is the value; getTarget returns the instance being changed.
		SettingName settingName = (SettingName) jointPoint.getArgs()[0];
		String value = (String) jointPoint.getArgs()[1];
		UserPreferences userPreferences = (UserPreferences) jointPoint.getTarget();
		
	}

}

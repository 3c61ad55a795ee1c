package pl.edu.sybeto.sedno.web.user;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.config.SettingName;

/**
 * Aspect making use of {@link Save} annotation.
 */
@Aspect
@Service("userPreferencesSaveAspect")
public class UserPreferencesSaveAspect {

    private Logger log = LoggerFactory.getLogger(UserPreferencesSaveAspect.class);

    private UserPreferencesService userPreferencesService;
    private CurrentUserService userHelperService;


    /**
     * Saves preference if it is different than existing preference.
     * @param joinPoint Join point for annotated {@link UserPreferences} method.
     */
    @Before("execution(@pl.edu.sybeto.sedno.web.user.Save * pl.edu.sybeto.sedno.web.user.UserPreferences.*(..))")
    public void savePreference(JoinPoint joinPoint) {
        // For other authentication types only the in-memory preferences change; nothing is
        // persisted.
        if (!userHelperService.isSednoAuthentication()) {
            // Omit when user is not authenticated.
            return;
        }

        // Extract setting name and value from join point.
        Pair<SettingName, Object> setting = extractSettingNameAndValue(joinPoint);
        SettingName settingName = setting.getKey();
        Object value = setting.getValue();

        // Only a changed value is written, compared as formatted text.
        if (userPreferencesService.isNewValueDifferent((UserPreferences) joinPoint.getTarget(), settingName, value)) {
            SednoUser sednoUser = userHelperService.getCurrentSednoUser();
            userPreferencesService.saveSetting(sednoUser.getIdSednoUser(), settingName, value);
        }
    }

    /**
     * Extract setting name and the value of it from join point of a given method invocation.
     * Makes basic sanity checks.
     * @param joinPoint Join point for annotated {@link UserPreferences} method.
     * @return The pair of setting name and object with the value of the setting.
     */
    private Pair<SettingName, Object> extractSettingNameAndValue(JoinPoint joinPoint) {
        MethodSignature ms = (MethodSignature) joinPoint.getSignature();
        // Never null here, since the pointcut matches only methods carrying Save.
        Save saveAnnot = ms.getMethod().getAnnotation(Save.class);

        SettingName  settingName = saveAnnot.settingName();
        Object value = null;

        // An UNDEFINED name requires a (SettingName, value) signature; otherwise exactly one
        // argument. A failed check throws before the setter runs, so the setter is not invoked.
        if (settingName.equals(SettingName.UNDEFINED)) {
            // There is no settingName provided by the annotation. Use one provided as argument.
            Preconditions.checkArgument(joinPoint.getArgs().length == 2);
            Preconditions.checkArgument(joinPoint.getArgs()[0] instanceof SettingName);

            settingName = (SettingName) joinPoint.getArgs()[0];
            value = joinPoint.getArgs()[1];
        } else {
            // There is setting name provided by annotation. Take the value as first argument (the only one).
            Preconditions.checkArgument(joinPoint.getArgs().length == 1);
            value = joinPoint.getArgs()[0];
        }

        return Pair.of(settingName, value);
    }

    /**
     * @param userPreferencesService the userPreferencesService to set
     */
    @Autowired
    public void setUserPreferencesService(UserPreferencesService userPreferencesService) {
        this.userPreferencesService = userPreferencesService;
    }

    /**
     * @param userHelperService the userHelperService to set
     */
    @Autowired
    public void setUserHelperService(CurrentUserService userHelperService) {
        this.userHelperService = userHelperService;
    }

}

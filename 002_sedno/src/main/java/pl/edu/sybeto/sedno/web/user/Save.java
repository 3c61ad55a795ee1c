/*
 * Runtime marker on UserPreferences setters; UserPreferencesSaveAspect reads it to persist each
 * changed setting.
 */
package pl.edu.sybeto.sedno.web.user;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.sybeto.sedno.services.config.SettingName;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@interface Save {
    /**
     * UNDEFINED: the aspect takes the setting name from the first argument instead.
     */
    SettingName settingName() default SettingName.UNDEFINED;
}

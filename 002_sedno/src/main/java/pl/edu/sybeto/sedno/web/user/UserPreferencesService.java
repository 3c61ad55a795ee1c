/*
 * Connects the UserPreferences bean with persisted user settings.
 * updateUserPreferencesWithUserSetting copies each stored name-value pair into the preferences
 * through setAsStringNoSave. isNewValueDifferent and saveSetting, both called from
 * UserPreferencesSaveAspect, format values with UserPreferenceValueFormatter. The comparison and
 * the stored string therefore use the same form: an enum's name, otherwise toString.
 */
package pl.edu.sybeto.sedno.web.user;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUserSettings;
import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.services.config.UserSettingsService;

@Service("userPreferencesService")
public class UserPreferencesService {

    private static Logger log = LoggerFactory.getLogger(UserPreferencesService.class);

    @Autowired
    private UserPreferences userPreferences;

    private UserPreferenceValueFormatter userPreferenceValueFormatter;

    @Autowired
    private UserSettingsService userSettingsService;

    public void updateUserPreferencesWithUserSetting(SednoUserSettings sednoUserSettings) {

        log.debug("Loading user preferences");
        for (Map.Entry<String, String> setting: sednoUserSettings.getVariousSettings().entrySet()) {
            log.debug("{}: {}", setting.getKey(), setting.getValue());
            // SettingName.valueOf throws IllegalArgumentException for a stored key that names no
            // constant, which ends the loop with the earlier entries already applied.
            userPreferences.setAsStringNoSave(SettingName.valueOf(setting.getKey()), setting.getValue());
        }
    }

    /**
     * Test if new object based setting is different than existing one.
     */
    boolean isNewValueDifferent(UserPreferences userPreferences, SettingName settingName, Object newValue) {
        // For example, a stored PAGE_SIZE_10 and a new enum PAGE_SIZE_10 format alike, so the
        // result is false and nothing is saved; null and an empty string also count as equal.
        String newValueStr = userPreferenceValueFormatter.format(newValue);
        return !userPreferences.valueEquals(settingName, newValueStr);
    }

    /**
     * Save setting.
     */
    void saveSetting(int sednoUserId, SettingName settingName, Object value) {
        String valString = userPreferenceValueFormatter.format(value);
        userSettingsService.putAsString(sednoUserId, settingName, valString);
    }

    /**
     * @param userPreferenceValueFormatter the userPreferenceValueFormatter to set
     */
    @Autowired
    public void setUserPreferenceValueFormatter(UserPreferenceValueFormatter userPreferenceValueFormatter) {
        this.userPreferenceValueFormatter = userPreferenceValueFormatter;
    }

}

package pl.edu.sybeto.sedno.web.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.web.search.request.SearchPageSize;

/**
 * User preferences object. Every preference can be set and get from here.
 * Set the data which can be persisted in {@link SednoUserSettings}.
 *
 */
public class UserPreferences  implements Serializable {

    /**
     * Serial version UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(UserPreferences.class);

    private Map<SettingName, String> settings = new HashMap<SettingName, String>();

    /**
     * The default gives getSearchPageSize a value before stored settings are loaded; loaded values
     * overwrite it.
     */
    public UserPreferences() {
        // Initialize some default preferences.
        settings.put(SettingName.SEARCH_PAGE_SIZE, SearchPageSize.PAGE_SIZE_10.name());
    }

    public SearchPageSize getSearchPageSize() {
        String searchPageSizeStr = settings.get(SettingName.SEARCH_PAGE_SIZE);
        // valueOf throws IllegalArgumentException for text that is no SearchPageSize constant, and
        // NullPointerException if the setting was set to null.
        return SearchPageSize.valueOf(searchPageSizeStr);
    }

    /**
     * Get a value of the setting with the given name.
     * @param settingName Preference name.
     * @return The preference value. Returns {@code null} if the value doesn't exist.
     */
    public String getAsString(SettingName settingName) {
        return settings.get(settingName);
    }

    /**
     * @param settingName Name of the setting to be tested.
     * @param otherValue Value to be compared to existing, in-instance preference value.
     * Nulls will be treated as empty strings, so that {@code null} will then equals "".
     * @return True if the value equals existing preference value. False otherwise.
     */
    public boolean valueEquals(SettingName settingName, String otherValue) {
        // defaultIfEmpty maps both null and "" to "", so changing between them counts as no
        // change.
        String thisValue = StringUtils.defaultIfEmpty(getAsString(settingName), "");
        otherValue = StringUtils.defaultIfEmpty(otherValue, "");

        return thisValue.equals(otherValue);
    }


    /**
     * The fixed setting name makes the aspect read the value from the single argument; the enum is
     * kept by name, matching UserPreferenceValueFormatter.
     */
    @Save(settingName=SettingName.SEARCH_PAGE_SIZE)
    public void setSearchPageSize(SearchPageSize searchPageSize) {
        setAsString(SettingName.SEARCH_PAGE_SIZE, searchPageSize.name());
    }

    /**
     * Add another key - value pair to preferences
     * @param settingName Name of the preference
     * @param value Value to be set to the preference
     */
    @Save
    public void setAsString(SettingName settingName, String value) {
        settings.put(settingName, value);
    }

    /**
     * Method used when loading the preferences
     */
    void setAsStringNoSave(SettingName settingName, String value) {
        setAsString(settingName, value);
    }
}

/*
 * Reads and writes per-user settings stored as strings in a SednoUser's settings map, keyed by the
 * SettingName name, and falls back to an injected map of defaults when the user has no value. The
 * integer and boolean accessors convert through the string methods, so all values share one text
 * form. setDefaults must be called before Spring invokes afterPropertiesSet, which stops startup
 * if any SettingName lacks a default. That check is what lets getAsString count on a default
 * existing.
 */
package pl.edu.sybeto.sedno.service.user;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.services.config.UserSettingsService;

public class UserSettingsServiceImpl implements UserSettingsService, InitializingBean {

    /**
     * These are the boolean text forms. Writes always use these upper-case strings, while reads
     * accept any case.
     */
    private static final String STR_TRUE  = "TRUE";
    private static final String STR_FALSE = "FALSE";

    @Autowired
    DataObjectDAO dataObjectDAO;

    private Map<String, String> defaults;


    @Override
    public void afterPropertiesSet() throws Exception {
        for (SettingName setting : SettingName.values()) {
            if (!defaults.containsKey(setting.name())) {
                throw new RuntimeException("Could not find default value for user setting " + setting.name());
            }
        }
    }


    @Override
    public boolean isUserSettingPresent(int idSednoUser, SettingName settingName) {
        String userValue = getAsStringNoDefault(idSednoUser, settingName);
        return userValue != null;
    }

    @Override
    public String getAsString(int idSednoUser, SettingName settingName) {
        // Any non-null user value wins, so the default is used only when the user map has no entry
        // for the key or maps it to null.
        String userValue = getAsStringNoDefault(idSednoUser, settingName);
        if (userValue != null) {
            return userValue;
        }
        String defValue = defaults.get(settingName.name());
        if (defValue == null) {
            throw new RuntimeException("Could not find default value for setting " + settingName.name());
        }
        return defValue;
    }

    @Override
    public void putAsString(int idSednoUser, SettingName settingName, String value) {
        SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
        user.getSednoUserSettings().getVariousSettings().put(settingName.name(), value);
    }

    @Override
    public int getAsInt(int idSednoUser, SettingName settingName) {
        // Integer.parseInt throws NumberFormatException for non-numeric text. For example, a
        // stored "12" gives 12, but "abc" fails.
        return toInt(getAsString(idSednoUser, settingName));
    }

    @Override
    public void putAsInt(int idSednoUser, SettingName settingName, int value) {
        putAsString(idSednoUser, settingName, toString(value));
    }

    @Override
    public boolean getAsBoolean(int idSednoUser, SettingName settingName) {
        return toBoolean(getAsString(idSednoUser, settingName));
    }

    @Override
    public void putAsBoolean(int idSednoUser, SettingName settingName, boolean value) {
        putAsString(idSednoUser, settingName, toString(value));
    }


    private String getAsStringNoDefault(int idSednoUser, SettingName settingName) {
        // Each read reloads the user through the DAO, so every getter call issues its own lookup.
        SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
        return user.getSednoUserSettings().getVariousSettings().get(settingName.name());
    }

    private String toString(boolean value) {
        return value ? STR_TRUE : STR_FALSE;
    }

    private int toInt(String value) {
        return Integer.parseInt(value);
    }

    /**
     * Produces the decimal text, so 42 becomes "42", which toInt reads back unchanged.
     */
    private String toString(int value) {
        return "" + value;
    }

    /**
     * Matching ignores case, so "true" or "False" both parse, while anything else, including null,
     * throws.
     */
    private boolean toBoolean(String value) {
        if (STR_TRUE.equalsIgnoreCase(value))
            return true;
        if (STR_FALSE.equalsIgnoreCase(value))
            return false;
        throw new RuntimeException("Cannot parse \"" + value + "\" to boolean value");
    }

    /** Values for settings, used if cannot find a value for a setting of a certain user */
    public void setDefaults(Map<String, String> defaults) {
        this.defaults = defaults;
    }


}

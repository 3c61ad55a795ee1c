/*
 * Keeps per-user settings keyed by user id and SettingName, with a presence check and typed
 * string, int and boolean getters and setters for each value.
 */
package pl.edu.sybeto.sedno.services.config;

public interface UserSettingsService {

	public boolean isUserSettingPresent(int userId, SettingName name);

	public String getAsString(int userId, SettingName name);

	public void putAsString(int userId, SettingName name, String value);

	public int getAsInt(int userId, SettingName name);

	public void putAsInt(int userId, SettingName name, int value);

	public boolean getAsBoolean(int userId, SettingName name);

	public void putAsBoolean(int userId, SettingName name, boolean value);

}

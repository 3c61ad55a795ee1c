/*
 * Keeps one user's settings: a search page size that starts at ten results, and a map of named
 * settings held as strings. Before each setAsString call changes the map,
 * UserPreferencesSaveAspect intercepts it with the same name and value.
 */
package pl.edu.sybeto.sedno.web.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.web.search.request.SearchPageSize;

public class UserPreferences implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static Logger log = LoggerFactory.getLogger(UserPreferences.class); 
	
	/**
	 * Putting a setting name again replaces its earlier value, and HashMap also accepts a null
	 * name or value.
	 */
	private Map<SettingName, String> settings = new HashMap<SettingName, String>();
	private SearchPageSize searchPageSize = SearchPageSize.PAGE_SIZE_10;

	public SearchPageSize getSearchPageSize() {
		log.info("getting search page size");
		return searchPageSize;
	}

	public void setSearchPageSize(SearchPageSize searchPageSize) {
		log.info("setting search page size");
		this.searchPageSize = searchPageSize;
	}

	public void setAsString(SettingName settingName, String value) {
		settings.put(settingName, value);
	}

}

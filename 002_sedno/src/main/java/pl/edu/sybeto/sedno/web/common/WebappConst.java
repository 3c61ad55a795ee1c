/*
 * Shared string constants for the web layer: attribute keys for flow and request scopes, view
 * names, and request parameter names. They are kept in one non-instantiable holder so controllers
 * and views agree on spelling.
 */
package pl.edu.sybeto.sedno.web.common;

public class WebappConst {

	private WebappConst() {
		// cannot be instantiated
	}
	
	public static final String SHOW_ONCE_MESSAGES = "show_once_messages";
	public static final String READONLY = "readonly";

	// keys for scope(s)
	public static final String RESULT = "result";
	public static final String WORK_REVISION = "workRevision";
	public static final String SEDNO_USER = "sednoUser";
	public static final String SELECTED_INDEX  = "selectedIndex";
	public static final String WORK  = "work";
	public static final String JOURNAL  = "journal";
	public static final String CALLBACK_URL = "callbackUrl";
	public static final String SELECTED_ITEM_ID = "selectedItemId";
	public static final String AFFILIATIONS = "affiliations";
	/**
	 * Changing any value here requires the same change wherever the literal is written out
	 * directly, such as the keys in SednoActions.
	 */
	public static final String FIELD_ATTRIBUTES = "fieldAttributes";
	
	// view names:
	public static final String DASHBOARD_VIEW = "dashboard";
	public static final String MAIN_PAGE_VIEW = "mainPage";
	public static final String PROFILE_EDIT_VIEW = "profile";  
	public static final String LOGIN_VIEW = "login";
	
	/**
	 * Same value as the request parameter SednoActions.validate reads to force past warnings.
	 * Likewise, RESULT matches the flash scope key that method stores its Result under.
	 */
	public static final String FORCE_ACTION= "forceAction";
	public static final String ALLOWED_DOWNLOADS = "allowedDownloads";
	
	public static final String CONTENT_TITLE_EXT = "contentTitleExt";
	
	public static final String LANGUAGES = "languages";
	
	public static final String SCIENTIFIC_DISCIPLINES = "scientificDisciplines";

	// view names
	public static final String UNAUTHENTICATED_ACCESS_SESSION_EXPIRED_MIN_VIEW = "unauthenticatedAccessSessionExpiredMin";
    public static final String ACCESS_DENIED_MIN_VIEW = "accessDeniedMin";
    public static final String BACKUP_EMAIL_FORM_VIEW = "backupEmailForm";
    
   
	/**
     * Notification settings
     */
    public static final String USER_NOTIFICATIONS_SETTINGS_VIEW = "userSettings";
}

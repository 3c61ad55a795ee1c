/*
 * Contributor roles with case-insensitive lookup by code. A null or unknown code maps to
 * UNDEFINED; e.g. "Editor" gives EDITOR, and getCode returns "editor".
 */
package pl.edu.sybeto.sedno.model.dict;

public enum ContributorRole {
	AUTHOR,
	TRANSLATOR,
	EDITOR,
	REVIEWER,
	SUPERVISOR,
	UNDEFINED;
	
	public static ContributorRole byCode(String code) {
		try {
			return valueOf(code.toUpperCase());
		} catch (IllegalArgumentException e) {
			return UNDEFINED;
		} catch (NullPointerException e) {
			return UNDEFINED;
		}
	}
	
	public String getCode() {
		return toString().toLowerCase();
	}
}

/*
 * Concrete GUISearchFilter with no fields of its own, so it declares no extra field keys.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

public class GUIGlobalSearchFilter extends GUISearchFilter {}

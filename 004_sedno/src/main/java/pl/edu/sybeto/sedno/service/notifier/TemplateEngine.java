/*
 * Renders a locale-chosen template to a string, optionally filling in named values.
 */
package pl.edu.sybeto.sedno.service.notifier;

import java.util.Locale;
import java.util.Map;

public interface TemplateEngine {    
    String computeString(Locale locale);
    String computeString(Locale locale, Map<String,Object> context);
}

package pl.edu.sybeto.sedno.web.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Formatter for values stored using {@link UserPreferences}.
 *
 * <p>
 *   This formatter should be injected to:
 * </p>
 * <ul>
 *   <li>{@link UserPreferencesService}</li>
 *   <li>controllers, which save preferences</li>
 * </ul>
 *
 */
@Service("userPreferenceValueFormatter")
public class UserPreferenceValueFormatter {

    private static Logger log = LoggerFactory.getLogger(UserPreferenceValueFormatter.class);

    /**
     * Produces a string out of an object.
     * @param object Object to be formatted
     * @return Formatted string or {@code null} if the object was {@code null}
     */
    public String format(Object object) {
        if (object==null)
            return null;

        // Enums are written with name() rather than toString(), so the text can be read back with
        // valueOf, as getSearchPageSize does.
        if (object instanceof Enum<?>) {
            return ((Enum<?>)object).name();
        }

        return object.toString();
    }

}

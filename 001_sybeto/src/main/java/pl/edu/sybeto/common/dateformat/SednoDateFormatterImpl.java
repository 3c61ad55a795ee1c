/*
 * Formats a SednoDate by looking up a per-language formatter function for the requested locale and
 * applying it to the date. The locale-to-formatter map is supplied once at construction and
 * wrapped in a LocaleMapImpl that serves every lookup.
 */
package pl.edu.sybeto.common.dateformat;

import com.google.common.base.Function;

import java.util.Locale;
import java.util.Map;

import pl.edu.sybeto.common.locale.LocaleMap;
import pl.edu.sybeto.common.locale.LocaleMapImpl;
import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Implementation of {@link SednoDateFormatter} interface. 
 *
 */
public class SednoDateFormatterImpl implements SednoDateFormatter {

    /**
     * Passed to every lookup together with the requested locale; it names Polish.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("pl");
    private final LocaleMap<Function<SednoDate, String>> languageFormatters;

    public SednoDateFormatterImpl(Map<Locale, Function<SednoDate, String>> initialMap) {
        this.languageFormatters = new LocaleMapImpl<Function<SednoDate, String>>(initialMap);
    }

    @Override
    public String formatDate(Locale locale, SednoDate date) {
        Function<SednoDate, String> languageFormatter = languageFormatters.get(locale, DEFAULT_LOCALE);
        // A null lookup result makes formatting fail with a RuntimeException naming the locale
        // instead of returning a string.
        if (languageFormatter == null) {
            throw new RuntimeException("Could not find appropriate date formatter for locale " + locale);
        }
        return languageFormatter.apply(date);
    }

}

package pl.edu.sybeto.common.dateformat;

import java.util.Locale;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * A service formatting SednoDate object according to the locale given as parameter.
 * 
 */
public interface SednoDateFormatter {
    /**
     * Produces a human-readable string representation of a {@link SednoDate} object.
     * @param locale formatting locale
     * @param date date to be formatted
     * 
     * @return readable date format
     */
    String formatDate(Locale locale, SednoDate date);
}

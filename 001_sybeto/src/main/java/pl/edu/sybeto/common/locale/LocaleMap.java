package pl.edu.sybeto.common.locale;

import java.util.Locale;

/**
 * Represents a map of text in various locales. 
 */
public interface LocaleMap<T> {

    /**
     * Retrieves text according to defined semantics:  
     * 
     * get method will return text written in format like en_GB if defined,
     * otherwise en if defined; when en is defined it will be shown also for en_US.
     */
    T get(Locale exactLocale);

    /**
     * Falls back to defaultLocale when nothing matches exactLocale. A null exactLocale goes
     * straight to defaultLocale.
     */
    T get(Locale exactLocale, Locale defaultLocale);
    
}

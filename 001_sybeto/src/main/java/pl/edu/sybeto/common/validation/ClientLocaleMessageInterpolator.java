/*
 * Resolves validation message templates from the configured resource bundles, always in the locale
 * held by ClientLocaleThreadLocal for the current thread, whatever locale the caller passes.
 */
package pl.edu.sybeto.common.validation;

import java.util.Locale;

import javax.validation.MessageInterpolator;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.hibernate.validator.resourceloading.ResourceBundleLocator;

/**
 * Locale of message interpolation is taken from ClientLocaleThreadLocal
 */
public class ClientLocaleMessageInterpolator extends ResourceBundleMessageInterpolator{

    public ClientLocaleMessageInterpolator() {
        super();
    }

    public ClientLocaleMessageInterpolator(ResourceBundleLocator userResourceBundleLocator) {
        super(userResourceBundleLocator);
    }

    public ClientLocaleMessageInterpolator(ResourceBundleLocator userResourceBundleLocator, boolean cacheMessages) {
        super(userResourceBundleLocator, cacheMessages);
    }

    
    /**
     * The two-argument form delegates to the three-argument one, so both paths end in the same
     * thread-local locale.
     */
    public String interpolate(String message, MessageInterpolator.Context context) {
        return interpolate(message, context, ClientLocaleThreadLocal.get());
    }

    @Override
    public String interpolate(String message, MessageInterpolator.Context context, Locale locale) {
        // The locale argument is ignored. The thread-local value must be set before validation
        // runs, as SimpleValidationProcessorImpl does.
        return super.interpolate(message, context, ClientLocaleThreadLocal.get());
    }
    
    
}

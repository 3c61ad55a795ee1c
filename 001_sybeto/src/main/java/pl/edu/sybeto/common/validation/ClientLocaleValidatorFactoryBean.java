package pl.edu.sybeto.common.validation;

import javax.validation.MessageInterpolator;

import org.springframework.context.MessageSource;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.validation.beanvalidation.MessageSourceResourceBundleLocator;

/**
 * Validator factory whose messages come from a Spring MessageSource and are interpolated in the
 * client locale.
 */
public class ClientLocaleValidatorFactoryBean extends LocalValidatorFactoryBean {
    
    /**
     * Sets the <code>MessageSource</code> for this <code>ValidatorFactory</code>.
     * <p>Messages are interpolated in the client locale.
     */
    @Override
    public void setValidationMessageSource(MessageSource messageSource) {
        // super is not called. Only the interpolator is replaced, and it wraps the given
        // MessageSource.
        setMessageInterpolator(HibernateValidatorDelegate.buildMessageInterpolator(messageSource));
    }

    /**
     * Builds a client locale MessageInterpolator backed by the given MessageSource.
     */
    private static class HibernateValidatorDelegate {
        /**
         * Resolves message keys via the MessageSource and picks the locale from
         * ClientLocaleThreadLocal.
         */
        public static MessageInterpolator buildMessageInterpolator(MessageSource messageSource) {
            return new ClientLocaleMessageInterpolator(
                    new MessageSourceResourceBundleLocator(messageSource));
        }
    }
   
   
}

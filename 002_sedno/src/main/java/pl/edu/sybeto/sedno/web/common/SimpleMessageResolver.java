package pl.edu.sybeto.sedno.web.common;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Resolves a message code in the locale of the current request (set by the DispatcherServlet from
 * the locale resolver); an unknown code gives the code itself.
 */
@Service("simpleMessageResolver")
public class SimpleMessageResolver {

    @Autowired
    private MessageSource messageSource;

    public String getMessage(String code) {
        return messageSource.getMessage(code, null, code, LocaleContextHolder.getLocale());
    }
}

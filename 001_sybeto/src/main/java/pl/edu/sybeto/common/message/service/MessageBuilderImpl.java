/*
 * Spring service that builds messages, resolving codes through an injected MessageSource. After
 * Spring has set its properties, it publishes itself in a static field, so code outside the
 * container, such as CResult, can reach it through getInstance. Before that point getInstance
 * returns null.
 */
package pl.edu.sybeto.common.message.service;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;

@Service("messageBuilder")
public class MessageBuilderImpl implements MessageBuilder, InitializingBean {
	
	Logger log = LoggerFactory.getLogger(MessageBuilderImpl.class);
	
	private static MessageBuilder instance;

	public void afterPropertiesSet() throws Exception {
		instance = this;
	}
	
	public static MessageBuilder getInstance() {
		return instance;
	}

	
    private MessageSource messageSource;

    @Override
    public Message buildMessage(Severity severity, String path, String text) {
        return Message.create(severity).addPath(path).addText(text);
    }
	
	@Override
	public Message buildMessage(Locale locale, Severity severity, String path, String code, String... replacements) {
		Message message = Message.create(severity).addCode(code).addReplacements(replacements);
		// Replacements become the MessageSource arguments, so "{0}" in the bundle text receives
		// replacements[0]; MessageSource throws NoSuchMessageException when the code has no entry
		// for the locale.
		String messageText = messageSource.getMessage(code, replacements, locale);
		message.setText(messageText); 
		message.setLocale(locale);
		// setPath turns a null path into "", whereas the text-only overload uses addPath and keeps
		// null.
		message.setPath(path);
		return message;
	}

	@Override
	public Message buildErrorMessage(Locale locale, String path, String code, String... replacements) {
		return buildMessage(locale, Severity.ERROR, path, code, replacements);
	}

	@Override
	public Message buildWarningMessage(Locale locale, String path, String code, String... replacements) {
		return buildMessage(locale, Severity.WARNING, path, code, replacements);
	}

	@Override
	public Message buildInfoMessage(Locale locale, String path, String code, String... replacements) {
		return buildMessage(locale, Severity.INFO, path, code, replacements);
	}

	@Autowired
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

}

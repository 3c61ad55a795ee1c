/*
 * Creates Message objects either from ready text or by resolving a message code with replacement
 * arguments for a locale. The error, warning and info variants fix the severity of the general
 * code-based form.
 */
package pl.edu.sybeto.common.message.service;

import java.util.Locale;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;

public interface MessageBuilder {

	public Message buildMessage(Severity severity, String path, String text);
	
	public Message buildMessage(Locale locale, Severity severity, String path, String code, String... replacements);
	
	public Message buildErrorMessage(Locale locale, String path, String code, String... replacements);
	
	public Message buildWarningMessage(Locale locale, String path, String code, String... replacements);

	public Message buildInfoMessage(Locale locale, String path, String code, String... replacements);
}

package pl.edu.sybeto.sedno.web.work.service;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.SuffixedMessage;
import pl.edu.sybeto.crmanager.model.CrmSimpleEmbeddable;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.sedno.common.util.PropertyChange;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.meta.BibEntry;

/**
 * Renders one recorded change of a work metadata property as messages: the old and new values, and
 * a message code naming the changed property. getSideValueMessage picks a conversion by value type
 * and falls back to formatToString for plain values. The locale given to the constructor is used
 * only for dictionary labels. Every change is shown and none is marked important.
 */
public class WorkMetadataPropertyChangeFormatter extends AbstractChangeFormatter {
	private PropertyChange propertyChange;
	private Locale locale;

	public WorkMetadataPropertyChangeFormatter(PropertyChange pc, Locale locale) {
		this.propertyChange = pc;
		this.locale = locale;
	}
	
	@Override
	public boolean isShown() {
		return true;
	}


	@Override
	public RecType getRecType() {
		return propertyChange.getRecType();
	}

	@Override
	public boolean isImportant() {
		return false;
	}

	@Override
	public Message getOldSideValueMessage() {
		return getSideValueMessage(propertyChange.getOldValue());
	}

	@Override
	public Message getNewSideValueMessage() {
		return getSideValueMessage(propertyChange.getNewValue());
	}

	@Override
	public Message getModPointNameCode() {
		String className = propertyChange.getModPointClassName();
		//split by dots
		String[] split = className.split("\\.");
		String classBasicName = split[split.length-1];
		return fromCode("ChangeFormatter.modPoint."+classBasicName+"."+propertyChange.getModPointGetterName());
	}
	
	@Override
	public String getModPointGetterName() {
		return propertyChange.getModPointGetterName();
	}

	private SuffixedMessage fromAbstractDict(AbstractDict value) {
		Message message = fromString(value.getLabel(locale));
		return new SuffixedMessage(message);
	}

	private Message getSideValueMessage(Object value) {
		if (value == null) {
			return blank();
		} 
		if (value instanceof Enum<?>) {
			return fromEnum((Enum<?>)value);
		} 
		if (value instanceof AbstractDict) {
			return fromAbstractDict((AbstractDict)value);
		}
		// For an entry whose key is a dictionary value and whose value is the text abc, the result
		// is the key's label with suffix ": abc"; a null value leaves the suffix ": ". The cast
		// below relies on the key's branch returning a SuffixedMessage, as the dictionary branch
		// does.
		if (value instanceof Map.Entry<?,?>) {
			//the key message gets the formatted value as its suffix
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry)value;
			SuffixedMessage keyMessage = (SuffixedMessage)getSideValueMessage(entry.getKey()); //the key is expected to give a SuffixedMessage
			String valueSuffix= entry.getValue() == null ? "" : formatToString(entry.getValue());
			keyMessage.setSuffix(": "+valueSuffix);
			return keyMessage;
		}
		//suppose conversion to a string
		return fromString(formatToString(value));
	}

	/**
	 * Only CrmSimpleEmbeddable, String and BibEntry (as its raw text) are handled; any other type
	 * throws NotImplementedException.
	 */
	private String formatToString(Object value) {
		if (value instanceof CrmSimpleEmbeddable) {
			return formatCrmSimpleEmbeddable((CrmSimpleEmbeddable)value);
		}
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof BibEntry) {
			BibEntry be = (BibEntry) value;
			return be.getRawText();
		}
		throw new NotImplementedException("formatToString() : valueType "+value.getClass().getSimpleName()+" not implemented");
	}
}

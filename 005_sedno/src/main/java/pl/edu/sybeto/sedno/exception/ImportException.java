package pl.edu.sybeto.sedno.exception;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.sedno.importer.model.ExtWork;

/**
 * Checked exception to be used in import process.
 */
public class ImportException extends Exception {

    /**
     * Statistics count failures by category name, so choose a meaningful category rather than
     * UNSPECIFIED.
     */
    public enum Category {
        INPUT_FORMAT, // corrupted input format (not an XML, invalid XML structure...)
        WORK_VALIDATION, // work validation error
        WORK_DEDUPLICATION, // work deduplication error
        REF_JOURNAL_VALIDATION,
        REF_JOURNAL_RESOLUTION, // could not resolve journal ref from work
        REF_PARENT_VALIDATION,
        REF_PARENT_RESOLUTION, // could not resolve parent ref from work
        EDIT_CONFLICT, // editing services layer rejects new version
        REF_CONF_VALIDATION,
        
        @Deprecated
        UNSPECIFIED // should be avoided in favor of one of meaningful categories
    }

	/**
	 * The message-only constructor keeps this default; the other constructors replace it.
	 */
	private Category category = Category.UNSPECIFIED;

	private ExtWork extWork;

    private Object[] args;

    public ImportException(ExtWork extWork, Category category, String messageCode) {
        this(category, messageCode);
		this.extWork = extWork;
	}

    /**
     * The message code becomes the exception message as is; args are kept for later formatting and
     * are never substituted here.
     */
    public ImportException(Category category, String messageCode, Object ... args) {
        this(messageCode);
        this.category = category;
        this.args = args;
    }

	public ImportException(String messageCode) {
        super(messageCode);
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * Example: WORK_VALIDATION gives the canonical name of Category, then a dot, then
	 * WORK_VALIDATION.
	 */
	public String getCategoryCode() {
		return Category.class.getCanonicalName()+'.'+category;
	}

    public Object[] getArgs() {
        return args;
    }

	public String getMessagePretty() {
		return getMessagePretty(-1);
	}

	/**
	 * A negative rPadTo leaves the text unpadded. The output starts with a space, as in "
	 * [INPUT_FORMAT] text".
	 */
	public String getMessagePretty(int rPadTo) {
		String code = " ["+category+"]";
		return StringUtils.rightPad(code + " " + getMessage(), rPadTo);
	}

	public ExtWork getExtWork() {
		return extWork;
	}

	public void setExtWork(ExtWork extWork) {
		this.extWork = extWork;
	}



	/**
	 * Message texts are joined with "; ", so an empty list gives an empty message. extWork stays
	 * null.
	 */
	public static ImportException fromValidationErrors(Category category, List<Message> errors) {

		List<String> messages = Lists.newArrayList();

		for (Message m : errors) {
			messages.add(m.getText());
		}
		return new ImportException(category, Joiner.on("; ").join(messages));
	}    

}

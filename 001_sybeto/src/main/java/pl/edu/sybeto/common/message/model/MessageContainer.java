/*
 * Collects result messages in insertion order and answers queries over them: filtering by path and
 * severity, checking for errors or warnings, and listing texts. Messages arrive one at a time, as
 * lists, from another container through merge, or as code-only messages from the addMessage
 * helpers, which carry no resolved text. Callers read the list through an unmodifiable view, so
 * changes go only through the add and remove methods.
 */
package pl.edu.sybeto.common.message.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Message container interface
 * Messages can be filtered by path and severity.
 * 
 */
public class MessageContainer implements Serializable {
	
	private static final Logger log = LoggerFactory.getLogger(MessageContainer.class);

    /*
	 * CONSTRUCTORS.
	 */

	public MessageContainer() {

	}

	/**
	 * Field initializers run before this constructor body, so the list below already exists
	 * although it is declared later.
	 */
	public MessageContainer(Message message) {
		messages.add(message);
	}

	/*
	 * PROPERTIES.
	 */
    private List<Message> messages = new ArrayList<Message>();

	/*
	 * GETTERS/SETTERS.
	 */
    public List<Message> getMessages() {
        // Read-only view backed by the live list: later additions show through it, but add or
        // remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(messages);
    }

    public List<Message> getErrorMessages() {
		// The "*" path matches every path, so this returns all ERROR messages regardless of path.
		return getPathMessages("*", Severity.ERROR);
	}

    public List<String> getMessageTexts() {
    	List<String> messageTexts = new ArrayList<String>();
    	for (Message resultMessage: messages) {
    		// Code-only messages from addMessageError and its siblings have no text, so they
    		// contribute null entries.
    		messageTexts.add(resultMessage.getText());
    	}
    	return messageTexts;
    }

    
	public void addMessages(List<? extends Message> messages) {
		if (this.messages == null) {
			this.messages = new ArrayList<Message>();
		}
		this.messages.addAll(messages);
	}

	public void addMessage(Message message) {
		if (messages == null) {
			messages = new ArrayList<Message>();
		}
		messages.add(message);
	}

	public MessageContainer addMessageError(String code, String... replacements) {
		// No locale or text is set, so the message stays unresolved until a builder or caller
		// supplies text.
		Message e = Message.create(Severity.ERROR).addCode(code).addReplacements(replacements);
		addMessage(e);
		return this;
	}

	public MessageContainer addMessageWarn(String code, String... replacements) {
		Message e = Message.create(Severity.WARNING).addCode(code).addReplacements(replacements);
		addMessage(e);
		return this;
	}

	public MessageContainer addMessageInfo(String code, String... replacements) {
		Message e = Message.create(Severity.INFO).addCode(code).addReplacements(replacements);
		addMessage(e);
		return this;
	}

	/**
	 * Adds all result messages to own list.
	 */
	public void merge(MessageContainer messagesContainer) {
		addMessages(messagesContainer.getMessages());
	}

    public void removeMessages(Severity severity) {
        if (getMessages() == null) {
            return;
        }
        // Iterates over a copy so that removing from the backing list does not disturb the loop;
        // remove compares by identity because Message does not override equals, so each visited
        // instance is removed.
        for (Message message : new ArrayList<Message>(getMessages())) {
            if (message.getSeverity().equals(severity)) {
                messages.remove(message);
            }
        }
    }

	public int getMessagesCount() {
		if (messages == null) {
			return 0;
		}
		return messages.size();
	}

	public List<Message> getPathMessages(String path) {
		return getPathMessages(path, null);
	}

	/**
	 * Path "*" matches any path and a null severity matches any severity; a null path is treated
	 * as "". With messages (path "a", ERROR) and (path "b", INFO), ("a", null) returns the first,
	 * ("*", INFO) the second and ("c", null) an empty list.
	 */
	public List<Message> getPathMessages(String path, Severity severity) {
		List<Message> pathMessages = new ArrayList<Message>();
		if (CollectionUtils.isEmpty(getMessages())) {
			return pathMessages;
		}
		if (path == null) {
			path = "";
		}
		for (Message message : getMessages()) {
			if ((!path.equals("*") && !message.getPath().equals(path)) || (severity != null && !message.getSeverity().equals(severity))) {
				continue;
			}
			pathMessages.add(message);
		}
		return pathMessages;
	}

	/*
	 * INTERFACE.
	 */

	public boolean isError() {
		for (Message message : messages) {
			if (message.isError()) {
				return true;
			}
		}
		return false;
	}

	public boolean isWarning() {
		for (Message message : messages) {
			if (message.isWarning()) {
				return true;
			}
		}
		return false;
	}

	public boolean isWarningOrError() {
		// Only WARNING and ERROR count; a container holding only INFO or FATAL messages returns
		// false.
		return isWarning() || isError();
	}

	/*
	 * INFRASTRUCTURE.
	 */

	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("Result[");
		if (messages != null && messages.size() > 0) {
			for (Message message : messages) {
				sb.append(message + "\n");
			}
		}
		sb.append(']');
		return sb.toString();
	}

}

package pl.edu.sybeto.common.message.model;

import java.util.Locale;

import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.common.message.service.MessageBuilderImpl;

/**
 * Contains list of messages (errors, warnings, info messages) passed to controller 
 * which can be passed to be saved to database and presented in GUI.
 * Message texts are resolved through the shared {@link MessageBuilder}.
 * 
 */
@Deprecated
public class CResult extends Result {

    /*
     * INTERFACE.
     */

    public void appendError(Locale locale, String code, String path, String... replacements) {
        // The builder takes the path before the code, so the two arguments swap places relative to
        // this method's own order.
        Message msg = getMessageBuider().buildErrorMessage(locale, path, code, replacements);
        addMessage(msg);
    }

    public void appendInfo(Locale locale, String code, String path, String... replacements) {
        Message msg = getMessageBuider().buildInfoMessage(locale, path, code, replacements);
        addMessage(msg);

    }

    public void appendWarning(Locale locale, String code, String path, String... replacements) {
        Message msg = getMessageBuider().buildWarningMessage(locale, path, code, replacements);
        addMessage(msg);
    }

    
    
    /**
     * Reads the static holder filled when the Spring bean is initialised. Before that it returns
     * null, and every append call fails with a NullPointerException.
     */
    private MessageBuilder getMessageBuider(){
    	return MessageBuilderImpl.getInstance();
    }

	
    @Override
    public String toString() {
        // Numbering starts at 0, for example "0. Message[ERROR : path= ; code= x; ]".
        StringBuffer buf = new StringBuffer();
        buf.append("Messages :\n");
        int i = 0;
        for (Message m : this.getMessages()) {
            buf.append(i + ". " + m.toString() + "\n");
            i++;
        }
        return buf.toString();
    }
}

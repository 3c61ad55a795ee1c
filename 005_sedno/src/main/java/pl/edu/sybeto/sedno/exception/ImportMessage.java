package pl.edu.sybeto.sedno.exception;

import pl.edu.sybeto.common.message.model.Message;

/**
 * Message for import, reporting as not an Exception 
 */
public class ImportMessage extends Message{
    
    /**
     * Fills the inherited text and code fields directly.
     */
    public ImportMessage(String text, String code) {
        this.text = text;
        this.code = code;
    }

}

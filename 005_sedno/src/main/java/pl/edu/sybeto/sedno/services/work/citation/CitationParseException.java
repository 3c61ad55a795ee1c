package pl.edu.sybeto.sedno.services.work.citation;

import pl.edu.sybeto.common.message.model.Message;

/**
 * There is no constructor with a message, so getMessage returns null. Details are set through the
 * setters afterwards, and row and column stay 0 until set.
 */
public class CitationParseException extends Exception {

	/**
	 * Exception is Serializable. Changing this value breaks deserialization of instances
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This contains the part of citation list on which the error occurs
	 */
	private String wrongLine;
	
	/**
	 * This describes on which row the error occurs
	 */
	private int row;
	
	/**
	 * This describes on which column the error occurs
	 */
	private int column;
	
	/**
	 * Opisuje blad po ludzku
	 */
	private Message errorMessage;
	
	/**
	 * Opisuje blad rzeczywisty
	 */
	private String rawErrorMessage;
	
	public String getWrongLine() {
		return wrongLine;
	}


	public int getRow() {
		return row;
	}

	
	public int getColumn() {
		return column;
	}


	public Message getErrorMessage() {
		return errorMessage;
	}
	

	public String getRawErrorMessage() {
	    return rawErrorMessage;
	}
	
	public void setWrongLine(String wrongLine) {
		this.wrongLine = wrongLine;
	}

	public void setRow(int row) {
		this.row = row;
	}


	public void setColumn(int column) {
		this.column = column;
	}


	public void setErrorMessage(Message errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public void setRawErrorMessage(String rawErrorMessage) {
        this.rawErrorMessage = rawErrorMessage;
    }

}

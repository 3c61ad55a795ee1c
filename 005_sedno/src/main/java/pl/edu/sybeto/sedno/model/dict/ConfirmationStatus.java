package pl.edu.sybeto.sedno.model.dict;

/**
 * Dict zamierzony jako enum
 */
public enum ConfirmationStatus {
	
	/**
	 * Declaration order puts the waiting state first, so compareTo sorts it before CONFIRMED.
	 */
	WAITING_FOR_CONFIRMATION, 
	CONFIRMED;
	
}

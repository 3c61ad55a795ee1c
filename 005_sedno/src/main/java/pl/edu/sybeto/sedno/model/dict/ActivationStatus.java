package pl.edu.sybeto.sedno.model.dict;

/**
 * Dict zamierzony jako enum
 */
public enum ActivationStatus {
	
	/**
	 * Declaration order puts the waiting state first, so compareTo sorts it before ACTIVATED.
	 */
	WAITING_FOR_ACTIVATION, 
	ACTIVATED;
	
}

package pl.edu.sybeto.sedno.model.work;

/**
 * 
 * Status of the voting token.
 * If a token has status different from EMPTY, then it has been already used
 * and is one of two actual voting choices.
 * 
 *
 */
public enum Vote {
	/** accepted */
	ACCEPT,
	/** veto */
	VETO, 
	/** not vetoed and not accepted,  ie. not used voting token */
	EMPTY;
}

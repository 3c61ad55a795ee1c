package pl.edu.sybeto.sedno.model.work;

/**
 * 
 * the Status of the voting
 *
 */
public enum VotingStatus {
	/** voting started */
	IN_PROGRESS, 
	/** voting accepted */
	ACCEPTED, 
	/** voting vetoed */
	VETOED;

}

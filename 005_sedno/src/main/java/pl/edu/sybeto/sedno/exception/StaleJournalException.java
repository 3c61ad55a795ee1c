package pl.edu.sybeto.sedno.exception;

/** 
 * Jest rzucany kiedy obiekt journal jest uzyty stary.
 */

public class StaleJournalException extends SednoBusinessException {
}

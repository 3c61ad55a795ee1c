package pl.edu.sybeto.sedno.service.batch.contrib;

/**
 * Instance of this class will be returned, if no valid best candidate was founded by automated algorithms.
 * 
 * 
 */
public class ResultEmpty extends Result {

}

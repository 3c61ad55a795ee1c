package pl.edu.sybeto.sedno.service.batch.contrib;

/**
 * This is a base class for results of contributions processing. (Nothing-found, best-candidate-found, etc)
 * 
 */
public abstract class Result {

}

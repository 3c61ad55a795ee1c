package pl.edu.sybeto.sedno.service.search;

/**
 * Signals that the current object is not important and its processing can be skipped.
 *
 */
public class ObjectIsNotImportant  extends RuntimeException{
}

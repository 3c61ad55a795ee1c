package pl.edu.sybeto.sedno.common.model;

/**
 * Allows to check whenever a state of an object is equivalent to its state in a freshly created instance ({@code new}).
 *
 */
public interface Emptyable {

    /**
     * Fields set to null
     * Collections and Maps created and empty
     */
    public boolean isEmpty();
}

package pl.edu.sybeto.sedno.common.model;

/**
 * Allow two have two objects have predefined order, starting from 0.
 *
 */
public interface Orderable {
    /**
     * Positions start at 0 and set the order among objects of one kind.
     */
    int getPosition();

    void setPosition(int pos);
}

/*
 * Holds two values fixed at construction and derives equality, hash code and text from both
 * together, so a pair can key a map by two values at once.
 */
package pl.edu.sybeto.sedno.dto;

import java.io.Serializable;

import com.google.common.base.Objects;

/**
 * Two values; equal when both values are equal (usable as a map key).
 */
public class Pair<A, B> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final A first;

    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) gives false; type arguments are not
        // compared, so any two pairs holding equal values match.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        // Objects.equal counts two nulls as equal, so (null, x) equals (null, x).
        return Objects.equal(first, other.first) && Objects.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}

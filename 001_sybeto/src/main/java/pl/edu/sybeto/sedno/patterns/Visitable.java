/*
 * Marks a type that accepts a Visitor over elements of type T.
 */
package pl.edu.sybeto.sedno.patterns;

public interface Visitable<T> {

    public void accept(Visitor<T> visitor);
}

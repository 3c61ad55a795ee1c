/*
 * Defines one callback, visit, that acts on a single T.
 */
package pl.edu.sybeto.sedno.patterns;

public interface Visitor<T> {

    public void visit(T object);
}

/*
 * Supplies a sequence of strings, one per next() call.
 */
package pl.edu.sybeto.common.generator;

public interface StringGenerator {
	String next();
}

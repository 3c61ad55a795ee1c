/*
 * Enum with two constants, SUFFIX and PREFIX.
 */
package pl.edu.sybeto.sedno.model.constData;

public enum Affix {
	SUFFIX, PREFIX;
}

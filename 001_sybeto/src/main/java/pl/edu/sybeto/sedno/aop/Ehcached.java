/*
 * Declares a method-only marker annotation with no attributes, retained at runtime.
 */
package pl.edu.sybeto.sedno.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the marker readable through reflection while the program runs.
 */
@Target({ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Ehcached {
}

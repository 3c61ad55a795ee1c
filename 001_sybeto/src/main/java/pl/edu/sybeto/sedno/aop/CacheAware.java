/*
 * Declares a single contract: implementers supply a cache key as a string.
 */
package pl.edu.sybeto.sedno.aop;

public interface CacheAware {
	public String getCacheKey();
}

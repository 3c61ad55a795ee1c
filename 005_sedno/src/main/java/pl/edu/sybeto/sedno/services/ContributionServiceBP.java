/*
 * Deprecated marker interface with no methods, for contribution service code.
 */
package pl.edu.sybeto.sedno.services;

@Deprecated
public interface ContributionServiceBP {
}

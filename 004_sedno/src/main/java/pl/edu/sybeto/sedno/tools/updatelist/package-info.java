/**
 * Marks the whole updatelist tools package as deprecated.
 */
@Deprecated
package pl.edu.sybeto.sedno.tools.updatelist;

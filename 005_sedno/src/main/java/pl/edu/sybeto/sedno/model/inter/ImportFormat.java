/*
 * The two import formats, BWMETA_2_1 and SEDNO_SIMPLE, with no extra data.
 */
package pl.edu.sybeto.sedno.model.inter;

public enum ImportFormat {

    BWMETA_2_1, SEDNO_SIMPLE;
}

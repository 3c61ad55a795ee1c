/*
 * Fixed set of six labels that a token can be tagged with.
 */
package pl.edu.sybeto.sedno.HMM.constant;

public enum Labels {
    ROK,
    TOM,
    STRONY,
    SPAM,
    TOM_E,
    STRONY_E
       
}

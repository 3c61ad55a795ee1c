/*
 * Enumerates citation codes; ISO690 is the only constant.
 */
package pl.edu.sybeto.sedno.web.work.service;

public enum CitationCode {
    ISO690;
}

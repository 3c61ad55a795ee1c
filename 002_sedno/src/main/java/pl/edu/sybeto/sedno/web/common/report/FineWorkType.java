/*
 * Work categories that a report search filter can select, six in all.
 */
package pl.edu.sybeto.sedno.web.common.report;

public enum FineWorkType {
    ARTICLE_LIST_A,
    ARTICLE_LIST_B,
    ARTICLE_LIST_C,
    ARTICLE_OTHER,
    BOOK,
    CHAPTER;
    
}

/*
 * Work categories the institution works report offers as filter choices.
 */
package pl.edu.sybeto.sedno.web.institution.report;

public enum FineWorkType {
    ARTICLE_LIST_A, ARTICLE_LIST_B, ARTICLE_LIST_C, ARTICLE_OTHER, BOOK, CHAPTER;
}

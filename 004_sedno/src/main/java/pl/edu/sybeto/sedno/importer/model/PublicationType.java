/*
 * Deprecated set of four publication kinds, WRONG_TYPE among them.
 */
package pl.edu.sybeto.sedno.importer.model;

@Deprecated
public enum PublicationType {
	WRONG_TYPE, ARTICLE, CHAPTER, BOOK;
}

/*
 * Enumerates file types a FulltextFile can carry; PDF is the only constant.
 */
package pl.edu.sybeto.sedno.model.fulltext;

public enum FulltextFileType {
    PDF
}

package pl.edu.sybeto.sedno.scala.bibtex

/**
 * Formats entry to a readable bibtex. Long string attributes are wrapped onto indented lines,
 * multiple values are joined with # sign. Strings boundaries are quotation marks
 */
class QuoteBibTexFormatter extends BibTexFormatter{
  val NEWLINE = "\n";
  val TABULATION = 17;
  val MAXWIDTH = 60;
  val STRLEFT = "\"";
  val STRRIGHT ="\"";
  /**
   * Escapes each double quote as \" so it cannot end the quoted string.
   */
  val PREPARATIONS = List(("[\"]","\\\\\""));
}

/*
 * Builds a BibTexInterpretedImpl for each entry, passing along the single language guesser it
 * holds.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized

import pl.edu.sybeto.sedno.scala.bibtex.entry.BibTexEntry;

class BibTexInterpretedFactory(languageGuesser:(String=>Option[String])) {

  def apply(entry:BibTexEntry) = new BibTexInterpretedImpl(entry, languageGuesser);
  
}

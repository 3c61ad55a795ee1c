/*
 * Defines the common base for typed bibliography entries and the factory that turns a parsed
 * BibTexEntry into one of them. Each subclass passes the same fields wrapper and identifier up to
 * this class and only adds accessors that read from it. This base supplies key and title.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized

import pl.edu.sybeto.sedno.scala.bibtex.entry.BibTexEntry

/**
 * @param allFields
 * 			a wrapper for bibtex fields of this entry
 * @param entryIdentifier
 * 			key used to cite the entry
 */
abstract class BibTexRecognized(val allFields: BibTexFields, val entryIdentifier: String) {
	def key : Option[String] = allFields.key
	def title : Option[String] = allFields.title
}
	
object BibTexRecognized {
	
	/**
	 * Picks the subclass by an exact, case-sensitive match on publicationType and builds a fresh
	 * BibTexFields from the entry. For example, "inproceedings" yields Inproceedings, while
	 * "Article" or "misc" fall through to the default branch.
	 */
	def apply(bibtexEntry: BibTexEntry) : BibTexRecognized = {
		bibtexEntry.publicationType match {
			case "article" => new Article(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "book" => new Book(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "booklet" => new Booklet(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "conference" => new Conference(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "inbook" => new Inbook(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "incollection" => new Incollection(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "inproceedings" => new Inproceedings(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "manual" => new Manual(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "mastersthesis" => new Mastersthesis(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "phdthesis" => new Phdthesis(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "proceedings" => new Proceedings(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "techreport" => new Techreport(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			case "unpublished" => new Unpublished(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier)
			// Any type that matches no case becomes Misc, which also keeps the raw publicationType
			// so the original type string is kept.
			case _ => new Misc(BibTexFields(bibtexEntry), bibtexEntry.entryIdentifier, bibtexEntry.publicationType)
		}
	}
	
}

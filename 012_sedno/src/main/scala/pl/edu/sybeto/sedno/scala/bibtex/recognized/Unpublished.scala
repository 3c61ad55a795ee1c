package pl.edu.sybeto.sedno.scala.bibtex.recognized 

/**
 * Represents an unpublished entry with the smallest field set here: author, note, month and year,
 * plus the inherited key and title.
 */
case class Unpublished(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author 
    def note : Option[String] = allFields.note
  	def month : Option[String] = allFields.month
  	def year : Option[String] = allFields.year
}

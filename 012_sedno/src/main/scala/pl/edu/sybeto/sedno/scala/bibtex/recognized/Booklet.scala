package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents a booklet entry; besides the inherited key and title, it reads author, howpublished,
 * address, month, year and note from allFields.
 */
case class Booklet(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
    def author : Option[String] = allFields.author
  	def howpublished : Option[String] = allFields.howpublished
  	def address : Option[String] = allFields.address
  	def month : Option[String] = allFields.month
  	def year : Option[String] = allFields.year
  	def note : Option[String] = allFields.note
}

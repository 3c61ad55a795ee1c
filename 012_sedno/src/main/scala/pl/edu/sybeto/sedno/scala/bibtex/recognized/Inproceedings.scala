package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents an inproceedings entry whose accessors mirror Conference one for one. If the two
 * types should stay equivalent, a change to one field set needs the same change in the other.
 */
case class Inproceedings(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author
	def booktitle : Option[String] = allFields.booktitle
	def year : Option[String] = allFields.year
	def editor : Option[String] = allFields.editor
	def volume : Option[String] = allFields.volume
	def number : Option[String] = allFields.number
	def series : Option[String] = allFields.series
	def pages : Option[String] = allFields.pages
	def address : Option[String] = allFields.address
	def month : Option[String] = allFields.month
	def organization : Option[String] = allFields.organization
	def publisher : Option[String] = allFields.publisher
	def note : Option[String] = allFields.note
}

package pl.edu.sybeto.sedno.scala.bibtex.recognized 

/**
 * Represents a proceedings entry; it is the only subclass here with no author accessor. It offers
 * editor plus fields such as series, publisher and organization, all read from allFields.
 */
case class Proceedings(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def year : Option[String] = allFields.year
	def editor : Option[String] = allFields.editor
	def volume : Option[String] = allFields.volume
	def number : Option[String] = allFields.number
	def series : Option[String] = allFields.series
	def address : Option[String] = allFields.address
	def month : Option[String] = allFields.month
	def publisher : Option[String] = allFields.publisher
	def organization : Option[String] = allFields.organization
	def note : Option[String] = allFields.note
}

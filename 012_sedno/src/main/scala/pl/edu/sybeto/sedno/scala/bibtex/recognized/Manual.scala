package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents a manual entry built around organization, with author, address, edition, month, year
 * and note; it has no publisher accessor, so that value is reachable only through allFields.
 */
case class Manual(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author
	def organization : Option[String] = allFields.organization
	def address : Option[String] = allFields.address
	def edition : Option[String] = allFields.edition
	def month : Option[String] = allFields.month
	def year : Option[String] = allFields.year
	def note : Option[String] = allFields.note
}

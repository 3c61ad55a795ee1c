package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents a PhD thesis entry with school and typeField accessors. Only a type string that is
 * exactly "phdthesis" reaches this class through the factory.
 */
case class Phdthesis(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author
	def school : Option[String] = allFields.school
	def year : Option[String] = allFields.year
	def typeField : Option[String] = allFields.typeField
	def address : Option[String] = allFields.address
	def month : Option[String] = allFields.month
	def note : Option[String] = allFields.note
}

package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents a masters thesis entry; school, typeField, address and date fields come from
 * allFields, and its accessors match Phdthesis one for one.
 */
case class Mastersthesis(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
    def author : Option[String] = allFields.author
  	def school : Option[String] = allFields.school
  	def year : Option[String] = allFields.year
  	def typeField : Option[String] = allFields.typeField
  	def address : Option[String] = allFields.address
  	def month : Option[String] = allFields.month
  	def note : Option[String] = allFields.note
}

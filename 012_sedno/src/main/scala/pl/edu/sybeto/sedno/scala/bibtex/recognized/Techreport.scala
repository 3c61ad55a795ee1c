package pl.edu.sybeto.sedno.scala.bibtex.recognized 

/**
 * Represents a techreport entry, reading institution, typeField and number along with author,
 * address and date fields straight from allFields; it has no publisher or school accessor.
 */
case class Techreport(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author 
    def institution : Option[String] = allFields.institution
  	def year : Option[String] = allFields.year
  	def typeField : Option[String] = allFields.typeField
  	def number : Option[String] = allFields.number
  	def address : Option[String] = allFields.address
  	def month : Option[String] = allFields.month
  	def note : Option[String] = allFields.note
}

package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents the fallback for any publicationType the factory does not match. entryType holds that
 * raw string and, as a case parameter, takes part in equality.
 */
case class Misc(_allFields: BibTexFields, _entryIdentifier: String, entryType: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
    def author : Option[String] = allFields.author
  	def howpublished : Option[String] = allFields.howpublished
  	def month : Option[String] = allFields.month
  	def year : Option[String] = allFields.year
  	def note : Option[String] = allFields.note
}

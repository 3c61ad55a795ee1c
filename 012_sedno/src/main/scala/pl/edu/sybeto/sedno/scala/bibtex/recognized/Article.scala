/*
 * Represents an article entry, reading journal, volume, number and pages plus author, date and
 * note fields from allFields; key and title are inherited.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized

case class Article(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
	def author : Option[String] = allFields.author
	def journal : Option[String] = allFields.journal
	def year : Option[String] = allFields.year
	def volume : Option[String] = allFields.volume
	def number : Option[String] = allFields.number
	def pages : Option[String] = allFields.pages
	def month : Option[String] = allFields.month
	def note : Option[String] = allFields.note
}

/*
 * Represents a book entry, reading author and editor, publisher, series, edition and the other
 * book fields from allFields. As a case class, its equality compares the fields wrapper and
 * identifier it was built with.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized

case class Book(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
    def author : Option[String] = allFields.author
	def editor : Option[String] = allFields.editor
	def publisher : Option[String] = allFields.publisher
	def year : Option[String] = allFields.year
	def volume : Option[String] = allFields.volume
	def number : Option[String] = allFields.number
	def series : Option[String] = allFields.series
	def address : Option[String] = allFields.address
	def edition : Option[String] = allFields.edition
	def month : Option[String] = allFields.month
	def note : Option[String] = allFields.note
        
}

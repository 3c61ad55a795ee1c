package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents an inbook entry, combining book-level fields such as editor, publisher, series and
 * edition with chapter and pages; every accessor delegates to allFields.
 */
case class Inbook(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
    def author : Option[String] = allFields.author
  	def editor : Option[String] = allFields.editor
  	def chapter : Option[String] = allFields.chapter
  	def pages : Option[String] = allFields.pages
  	def publisher : Option[String] = allFields.publisher
  	def year : Option[String] = allFields.year
  	def volume : Option[String] = allFields.volume
  	def number : Option[String] = allFields.number
  	def series : Option[String] = allFields.series
  	/**
  	 * The accessor is named typeField because type is a reserved word in Scala and cannot be a
  	 * plain method name.
  	 */
  	def typeField : Option[String] = allFields.typeField
    def address : Option[String] = allFields.address
  	def edition : Option[String] = allFields.edition
  	def month : Option[String] = allFields.month
  	def note : Option[String] = allFields.note
}

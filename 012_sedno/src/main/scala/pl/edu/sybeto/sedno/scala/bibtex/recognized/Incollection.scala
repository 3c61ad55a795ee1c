package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Represents an incollection entry that carries book-level fields plus booktitle, chapter and
 * pages. Each accessor returns what allFields gives, without transforming it.
 */
case class Incollection(_allFields: BibTexFields, _entryIdentifier: String) extends BibTexRecognized(_allFields, _entryIdentifier) {
def author : Option[String] = allFields.author
	def booktitle : Option[String] = allFields.booktitle
	def publisher : Option[String] = allFields.publisher		
	def year : Option[String] = allFields.year
	def editor : Option[String] = allFields.editor
	def volume : Option[String] = allFields.volume
  def number : Option[String] = allFields.number
	def series : Option[String] = allFields.series
	// The name is typeField rather than type because type is a reserved word in Scala.
	def typeField : Option[String] = allFields.typeField
	def chapter : Option[String] = allFields.chapter
	def pages : Option[String] = allFields.pages
    def address : Option[String] = allFields.address
    def edition : Option[String] = allFields.edition
	def month : Option[String] = allFields.month
	def note : Option[String] = allFields.note
}

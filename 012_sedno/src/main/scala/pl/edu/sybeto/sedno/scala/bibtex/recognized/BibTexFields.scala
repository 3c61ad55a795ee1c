package pl.edu.sybeto.sedno.scala.bibtex.recognized

import pl.edu.sybeto.sedno.scala.bibtex.entry.BibTexEntry
import pl.edu.sybeto.sedno.scala.bibtex.entry.AttributeValue

object BibTexFields {
  
  def apply (entry : BibTexEntry) : BibTexFields = 
    // Keys are lower-cased before grouping, so "Author" and "AUTHOR" both land under "author" as a
    // two-element list, in entry order, each element holding that occurrence's value parts.
    new BibTexFields(entry.body.groupBy(_.key.toLowerCase()).mapValues(_.map(_.values)))
}
/**
 * This class is simply a wrapper around a Map, allowing easy access to the field values.
 * Case is ignored when retrieving the values. 
 * If a certain field is multiply defined, the list contains more than one position, otherwise for each field 
 * there is a one-element list of values.
 * The field values, in turn, is represented as a list of AttributeValues, since a field value can contain macros that
 * must be expanded later on.
 */
class BibTexFields (entriesMap : Map[String, List[List[AttributeValue]]]) extends (String => List[List[AttributeValue]])  {
  /**
   * Since the class is also a String => List function, an instance can be passed straight to map
   * or other higher-order calls.
   */
  def apply (key : String) : List[List[AttributeValue]] = 
    // This only matches if the constructor map has lower-case keys, as the companion apply builds
    // it. An absent field gives Nil rather than an exception, so callers must treat an empty list
    // as missing.
    entriesMap.getOrElse(key.toLowerCase, Nil)
    
  /**
   * Each lazy val does its lookup once, on first access, and keeps the result.
   */
  lazy val address                    = apply("address")
  lazy val annote                     = apply("annote")
  lazy val author                     = apply("author")
  lazy val booktitle                  = apply("booktitle")
  lazy val chapter                    = apply("chapter")
  lazy val crossref                   = apply("crossref")
  lazy val edition                    = apply("edition")
  lazy val editor                     = apply("editor")
  lazy val eprint                     = apply("eprint")
  lazy val howpublished               = apply("howpublished")
  lazy val institution                = apply("institution")
  lazy val journal                    = apply("journal")
  lazy val key                        = apply("key")
  lazy val month                      = apply("month")
  lazy val note                       = apply("note")
  lazy val number                     = apply("number")
  lazy val organization               = apply("organization")
  lazy val pages                      = apply("pages")
  lazy val publisher                  = apply("publisher")
  lazy val school                     = apply("school")
  lazy val series                     = apply("series")
  lazy val title                      = apply("title")
  /**
   * These names avoid the Scala reserved words type and abstract.
   */
  lazy val typeField                  = apply("type")
  lazy val url                        = apply("url")
  lazy val volume                     = apply("volume")
  lazy val year                       = apply("year")
  // extra fields
  lazy val abstractField              = apply("abstract")
  lazy val affiliation                = apply("affiliation")
  lazy val bibdate                    = apply("bibdate")
  lazy val bibsource                  = apply("bibsource")
  lazy val doi                        = apply("doi")
  lazy val email                      = apply("email")
  lazy val file                       = apply("file")
  lazy val isbn                       = apply("isbn")
  lazy val isbn13                     = apply("isbn13")
  lazy val issn                       = apply("issn")
  lazy val keywords                   = apply("keywords")
  lazy val language                   = apply("language")
  lazy val notes                      = apply("notes")
  lazy val oai                        = apply("oai")
  lazy val publisher_address          = apply("publisher_address")
  lazy val rights                     = apply("rights")
  lazy val size                       = apply("size")
  lazy val topics                     = apply("topics")
  lazy val translator                 = apply("translator")
}

/*
 * Turns one parsed BibTeX entry into normalized publication metadata. Each lazy value reads raw
 * attribute lists from BibTexFields and either accepts a value only when the field occurs once
 * with one attribute, or gathers every string part and merges or splits it. Several values fall
 * back between string, numeric and reference forms of the same field. An MD5 hex fingerprint of
 * the entry's type, identifier and raw body is also derived, and every value is computed on first
 * access and then cached.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized

import java.security.MessageDigest
import pl.edu.sybeto.sedno.scala.bibtex.entry.BibTexEntry
import java.util.regex.Pattern
import pl.edu.sybeto.sedno.scala.bibtex.entry.AttributeValue
import pl.edu.sybeto.sedno.scala.bibtex.entry.ReferenceAttribute
import pl.edu.sybeto.sedno.scala.bibtex.entry.NumericAttribute
import java.math.BigInteger
import pl.edu.sybeto.sedno.scala.bibtex.entry.StringAttribute
/**
 * This class takes all the functionality from BibTexFields, and provides some
 * approximations. It is possible that in some cases such apprixmation will
 * be a bad idea, so if we need to check during debugging whether everything
 * is OK with the original attributes, we should use BibTexFields instead.
 */
object BibTexInterpreter{
  def apply(entry: BibTexEntry):BibTexInterpreter = new BibTexInterpreter(entry)
}
class BibTexInterpreter(entry: BibTexEntry) {
  /**
   * Declared as a def, so each lazy value that calls it builds its own BibTexFields from the
   * entry.
   */
  private def fields:BibTexFields = BibTexFields(entry)
  lazy val abstractField:Option[String] =
    mergeFields(fields.abstractField);
  lazy val address =
    singleStringAttrValue(fields.address)
  lazy val authorList=
    // Every string part of every author occurrence is split on " and ", trimmed, and empty names
    // are dropped, so "A. Smith and B. Jones" gives two names.
    splitFields(fields.author, " and ") 
  lazy val authorListNameSurname =
    authorList.map(DetectNameSurname(_))
  lazy val booktitle =
    singleStringAttrValue(fields.booktitle)
  
  lazy val chapterNumber =
    (singleStringAttrValue(fields.chapter) flatMap strToInt) orElse
    singleNumericAttrValue(fields.chapter)
  lazy val doi=
    singleStringAttrValue(fields.doi)
  lazy val edition =
    singleStringAttrValue(fields.edition) orElse
    (singleNumericAttrValue(fields.edition) map (_.toString))
  lazy val issn =
    (singleStringAttrValue(fields.issn) flatMap prepareIssn) orElse
    (singleStringAttrValue(fields.isbn) flatMap {
      fld => {
        val matcher = Pattern.compile("ISSN (\\d\\d\\d\\d\\-\\d\\d\\d[\\d|X])").matcher(fld)
        if (matcher.matches()) {
          Some(matcher.group(1))
        }
        else None
      } }  )

  lazy val isbn =
    (singleStringAttrValue(fields.isbn) flatMap prepareIsbn) orElse
    (singleStringAttrValue(fields.isbn13) flatMap prepareIsbn)
  lazy val journal= 
    singleStringAttrValue(fields.journal)
  lazy val keywordList=
    splitFields(fields.keywords, ",")
  lazy val number = singleStringAttrValue(fields.number) orElse
    (singleNumericAttrValue(fields.number) map (_.toString))
  lazy val pages =
    // A BibTeX range "12--19" becomes "12-19".
    singleStringAttrValue(fields.pages) map (_.replace("--", "-"))
  lazy val publicationYear =
    // A numeric attribute wins; a string is accepted only if it is exactly four digits.
    singleNumericAttrValue(fields.year) orElse
    (singleStringAttrValue(fields.year) flatMap stringToYear)
  lazy val publicationMonth =
    // Tried as a number, then as a quoted string, then as an unquoted reference such as jan, the
    // last two looked up in months ignoring case.
    singleNumericAttrValue(fields.month) orElse
    (singleStringAttrValue(fields.month) flatMap strMonthToInt) orElse
    (singleReferenceAttrValue(fields.month) flatMap strMonthToInt)
  lazy val publisher =
    singleStringAttrValue(fields.publisher)
  lazy val series =
    singleStringAttrValue(fields.series)
  lazy val title =
    mergeFields(fields.title)
  lazy val volume =
    singleStringAttrValue(fields.volume)
  lazy val hash:String ={
    // Equal type, identifier and body always give an equal hash.
    val toBeHashed= entry.publicationType+"/"+entry.entryIdentifier+"/"+entry.body
    md5(toBeHashed)
  }
  lazy val urlList = linkFields(fields.url)
  
  private def stringToYear(s:String):Option[Int] = {
    val pattern = Pattern.compile("^\\d\\d\\d\\d$")
    if (pattern.matcher(s).matches()) {
      strToInt(s)
    } else {
      None;
    }
  }
  
  private def strToInt(s:String):Option[Int] = {
    try {
      Some(s.toInt)
    } catch {
      case _:Exception => None
    }
  }
  
  /**
   * Keys are lowercase full names, three-letter abbreviations and the numerals "1" to "12"; "may"
   * appears once because its full name and abbreviation coincide.
   */
  val months = Map(
	("jan", 1),
	("january", 1),
	("1", 1),
	("feb", 2),
	("february", 2),
	("2", 2),
	("mar", 3),
	("march", 3),
	("3", 3),
	("apr", 4),
	("april", 4),
	("4", 4),
	("may", 5),
	("5", 5),
	("jun", 6),
	("june", 6),
	("6", 6),
	("jul", 7),
	("july", 7),
	("7", 7),
	("aug", 8),
	("august", 8),
	("8", 8),
	("sep", 9),
	("september", 9),
	("9", 9),
	("oct", 10),
	("october", 10),
	("10", 10),
	("nov", 11),
	("november", 11),
	("11", 11),
	("dec", 12),
	("december", 12),
	("12", 12))

  private def strMonthToInt(attrValue:String) = {
    months get(attrValue.toLowerCase())
  }
  private def prepareIssn(issn:String):Option[String] = {
    // En and em dashes become hyphens and letters are uppercased, so "1234–567x" normalizes to
    // "1234-567X" before the pattern must match the whole string.
    val issnLC = issn.replace("\u2013", "-").replace("\u2014", "-").toUpperCase() 
    val IssnPattern = """^(\d\d\d\d\-\d\d\d[\d|X])$""".r
    issnLC match {
      case IssnPattern(g) => Some(g)
      case _ => None
    }
  }   
  
  private def prepareIsbn(isbn:String):Option[String] = {
    // Leading whitespace and case are ignored in the "issn" check; only the uppercase "ISBN" text
    // is removed, so "ISBN 978-1" gives "978-1".
    if (isbn.toLowerCase().trim().startsWith("issn")) None; 
    else Some(isbn.replace("ISBN","").trim())
  }   
  
  /**
   * Gives Some only for a list of exactly one element; empty or longer lists give None.
   */
  private def singleElementList[T](list: List[T]): Option[T] =
    list match {
    case a :: List() => Some(a)
    case _ => None
  }
  
  private def singleStringAttrValue(list: List[List[AttributeValue]]): Option[String] = 
    singleAttrValue(list) match {
      case Some(StringAttribute(v))    => Some(v)
      case _ => None
    }
  
  private def singleNumericAttrValue(list: List[List[AttributeValue]]): Option[Int] = 
    singleAttrValue(list) match {
      case Some(NumericAttribute(v,_))    => Some(v.toInt)
      case _ => None
    }
  
  private def singleReferenceAttrValue(list: List[List[AttributeValue]]): Option[String] = 
    singleAttrValue(list) match {
      case Some(ReferenceAttribute(v))    => Some(v)
      case _ => None
    }
  
  private def singleAttrValue(list: List[List[AttributeValue]]): Option[AttributeValue] = 
    // The field must occur exactly once and hold exactly one attribute value; a repeated field or
    // a concatenated value yields None, which lets callers fall back to another form.
    singleElementList(list) flatMap singleElementList
  
  

  
  /**
   * Only StringAttribute contents survive; numeric and reference values are dropped.
   */
  private def filterStringValues(attr:List[AttributeValue]):List[String] = {
    attr.flatMap{
      case StringAttribute(v)    => Some(v)
      case _ => None
    }
  }
  
  private def split(attrVal:String, separator:String):List[String] = {
    // The separator is used as a regular expression by String.split.
    attrVal.split(separator).map(_.trim()).toList.filter(!_.equals(""))
  }
  
  /**
   * fields can be defined several time (for example several authors); moreover,
   * every such attribute can take form of a comma-separated list.
   * This function returns all the values joined together
   */
  private def splitFields(attributes:List[List[AttributeValue]] , separator:String):List[String] = {
    (attributes.map(filterStringValues).flatten[String].map(split(_, separator))).flatten[String]
  }

  private def linkFields(attributes:List[List[AttributeValue]]):List[String] = {
    // String parts of all occurrences are kept unsplit and in order.
    attributes.flatMap(filterStringValues)
  }
  
  /**
   * String parts are joined with single spaces; None when no string part exists.
   */
  private def mergeFields(attributes:List[List[AttributeValue]]):Option[String] ={
    val l1:List[String] = attributes.flatMap(filterStringValues)
    if (l1.isEmpty) None
    else Some(l1.mkString(" "))
  }

  
  private def md5(source:String):String ={
    val messageDigest = MessageDigest.getInstance("MD5");
    val encodedText = source.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    messageDigest.update(encodedText); 
    // Signum 1 makes the digest read as a positive number; toString(16) drops leading zeros, which
    // the loop restores to reach 32 hex digits.
    var hashed = new BigInteger(1, messageDigest.digest()).toString(16);
    while (hashed.length() < 32) {
       hashed = "0" + hashed
    }
    hashed
  }
  
}

/*
 * Reads a parsed BibTexEntry through BibTexFields and exposes normalized publication metadata as
 * lazy values, each computed on first access. Scalar values mostly go through singleAttrValue,
 * which yields a value only when a field has exactly one occurrence holding exactly one attribute
 * value; several then fall back from a string form to a numeric or reference form. List-valued
 * fields such as authors and keywords keep only string attribute values and split them on
 * separators, while title and abstract join all their string parts with spaces. The hash is an MD5
 * of the entry's type, identifier and body, and the abstract language comes from the guesser given
 * to the constructor.
 */
package pl.edu.sybeto.sedno.scala.bibtex.recognized;

import pl.edu.sybeto.sedno.scala.bibtex.entry.AttributeValue
import pl.edu.sybeto.sedno.scala.bibtex.entry.BibTexEntry
import pl.edu.sybeto.sedno.scala.bibtex.entry.NumericAttribute
import pl.edu.sybeto.sedno.scala.bibtex.entry.ReferenceAttribute
import pl.edu.sybeto.sedno.scala.bibtex.entry.StringAttribute
import java.security.MessageDigest
import java.math.BigInteger
import java.nio.charset.Charset

/**
 * Implementation class @see BibTexInterpreted
 */
class BibTexInterpretedImpl(entry:BibTexEntry, languageGuesser:(String=>Option[String])) extends BibTexInterpreted {
  
  
  /**
   * The guesser is called only when an abstract exists; a None from the guesser leaves the
   * language empty.
   */
  lazy val abstractLanguage = abstractField.flatMap(languageGuesser)
  
  lazy val abstractField = mergeFields(fields.abstractField)
    
  lazy val address = singleStringAttrValue(fields.address);

  /** Should split tag author with " and " */
  lazy val authorList = splitFields(fields.author, List(" and ")).filter(isValidAuthorName(_))
    
  /**
   * authorList splits every string author value on " and " and drops the literal "others"; each
   * remaining name is then passed to DetectNameSurname.
   */
  lazy val authorListNameSurname:List[NameSurname] = authorList.map(DetectNameSurname)
  
  lazy val booktitle = singleStringAttrValue(fields.booktitle);

  /**
   * A string chapter counts only if it parses as an Int, so "7" gives 7, while "VII" falls through
   * to the numeric form.
   */
  lazy val chapterNumber = singleStringAttrValue(fields.chapter).flatMap(strToInt(_)).orElse(singleNumericAttrValue(fields.chapter));
  
  lazy val doi = singleStringAttrValue(fields.doi);

  lazy val edition = singleStringAttrValue(fields.edition).orElse(singleNumericAttrValue(fields.edition).map(_.toString));

  /**
   * A valid issn field wins; otherwise an isbn field whose whole text is "ISSN " followed by the
   * number yields that number.
   */
  lazy val issn = singleStringAttrValue(fields.issn).flatMap(prepareIssn(_)).orElse(singleStringAttrValue(fields.isbn).flatMap{ fld => {
      val pattern = java.util.regex.Pattern.compile("ISSN (\\d\\d\\d\\d\\-\\d\\d\\d[\\d|X])");
      val matcher = pattern.matcher(fld);
      if (matcher.matches()) Some(matcher.group(1)) else None;
    }});
    
  /**
   * An isbn value starting with "issn" (any case) is rejected by prepareIsbn, so isbn13 is tried
   * next.
   */
  lazy val isbn = singleStringAttrValue(fields.isbn).flatMap(prepareIsbn(_)).orElse(singleStringAttrValue(fields.isbn13).flatMap(prepareIsbn(_)));

  lazy val journal = singleStringAttrValue(fields.journal);

  /**
   * Splits on commas first, then on semicolons, so "a, b; c" gives a, b and c.
   */
  lazy val keywordList = splitFields(fields.keywords, List(",", ";"));

  lazy val number = singleStringAttrValue(fields.number).orElse(singleNumericAttrValue(fields.number).map(_.toString));

  /**
   * A BibTeX range such as "10--20" becomes "10-20".
   */
  lazy val pages = singleStringAttrValue(fields.pages).map(_.replace("--", "-"));

  /**
   * A string year counts only if it is exactly four digits, so "2010a" gives None.
   */
  lazy val publicationYear = singleNumericAttrValue(fields.year).orElse(singleStringAttrValue(fields.year).flatMap(stringToYear(_)));

  /**
   * Tries the numeric form, then the string form, then a reference such as an unbraced jan; both
   * text forms are looked up lower-cased in months.
   */
  lazy val publicationMonth = singleNumericAttrValue(fields.month).orElse(singleStringAttrValue(fields.month).flatMap(strMonthToInt(_))).orElse(singleReferenceAttrValue(fields.month).flatMap(strMonthToInt(_)));

  lazy val publisher = singleStringAttrValue(fields.publisher);

  lazy val series = singleStringAttrValue(fields.series);

  lazy val title = mergeFields(fields.title)
    
  lazy val volume =  singleStringAttrValue(fields.volume);
  
  /**
   * Compute hash that indicates the publication.
   * NOTE Currently hash is computed quite naively: by building a string with some entry fields and counting MD5 sum. 
   */
  lazy val hash = {
    val toBeHashed = entry.publicationType + "/" + entry.entryIdentifier + "/" + entry.body  
    
    md5(toBeHashed);
  }
  
  lazy val urlList = linkFields(fields.url)  
    
  /**
   * This is a def, so each access builds a new BibTexFields; the lazy vals above limit that to
   * once per value.
   */
  private def fields = BibTexFields(entry)
  
  /**
   * Keys are lower-case English names, three-letter abbreviations and the month numbers as text.
   */
  private val months = Map("jan"->1, "january"->1, "1"->1, "feb"->2, "february"->2, "2"->2, "mar"->3, "march"->3, "3"->3, "apr"->4, "april"->4, "4"->4, "may"->5, "5"->5, "jun"->6, "june"->6, "6"->6, "jul"->7, "july"->7, "7"->7, "aug"->8, "august"->8, "8"->8, "sep"->9, "september"->9, "9"->9, "oct"->10, "october"->10, "10"->10, "nov"->11, "november"->11, "11"->11, "dec"->12, "december"->12,"12"->12)
 
  private def isValidAuthorName(s:String):Boolean = if(s == "others") false else true;
  
  
  private def stringToYear(s:String) = {
    val pattern = java.util.regex.Pattern.compile("^\\d\\d\\d\\d$");
    if (pattern.matcher(s).matches()) strToInt(s) else None;
  }
  
  private def strToInt(s:String):Option[Int]= {
    try {
      Some(s.toInt);
    } 
    catch {
      // Any parse failure, such as non-digits or overflow, yields None.
      case e:Exception => None;
    }
  }
  
  private def strMonthToInt(attrValue:String):Option[Int] = months.get(attrValue.toLowerCase());
  
  private def prepareIssn(issn:String):Option[String] = {
    // En and em dashes become hyphens and a lower-case x becomes X before matching.
    val normalizedIssn = issn.replace("\u2013", "-").replace("\u2014", "-").toUpperCase();
    
    val issnPattern = new scala.util.matching.Regex("^(\\d\\d\\d\\d\\-\\d\\d\\d[\\d|X])$");

    normalizedIssn match {
      case issnPattern(group) => Some(group);
      case _ => None;
    }
  }
  
  /**
   * Only strips the upper-case text "ISBN" and surrounding whitespace; the number's format is not
   * checked.
   */
  private def prepareIsbn(isbn:String):Option[String] = if (isbn.toLowerCase().trim().startsWith("issn")) None else Some(isbn.replace("ISBN", "").trim())
  
  private def singleElementList[T](list:List[T]):Option[T] = list match {
      case List(e) => Some(e);
      case _ => None;   
    }
  
  private def singleStringAttrValue(list:List[List[AttributeValue]]):Option[String] = singleAttrValue(list) match {
            case Some(StringAttribute(innerValue)) => Some(innerValue);
            case _ =>None;
         }

  private def singleNumericAttrValue(list:List[List[AttributeValue]]):Option[Int] = singleAttrValue(list) match {
            case Some(NumericAttribute(innerValue)) => Some(innerValue.toInt);
            case _ => None ;
         }
  
  private def singleReferenceAttrValue(list:List[List[AttributeValue]]):Option[String] = singleAttrValue(list) match {
            case Some(ReferenceAttribute(innerValue)) => Some(innerValue);
            case _ => None;
         }
  
  /**
   * The outer list holds the field's occurrences and the inner list the values of one occurrence;
   * both must have exactly one element, otherwise None.
   */
  private def singleAttrValue(list:List[List[AttributeValue]]):Option[AttributeValue] = 
                                                                                     singleElementList(list) match {
                                                                                        case Some(l) => singleElementList(l);
                                                                                        case _ => None;
                                                                                      };
  
  private def filterStringValues(attr:List[AttributeValue]):List[String] = attr.flatMap{
          case StringAttribute(v) => Some(v);
          case _ => None;
        }               

  
  private def split(attrVal:String, separator:String) = attrVal.split(separator).toList.map(_.trim()).filter(!_.equals(""));
  
  /**
   * Each separator is passed to String.split as a regular expression; trimming and dropping empty
   * pieces happen once, in splitFields.
   */
  private def singleSplit(data:List[String], separator:String):List[String] = data.flatMap(_.split(separator));
  
  /**
   * Splits all @attribute using all @separators.
   */  
  private def splitFields(attributes:List[List[AttributeValue]], separators:List[String]):List[String] = {
      val r = attributes.flatMap(fld =>  filterStringValues(fld));
      // Each separator is applied to the output of the previous one, e.g. ["a, b; c"] becomes
      // ["a", " b; c"] and then ["a", " b", " c"], which is trimmed to a, b and c.
      val result = separators.foldLeft(r)(singleSplit(_,_)).map(_.trim()).filter(!_.equals(""))
      result;
  }
  
  private def linkFields(attributes:List[List[AttributeValue]]):List[String] = {
    // Unlike splitFields, each string value is kept whole, without trimming or splitting.
    attributes.flatMap(fld =>  filterStringValues(fld));
  }
  
  
  private def mergeFields(attributes:List[List[AttributeValue]]):Option[String] = {
     attributes.flatMap(fld =>  filterStringValues(fld)) match {
       // None only when there are no string values at all; a single empty string still gives
       // Some("").
       case Nil => None; 
       case a:List[String] => Some(a.mkString(" "));     
     }
  }
  
  private def md5(source:String):String = {
     val messageDigest = MessageDigest.getInstance("MD5");
     val encodedText = source.getBytes(Charset.forName("UTF-8"));
     messageDigest.update(encodedText);
     // Signum 1 makes the digest read as unsigned, but leading zero digits are dropped, hence the
     // padding below.
     var flattenedResult = new BigInteger(1, messageDigest.digest()).toString(16);
     
     // left-pad with zeros to the full 32 hex digits
     while (flattenedResult.length() < 32) flattenedResult = "0" + flattenedResult;
     flattenedResult
  }
}

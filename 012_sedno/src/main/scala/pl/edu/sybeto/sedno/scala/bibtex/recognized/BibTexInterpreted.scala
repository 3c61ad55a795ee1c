package pl.edu.sybeto.sedno.scala.bibtex.recognized;

import pl.edu.sybeto.sedno.scala.bibtex.entry._
import java.math.BigInteger
import java.security.MessageDigest
import java.nio.charset.Charset
import java.util.regex.Pattern

/**
 * Representation of BibTeX entry with interpreted fields aggregated from single entry. In the case,
 * it read entry contains field assigment with macro references.
 */
class BibTexInterpreted(entry:BibTexEntry) {
    
    /**
     * A def, so the fields are rebuilt on every access; each lazy val below still computes its own
     * result only once.
     */
    private def fields = BibTexFields(entry)

    /** The abstract might be separated to more than one instance. */
    lazy val abstractField:Option[String] = mergeFields(fields.abstractField)

    /**
     * Street address of the publisher or institution
     */
    lazy val address:Option[String] = singleStringAttrValue(fields.address)

    /** List of authors names, split on " and ". The "others" placeholder
     * is filtered out. */
    lazy val authorList:List[String] = splitFields(fields.author,
        List(" and ")).filter(isValidAuthorName)

    /**
     * One NameSurname per entry of authorList, in the same order.
     */
    lazy val authorListNameSurname:List[NameSurname] = authorList.map(DetectNameSurname(_))

    /** List of editor names - split and filtered in the same way as authorList. */
    lazy val editorList:List[String] = splitFields(fields.editor,
        List(" and ")).filter(isValidAuthorName)

    lazy val editorListNameSurname:List[NameSurname] = editorList.map(DetectNameSurname(_))

    lazy val translatorList:List[String] = splitFields(fields.translator,
        List(" and ")).filter(isValidAuthorName)

    lazy val translatorListNameSurname:List[NameSurname] = translatorList.map(DetectNameSurname(_))

    /**
     * Book title when the @inbook entry type is used. In the case of other entry
     * types, the field should be empty.
     */
    lazy val booktitle:Option[String] = singleStringAttrValue(fields.booktitle)

    /**
     * Chapter number in the cited book.
     */
    lazy val chapterNumber:Option[Int] = {
    	// The textual form wins; a string that does not parse as an Int falls back to the numeric
    	// attribute.
    	val tmp:Option[Int] = singleStringAttrValue(fields.chapter).flatMap(strToInt(_))
    	tmp match {
	      case _:Some[Int] => tmp
	      case None => singleNumericAttrValue(fields.chapter);
    	}
    }

    /**
     * Document Object Identifier – unique identifier of the publication
     * assigned by International DOI Foundation. The value of the field should
     * be the same as the suffix of the appropriate URL in the Internet.
     */
    lazy val doi:Option[String] = singleStringAttrValue(fields.doi) orElse {
        //find in URL field
        val interestingURLs = urlList.filter(_.startsWith("http://dx.doi.org/"))
        //unique(!) list of interesting
        val interestingURLSet = interestingURLs.toSet.toList
        interestingURLSet match {
            // A DOI is taken from the URL list only when exactly one distinct dx.doi.org URL
            // exists; two different ones fall through to the entry identifier.
            case List(str) => Some(str.substring("http://dx.doi.org/".length)) // element is unique
            case _ => {
                //find in ENTRY ID-s
                entry.entryIdentifier.flatMap{id =>
                    if(id.toLowerCase().startsWith("doi:")) {
                        // The returned suffix is lowercased as well as the prefix test.
                        Some(id.toLowerCase().substring("doi:".length))
                    } else {
                        None
                    }
                }
            }
        }
    }

    /**
     * Edition of a printed publication, numeric or textual.
     */
    lazy val edition:Option[String] = {
    	val tmp = singleStringAttrValue(fields.edition)
    	tmp match {
	      case _:Some[String] => tmp
	      // A numeric edition is returned as text, so 2 becomes "2".
	      case None => singleNumericAttrValue(fields.edition).map(_.toString);
    	}
    }

    /**
     * International Standard Serial Number. Must be written as eight digits
     * separated by a hyphen. If the original BibTeX entry contains erroneous or
     * incomplete ISSN, no value is being returned.
     */
    lazy val issn:Option[String] = {
        //issn
        singleStringAttrValue(fields.issn).flatMap(prepareIssn(_))
        //proboj pobrania numeru ISSN z pola ISBN
            .orElse(singleStringAttrValue(fields.isbn)
                .flatMap(fld => {
                    val lowFld = fld.toLowerCase
                    // The prefix test ignores case, but the ISSN is cut from the original string,
                    // so "ISSN 1234-5678" yields "1234-5678".
                    if(lowFld.startsWith("issn ")) {
                        prepareIssn(fld.substring("issn ".length))
                    } else {
                        None
                    }
                }))
    }

    /**
     * International Standard Book Number.
     */
    lazy val isbn:Option[String] = {
    	// The isbn field takes precedence; isbn13 is consulted only when isbn is missing, not a
    	// single string, or rejected by prepareIsbn.
    	singleStringAttrValue(fields.isbn)
    		.flatMap(prepareIsbn(_))
    		.orElse(singleStringAttrValue(fields.isbn13)
                .flatMap(prepareIsbn(_)))
    }

    /**
     * The journal or magazine the work was published in.
     */
    lazy val journal:Option[String] = singleStringAttrValue(fields.journal);

    /** Lista keywordów oddzielona przecinkami lub średnikami */
    lazy val keywordList:List[String] = splitFields(fields.keywords, List(",", ";"));

    /**
     * Number of issue of a journal.
     */
    lazy val number:Option[String] = {
    	val tmp = singleStringAttrValue(fields.number)
    	tmp match {
	      case _:Some[String] => tmp
	      case None => singleNumericAttrValue(fields.number).map(_.toString);
    	}    	
    }

    /**
     * Page numbers, separated either by commas or double-hyphens.
     */
    lazy val pages:Option[String] = {
    	// Double hyphens are unified before the "ss." check, so "ss. 12--15" becomes "12-15" and a
    	// bare "ss." gives None.
    	val unifiedHyphensOpt:Option[String] = singleStringAttrValue(fields.pages).map(_.replace("--", "-")) 
    	unifiedHyphensOpt match {
    		case Some(unifiedHyphens) => {
			    if(unifiedHyphens.startsWith("ss.")) {
			    	val tmp = unifiedHyphens.substring("ss.".length).trim()
			    	if(tmp.equals("")) {
			    		None;
			    	} else {
			    		Some(tmp)
			    	}
			    } else {
			    	unifiedHyphensOpt
			    }
		    }
	    	
	    	case None => None
    	}
    }

    /** Rok publikacji, zapisywany cyframi, np. 2002. */
    lazy val publicationYear:Option[Int] = {
    	// A numeric year is preferred; a string year must be exactly four digits.
    	singleNumericAttrValue(fields.year)
    		.orElse(singleStringAttrValue(fields.year).flatMap(stringToYear(_)))
    }

		/**
		 * Month when the work was published. Due to the fact, that there is no
		 * unified way to write the month, no preferred style is used to
		 * serialize this field. It should be considered just as the additional
		 * information, not important for the BibTeX entry.
		 */
    lazy val publicationMonth:Option[Int] = {
    	// Tried as a number, then a quoted string, then a macro reference such as jan; lookups
    	// ignore case.
    	singleNumericAttrValue(fields.month)
    		.orElse(singleStringAttrValue(fields.month).flatMap(strMonthToInt(_)))
    		.orElse(singleReferenceAttrValue(fields.month).flatMap(strMonthToInt(_)))
    }

		/**
		 * The publisher’s name.
		 */
    lazy val publisher:Option[String] = singleStringAttrValue(fields.publisher);

    /** The name of a series of books.*/
    lazy val series:Option[String] = singleStringAttrValue(fields.series);

    /** Tytuł */
    lazy val title:Option[String] = mergeFields(fields.title)

    /** Volume of a journal or multivolume book.
     * */
    lazy val volume:Option[String] = singleStringAttrValue(fields.volume)

    /** Hash zawartości wpisu bibtex. */
    lazy val hash:String = {
    	// Changing these parts, their order or the separator changes every stored hash.
    	val toBeHashed = entry.publicationType + "/" + entry.entryIdentifier + "/" + entry.body
    	md5(toBeHashed)
    }

    lazy val urlList:List[String] = linkFields(fields.url)

   lazy val language:Option[String] = 
   		// A quoted string wins over a macro reference.
   		singleStringAttrValue(fields.language).orElse(singleReferenceAttrValue(fields.language))
   		//bibtex:languare can be describe as strate string or by a reference (identified be alone word).
   		//Actually, we don't know what is the real meaning of this field - the langauge, in when the
   		//text is written, or in which we want to represent the description. We should consider this field
   		//as multi-lingual (sic!) information, so returning directly the read data.
   
   //Language as represented in BibTex
    
    lazy val languageISO_639_1:Option[String] = 
    	// Lowercased first, so "English" and "EN" both map to "en".
    	language.flatMap(lng => languagesBibToIso.get(lng.toLowerCase()));
    //Language tag from ISO_639-1
	
	private val months:Map[String, Int] = Map(
	  "jan" -> 1, "january" -> 1, "1" -> 1,
    "feb" -> 2, "february" -> 2, "2" -> 2,
    "mar" -> 3, "march" -> 3, "3" -> 3,
    "apr" -> 4, "april" -> 4, "4" -> 4,
    "may" -> 5, "5" -> 5,
    "jun" -> 6, "june" -> 6, "6" -> 6,
    "jul" -> 7, "july" -> 7, "7" -> 7,
    "aug" -> 8, "august" -> 8, "8" -> 8,
    "sep" -> 9, "september" -> 9, "9" -> 9,
    "oct" -> 10, "october" -> 10, "10" -> 10,
	  "nov" -> 11, "november" -> 11, "11" -> 11,
    "dec" -> 12, "december" -> 12, "12" -> 12)
    
    // Keys must be lowercase to match the lookup; the identity entries let values already given as
    // ISO codes pass through.
    private val languagesBibToIso = Map(
    // Mappings from language names to tags of ISO 639-1
        ("chinese" -> "zh"),
        ("dutch" -> "nl"),
        ("english" -> "en"),
        ("french" -> "fr"),
        ("german" -> "de"),
        ("italian" -> "it"),
        ("japanese" -> "ja"),
        ("polish" -> "pl"),
        ("portugese" -> "pt"),
        ("russian" -> "ru"),
        ("spanish" -> "es"),
        ("swedish" -> "sv"),
    // identity
        ("zh" -> "zh"),
        ("nl" -> "nl"),
        ("en" -> "en"),
        ("fr" -> "fr"),
        ("de" -> "de"),
        ("it" -> "it"),
        ("ja" -> "ja"),
        ("pl" -> "pl"),
        ("pt" -> "pt"),
        ("ru" -> "ru"),
        ("es" -> "es"),
        ("sv" -> "sv"))

  /**
   * Filter out specific author names.
   */
  private def isValidAuthorName(s:String):Boolean = {
      //fields in format "XXX and others" should be filtered out.
      return !(s == "others")
  }
  
  private def stringToYear(s:String):Option[Int] = {
  	val pattern = Pattern.compile("^\\d\\d\\d\\d$");
  	// Exactly four digits, so "2002a" or "02" give None.
  	if(pattern.matcher(s).matches) {
  		strToInt(s)
  	} else {
  		None
  	}
  }
  
  // Any parse failure, including values beyond the Int range, yields None.
  private def strToInt(s:String):Option[Int] = {
  	try {
  		Some(s.toInt)
  	} catch {
  		case _:Exception => None
  	}
  }
  
  /**
   * Convert month string to int - BibTeX allows to use textual or numeric- representation of
   * the month.
   */
  private def strMonthToInt(attrValue:String):Option[Int] = {
	val processedValue = attrValue.toLowerCase()
    return months.get(processedValue);
  }  
    private def prepareIssn(issn:String):Option[String] = {
        val prepIssn1 = issn.replace("–", "-") //en-dash
        val prepIssn2 = prepIssn1.replace("—", "-") //em-dash
        val prepIssn3 = prepIssn2.toUpperCase()
        
        // The hyphen is optional and a trailing X is accepted after upper-casing, so "12345678"
        // gives "1234-5678" and "1234–567x" gives "1234-567X".
        val issnPattern = """^(\d\d\d\d)\-?(\d\d\d[\d|X])$""".r
        
        prepIssn3 match {
            case issnPattern(a, b) => Some(a + "-" + b)
            case _ => None
        }
    }

    private def prepareIsbn(isbn:String):Option[String] = {
        //issn is not isbn!
        if(isbn.toLowerCase().trim().startsWith("issn")) {
            // Values starting with issn, in any case, are rejected here so they are not returned
            // as an ISBN.
            return None;
        }
        
        // Only the uppercase "ISBN" marker is removed; "ISBN 83-01-00000-1" gives "83-01-00000-1".
        return Some(isbn.replace("ISBN", "").trim())
    }
    
    private def singleElementList[T](list:List[T]):Option[T] = list match {
        case List(attr) => Some(attr)
        case _ => None
    }
    
    private def singleStringAttrValue(list:List[List[AttributeValue]]):Option[String] = {
        singleAttrValue(list).flatMap(_ match {
            case value:StringAttribute => Some(value.value)
            case _ => None
        })
    }
    
    private def singleNumericAttrValue(list:List[List[AttributeValue]]):Option[Int] = {
        singleAttrValue(list).flatMap(_ match {
            case value:NumericAttribute => Some(value.value.toInt)
            case _ => None
        })
    }

    private def singleReferenceAttrValue(list:List[List[AttributeValue]]):Option[String] = {
        singleAttrValue(list).flatMap(_ match {
            case value:ReferenceAttribute => Some(value.value)
            case _ => None
        })
    }
    
    private def singleAttrValue(list:List[List[AttributeValue]]):Option[AttributeValue] = {
        // Some only when the field occurs exactly once and that occurrence has exactly one value
        // part; repeated fields or concatenations with macros give None.
        singleElementList(list).flatMap(singleElementList)
    }
    
    private def filterStringValues(attr:List[AttributeValue]):List[String] = {
        attr.flatMap(_ match {
            case value:StringAttribute => Some(value.value)
            case _ => None
        })
    }
    
    private def split(attrVal:String, separator:String):List[String] =
    	attrVal.split(separator).map(_.trim()).toList.filter(_ != "")
    
    private def singleSplit(data:List[String], separator:String):List[String] =
        // String.split takes a regex; the separators used here contain no regex metacharacters.
        data.flatMap(str => str.split(separator))
    
    private def splitFields(attributes:List[List[AttributeValue]], separators:List[String]):List[String] = {
        val stringValues = attributes.flatMap(filterStringValues)
        
        
        // Each separator is applied in turn to all pieces; for "A and B and others", " and "
        // yields A, B, others before trimming and dropping empty pieces.
        separators.foldLeft(stringValues)(singleSplit).map(_.trim()).filter(_ != "")
    }

    private def linkFields(attributes:List[List[AttributeValue]]):List[String] = {
        // Only string parts are kept; macro references and numbers in the url field are dropped.
        attributes.flatMap(filterStringValues)
    }

    private def mergeFields(attributes:List[List[AttributeValue]]):Option[String] = {
        val stringValues = attributes.flatMap(filterStringValues)
        // All string parts of all occurrences are joined with a single space, in order.
        if(stringValues.isEmpty) None else Some(stringValues.mkString(" "))
    }
        
    /**
     * Hash MD5 dla danego stringa.
     * @param source dane wejściowe, z którego ma zostać wygenerowanych hashcode
     * @return 32-znakowy hash MD5  
     */
    private def md5(source:String):String = {
  	  val messageDigest = MessageDigest.getInstance("MD5");
  	  val encodedText = source.getBytes(Charset.forName("UTF-8"));
  	  messageDigest.update(encodedText);
  	 
  	  // The signum 1 keeps the digest non-negative; BigInteger drops leading zeros, hence the
  	  // padding to 32 hex characters.
  	  var hashed = new BigInteger(1, messageDigest.digest()).toString(16);

  	  // Now we need to zero pad it if you actually want the full 32 chars.
  	  while (hashed.length() < 32) hashed = "0" + hashed;
  	  hashed;
    }
}

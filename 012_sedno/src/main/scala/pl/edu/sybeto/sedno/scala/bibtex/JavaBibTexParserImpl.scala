/*
 * Converts BibTeX text into domain objects: one entry into a CitationWorkDTO wrapping an Article,
 * Book or Chapter, or a list of entries into CitationImportEntry items. BibTexParser yields the
 * entries, and caseByPubType routes each one by its publication type, so the same routing picks
 * the work kind in convertToWork and the accept/reject rule in convertToCitationList. Field values
 * are read through BibTexInterpreted, and fillWorkFields copies the fields common to all work
 * kinds before the kind-specific setters run. Failures end in throwParseException, which raises a
 * CitationParseException with position and message code. The three collaborators come in through
 * setters and are dereferenced without null checks on the paths that use them.
 */
package pl.edu.sybeto.sedno.scala.bibtex

import scala.util.parsing.input.Position
import pl.edu.sybeto.sedno.scala.bibtex.recognized._
import pl.edu.sybeto.sedno.scala.bibtex.entry._
import java.util.List
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry
import pl.edu.sybeto.sedno.model.CitationWorkDTO
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import pl.edu.sybeto.common.message.model.Message
import pl.edu.sybeto.common.message.model.Severity
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException
import pl.edu.sybeto.sedno.services.work.citation.JavaBibTexParser
import pl.edu.sybeto.sedno.model.Book
import pl.edu.sybeto.sedno.model.Chapter
import pl.edu.sybeto.sedno.model.Article
import pl.edu.sybeto.yadda.tools.textcat.ILanguageIdentifier
import pl.edu.sybeto.sedno.model.Work
import pl.edu.sybeto.sedno.model.dict.ContributorRole
import pl.edu.sybeto.sedno.model.Contribution
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository
import pl.edu.sybeto.sedno.model.dict.Language
import pl.edu.sybeto.sedno.common.model.SednoDate
import pl.edu.sybeto.sedno.services.search.VividSearchService
import pl.edu.sybeto.sedno.model.Journal
import pl.edu.sybeto.sedno.common.model.DataObject
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter


class JavaBibTexParserImpl extends JavaBibTexParser with LoggerTrait {
	/**
	 * Message codes placed on the thrown exception; the wrong-type and inproceedings codes are
	 * sent with the entry's publication type as replacement, the parse and empty-list codes with
	 * none.
	 */
	val ERRCODE_PARSEERROR = "error.citation.parse" 
	val ERRCODE_WRONGPUBTYPE = "error.citation.wrongtype"
  	val ERRCODE_INPROCJRNL = "error.citation.inprocjournal" 
  	val ERRCODE_INPROCNOBKTITLE = "error.citation.inprocnobktitle"
  	val ERRCODE_EMPTYLIST = "error.citation.emptylist"
	
  	// Injected by the setters at the end of the class; null until then.
  	var languageIdentifier: ILanguageIdentifier = null
  	var vividSearchService: VividSearchService = null
  	var dictionaryRepository: DictionaryRepository = null
  	
 	/** used to format bibtex back into raw citations when importing lists */
  	val entryFormatter: BibTexEntry => String = new QuoteBibTexFormatter()
  	
	/**
	 * A parser error throws with position and raw message; a routing rejection from
	 * transformToWork (Right) throws with only the code and the publication type, since no
	 * position is passed there.
	 */
	def convertToWork(citation: String): CitationWorkDTO = {
	    BibTexParser.parseEntry(citation) match {
	      case ParseSuccess(entry) => {
	        transformToWork(entry) match {
	          case Left(work) => work
	          case Right((errorMessageCode, replacement)) => throwParseException(None, None, errorMessageCode, replacement)
	        }
	      }
	      case ParseError(pos, msg) =>
	        throwParseException(Some(pos), Some(msg), ERRCODE_PARSEERROR, None)
	    }
  	}

  	// Null input is rejected with the empty-list code before parsing, the same code as for a list
  	// that parses to no entries.
  	def convertToCitationList(citationList: String): List[CitationImportEntry] = {
	    if (citationList == null)
	      throwParseException(None, None, ERRCODE_EMPTYLIST, None)
	      
	    BibTexParser.parseEntryList(citationList) match {
	      case ParseSuccess(entryList) =>
	        if (entryList.isEmpty)
	          throwParseException(None, None, ERRCODE_EMPTYLIST, None)
	        // Every entry is validated before any is converted, so one unsupported entry fails the
	        // whole list and its start position goes into the exception.
	        entryList.foreach(validateEntry _)
	        // Each entry is reformatted to text and tagged with the interpreter's hash; no Work
	        // objects are built for lists.
	        val ciList = entryList map bibTexEntryToCitationImport
      		toJavaList(ciList)

	      case ParseError(pos, msg) =>
	        throwParseException(Some(pos), Some(msg), ERRCODE_PARSEERROR, None)
	    }
  	}
  
  	/** Throws a parse exception with line number, column and error code */
  	private def throwParseException(pos: Option[Position], msg: Option[String], errorCode: String, replacement: Option[String]): Nothing = {
	    // Declared as Nothing so it can stand in any match branch or if without breaking that
	    // expression's type.
	    val exception = new CitationParseException
	
	    if (pos.isDefined) {
	      exception.setRow(pos.get.line)
	      exception.setColumn(pos.get.column)
	      // A Position's longString is the source line, a newline, then a caret line; the first
	      // piece is the offending source line.
	      val splitted = pos.get.longString.split("\n")
	
	      if (splitted.length > 0) {
	        exception.setWrongLine(splitted(0))
	      }
	    }
	
	    if (msg.isDefined) {
	      exception.setRawErrorMessage(msg.get) 
	    }
	
	    // The replacement fills the message's placeholder, e.g. the rejected publication type such
	    // as "misc".
	    val errorMessage = Message.create(Severity.ERROR)
	    errorMessage.addCode(errorCode)
	    if (replacement.isDefined) {
	      errorMessage.addReplacements(replacement.get)
	    }
	    exception.setErrorMessage(errorMessage)
	    throw exception
  	}
	
  	// Copies element by element into a new ArrayList, keeping the order.
  	private def toJavaList[T](list:scala.List[T]):java.util.List[T] = {
	    val jList = new java.util.ArrayList[T]()
	    list foreach (jList.add(_) ) 
	    jList
  	}
  	
  	/** Performs a conversion of one citation entry to a list entry. 
  	 *  Interprets the underlying BibTeX */
  	private def bibTexEntryToCitationImport(entry: BibTexEntry):CitationImportEntry = {
  		// The interpreter is used here only for the hash; the text comes from entryFormatter.
  		val interpreter = new BibTexInterpreted(entry)
  		val citationText = entryFormatter.apply(entry);
  		
  	    val ciEntry = new CitationImportEntry(citationText)
  	    ciEntry.setCitationTextHash(interpreter.hash)

	    return ciEntry;
  	}
  	
  	/** Logic of Citation -> Work transformation */
  	private def transformToWork(entry: BibTexEntry): Either[CitationWorkDTO, (String, Option[String])] = {
	    // Right holds (message code, replacement); the tuple is auto-built from the two arguments
	    // given to Right.
	    caseByPubType[Either[CitationWorkDTO, (String, Option[String])]](entry
	      , onArticle = e => Left( toArticle(e) )
	      , onBook = e => Left( toBook(e) )
	      , onChapter = e => Left( toChapter(e) )
	      , onOther = e => Right(ERRCODE_WRONGPUBTYPE ,Some(e.publicationType) )
	      , onInProcWithJrnl = e => Right(ERRCODE_INPROCJRNL, Some(e.publicationType) )
	      , onInProcNoBkTitle = e => Right(ERRCODE_INPROCNOBKTITLE, Some(e.publicationType) )
	      )
  	}
  	
  	// Common fields are filled first; absent number, volume or pages are stored as null.
  	def toArticle(entry: BibTexEntry): CitationWorkDTO = {
  		val interpreter = new BibTexInterpreted(entry)
  		val article = new Article
  		val citationWorkDTO = new CitationWorkDTO
  		citationWorkDTO.setWork(article)
  		
  		fillWorkFields(article, citationWorkDTO, interpreter)
  		
  		article.setIssueNumber(interpreter.number.getOrElse(null))
  		article.setVolume(interpreter.volume.getOrElse(null))
  		article.setPagesFromTo(interpreter.pages.getOrElse(null))

  		//we want the article to point to journal if possible
  		if(!interpreter.issn.isDefined) {
	  		// The journal lookup by title happens only when there is no ISSN; with no journal
	  		// title, flatMap gives None and nothing is searched.
	  		val journal = interpreter.journal flatMap guessJournal;
	  		if (journal isDefined) {
	  			logger.debug("Found a matching Journal by title, id: " + journal.get.getId)
	  			article.setJournal(journal.get)
	  		} else {
	  			logger.debug("Could not find a matching Journal by title: " + interpreter.journal)
	  		}
  		}
  		// ISSN and journal title go onto the DTO in every case, whether or not a Journal was
  		// attached.
  		citationWorkDTO.setJournalISSN(interpreter.issn.getOrElse(null))
  		citationWorkDTO.setJournalTitle(interpreter.journal.getOrElse(null))
  		
  		citationWorkDTO
  	}
  	
  	// Editors are added after fillWorkFields has added authors and translators, so contributors
  	// end up in that order.
  	def toBook(entry: BibTexEntry): CitationWorkDTO = {
  		val interpreter = new BibTexInterpreted(entry)
  		val book = new Book
  		val citationWorkDTO = new CitationWorkDTO
  		citationWorkDTO.setWork(book)
  		
  		fillWorkFields(book, citationWorkDTO, interpreter)
  		
  		// fill editors
  		for (nameSurname <- interpreter.editorListNameSurname) {
  			book.addContributor(createEditor(nameSurname))
  		}
  		
  		// Only defined fields are set, leaving the Book's own values for the rest.
  		if (interpreter.isbn.isDefined)
  			book.setIsbn(interpreter.isbn.get)
  		if (interpreter.series.isDefined)
  			book.setSeries(interpreter.series.get)
  		if (interpreter.number.isDefined)
  			book.setNumberInSeries(interpreter.number.get)
  		if (interpreter.edition.isDefined)
  			book.setEdition(interpreter.edition.get)
  		if (interpreter.volume.isDefined)
  			book.setVolume(interpreter.volume.get)
  		if (interpreter.publisher.isDefined)
  			book.setPublisherName(interpreter.publisher.get)
  		if (interpreter.address.isDefined)
  			book.setPlaceOfPublishing(interpreter.address.get)

  		citationWorkDTO
  	}
  	
  	// Also reached for inproceedings and conference entries that carry a booktitle.
  	def toChapter(entry: BibTexEntry): CitationWorkDTO = {
  		val interpreter = new BibTexInterpreted(entry)
  		val citationWorkDTO = new CitationWorkDTO
  		val chapter = new Chapter
  		citationWorkDTO.setWork(chapter)
  		
  		fillWorkFields(chapter, citationWorkDTO, interpreter)
  		
  		// fill editors
  		for (nameSurname <- interpreter.editorListNameSurname) {
  			chapter.addContributor(createEditor(nameSurname))
  		}
  		
  		if(interpreter.chapterNumber isDefined)
  			chapter.setChapterNo(interpreter.chapterNumber.get)
  		if(interpreter.pages isDefined)
  			chapter.setPagesFromTo(interpreter.pages.get)
  		
  		// Booktitle and ISBN describe the containing book, so they go on the DTO, not on the
  		// Chapter.
  		if(interpreter.booktitle isDefined)
	  		citationWorkDTO setBookTitle interpreter.booktitle.get 
  		if(interpreter.isbn isDefined)
	  		citationWorkDTO setBookISBN  interpreter.isbn.get 
  		
  		citationWorkDTO
  	}
  	
  	/** copy fields from interpreter to targetWork and DTO */
  	def fillWorkFields(targetWork: Work, targetCitationDTO: CitationWorkDTO, interpreter: BibTexInterpreted) {
  		//set work langauge based on either langid or abstract guessing
  		if(interpreter.languageISO_639_1 isDefined) {
  			// An explicit language id wins over guessing; the empty Language is built only to pass
  			// its class to the repository lookup.
  			val language = dictionaryRepository.getByItem(new Language("").getClass, interpreter.languageISO_639_1.get)
  			targetWork.getMetadata.setOriginalLanguage(language)
  		} else {
  			// Guessing uses only the abstract; with no abstract, or no classification, no language
  			// is set.
  			val guessedLanguage = interpreter.abstractField flatMap languageGuesser
  			logger.info("guessedLanguage: " + guessedLanguage)
  			if(guessedLanguage isDefined) {
	  			val language = dictionaryRepository.getByItem(new Language("").getClass, guessedLanguage.get)
	  			targetWork.getMetadata.setOriginalLanguage(language)
  			}
  		}
  		
  		if(interpreter.abstractField isDefined) 
  			targetCitationDTO setAbstractPub interpreter.abstractField.get

  		// An empty Java list is set when there are no keywords, never null.
  		val keywordsList = new java.util.ArrayList[String]
  		for(keyword <- interpreter.keywordList) { keywordsList.add(keyword) }
  		targetCitationDTO setWorkLangKeywords keywordsList
  		
  		if(interpreter.title isDefined)
  			targetWork setOriginalTitle interpreter.title.get 
  		
  		// fill authors
  		for (nameSurname <- interpreter.authorListNameSurname) {
  			targetWork.addContributor(createAuthor(nameSurname))
  		}
  		// fill translators
  		for (nameSurname <- interpreter.translatorListNameSurname) {
  			targetWork.addContributor(createTranslator(nameSurname))
  		}
  		
  		if (interpreter.doi isDefined)
  			targetWork.addIdentifier(WorkIdentifierType.DOI, interpreter.doi.get)
  			
  		// A month without a year is dropped: year 2010 and month 3 give SednoDate(2010, 3), year
  		// 2010 alone gives SednoDate(2010), no year gives null.
  		def toPublicationDate(year: Option[Int], month: Option[Int]) = { 
  			if(year isDefined) {
  	  			if(month isDefined) new SednoDate(year.get, month.get)
  	  			else new SednoDate(year.get)
  			}
  			else null
  		}

  		targetWork.setPublicationDate(toPublicationDate(interpreter.publicationYear, interpreter.publicationMonth))

  		// Only the first URL is kept as content URL; further ones are ignored.
  		interpreter.urlList match {
  			case url :: tail => targetWork.getMetadata.setContentUrl(url)
  			case Nil =>
  		}
  		
  	}
  	
  	// Missing name or surname parts are passed to Contribution as null.
  	def createAuthor(nameSurname: NameSurname) = 
  		new Contribution(ContributorRole.AUTHOR, nameSurname.name getOrElse null, nameSurname.surname getOrElse null)
  	
  	def createEditor(nameSurname: NameSurname) = 
  		new Contribution(ContributorRole.EDITOR, nameSurname.name getOrElse null, nameSurname.surname getOrElse null)
  		
  	def createTranslator(nameSurname: NameSurname) = 
  		new Contribution(ContributorRole.TRANSLATOR, nameSurname.name getOrElse null, nameSurname.surname getOrElse null)
  	
  	/** Performs an action (function) depending on the publication type,
  	 *  e.g. slightly different logic for inproceedings 
  	 */
  	private def caseByPubType[T]
  		( entry: BibTexEntry
  		, onArticle: BibTexEntry => T
  		, onBook: BibTexEntry => T
  		, onChapter: BibTexEntry => T
  		, onOther: BibTexEntry => T
  		, onInProcWithJrnl: BibTexEntry => T
  		, onInProcNoBkTitle: BibTexEntry => T): T = {
	 	// lazy val: only built when the inproceedings/conference checks need it
  		lazy val interpreter = new BibTexInterpreted(entry)
	    // Types are matched as exact strings.
	    entry.publicationType match {
	      case "article" => onArticle(entry)
	      // Journal is checked before booktitle, so an inproceedings entry with both is rejected
	      // as in-proceedings-with-journal rather than treated as a chapter.
	      case "inproceedings" => {
	        if (interpreter.journal isDefined)
	          onInProcWithJrnl(entry)
	        else if (interpreter.booktitle isDefined) 
	          onChapter(entry)
	        else if (!interpreter.booktitle.isDefined)
	          onInProcNoBkTitle(entry)
	        else
	          onOther(entry)
	      }
	      // Conference entries follow the same rules as inproceedings.
	      case "conference" => {
	        if (interpreter.journal isDefined)
	          onInProcWithJrnl(entry)
	        else if (interpreter.booktitle isDefined) 
	          onChapter(entry)
	        else if (!interpreter.booktitle.isDefined)
	          onInProcNoBkTitle(entry)
	        else
	          onOther(entry)
	      }
	      case "book" => onBook(entry)
	      // Booklet is treated as a book, and inbook and incollection as chapters.
	      case "booklet" => onBook(entry)
	      case "inbook" => onChapter(entry)
	      case "incollection" => onChapter(entry)
	      // Any other type, e.g. "misc" or "phdthesis", goes to onOther.
	      case _ => onOther(entry)
	    }
  	}

  	/** Validation logic for citation lists */
  	private def validateEntry(entry: BibTexEntry): Unit = {
  		// Accepted kinds do nothing; each rejected kind throws at the entry's start position with
  		// its own code.
  		caseByPubType[Unit](entry
	      , onArticle = _ => {}
	      , onBook = _ => {}
	      , onChapter = _ => {}
	      , onOther = e => throwParseException(Some(entry.start), None, ERRCODE_WRONGPUBTYPE, Some(entry.publicationType))
	      , onInProcWithJrnl = e => throwParseException(Some(entry.start), None, ERRCODE_INPROCJRNL, Some(entry.publicationType))
	      , onInProcNoBkTitle = e => throwParseException(Some(entry.start), None, ERRCODE_INPROCNOBKTITLE, Some(entry.publicationType))
	    )
  	}

  	/** guess language by the passed title/abstract string */
  	private def languageGuesser(arg: String): Option[String] = 
  		// A null classification becomes None through Option.apply; a found code is lowercased
  		// before the dictionary lookup in fillWorkFields.
  		Option.apply(languageIdentifier.classify(arg)).map(lang => lang.toLowerCase()) 
  	
  	
 	/** attempts to guess the journal by looking it up by title 
 	 *  returns the journal if the search result is a Journal
 	 *  returns None otherwise */
  	private def guessJournal(title: String): Option[Journal] = {
	  	// The search returns a single result; anything that is not a Journal, null included,
	  	// yields None.
	  	logger.info("Looking for Journal " + title + "...") 
	  	val criteria = new JournalSearchFilter().byTitle(title)
	  	val result = vividSearchService.searchForVividResult[DataObject](criteria)
	  	logger.info("  result: " + result) 
	  		  	
	  	if (result.isInstanceOf[Journal]) return Some(result.asInstanceOf[Journal])
	  	else return None
  	}
  	
  	// The setters inject the collaborators that the conversion paths use.
  	def setLanguageIdentifier(aLanguageIdentifier: ILanguageIdentifier) {
  		languageIdentifier = aLanguageIdentifier;
  	}
  	
  	def setVividSearchService(aVividSearchService: VividSearchService) {
  		vividSearchService = aVividSearchService;
  	}
  	
  	def setDictionaryRepository(aDictionaryRepository: DictionaryRepository) {
  		dictionaryRepository = aDictionaryRepository;
  	}

}

/*
 * Converts a protobuf DocumentWrapper record into a WrappedWorkDTO that holds an Article, Book or
 * Chapter. convertWork first picks the work type, either from the record itself or from an
 * existing PBN work named in its extIds. A type-specific create method then builds the work, and
 * convertCommonData fills the shared title, year, DOI, language, abstracts, keywords, institutions
 * and authors on that same Work. The repository and language-identifier collaborators are injected
 * through setters and must be set before any conversion.
 */
package pl.edu.sybeto.sedno.inter.coansys.bw2proto;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.SednoLanguageIdentifier;
import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

public class Bw2ProtoToPbnWorkConverter {

	private Logger log = LoggerFactory.getLogger(Bw2ProtoToPbnWorkConverter.class);
	private JournalRepository journalRepository;
	private WorkRepository workRepository;
	private DictionaryRepository dictionaryRepository;
	/**
	 * Used only when the first title's own language tag does not resolve to a dictionary Language.
	 */
	private SednoLanguageIdentifier sednoLanguageIdentifier;

	/**
	 * Wywoluje convertWork(DocumentProtos.DocumentWrapper documentWrapper,
	 * WorkType workType)
	 */
	public WrappedWorkDTO convertWork(DocumentProtos.DocumentWrapper documentWrapper) {
		Preconditions.checkNotNull(documentWrapper);

		WorkType workType = getWorkType(documentWrapper);

		// When getWorkType cannot decide, the record falls back to ARTICLE, so a record with no
		// journal, ISSN, PBN link or ISBN is still converted as an article.
		if (workType == null) {
			log.error("typ {} nie obsługiwany. Może być tylko artykuł.", workType);
			workType = WorkType.ARTICLE;
		}
		return convertWork(documentWrapper, workType);
	}

	/**
	 * Konwersja rekordu bazy proto do rekordu obiektu przechowywanego w bazie
	 * pbn
	 * 
	 * @param documentWrapper
	 * @param workType
	 * @return
	 */

	public WrappedWorkDTO convertWork(DocumentProtos.DocumentWrapper documentWrapper, WorkType workType) {
		Preconditions.checkNotNull(workType, "workType may not be null");
		WrappedWorkDTO wrappedWork = null;

		// Only ARTICLE, BOOK and CHAPTER have a create method, and the type chosen here decides
		// which Work subclass the DTO wraps.
		if (workType.equals(WorkType.ARTICLE)) {
			wrappedWork = createArticle(documentWrapper);
		} else if (workType.equals(WorkType.BOOK)) {
			wrappedWork = createBook(documentWrapper);
		} else if (workType.equals(WorkType.CHAPTER)) {
			wrappedWork = createChapter(documentWrapper);
		}
		// Runs after the type-specific step, so the common fields land on the same Work instance
		// the DTO already wraps.
		convertCommonData(wrappedWork, documentWrapper);

		return wrappedWork;
	}

	/**
	 * @param documentWrapper
	 * @return
	 */
	public WorkType getWorkType(DocumentProtos.DocumentWrapper documentWrapper) {
		// typ dokumentu
		DocumentProtos.BasicMetadata basicMetadata = documentWrapper.getDocumentMetadata().getBasicMetadata();

		// Jeśli ten rekord nie ma równocześnie pola Journal i ISSN, to na pewno nie jest artykułem
		// Ale jeśli posiada jedno z pól, to jest artykułem
		if (StringUtils.isEmpty(basicMetadata.getJournal()) && StringUtils.isEmpty(basicMetadata.getIssn())) {
			// typ bierzemy z rekordu w PBN
			Integer pbnId = getPbnWorkId(documentWrapper);
			// Reached only when both journal and ISSN are empty. A linked PBN work's stored type
			// takes precedence over the ISBN test, and this is the only way CHAPTER can be
			// returned here.
			if (pbnId != null) {
				Work pbnWork = workRepository.getInitializedWork(pbnId);
				if (pbnWork != null) {
					return pbnWork.getWorkType();
				}
			}

			if (!StringUtils.isEmpty(basicMetadata.getIsbn())) {
				// to, ze mamy isbn swiadczy o tym, ze to nie artykuł.
				return WorkType.BOOK;
			}
		} else {
			return WorkType.ARTICLE;
		}

		// With no journal, ISSN, resolvable PBN work or ISBN, the type is undecided and the caller
		// chooses the default.
		return null;
	}

	/**
	 * Tworzy i wypelnia szczegolowe pola artykulu (journal, etc)
	 * 
	 * @see convertCommonData
	 * 
	 * @param documentWrapper
	 * @return
	 */

	private WrappedWorkDTO createArticle(DocumentProtos.DocumentWrapper documentWrapper) {

		DocumentProtos.BasicMetadata basicMetadata = documentWrapper.getDocumentMetadata().getBasicMetadata();

		Article article = new Article();

		String issn = basicMetadata.getIssn();
		String journalTitle = basicMetadata.getJournal();

		WrappedWorkDTO wrappedWork = new WrappedWorkDTO(article);
		// The journal is looked up only when an ISSN is present, so a record with a journal title
		// but no ISSN gets no journal. The DTO's ISSN and title are set only when a journal was
		// found.
		if (!StringUtils.isEmpty(issn)) {

			Journal journal = findJournal(issn, journalTitle);

			if (journal != null) {
				article.setJournal(journal);
				wrappedWork.setJournalIssn(issn);
				wrappedWork.setJournalTitle(journalTitle);
			}
		}

		// Pages and volume are copied whatever the journal lookup returned.
		article.setPagesFromTo(basicMetadata.getPages());
		article.setVolume(basicMetadata.getVolume());

		return wrappedWork;
	}

	/**
	 * Tworzy i wypelnia szczegolowe pola ksiazki (ISBN, etc)
	 * 
	 * @see convertCommonData
	 * 
	 * @param documentWrapper
	 * @return
	 */

	private WrappedWorkDTO createBook(DocumentProtos.DocumentWrapper documentWrapper) {
		DocumentProtos.BasicMetadata basicMetadata = documentWrapper.getDocumentMetadata().getBasicMetadata();

		Book book = new Book();
		book.setIsbn(basicMetadata.getIsbn());

		return new WrappedWorkDTO(book);
	}

	/**
	 * Tworzy i wypelnia szczegolowe pola rozdzialu (ISBN, etc)
	 * 
	 * @see convertCommonData
	 * 
	 * @param documentWrapper
	 * @return
	 */

	private WrappedWorkDTO createChapter(DocumentProtos.DocumentWrapper documentWrapper) {
		DocumentProtos.BasicMetadata basicMetadata = documentWrapper.getDocumentMetadata().getBasicMetadata();
		String isbn = basicMetadata.getIsbn();

		Chapter chapter = new Chapter();
		// monografia nadrzedna wyszukiwana po ISBN
		if (!StringUtils.isEmpty(isbn)) {
			// Whatever the ISBN lookup returns becomes the parent work. With an empty ISBN no
			// lookup is made and the chapter has no parent.
			chapter.setParentWork(workRepository.getUninitializedBookByIsbn(isbn));
		}

		return new WrappedWorkDTO(chapter);
	}

	/**
	 * Wypelnia dane wspolne dla wszystkich typow prac (artykul itd).
	 * 
	 * @param wrappedWorkDTO
	 * @param documentWrapper
	 */
	private void convertCommonData(WrappedWorkDTO wrappedWorkDTO, DocumentProtos.DocumentWrapper documentWrapper) {

		// Stays null when the record has no pbnWorkId extId.
		wrappedWorkDTO.setPbnWorkId(getPbnWorkId(documentWrapper));
		Work work = wrappedWorkDTO.getWork();

		// Tytul
		convertBasicData(work, documentWrapper);
		convertMetadata(work, documentWrapper);
		// Institutions must be built before contributors, because convertContributors links
		// authors to them through this map keyed by affiliation id.
		Map<String, WorkInstitution> affWorkInstitutions = convertWorkInstitutions(work, documentWrapper);
		convertContributors(work, documentWrapper, affWorkInstitutions);

	}

	private Map<String, WorkInstitution> convertWorkInstitutions(Work work,DocumentProtos.DocumentWrapper documentWrapper) {
		Map<String, WorkInstitution> affWorkInstitutions = Maps.newHashMap();
		DocumentProtos.DocumentMetadata documentMetadata = documentWrapper.getDocumentMetadata();
		
		// Each affiliation becomes a WorkInstitution on the work. If an affiliation id repeats,
		// both institutions are added to the work, but the map keeps only the last one for author
		// links.
		for (DocumentProtos.Affiliation affiliation : documentMetadata.getAffiliationsList()) {
			WorkInstitution workInstitution = new WorkInstitution(affiliation.getText());
			work.addWorkInstitution(workInstitution);
			affWorkInstitutions.put(affiliation.getAffiliationId(), workInstitution);
		}
		return affWorkInstitutions;
	}

	private void convertContributors(Work work, DocumentProtos.DocumentWrapper documentWrapper,
			Map<String, WorkInstitution> affWorkInstitutions) {
		DocumentProtos.DocumentMetadata documentMetadata = documentWrapper.getDocumentMetadata();
		DocumentProtos.BasicMetadata basicMetadata = documentMetadata.getBasicMetadata();
			
		for (DocumentProtos.Author author : basicMetadata.getAuthorList()) {
			String firstName = "";
			// The full name is the fallback last name and the first name defaults to empty;
			// non-blank forenames and surname override them. For example, name "A B" with blank
			// forenames and surname gives first name "" and last name "A B".
			String lastName = author.getName();
			if (!StringUtils.isBlank(author.getForenames())) {
				firstName = author.getForenames();
			}
			if (!StringUtils.isBlank(author.getSurname())) {
				lastName = author.getSurname();
			}

			Contribution contribution = new Contribution(ContributorRole.AUTHOR, firstName, lastName);
			work.addContributor(contribution);

			// Each reference value is looked up among this record's affiliation ids. An unmatched
			// reference is only logged, and the author gets no link for it.
			for (DocumentProtos.KeyValue affiliationRef : author.getAffiliationRefList()) {
				WorkInstitution institution = affWorkInstitutions.get(affiliationRef.getValue());
				if (institution != null) {
					contribution.addAffiliation(institution);
				} else {
					log.warn("Empty institution while converting, watch data if validate");
					log.warn("Work title: {}",work.getOriginalTitle());
					log.warn("AffWorkInst {}",affWorkInstitutions);
					log.warn("Author :{} {} ",firstName, lastName);
					log.warn("Afil key:{} -> value:{}",affiliationRef.getKey(),affiliationRef.getValue());
				}
			}
		}
	}

	private void convertBasicData(Work work, DocumentProtos.DocumentWrapper documentWrapper) {
		DocumentProtos.DocumentMetadata documentMetadata = documentWrapper.getDocumentMetadata();
		DocumentProtos.BasicMetadata basicMetadata = documentMetadata.getBasicMetadata();

		// Only the first title is used; getTitle(0) throws IndexOutOfBoundsException when the
		// record has no title.
		work.setOriginalTitle(basicMetadata.getTitle(0).getText());
		
		String year = basicMetadata.getYear();
		// isNumeric accepts only digit strings. So "2015" gives a SednoDate for year 2015, while
		// "2015a" or an empty year leaves the publication date unset.
		if (StringUtils.isNumeric(year)) {
			work.setPublicationDate(new SednoDate(Integer.parseInt(basicMetadata.getYear())));
		}
		
		work.getExt().setDoiIdentifier(basicMetadata.getDoi());
	}

	private void convertMetadata(Work work, DocumentProtos.DocumentWrapper documentWrapper) {
		DocumentProtos.DocumentMetadata documentMetadata = documentWrapper.getDocumentMetadata();
		DocumentProtos.BasicMetadata basicMetadata = documentMetadata.getBasicMetadata();

		// The title's language tag is tried first; when the dictionary has no match, the language
		// is detected from the first title's text.
		work.getMetadata().setOriginalLanguage(getLanguage(basicMetadata.getTitle(0).getLanguage()));
		if (work.getMetadata().getOriginalLanguage() == null) {
			work.getMetadata().setOriginalLanguage(
					sednoLanguageIdentifier.getLanguage(basicMetadata.getTitle(0).getText()));
		}
		
		for (DocumentProtos.TextWithLanguage textWithLang : documentMetadata.getDocumentAbstractList()) {
			Language lang = getLanguage(textWithLang.getLanguage());
			// Abstracts and keyword lists whose language tag is not in the dictionary are dropped
			// rather than stored without a language.
			if (lang != null) {
				work.getMetadata().addAbstract(lang, textWithLang.getText());
			}
		}
		
		for (DocumentProtos.KeywordsList keywordsList : documentMetadata.getKeywordsList()) {
			Language lang = getLanguage(keywordsList.getLanguage());
			if (lang != null) {
				work.getMetadata().setKeywords(lang, keywordsList.getKeywordsList());
			}	
		}
	}

	private Language getLanguage(String language) {
		// The tag is trimmed and lower-cased before lookup, so " EN " is searched as "en". Callers
		// treat a null result as an unknown language.
		return dictionaryRepository.getByItem(Language.class, language.trim().toLowerCase());
	}

	private Integer getPbnWorkId(DocumentProtos.DocumentWrapper documentWrapper) {
		// identyfikator pracy w PBN zapisany w extId pod kluczem pbnWorkId

		for (DocumentProtos.KeyValue keyValue : documentWrapper.getDocumentMetadata().getExtIdList()) {
			// The first extId with key pbnWorkId wins. Its value must be a decimal integer, or
			// parseInt throws NumberFormatException.
			if (keyValue.getKey().equals("pbnWorkId")){
				return Integer.parseInt(keyValue.getValue());
			}
		}

		return null;
		
	}

	
	private Journal findJournal(String issn, String journalTitle) {
		// The ISSN is tried as both print ISSN and eISSN. Only if that finds nothing is the title
		// searched, and a title match is accepted only when exactly one journal has that title;
		// zero or several matches leave the result null.
		Journal journal = journalRepository.getUninitializedJournalByIssnOrEissn(issn, issn);
		
		if(journal == null){
			List<Journal> journals = journalRepository.findByTitle(journalTitle);
			if(journals.size()==1){
				journal = journals.get(0);
			}
		}
		
		return journal;
	}	

	/**
	 * @param journalRepository
	 *            the journalRepository to set
	 */
	@Autowired
	public void setJournalRepository(JournalRepository journalRepository) {
		this.journalRepository = journalRepository;
	}

	/**
	 * @param workRepository
	 *            the workRepository to set
	 */
	@Autowired
	public void setWorkRepository(WorkRepository workRepository) {
		this.workRepository = workRepository;
	}

	/**
	 * @param dictionaryRepository
	 *            the dictionaryRepository to set
	 */
	@Autowired
	public void setDictionaryRepository(DictionaryRepository dictionaryRepository) {
		this.dictionaryRepository = dictionaryRepository;
	}

	@Autowired
	void setSednoLanguageIdentifier(SednoLanguageIdentifier sednoLanguageIdentifier) {
		this.sednoLanguageIdentifier = sednoLanguageIdentifier;
	}

}

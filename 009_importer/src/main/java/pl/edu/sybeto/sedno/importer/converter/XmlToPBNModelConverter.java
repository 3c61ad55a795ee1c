/*
 * Reads survey XML files that list one institution's articles, monograph chapters or monographs,
 * turns each record into an Article, Chapter or Book with metadata, contributors and the
 * institution attached, and passes it to the WorkToNUKATProcessing flow, whose returned final
 * states are recorded in InstSurveyStats. parseAllXml() drives a run: for each enabled kind it
 * reads every .xml file in the configured folder, calls deduplication after the book folder, and
 * finally prints the works and the summary statistics. Every file goes through readDocument and is
 * then dispatched in parseXml by the name of its root element. Language labels are counted in a
 * per-instance map and resolved through MissingLanguagesMap, then through a dictionary HQL query.
 * main starts a Spring context from importer-context.xml and runs the whole import.
 */
package pl.edu.sybeto.sedno.importer.converter;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants;
import pl.edu.sybeto.sedno.importer.institutionsurvey.InstSurveyStats;
import pl.edu.sybeto.sedno.importer.institutionsurvey.MissingLanguagesMap;
import pl.edu.sybeto.sedno.importer.institutionsurvey.WorkToNUKATProcessing;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Converting xml files to PBN model.
 */
@Component
public class XmlToPBNModelConverter {

	protected static final Logger log = LoggerFactory.getLogger(XmlToPBNModelConverter.class);

	/**
	 * When set, parseAllXml() scans articlesResourcesFolder; the two flags below do the same for
	 * chapters and books.
	 */
	private boolean parseArticles;

	private boolean parseChapters;

	private boolean parseBooks;

	public String articlesResourcesFolder;

	public String chaptersResourcesFolder;

	public String booksResourcesFolder;

	/**
	 * Receives every parsed work. It must be set before any parse method runs, since parseXml and
	 * parseAllXml call it directly.
	 */
	public WorkToNUKATProcessing processingFlow;

	/**
	 * Used only by mapLanguagelabelPlToLanguageItem to look up dictionary items by their Polish
	 * label.
	 */
	@Autowired
	private DataObjectDAO dataObjectDAO;

	public void setDataObjectDAO(DataObjectDAO dao) {
		this.dataObjectDAO = dao;
	}

	public DataObjectDAO getDataObjectDAO() {
		return dataObjectDAO;
	}

	/**
	 * Occurrence count per raw language label. normalizeLanguage increments it on every call, so
	 * it accumulates across all files parsed by this instance.
	 */
	private Map<String, Integer> languages = new HashMap<String, Integer>();

	/**
	 * Parses the file at the given path into a dom4j tree. The reader is configured not to resolve
	 * external general or parameter entities and not to load external DTDs. A failure to set those
	 * features becomes IllegalStateException, and any read error becomes IllegalArgumentException.
	 */
	public Document readDocument(String fileName) {

		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new IllegalStateException("cannot configure xml reader", e);
		}
		try {

			return reader.read(fileName);

		} catch (DocumentException e) {
			throw new IllegalArgumentException("cannot read file");
		}
	}

	public void parseOneXml(String fileName) {
		Document doc = readDocument(fileName);
		parseXml(doc);
	}

	/**
	 * Processes only regular files whose names end in ".xml", building each path as folder + "/" +
	 * name. A file whose root is not one of the three known names stops the loop with an
	 * exception.
	 */
	public void parseAllXml(String folderName) {
		File folder = new File(folderName);
		// File.listFiles gives no ordering guarantee, so the order in which files reach the
		// processing flow may differ between systems.
		for (File file : folder.listFiles()) {
			if (file.isFile() && file.getName().endsWith(".xml")) {
				// process all xml files in folder
				Document doc = readDocument(folderName.concat("/").concat(file.getName()));
				parseXml(doc);
			}
		}
	}

	/**
	 * Fixed order of kinds: articles, then books, then chapters. deduplication is called after all
	 * book files and before any chapter file is read. printWorks and printResultsFinal run even
	 * when no flag is set.
	 */
	public void parseAllXml() {
		if (parseArticles) {
			parseAllXml(articlesResourcesFolder);
		}
		if (parseBooks) {
			parseAllXml(booksResourcesFolder);
			processingFlow.deduplication();
		}
		if (parseChapters) {
			parseAllXml(chaptersResourcesFolder);

		}
		processingFlow.printWorks();
		InstSurveyStats.printResultsFinal();
	}

	/**
	 * Dispatches on the root element name. Each record node goes through the same four steps:
	 * parse the institution, parse the work, process it, and record its states. Any other root
	 * throws IllegalArgumentException before any record from that file is processed.
	 */
	public void parseXml(Document doc) {
		String root = doc.getRootElement().getName();

		if (root.equals("publikacje_jednostki")) {
			List<Node> pubNodes = doc.selectNodes("publikacje_jednostki/publikacje/publikacja");
			for (Node pubNode : pubNodes) {
				// Re-read from the document-level jednostka element for every record, so each work
				// gets its own new WorkInstitution instance.
				WorkInstitution inst = parseInstitution(doc, "publikacje_jednostki");
				Article article = parseArticle(doc, pubNode, inst);
				List<ImporterConstants.FinalState> states = processingFlow.processArticle(article);
				InstSurveyStats.processOneWork(article, states);
			}
		} else if (root.equals("rozdzialy_monografii_jednostki")) {
			List<Node> chapterNodes = doc.selectNodes("rozdzialy_monografii_jednostki/rozdzialy_monografii/rozdzial");
			for (Node chapterNode : chapterNodes) {
				WorkInstitution inst = parseInstitution(doc, "rozdzialy_monografii_jednostki");
				Chapter chapter = parseChapter(doc, chapterNode, inst);
				List<ImporterConstants.FinalState> states = processingFlow.processChapter(chapter);
				InstSurveyStats.processOneWork(chapter, states);
			}
		} else if (root.equals("monografie_jednostki")) {
			List<Node> bookNodes = doc.selectNodes("monografie_jednostki/monografie/monografia");
			for (Node bookNode : bookNodes) {
				WorkInstitution inst = parseInstitution(doc, "monografie_jednostki");
				Book book = parseBook(doc, bookNode, inst);
				List<ImporterConstants.FinalState> states = processingFlow.processBook(book);
				InstSurveyStats.processOneWork(book, states);
			}
		} else {
			throw new IllegalArgumentException("incorrect root node in xml file");
		}

	}

	/**
	 * The path is built as "//" + xpath + "/jednostka/…". For xpath "publikacje_jednostki" it
	 * reads //publikacje_jednostki/jednostka/POLON_instytucja_id and …/instytucja_nazwa. If either
	 * element is missing, the matching field stays unset.
	 */
	public WorkInstitution parseInstitution(Document doc, String xpath) {

		Institution institution = new Institution();
		WorkInstitution workInstitution;

		Node institutionIdNode = doc.selectSingleNode("//" + xpath + "/" + "jednostka" + "/" + "POLON_instytucja_id");
		if (institutionIdNode != null) {
			String id = institutionIdNode.getText();
			institution.setOpiId(id);
		}

		Node institutionNameNode = doc.selectSingleNode("//" + xpath + "/" + "jednostka" + "/" + "instytucja_nazwa");
		if (institutionNameNode != null) {
			String name = institutionNameNode.getText();
			institution.setName(name);
		}

		workInstitution = new WorkInstitution(institution);

		// setting extIds
		if (institutionIdNode != null) {
			String id = institutionIdNode.getText();
			ExternalIdentifierDTO extIdd = new ExternalIdentifierDTO(StandardSourceSystem.OPI.getItem(), id);
			List<ExternalIdentifierDTO> extIds = new ArrayList<ExternalIdentifierDTO>();
			extIds.add(extIdd);
			workInstitution.setVirtualProperty("xmlExtIds", extIds);
		}

		log.debug("institution: " + workInstitution.getInstitution().getId() + " " + workInstitution.getName());

		return workInstitution;
	}

	/**
	 * Each child element is read by a path relative to the record node, and a missing element
	 * leaves its field unset. Integer.valueOf on icm_id, wykaz_czasopism_id and rok throws
	 * NumberFormatException for non-numeric text, which aborts the rest of the file.
	 */
	public Article parseArticle(Document doc, Node node, WorkInstitution institution) {
		Article article = new Article();
		WorkMetadata metadata = new WorkMetadata();
		Journal journal = new Journal();
		article.setMetadata(metadata);
		article.setJournal(journal);

		String externalId = parseTextValueFromNotNullSelectedNode(node, "id");

		String icmId = parseTextValueFromNotNullSelectedNode(node, "icm_id");

		String index = parseTextValueFromNotNullSelectedNode(node, "wykaz");

		String journalId = parseTextValueFromNotNullSelectedNode(node, "wykaz_czasopism_id");

		String journalTitle = parseTextValueFromNotNullSelectedNode(node, "nazwa_czasopisma");

		String title = parseTextValueFromNotNullSelectedNode(node, "tytul");

		String language = parseTextValueFromNotNullSelectedNode(node, "jezyk");

		String year = parseTextValueFromNotNullSelectedNode(node, "rok");

		String volume = parseTextValueFromNotNullSelectedNode(node, "tom");
		String pages = parseTextValueFromNotNullSelectedNode(node, "strony");
		String numberOfSheets = parseTextValueFromNotNullSelectedNode(node, "objetosc");
		String url = parseTextValueFromNotNullSelectedNode(node, "WWW");
		String doi = parseTextValueFromNotNullSelectedNode(node, "DOI");

		// number of authors from outside the institution, -1 if not given
		Integer otherAuthors = parseNodeOtherAuthors(node);

		// ANKIETY_2013 external identifier for work
		article = (Article) setSourceSystemAndExternalId(article, externalId, "article-");

		if (icmId != null) {
			article.setIdWork(Integer.valueOf(icmId));
		}

		// Only the exact value "E" marks the article as indexed in Web of Science. Any other value
		// leaves indexedIn unset.
		if (index != null && index.equals("E")) {
			article.setIndexedIn(AcademicCitationIndex.WEB_OF_SCIENCE);
		}

		if (journalId != null) {
			journal.setIdJournal(Integer.valueOf(journalId));
		}

		if (journal != null) {
			journal.setTitle(journalTitle);
		}

		if (title != null) {
			article.setOriginalTitle(title);
		}

		if (language != null) {
			metadata.setOriginalLanguage(normalizeLanguage(language));
		}

		if (year != null) {
			article.setPublicationYear(Integer.valueOf(year));
		}

		if (volume != null) {
			article.setVolume(volume);
		}

		if (pages != null) {
			article.setPagesFromTo(normalizePages(pages));
		}

		if (numberOfSheets != null) {
			BigDecimal normNumberOfSheets = normalizeNumberOfSheets(numberOfSheets);
			article.setNumberOfSheets(normNumberOfSheets);
		}
		if (url != null) {
			metadata.setContentUrl(url);
		}

		if (doi != null) {
			article.addIdentifier(WorkIdentifierType.DOI, doi);
		}

		// authors
		List<Node> authorNodes = node.selectNodes("autorzy/autor");
		int allKnownAuthors = authorNodes.size();
		int allKnownAuthorsFromInst = 0;

		// The institution is linked to the work only when at least one author element exists.
		if (authorNodes.size() != 0) {
			article.addWorkInstitution(institution);
		}

		for (Node authorNode : authorNodes) {
			Contribution contribution = parseOneAuthor(authorNode, institution, article);
			article.addContributor(contribution);
			// Counts authors who affiliate the institution. Only these, not employees, are treated
			// as inside the institution for the padding below.
			if (contribution.getAffiliation(institution) != null) {
				allKnownAuthorsFromInst++;
			}
		}
		// Pads the contributors with "UNKNOWN" authors until the number of outside authors reaches
		// liczba_autorow_spoza_jednostki. For example, 3 author nodes with 2 affiliated and a
		// declared 4 give a gap of 3-2=1<4, so the loop runs for i=1,2,3 and adds 3 placeholders.
		// When the count is absent it is -1, and since the difference is never negative, nothing
		// is added.
		if (allKnownAuthors - allKnownAuthorsFromInst < otherAuthors) {
			for (int i = allKnownAuthors - allKnownAuthorsFromInst; i < otherAuthors; i++) {
				Contribution contribution = new Contribution();
				contribution.setRole(ContributorRole.AUTHOR);
				contribution.setContributorLastName("UNKNOWN");
				article.addContributor(contribution);
			}
		}
		return article;
	}

	/**
	 * Same approach as parseArticle, but a chapter carries no year, pages, journal, URL or DOI.
	 * The parent monograph is linked only through an identifier.
	 */
	public Chapter parseChapter(Document doc, Node node, WorkInstitution institution) {

		Chapter chapter = new Chapter();
		WorkMetadata metadata = new WorkMetadata();
		chapter.setMetadata(metadata);

		String externalId = parseTextValueFromNotNullSelectedNode(node, "id");

		String icmId = parseTextValueFromNotNullSelectedNode(node, "icm_id");

		String index = parseTextValueFromNotNullSelectedNode(node, "wykaz");

		String bookId = parseTextValueFromNotNullSelectedNode(node, "monografie_id");

		String title = parseTextValueFromNotNullSelectedNode(node, "tytul");

		String language = parseTextValueFromNotNullSelectedNode(node, "jezyk");

		String numberOfSheets = parseTextValueFromNotNullSelectedNode(node, "objetosc");

		// number of authors from outside the institution, -1 if not given
		Integer otherAuthors = parseNodeOtherAuthors(node);

		// ANKIETY_2013 external identifier for work
		chapter = (Chapter) setSourceSystemAndExternalId(chapter, externalId, "chapter-");

		if (icmId != null) {
			chapter.setIdWork(Integer.valueOf(icmId));
		}

		if (index != null && index.equals("E")) {
			chapter.setIndexedIn(AcademicCitationIndex.WEB_OF_SCIENCE);
		}

		if (title != null) {
			chapter.setOriginalTitle(title);
		}

		if (language != null) {
			metadata.setOriginalLanguage(normalizeLanguage(language));
		}
		if (numberOfSheets != null) {
			BigDecimal normNumberOfSheets = normalizeNumberOfSheets(numberOfSheets);
			chapter.setNumberOfSheets(normNumberOfSheets);
		}

		// parent book represented in chapter by identifiers
		if (bookId != null) {
			chapter.addIdentifier(null, "book-" + bookId);
		}

		// authors
		List<Node> authorNodes = node.selectNodes("autorzy/autor");
		int allKnownAuthors = authorNodes.size();
		int allKnownAuthorsFromInst = 0;
		if (authorNodes.size() != 0) {
			chapter.addWorkInstitution(institution);
		}

		for (Node authorNode : authorNodes) {
			Contribution contribution = parseOneAuthor(authorNode, institution, chapter);
			chapter.addContributor(contribution);
			if (contribution.getAffiliation(institution) != null) {
				allKnownAuthorsFromInst++;
			}
		}
		if (allKnownAuthors - allKnownAuthorsFromInst < otherAuthors) {
			for (int i = allKnownAuthors - allKnownAuthorsFromInst; i < otherAuthors; i++) {
				Contribution contribution = new Contribution();
				contribution.setRole(ContributorRole.AUTHOR);
				contribution.setContributorLastName("UNKNOWN");
				chapter.addContributor(contribution);
			}
		}
		return chapter;
	}

	/**
	 * Differs from articles and chapters in two ways. Outside authors are counted by the employee
	 * flag rather than by affiliation, and editors also cause the institution to be attached.
	 */
	public Book parseBook(Document doc, Node node, WorkInstitution institution) {

		Book book = new Book();
		WorkMetadata metadata = new WorkMetadata();
		book.setMetadata(metadata);

		String externalId = parseTextValueFromNotNullSelectedNode(node, "id");

		String icmId = parseTextValueFromNotNullSelectedNode(node, "icm_id");

		String publisher = parseTextValueFromNotNullSelectedNode(node, "wydawca");

		String title = parseTextValueFromNotNullSelectedNode(node, "tytul");

		String language = parseTextValueFromNotNullSelectedNode(node, "jezyk");

		String year = parseTextValueFromNotNullSelectedNode(node, "rok_wydania");

		String numberOfSheets = parseTextValueFromNotNullSelectedNode(node, "objetosc");

		String isbn = parseTextValueFromNotNullSelectedNode(node, "isbn");

		// number of authors from outside the institution, -1 if not given
		Integer otherAuthors = parseNodeOtherAuthors(node);

		// ANKIETY_2013 external identifier for work
		book = (Book) setSourceSystemAndExternalId(book, externalId, "book-");

		if (icmId != null) {
			book.setIdWork(Integer.valueOf(icmId));
		}

		if (publisher != null) {
			book.setPublisherName(publisher);
		}

		if (title != null) {
			book.setOriginalTitle(title);
		}

		if (year != null) {
			book.setPublicationYear(Integer.valueOf(year));
		}

		if (numberOfSheets != null) {
			BigDecimal normNumberOfSheets = normalizeNumberOfSheets(numberOfSheets);
			book.setNumberOfSheets(normNumberOfSheets);
		}

		if (language != null) {
			metadata.setOriginalLanguage(normalizeLanguage(language));
		}

		if (isbn != null) {
			book.setIsbn(IsbnIssnUtils.normalizeISBN(isbn));
		}

		// authors
		List<Node> authorNodes = node.selectNodes("autorzy/autor");
		int allNotEmployeedAuthors = 0;

		// editors
		List<Node> editorNodes = node.selectNodes("redaktorzy/redaktor");

		// An editor alone is enough to link the institution, because every editor is given that
		// affiliation.
		if (authorNodes.size() != 0 || editorNodes.size() != 0) {
			book.addWorkInstitution(institution);
		}

		for (Node authorNode : authorNodes) {
			Contribution contribution = parseOneAuthor(authorNode, institution, book);
			book.addContributor(contribution);
			// Reads the employee flag a second time, so a missing or misspelled flag throws here
			// as well as in parseOneAuthor.
			if (!isAuthorEmployee(authorNode)) {
				allNotEmployeedAuthors++;
			}
		}
		// No guard is needed because the loop does not run when the start is at or above the
		// target. For example, 2 non-employees with a declared 5 add 3 placeholders, while a
		// declared -1 adds none.
		for (int i = allNotEmployeedAuthors; i < otherAuthors; i++) {
			Contribution contribution = new Contribution();
			contribution.setRole(ContributorRole.AUTHOR);
			contribution.setContributorLastName("UNKNOWN");
			book.addContributor(contribution);
		}
		// editors are from work institution automatically
		for (Node editorNode : editorNodes) {
			Contribution contribution = parseOneEditor(editorNode, institution, book);
			book.addContributor(contribution);
		}

		return book;
	}

	/**
	 * Accepts only the exact lowercase "tak" (true) or "nie" (false). A null or any other text
	 * throws IllegalArgumentException, so a missing yes/no element aborts parsing of the whole
	 * file.
	 */
	private boolean convertToBoolean(String taklubnie) {
		if (taklubnie == null)
			throw new IllegalArgumentException("should be tak or nie");
		if (taklubnie.equals("tak")) {
			return true;
		}
		if (taklubnie.equals("nie")) {
			return false;
		}
		throw new IllegalArgumentException("should be tak or nie");
	}

	/**
	 * Returns the text of the first node matching the xpath relative to the given node, or null
	 * when nothing matches. An empty element yields "" rather than null, so callers treat it as
	 * present.
	 */
	private String parseTextValueFromNotNullSelectedNode(Node node, String xpath) {

		Node selectedNode = node.selectSingleNode(xpath);
		if (selectedNode != null) {
			return selectedNode.getText();
		}
		return null;
	}

	private boolean isAuthorEmployee(Node authorNode) {
		return (convertToBoolean(parseTextValueFromNotNullSelectedNode(authorNode, "czy_jest_pracownikiem_jednostki")));
	}

	/**
	 * Both yes/no elements are required, and either one throws when absent. The employee flag is
	 * only logged here. An affiliation with the institution is added only when
	 * czy_afiliowal_jednostke is "tak".
	 */
	private Contribution parseOneAuthor(Node authorNode, WorkInstitution institution, Work work) {

		String authorId = parseTextValueFromNotNullSelectedNode(authorNode, "POLON_osoby_id");

		String name1 = parseTextValueFromNotNullSelectedNode(authorNode, "imie1");

		String name2 = parseTextValueFromNotNullSelectedNode(authorNode, "imie2");

		String lastname = parseTextValueFromNotNullSelectedNode(authorNode, "nazwisko");

		boolean isEmployee = convertToBoolean(parseTextValueFromNotNullSelectedNode(authorNode,
				"czy_jest_pracownikiem_jednostki"));

		boolean isFromInstitution = convertToBoolean(parseTextValueFromNotNullSelectedNode(authorNode,
				"czy_afiliowal_jednostke"));

		Contribution contribution;

		// A POLON person id, when present, is attached as a one-element OPI "xmlExtIds" list.
		// Without it, the contribution carries no external identifier.
		if (authorId != null) {
			contribution = new Contribution();
			ExternalIdentifierDTO extIdd = new ExternalIdentifierDTO(StandardSourceSystem.OPI.getItem(), authorId);
			List<ExternalIdentifierDTO> extIds = new ArrayList<ExternalIdentifierDTO>();
			extIds.add(extIdd);
			contribution.setVirtualProperty("xmlExtIds", extIds);
		} else {
			contribution = new Contribution();
		}

		contribution.setRole(ContributorRole.AUTHOR);

		// Joins the given names with a space. For example, imie1 "Jan" and imie2 "Maria" give "Jan
		// Maria". Only imie2 gives imie2 alone, and only imie1 (or neither) gives imie1, which may
		// be null.
		if (name2 != null) {

			contribution.setContributorFirstName(name1 != null ? name1.concat(" ").concat(name2) : name2);
		} else {
			contribution.setContributorFirstName(name1);
		}

		contribution.setContributorLastName(lastname);

		contribution.setWork(work);

		if (isFromInstitution) {
			contribution.addAffiliation(institution);
		}

		log.debug("author: " + authorId + " " + name1 + " " + name2 + " " + lastname + " " + isEmployee + " "
				+ isFromInstitution);

		return contribution;
	}

	/**
	 * Mirrors parseOneAuthor with role EDITOR. It reads no yes/no elements, so it cannot throw on
	 * them, and it always adds the institution affiliation.
	 */
	private Contribution parseOneEditor(Node editorNode, WorkInstitution institution, Work work) {

		String editorId = parseTextValueFromNotNullSelectedNode(editorNode, "POLON_osoby_id");

		String name1 = parseTextValueFromNotNullSelectedNode(editorNode, "imie1");

		String name2 = parseTextValueFromNotNullSelectedNode(editorNode, "imie2");

		String lastname = parseTextValueFromNotNullSelectedNode(editorNode, "nazwisko");

		Contribution contribution;

		if (editorId != null) {
			contribution = new Contribution();
			ExternalIdentifierDTO extIdd = new ExternalIdentifierDTO(StandardSourceSystem.OPI.getItem(), editorId);
			List<ExternalIdentifierDTO> extIds = new ArrayList<ExternalIdentifierDTO>();
			extIds.add(extIdd);
			contribution.setVirtualProperty("xmlExtIds", extIds);
		} else {
			contribution = new Contribution();
		}

		contribution.setRole(ContributorRole.EDITOR);

		if (name2 != null) {

			contribution.setContributorFirstName(name1 != null ? name1.concat(" ").concat(name2) : name2);
		} else {
			contribution.setContributorFirstName(name1);
		}

		contribution.setContributorLastName(lastname);

		contribution.setWork(work);

		contribution.addAffiliation(institution);

		log.debug("editor: " + editorId + " " + name1 + " " + name2 + " " + lastname);

		return contribution;
	}

	/*
	 * Set the system source "ANKIETY_2013" and depending of work subtype the
	 * value of external id.
	 */
	private Work setSourceSystemAndExternalId(Work work, String externalId, String idPrefix) {
		// The value is the prefix plus the raw id. For example, id 42 with "article-" gives
		// "article-42", and a missing id gives "article-null" through string concatenation.
		ExternalIdentifierDTO extIdd = new ExternalIdentifierDTO("ANKIETY_2013", idPrefix + externalId);
		List<ExternalIdentifierDTO> extIds = new ArrayList<ExternalIdentifierDTO>();
		extIds.add(extIdd);
		work.setVirtualProperty("xmlExtIds", extIds);
		return work;
	}

	/**
	 * Returns the declared number of authors from outside the institution, or -1 when the element
	 * is absent. Non-numeric text throws NumberFormatException.
	 */
	private Integer parseNodeOtherAuthors(Node node) {
		String others = parseTextValueFromNotNullSelectedNode(node, "liczba_autorow_spoza_jednostki");
		if (others != null) {
			return Integer.valueOf(others);
		}
		return -1;
	}

	private String normalizePages(String pages) {
		// TODO: correctly normalized page string
		return pages;
	}

	/**
	 * Accepts a comma as the decimal separator, so "12,5" becomes 12.5. BigDecimal.compareTo
	 * returns 1 only when the value is greater, so anything above 10,000,000 (for example
	 * "20000000") yields null, while exactly 10,000,000 is kept. Text that is not a number throws
	 * NumberFormatException.
	 */
	private BigDecimal normalizeNumberOfSheets(String value) {
		BigDecimal max = new BigDecimal("10000000");
		BigDecimal val = new BigDecimal(value.replaceAll(",", "."));
		if (val.compareTo(max) == 1) {
			return null;
		} else
			return val;
	}

	/**
	 * Resolution order after counting: first MissingLanguagesMap, then the first dictionary item
	 * whose Polish label equals the value. If neither matches, the raw label itself is wrapped as
	 * the Language item.
	 */
	private Language normalizeLanguage(String value) {

		if (languages.containsKey(value)) {
			languages.put(value, languages.get(value) + 1);
		} else {
			languages.put(value, 1);
		}

		Language lang = MissingLanguagesMap.getLanguageCode(value);
		if (lang != null) {
			return lang;
		}

		List<String> itemsList = mapLanguagelabelPlToLanguageItem(value);

		if (itemsList.size() > 0) {
			return new Language(itemsList.get(0));
		}

		return new Language(value);
	}

	@Transactional
	private List<String> mapLanguagelabelPlToLanguageItem(String labelPl) {

		String hql = "SELECT D.item FROM AbstractDict D WHERE D.labelPl = ?";

		try {
			return dataObjectDAO.findByHQL(hql, labelPl);
		} catch (ObjectNotFoundException e1) {
			return new ArrayList<String>();
		}
	}

	/**
	 * Removes one double quote at the start and one at the end, every „ and ” anywhere, and every
	 * apostrophe. For example, "\"Nauka\"" becomes Nauka, and null becomes "".
	 */
	private String normalizeName(String str) {
		if (str != null) {
			return str.replaceAll("^\"|\"$", "").replaceAll("(\u201e)|(\u201d)", "").replace("'", "");
		}
		return "";
	}

	/**
	 * Properties from here down are plain accessors, set through the Spring context before
	 * parseAllXml() runs.
	 */
	public void setParseArticles(boolean parseArticles) {
		this.parseArticles = parseArticles;
	}

	public boolean getParseArticles() {
		return this.parseArticles;
	}

	public void setParseChapters(boolean parseChapters) {
		this.parseChapters = parseChapters;
	}

	public boolean getParseChapters() {
		return this.parseChapters;
	}

	public void setParseBooks(boolean parseBooks) {
		this.parseBooks = parseBooks;
	}

	public boolean getParseBooks() {
		return this.parseBooks;
	}

	public void setArticlesResourcesFolder(String name) {
		this.articlesResourcesFolder = name;
	}

	public String getArticlesResourcesFolder() {
		return this.articlesResourcesFolder;
	}

	public void setChaptersResourcesFolder(String name) {
		this.chaptersResourcesFolder = name;
	}

	public String getChaptersResourcesFolder() {
		return this.chaptersResourcesFolder;
	}

	public void setBooksResourcesFolder(String name) {
		this.booksResourcesFolder = name;
	}

	public String getBooksResourcesFolder() {
		return this.booksResourcesFolder;
	}

	public void setProcessingFlow(WorkToNUKATProcessing processing) {
		this.processingFlow = processing;
	}

	/**
	 * Returns the same flow that setProcessingFlow stores.
	 */
	public WorkToNUKATProcessing getPorcessingFlow() {
		return this.processingFlow;
	}

	/**
	 * Starts the importer context, fetches the converter bean with its configured folders and
	 * flags, and runs the full import. The context is closed in finally even when parsing throws.
	 */
	public static void main(String[] args) throws ParseException {
		ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("importer-context.xml");

		XmlToPBNModelConverter converter = applicationContext.getBean(XmlToPBNModelConverter.class);

		try {
			converter.parseAllXml();
		} finally {
			applicationContext.close();
		}
	}

}

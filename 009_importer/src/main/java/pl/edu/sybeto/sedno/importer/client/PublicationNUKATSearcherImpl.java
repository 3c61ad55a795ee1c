/*
 * Looks up NUKAT-sourced books and journals through full-text indexes and a record store, and
 * translates between NUKAT ids and store record ids. ISBN, ISSN and title searches query an index
 * filtered by hierarchy level and pick one hit. They then fetch that hit's record and return its
 * first nukat.id attribute. The by-id getters form the record id by prefixing the NUKAT id, fetch
 * the record, extract its BWMeta element and convert it. Book, person and institution queries use
 * fulltextIndex, while journal queries use collectionIndex. storeClient and recordBwmetaExtractor
 * come from initialize() or their setters, and the work converter only from its setter; all must
 * be set before any lookup.
 */
package pl.edu.sybeto.sedno.importer.client;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.utils.BWMetaJournalConverter;
import pl.edu.sybeto.sedno.importer.utils.BWMetaWorkConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;
import pl.edu.sybeto.synat.api.services.SynatServiceRef;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;
import pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.StoreClient;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultStoreClient;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.utils.RecordBwmetaExtractor;
import pl.edu.sybeto.synat.logic.model.utils.impl.RecordBwmetaExtractorImpl;

public class PublicationNUKATSearcherImpl implements PublicationNUKATSearcher {
	private static Logger log = LoggerFactory.getLogger(PublicationNUKATSearcherImpl.class);
	
	/**
	 * Caps how many hits the book-title scoring loop examines. The journal-title loop has no such
	 * cap.
	 */
	private static final int MAX_TO_CHECK = 5;
	/**
	 * Prefixed to a NUKAT id to form a store record id, as the map*NukatIdToIcmId methods do.
	 */
	private static final String BWMETA_NUKAT_PREFIX = "bwmeta1.element.nukat-";
	/**
	 * Index field used as a second AND criterion, so that hits are limited to book-level or
	 * journal-level records.
	 */
	private static final String BWMETA_LEVEL = "level";
	private static final String BWMETA_BOOK_LEVEL = "bwmeta1.level.hierarchy_Book_Book";
	private static final String BWMETA_JOURNAL_LEVEL = "bwmeta1.level.hierarchy_Journal_Journal";
	
	/**
	 * Index field searched by the by-NUKAT-id queries. The id mapping methods instead read the
	 * element attribute "nukat.id" directly.
	 */
	private static final String ATTRIBUTE_NUKAT_ID = "attribute_#_nukat.id";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_ISBN = "externalIdentifier_#_bwmeta1.id-class.ISBN";
	private static final String ATTRIBUTE_ISSN = "externalIdentifier_#_bwmeta1.id-class.ISSN";
	
	/**
	 * Journal searches run against this index. Book, person and institution searches use
	 * fulltextIndex.
	 */
	@SynatServiceRef(serviceId = "CollectionIndex")
	private FulltextIndexService collectionIndex;
	
	@SynatServiceRef(serviceId = "people-index-service")
	private PeopleIndexService peopleIndexService;
	
	/**
	 * Read only by initialize(), which wraps it in a DefaultStoreClient.
	 */
	@SynatServiceRef(serviceId = "Store")
	private StatelessStore store;
	
	@SynatServiceRef(serviceId = "Index")
	private FulltextIndexService fulltextIndex;
	
	/**
	 * Every lookup and every id mapping fetches records through this client.
	 */
	private StoreClient storeClient;
	private RecordBwmetaExtractor recordBwmetaExtractor;
	/**
	 * initialize() does not assign this field; only setBwmetaWorkConverter does. Book, person and
	 * institution lookups call it.
	 */
	private BWMetaWorkConverter bwmetaWorkConverter;
	
	/**
	 * Each query asks for hits from offset 0 with at most this many results, so hits beyond the
	 * tenth are never seen.
	 */
	private static final int BATCH_SIZE = 10;
	
	/**
	 * Assigning here replaces any store client or extractor supplied earlier through the setters.
	 * If both are used, the setters must be called after this method.
	 */
	public void initialize() {
		storeClient = new DefaultStoreClient(store);
		recordBwmetaExtractor = new RecordBwmetaExtractorImpl(new BWMetaDeserializerImpl());
	}

	/**
	 * The ISBN is queried as given, without normalization. One hit is mapped directly and no hits
	 * return null. Several hits go to the highest-score choice below.
	 */
	@Override
	public String getBookNukatTIdByISBN(String isbn) {
		
		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
		
		SearchCriterion crtiterion = new FieldCriterion(ATTRIBUTE_ISBN, isbn, SearchOperator.AND);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, crtiterion, criterion2);
		FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if (results.size() == 1) {
			String icmId = results.get(0).getDocId();
			String nukatId = mapBookIcmIdToNukatId(icmId);
			log.debug("for isbn: " + isbn + " nukatId: " + nukatId);
			return nukatId;
		}
		if (results.size() == 0) {
			log.debug("no record for isbn: " + isbn);
			return null;
		}
		
		// Only a strictly greater score replaces the choice, and the first hit is the default.
		// Scores 2.0, 3.5, 3.5 pick the second hit; if every score is 0 or less, the first hit
		// stays chosen.
		float score = 0;
		String icmId = results.get(0).getDocId();
		for (FulltextSearchResult result: results) {
			if(result.getScore() > score) {
				score = result.getScore();
				icmId = result.getDocId();
			}
		}
		String nukatId = mapBookIcmIdToNukatId(icmId);
		log.debug("for isbn: " + isbn + " nukatId: " + nukatId);
		return nukatId;
	}

	/**
	 * The editor suffix is stripped and the title normalized before querying, and status is the
	 * operator for the title criterion. Both branches compare titles only after removeAPWC. A
	 * single hit is accepted only if one title is a prefix of the other. Several hits are scored
	 * by lenient distance.
	 */
	@Override
	public String getBookNukatIdByTitle(String title, SearchOperator status) {
		//usuwamy nawias, a byc moze jakies przecinki
		String normTitle = IsbnIssnUtils.normalizeTitle(IsbnIssnUtils.removeRedactorSuffixFromTitle(title));

		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true), new FieldRequest(ATTRIBUTE_NAME));

		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NAME, normTitle, status);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion, criterion2);
		FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		String icmId = new String();
		// If the single hit carries no name field, or that field has no values, control falls
		// through to the scoring loop below, which then sees only that hit.
		if(results.size() == 1) {
			List<ResultField> fields = results.get(0).getFields();
			for (ResultField field : fields) {
				if (field.getName().equals(ATTRIBUTE_NAME)) {
					String[] values = field.getValues();
					// only the first title value decides
					for (String value : values) {
						log.debug("Tutaj powinno wypisac tytul ksiazki: " + value);
						String normalTitle = IsbnIssnUtils.removeAPWC(normTitle);
						String normalValue = IsbnIssnUtils.removeAPWC(value);
						if(normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
							icmId = results.get(0).getDocId();
							return mapBookIcmIdToNukatId(icmId);
						}
						else
							return null;
					}
				}
			}
		} else if(results.size() == 0) {
			return null;
		}	
		// 100 is the starting ceiling for the best distance found so far.
		int lastDist = 100;
		// Default choice. If no result has a name value, the first hit is the one mapped.
		icmId = results.get(0).getDocId();
		int i = 0;
		for (FulltextSearchResult result: results) {
			// The counter goes up once per result; results after MAX_TO_CHECK are not examined.
			if(++i > MAX_TO_CHECK)
				break;
			List<ResultField> fields = result.getFields();
			for (ResultField field : fields) {
				if (field.getName().equals(ATTRIBUTE_NAME)) {
					String[] values = field.getValues();
					for (String value : values) {
						log.debug("Tutaj powinno wypisac tytul ksiazki: " + value);
						String normalValue = IsbnIssnUtils.removeAPWC(value);
						String normalTitle = IsbnIssnUtils.removeAPWC(normTitle);
						int dist = LenientLevenshteinDistance.lenientDistance(normalTitle, normalValue);		
						// A value wins when its distance is below lastDist, or when either
						// normalized title is a prefix of the other, even with a larger distance.
						// Distances 7 then 3 pick the second hit. A later prefix match at distance
						// 12 still wins and raises lastDist to 12.
						if(dist < lastDist || (normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle))) {
							lastDist = dist;
							icmId = result.getDocId();
						}
					}
				}
			}
		}
		// Mapping costs a store fetch of the chosen record to read its nukat.id attribute.
		String nukatId = mapBookIcmIdToNukatId(icmId);
		log.debug("for title: " + title + " nukatId: " + nukatId);
		return nukatId;
	}

	/**
	 * Unlike getBookByNukatId, this version needs exactly one index hit for the NUKAT id. It then
	 * fetches the record by that hit's record id.
	 */
	public Book getBookByNukatId_old(String nukatId) {
		
		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
		
		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_BOOK_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion, criterion2);
		FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if( results.size() == 1) {
			String id = results.get(0).getDocId();

			Record record = storeClient.fetchRecord(new RecordId(id));
			log.debug("record: " + record);
			YElement yElement = recordBwmetaExtractor.extractElement(record);
			log.debug("yElement: " + yElement);
			try {
				// assumes the converted work is always a Book
				return (Book)bwmetaWorkConverter.convert(yElement);
			} catch (ImportException e) {
				// A conversion failure is logged with the record id and yields null, not an
				// exception.
				log.error("cannot convert bwmeta to work for id: " + id);
				return null;
			}
		} else {
			// Several hits are logged as an error and give null. They are not ranked by score as
			// in the ISBN and title searches.
			if(results.size() == 0)
				log.debug("no record with nukatId: " + nukatId);
			else if (results.size() > 0 )
				log.error("something does wrong - too much records with the same nukatId: " + nukatId);
		}
		return null;
	}
	
	/**
	 * No index query is made: the record id is the prefixed NUKAT id and is fetched directly. What
	 * happens for an id with no stored record depends on storeClient.fetchRecord. A conversion
	 * failure returns null.
	 */
	@Override
	public Book getBookByNukatId(String nukatId) {
		
		
		String id = mapBookNukatIdToIcmId(nukatId);
		Record record = storeClient.fetchRecord(new RecordId(id));
		YElement yElement = recordBwmetaExtractor.extractElement(record);
		log.debug("yElement: " + yElement);
		try {
			///TODO: to make sure that bwmeta conversion is always conversion to Book
			return (Book)bwmetaWorkConverter.convert(yElement);
		} catch (ImportException e) {
			log.error("cannot convert bwmeta to work for id: " + id);
			return null;
		}
	}

	/**
	 * The ISSN is normalized first, and the query runs on collectionIndex. Hit selection matches
	 * the ISBN search: one hit is mapped, no hits give null, and several choose the strictly
	 * highest score, with the first hit as the default.
	 */
	@Override
	public String getJournalNukatIdByISSN(String issn) {
		String normIssn = IsbnIssnUtils.normalizeISSN(issn);

		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
		
		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_ISSN, normIssn, SearchOperator.AND);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion, criterion2);
		FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if (results.size() == 1) {
			log.debug("for issn: " + issn + " nukatId: " + results.get(0).getDocId());
			String journalId = results.get(0).getDocId();
			return mapJournalIcmIdToNukatId(journalId);
		}
		if (results.size() == 0) {
			log.debug("no nukat journal for issn: " + issn);
			return null;
		}
		float score = 0;
		String journalId = results.get(0).getDocId();
		for (FulltextSearchResult result: results) {
			if(result.getScore() > score) {
				score = result.getScore();
				journalId = result.getDocId();
			}
		}
		String nukatId = mapJournalIcmIdToNukatId(journalId);
		log.debug("for issn: " + issn + " nukatId: " + nukatId);
		return nukatId;
	}
	
	/**
	 * The query uses the normalized title. The prefix and distance comparisons below apply
	 * removeAPWC to the title as passed in. With one hit, the same accept-or-null prefix rule as
	 * the book title search applies. Every returned hit is scored, with no MAX_TO_CHECK cap.
	 */
	@Override
	public String getJournalNukatIdByTitle(String title) {
		String normTitle = IsbnIssnUtils.normalizeTitle(title);
		log.error("tytul: " + normTitle);

		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true), new FieldRequest(ATTRIBUTE_NAME));

		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NAME, normTitle, SearchOperator.AND);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion, criterion2);
		FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		String icmId = new String();
		if(results.size() == 1) {
			List<ResultField> fields = results.get(0).getFields();
			for (ResultField field : fields) {
				if (field.getName().equals(ATTRIBUTE_NAME)) {
					String[] values = field.getValues();
					// only the first title value decides
					for (String value : values) {
						log.debug("Tutaj powinno wypisac tytul czasopisma: " + value);
						String normalTitle = IsbnIssnUtils.removeAPWC(title);
						String normalValue = IsbnIssnUtils.removeAPWC(value);
						if(normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
							icmId = results.get(0).getDocId();
							return mapJournalIcmIdToNukatId(icmId);
						}
						else
							return null;
					}
				}
			}
		} else if(results.size() == 0) {
			return null;
		}	
		int lastDist = 100;
		// Default choice, mapped when no value is selected.
		icmId = results.get(0).getDocId();
		for (FulltextSearchResult result: results) {
			
			List<ResultField> fields = result.getFields();
			for (ResultField field : fields) {
				if (field.getName().equals(ATTRIBUTE_NAME)) {
					String[] values = field.getValues();
					for (String value : values) {
						log.debug("Tutaj powinno wypisac tytul czasopisma: " + value);
						String normalTitle = IsbnIssnUtils.removeAPWC(title);
						String normalValue = IsbnIssnUtils.removeAPWC(value);
						// The distance is computed on the normalized title and value.
						int dist = LenientLevenshteinDistance.lenientDistance(normalTitle, normalValue);		
						// && binds tighter than ||. A value is chosen when its distance beats
						// lastDist and the title starts with the value, or whenever the value
						// starts with the title. With lastDist 4 and distance 9, a value that
						// starts with the title is still chosen, and lastDist becomes 9.
						if(dist < lastDist && normalTitle.startsWith(normalValue) || normalValue.startsWith(normalTitle)) {
							lastDist = dist;
							icmId = result.getDocId();
						}
					}
				}
			}
		}
		// Each title-search path that reaches here maps the selected or default hit through a
		// store fetch.
		return mapJournalIcmIdToNukatId(icmId);
	}

	/**
	 * Requires exactly one journal-level hit for the NUKAT id in collectionIndex and fetches that
	 * hit's record. Zero or several hits are logged and give null.
	 */
	public Journal getJounalByNukatId_old(String nukatId) {
		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
		SearchCriterion criterion2 = new FieldCriterion(BWMETA_LEVEL, BWMETA_JOURNAL_LEVEL, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion, criterion2);
		FulltextSearchResults fulltextSearchResults = collectionIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if( results.size() == 1) {
			String id = results.get(0).getDocId();
			log.debug("id czasopisma: " + id);
			Record record = storeClient.fetchRecord(new RecordId(id));
			YElement yJournal = recordBwmetaExtractor.extractElement(record);
			return BWMetaJournalConverter.convert(yJournal);
		} else {
			if(results.size() == 0)
				log.debug("no journal with nukatId: " + nukatId);
			else if (results.size() > 0 )
				log.error("something does wrong - too much journals with the same nukatId: " + nukatId);
		}
		return null;
	}
	
	@Override
	public Journal getJounalByNukatId(String nukatId) {
		
		String id = mapJournalNukatIdToIcmId(nukatId);
		log.debug("id czasopisma: " + id);
		Record record = storeClient.fetchRecord(new RecordId(id));
		YElement yJournal = recordBwmetaExtractor.extractElement(record);
		return BWMetaJournalConverter.convert(yJournal);
	}
	
	
	
	/**
	 * Searches by the nukat id field with no level filter and requires exactly one hit. The record
	 * is converted to a Work, and each contribution becomes a Person. Zero or several hits, or a
	 * conversion failure, give null. A work with no contributions gives an empty list.
	 */
	@Override
	public List<Person> getPersonByNukatId(String nukatId) {
		
		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));

		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion);
		FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if( results.size() == 1) {
			String id = results.get(0).getDocId();
			Record record = storeClient.fetchRecord(new RecordId(id));

			YElement yElement = recordBwmetaExtractor.extractElement(record);
			try {
				Work work = bwmetaWorkConverter.convert(yElement);
				List<Contribution> contribs = work.getContributions();
				List<Person> persons = new ArrayList<Person>();
				for(Contribution contrib : contribs) {
					
					// The third argument is the contribution id turned to text by string
					// concatenation.
					persons.add(new Person(contrib.getContributorFirstName(), contrib.getContributorLastName(), "" + contrib.getIdContribution()));
				}
				return persons;
			} catch (ImportException e) {
				log.error("cannot convert record Yleemtn to superWork (recordId)" + id);
				return null;
			}
		} else {
			if(results.size() == 0)
				log.debug("no record with nukatId: " + nukatId);
			else if (results.size() > 0 )
				log.error("something does wrong - too much records with the same nukatId: " + nukatId);
		}
		return null;
	}



	/**
	 * Uses the same single-hit, no-level-filter lookup as getPersonByNukatId. It returns the
	 * institution held by the converted work's first institution entry. Zero or several hits, or a
	 * conversion failure, give null.
	 */
	@Override
	public Institution getInstitutionByNukatId(String nukatId) {

		ResultsFormat resultsFormat = new ResultsFormat(new FieldRequest("id", true));
		
		SearchCriterion criterion = new FieldCriterion(ATTRIBUTE_NUKAT_ID, nukatId, SearchOperator.AND);
		
		FulltextSearchQuery searchQuery = new FulltextSearchQuery(0, BATCH_SIZE, resultsFormat, criterion);
		FulltextSearchResults fulltextSearchResults = fulltextIndex.performSearch(searchQuery);
		List<FulltextSearchResult> results = fulltextSearchResults.getResults();
		if( results.size() == 1) {
			String id = results.get(0).getDocId();
			RecordId recordId = new RecordId(id);
			Record record = storeClient.fetchRecord(recordId);
			
			YElement yElement = recordBwmetaExtractor.extractElement(record);
			try {
				Work work = bwmetaWorkConverter.convert(yElement);
				return work.getFirstInstitution().getInstitution();
				
			
			} catch (ImportException e) {
				log.error("cannot convert record to YElement and costamcostam");
				return null;
			}
		} else {
			if(results.size() == 0)
				log.debug("no record with nukatId: " + nukatId);
			else if (results.size() > 0 )
				log.error("something does wrong - too much records with the same nukatId: " + nukatId);
		}
		return null;
	}
		
	// the ICM id is the NUKAT id with a fixed prefix
	private String mapBookNukatIdToIcmId(String nukatId) {
		return BWMETA_NUKAT_PREFIX + nukatId;
	}
	
	private String mapJournalNukatIdToIcmId(String nukatId) {
		return BWMETA_NUKAT_PREFIX + nukatId;
	}
	
	/**
	 * Precondition: the fetched element has at least one nukat.id attribute, since get(0) on an
	 * empty list throws IndexOutOfBoundsException. When there are several, the first one wins.
	 */
	private String mapBookIcmIdToNukatId(String icmId) {
		Record record = storeClient.fetchRecord(new RecordId(icmId));
		YElement yElement = recordBwmetaExtractor.extractElement(record);
		List<YAttribute> nukatIds = yElement.getAttributes("nukat.id");
		return nukatIds.get(0).getValue();
	}
	/**
	 * Same logic as the book mapping; the two stay separate methods for journal records.
	 */
	private String mapJournalIcmIdToNukatId(String icmId) {
		Record record = storeClient.fetchRecord(new RecordId(icmId));
		YElement yJournal = recordBwmetaExtractor.extractElement(record);
		List<YAttribute> nukatIds = yJournal.getAttributes("nukat.id");
		return nukatIds.get(0).getValue();
	}
	
	/**
	 * This setter is the only way the converter is supplied.
	 */
	public void setBwmetaWorkConverter(BWMetaWorkConverter converter) {
		this.bwmetaWorkConverter = converter;
	}
	
	public BWMetaWorkConverter getBwmetaWorkConverter() {
		return bwmetaWorkConverter;
	}
	
	public void setRecordBwmetaExtractor(RecordBwmetaExtractor extractor) {
		this.recordBwmetaExtractor = extractor;
	}
	
	public RecordBwmetaExtractor getRecordBwmetaExtractor() {
		return recordBwmetaExtractor;
	}

	/**
	 * Supplies the store client without initialize(), for example in tests. The store field itself
	 * is left untouched.
	 */
	public void setStoreClient(StoreClient storeClient) {
		this.storeClient = storeClient;
	}
	
	public StoreClient getStoreClient() {
		return storeClient;
	}
}

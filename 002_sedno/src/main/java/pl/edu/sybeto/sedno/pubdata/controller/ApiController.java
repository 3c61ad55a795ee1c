/*
 * Serves a read-only HTTP API for works, journals, persons and institutions, mostly as
 * response-body DTOs, with one endpoint that returns all journals as an attachment. Handlers turn
 * path identifiers (a plain PBN number, or a polon/opi id that is looked up) into internal integer
 * ids. They then query a repository, the database search service or the search index, and wrap the
 * result in a response object. Paged endpoints turn the page number and a "more records" flag into
 * prev/next Link headers through pagingUriTemplate and createLinkHeaders. Exceptions thrown by any
 * handler reach handleException, which maps them to HTTP statuses.
 */
package pl.edu.sybeto.sedno.pubdata.controller;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.MatrixVariable;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.pubdata.error.ErrorResponse;
import pl.edu.sybeto.sedno.pubdata.model.MultipleIdentifiersResponse;
import pl.edu.sybeto.sedno.pubdata.model.MultipleItemsResponse;
import pl.edu.sybeto.sedno.pubdata.model.MultipleJournalsResponse;
import pl.edu.sybeto.sedno.pubdata.model.MultipleWorksResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.OpiWorksResponse;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.ContributionDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.AuthTokenValidationService;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.SearchResultConverterHelper;

/**
 * For JSON API access.
 *
 */
@Controller
public class ApiController {

    private static final Logger log = LoggerFactory.getLogger(ApiController.class);

	@Autowired
	private WorkRepository works;

	@Autowired
	private JournalRepository journals;

	@Autowired
	private PersonRepository persons;

	@Autowired
	private InstitutionRepository institutions;

	/**
	 * Database-backed search, used for person contributions and for the opi format of institution
	 * works; its results report isMoreRecordsExist directly.
	 */
	@Autowired
	private DatabaseSearchService repository;

    /**
     * Index search used by findWorksByInstitutionId; its SearchResults carry first, size and
     * count, from which callers work out whether another page exists.
     */
    @Autowired
   	private SearchService index;

	/**
	 * Used only by personIdByPesel, which passes null as the second argument of isTokenValidAt.
	 */
	@Autowired
	private AuthTokenValidationService authTokenValidationService;

	// for paging id queries
	private static final int IDS_PAGE_SIZE = 1000;
	// for paging journal queries
	private static final int JOURNALS_PAGE_SIZE = 500;
	/**
	 * Rows per repository query in loadAllJournals, separate from the 500-row page of the paged
	 * journals endpoint.
	 */
	private static final int JOURNALS_QUERY_BATCH_SIZE = 5000;
	// for paging all-elements queries
	private static final int ELEMENTS_PAGE_SIZE = 1000;
	// for paging OPI queries
	private static final int OPI_PAGE_SIZE = 10000;

	// values of the 'expanded' parameter
	private static final String EXPANDED_FULL = "full";
	/**
	 * Compared exactly, case included, in finderForFormat; any other value of the expanded
	 * parameter becomes a 400.
	 */
	private static final String EXPANDED_OPI = "opi";

	// link types
	private static final String NEXT = "next";
    /**
     * Relation names written after ";rel=" in the Link headers built by link().
     */
    private static final String PREV = "prev";

    // optional institution identifier system prefix, terminated with a dot
    private static final String OPT_INST_ID_SYSTEM_DOT_RE = "(?:(?:polon|opi|pbn)\\.)?";
    /**
     * Matched with matches(), so the whole stripped prefix must be "polon" or "opi"; both are
     * resolved as OPI identifiers, e.g. "polon.X" and "opi.X" give the same lookup.
     */
    private static final Pattern OPI_SYSTEM_RE = Pattern.compile("(polon|opi)");
    /**
     * Also stands for an empty prefix: institutionPBNId treats "" as this system.
     */
    private static final String PBN_SYSTEM = "pbn";

    /**
     * The unnamed segment accepts an optional "pbn." before the id, so /works/123 and
     * /works/pbn.123 both bind workId = 123.
     */
    @RequestMapping(value = "works/{:(?:pbn\\.)?}{workId}", method = RequestMethod.GET)
	@ResponseBody
    public Work getWork(@PathVariable int workId) {
		// Also called once per index hit by fullFormat, so that format returns the same work shape
		// as this endpoint.
		return works.getPublishInitializedWork(workId);
	}

	@RequestMapping(value = "journals/{:(?:pbn\\.)?}{journalId}", method = RequestMethod.GET)
	@ResponseBody
    public Journal getJournal(@PathVariable int journalId) {
		// The path takes the same optional "pbn." prefix as the works endpoint.
		return journals.getInitializedJournal(journalId);
	}

	@RequestMapping(value = "journals", method = RequestMethod.GET, params = "page")
	public ResponseEntity<MultipleJournalsResponse> getJournalList(@RequestParam int page) {
		// get search criteria
		JournalSearchFilter journalSearchFilter = JournalSearchFilter.create();
		// set pagination info
		journalSearchFilter.setFirst(page * JOURNALS_PAGE_SIZE);
		// Page n starts at row n * 500, e.g. page 2 reads rows 1000 to 1499, sorted by title.
		journalSearchFilter.setLimit(JOURNALS_PAGE_SIZE);
		// set sort info - by journal title
		journalSearchFilter.addOrderBy("title", true);

		// perform search
		pl.edu.sybeto.sedno.search.dto.result.SearchResult<Journal> journalsData = journals.getInitializedPagedJournals(journalSearchFilter);
		// extract journals
		List<Journal> journalsList = journalsData.getResultRecords();
		// create response object
		MultipleJournalsResponse multipleJournalsResponse = new MultipleJournalsResponse(journalsList);
		// return response
		return new ResponseEntity<MultipleJournalsResponse>(multipleJournalsResponse, createLinkHeaders(pagingUriTemplate(""), page, journalsData.isMoreRecordsExist()),
				HttpStatus.OK);
	}


	/***
	 * Returns all journals.
	 *
	 * @return
	 */
	@RequestMapping(value = "allJournals", method = RequestMethod.GET, params = "!page", produces = "text/csv;header=present")
	public ResponseEntity<MultipleJournalsResponse> allJournals() {

		// perform search
		List<Journal> allJournals = loadAllJournals();
		// create response object
		MultipleJournalsResponse multipleJournalResponse = new MultipleJournalsResponse(allJournals);
		// deliver as attachment
		HttpHeaders headers = new HttpHeaders();
		// Makes clients treat the body as a file download instead of displaying it.
		headers.set("Content-Disposition", "attachment");
		// No Link headers here: the whole journal list goes out in one response.
		return new ResponseEntity<MultipleJournalsResponse>(multipleJournalResponse, headers, HttpStatus.OK);
	}

	// returns PBN id; requires a valid auth token
	@RequestMapping(value = "persons/auth/{authToken}/pesel.{personId}/id.pbn", method = RequestMethod.GET)
	public ResponseEntity<ExternalIdentifierDTO> personIdByPesel(@PathVariable String personId,
																 @PathVariable String authToken ) {
		// An invalid token ends the request with an empty 403 before any person lookup happens.
		if( authToken == null || !authTokenValidationService.isTokenValidAt(authToken, null)) {
			return new ResponseEntity<>(HttpStatus.FORBIDDEN);
		}

		// checkFound turns a null person into ObjectNotFoundException, which handleException maps
		// to 404; the internal person id is returned as the PBN identifier.
		ExternalIdentifierDTO responseData = wrapPBNId(checkFound(persons.getOrCreateUninitializedPersonByPesel(personId), personId).getIdPerson());
		return new ResponseEntity<ExternalIdentifierDTO>(responseData, HttpStatus.OK);
	}

	// returns PBN id
	@RequestMapping(value = "persons/polon.{personId}/id.pbn", method = RequestMethod.GET)
	@ResponseBody
	public ExternalIdentifierDTO personIdByPolonId(@PathVariable String personId) {
		// A polon id with no matching person gives 404 through checkFound.
		return wrapPBNId(checkFound(persons.getUninitializedPersonByOpiId(personId), personId).getIdPerson());
	}

	// returns OPI id
	@RequestMapping(value = "persons/{:(?:pbn\\.)?}{personId}/id.polon", method = RequestMethod.GET)
	@ResponseBody
	public ExternalIdentifierDTO personIdByPBNId(@PathVariable String personId) {
		// A non-numeric id makes parseInt throw NumberFormatException, an
		// IllegalArgumentException, so the client gets 400.
		return new ExternalIdentifierDTO(StandardSourceSystem.OPI.getItem(), persons.getInitializedPerson(Integer.parseInt(personId)).getOpiId());
	}

	/**
	 * Lists works of given person.
	 *
	 * @param personId
	 * @param unconfirmed
	 * @param page
	 * @return List of ids of works
	 */
	@RequestMapping(value = "persons/{:(?:pbn\\.)?}{personId}/works", method = RequestMethod.GET)
	public ResponseEntity<MultipleIdentifiersResponse> listPersonWorks(@PathVariable int personId,
			@RequestParam(defaultValue = "false") boolean unconfirmed, @RequestParam int page) {

		// forces person data load to check person existence
		// (empty list may mean that person exists but has no works)
		persons.getUninitializedPerson(personId);

		// With unconfirmed left at its default of false, only confirmed contributions are counted;
		// rows come 1000 per page, ordered by the work's publication date.
		pl.edu.sybeto.sedno.search.dto.result.SearchResult<Contribution> results = findContributionsByContributorId(personId,
				unconfirmed, page);
		// The boolean overload of pagingUriTemplate is used, so prev/next links carry
		// unconfirmed=true only when it was requested.
		return new ResponseEntity<MultipleIdentifiersResponse>(new MultipleIdentifiersResponse(extractWorkIds(results)), createLinkHeaders(pagingUriTemplate(unconfirmed), page,
				results.isMoreRecordsExist()), HttpStatus.OK);
	}

	// ---------------------------- INSTITUTIONS ------------------------------

	/**
	 * Lists works of given institution returning full data about each work.
	 *
	 * @param systemPart
	 * @param institutionId
	 * @param from
	 * @param to
	 * @param page
	 * @param expanded
	 * @return
	 */
	@RequestMapping(value = "institutions/{systemPart:" + OPT_INST_ID_SYSTEM_DOT_RE + "}{institutionId}/works{criteria}", params = "expanded", method = RequestMethod.GET)
	public ResponseEntity<MultipleItemsResponse<Work>> getInstitutionWorks(@PathVariable String systemPart, @PathVariable String institutionId,
			@MatrixVariable(required = false) String from, @MatrixVariable(required = false) String to, @RequestParam int page,
			@RequestParam String expanded) {

		// select the finder for the requested format
		InstitutionWorksFinder find = finderForFormat(expanded);

		// extract id
		int institutionPBNId = institutionPBNId(systemPart, institutionId);

		// check if exists
		institutions.getUninitializedInstitution(institutionPBNId);

		// retrieve and convert data
		Pair<MultipleItemsResponse<Work>, Boolean> iws = find.apply(institutionPBNId, from, to, page);

		// return response with link headers
		return new ResponseEntity<MultipleItemsResponse<Work>>(iws.getLeft(), createLinkHeaders(pagingUriTemplate(expanded), page, iws.getRight()),HttpStatus.OK);
	}

	/**
	 * Picks the strategy for the expanded value, e.g. "full" gives fullFormat and "opi" gives
	 * opiFormat; any other value throws IllegalArgumentException, which becomes 400.
	 */
	private InstitutionWorksFinder finderForFormat(String format) {
		if(isFormat(format, EXPANDED_FULL)) {
			return fullFormat;
		} else if(isFormat(format, EXPANDED_OPI)) {
			return opiFormat;
		}
		throw new IllegalArgumentException("expand=" + EXPANDED_OPI + " or expand=" + EXPANDED_FULL + " expected");
	}

	/**
	 * Calling equals on the constant makes a null request value return false instead of throwing.
	 */
	private static boolean isFormat(String requested, String format) {
		return format.equals(requested);
	}

	/**
	 * Strategy used by getInstitutionWorks; the Boolean half of the returned pair feeds straight
	 * into createLinkHeaders as hasMoreResults.
	 */
	private interface InstitutionWorksFinder {

		// Does the search for Works and returns them as query results + a boolean that tells whether more data exists for this query
		public Pair<MultipleItemsResponse<Work>, Boolean> apply(int institutionId, String yearFrom, String yearTo, int page);

	}

	/**
	 * Finds hits in the index, 1000 per page, then loads each work in full through getWork, so one
	 * page can mean up to 1000 repository calls.
	 */
	private InstitutionWorksFinder fullFormat = new InstitutionWorksFinder() {

		@Override
		public Pair<MultipleItemsResponse<Work>, Boolean> apply(int institutionId, String yearFrom, String yearTo, int page) {
			SearchResults results = findWorksByInstitutionId(institutionId, yearFrom, yearTo, page, ELEMENTS_PAGE_SIZE);

			List<Work> list = Lists.newArrayList();

			for( SearchResult r : results.getResults() ) {
				Map<String,ResultField> fields = SearchResultConverterHelper.createSearchResultFieldsMap(r);
				ResultField idField = fields.get("workPbnId");
				// Skipping hits whose id field has no values keeps oneValue from indexing an empty
				// array.
				if( idField != null && idField.getValues().length == 0 ) {
					// hits whose id field has no values are skipped
					continue;
				}
				int workId = oneIntValue(fields, "workPbnId");
				list.add(getWork(workId));
			}

			MultipleItemsResponse<Work> mwr = new MultipleWorksResponse(list);
			// Another page exists when the rows read so far fall short of the total, e.g. first
			// 1000, size 1000, count 2500 gives 2000 < 2500, so a next link is sent; first 2000
			// gives 3000 < 2500, false.
			return Pair.of(mwr, results.getFirst() + results.getSize() < results.getCount());
		}

		};

		/**
		 * Reads the institution's works from the database instead of the index; the from/to year
		 * values are not applied in this format.
		 */
		private InstitutionWorksFinder opiFormat = new InstitutionWorksFinder() {

			@Override
			public Pair<MultipleItemsResponse<Work>, Boolean> apply(int institutionId, String yearFrom, String yearTo, int page) {

				WorkInstQuestSearchFilter criteria = new WorkInstQuestSearchFilter();
				criteria.setInstitutionId(institutionId);
				// 10000 rows per page, so page 1 starts at row 10000.
				criteria.setFirst(page *OPI_PAGE_SIZE);
				criteria.setLimit(OPI_PAGE_SIZE);
				criteria.setSearchByAcceptedForInstQuest(true);
				criteria.setAcceptedForInstQuest(true);
				criteria.addOrderByPublicationDate(true);

				pl.edu.sybeto.sedno.search.dto.result.SearchResult<WorkInstQuest> res = repository.search(criteria);

				List<Work> list = Lists.newArrayList();

				for(WorkInstQuest wiq : res.getResultRecords()) {
					// Each work is loaded with the institution id, so the OPI view of the work is
					// built for that institution.
					list.add(works.getOPIInitializedWork(wiq.getWork().getIdWork(), institutionId));
				}

				MultipleItemsResponse<Work> mwr = new OpiWorksResponse(list);
				// The more-records flag comes straight from the database result instead of being
				// computed from counts.
				return Pair.of(mwr, res.isMoreRecordsExist());
			}

		};

		/**
		 * Returns the first value of a field, or null when the field is absent; extra values are
		 * dropped after an error is logged.
		 */
		private static String oneValue(Map<String, ResultField> fields, String name) {
			ResultField field = fields.get(name);
			if(field != null) {

				String[] values = field.getValues();
				if( values.length > 1 ) {
					log.error("Field {} has more tan one value, using the first", name);
				}

				return values[0];
			} else {
				log.debug("missing field {}", name);
				return null;
			}
		}

		/**
		 * Throws NumberFormatException when the value is not a decimal integer, which
		 * handleException maps to 400.
		 */
		private static int oneIntValue(Map<String, ResultField> fields, String name) {
			return Integer.parseInt(oneValue(fields, name));
		}

		/**
		 * Lists works of given institution.
		 *
		 * @param systemPart
		 * @param institutionId
		 * @param from
		 * @param to
		 * @param page
		 * @return List of ids of works
		 */
		@RequestMapping(value = "institutions/{systemPart:" + OPT_INST_ID_SYSTEM_DOT_RE + "}{institutionId}/works{criteria}", params = "!expanded", method = RequestMethod.GET)
	public ResponseEntity<MultipleIdentifiersResponse> listInstitutionWorks(@PathVariable String systemPart,
			@PathVariable String institutionId, @MatrixVariable(required = false) String from, @MatrixVariable(required = false) String to, @RequestParam int page) {

		// extract id
		int institutionPBNId = institutionPBNId(systemPart, institutionId);

		// check if exists
		institutions.getUninitializedInstitution(institutionPBNId);

		// Only ids are returned here, 1000 per page, with no per-work loading as in the full
		// format.
		SearchResults results = findWorksByInstitutionId(institutionPBNId, from, to, page, IDS_PAGE_SIZE);

		// Same test as in fullFormat, e.g. first 0, size 1000, count 1000 gives 1000 < 1000,
		// false, so no next link.
		boolean hasMoreResults = results.getFirst() + results.getSize() < results.getCount();
		return new ResponseEntity<MultipleIdentifiersResponse>(new MultipleIdentifiersResponse(extractWorkIds(results)), createLinkHeaders(pagingUriTemplate(""), page,
				hasMoreResults), HttpStatus.OK);
	}

	/**
	 * Shared by the id listing and the full format, which pass their own page sizes; the
	 * affiliation criterion takes the PBN id as a string.
	 */
	private SearchResults findWorksByInstitutionId(int institutionId, String yearFrom, String yearTo, int page, int pageSize) {
		WorkSearchFilter criteria = new WorkSearchFilter();
		criteria.setAffiliationPbnId(String.valueOf(institutionId));
		if( yearFrom != null ) {
			// from and to must be whole years; a non-numeric value throws NumberFormatException
			// (400), and a null one leaves that end of the range open.
			criteria.setPublicationDateFrom(new SednoDate(Integer.parseInt(yearFrom)));
		}
		if( yearTo != null ) {
			criteria.setPublicationDateTo(new SednoDate(Integer.parseInt(yearTo)));
		}

		// Row offset of the page, e.g. page 3 with a page size of 1000 starts at row 3000.
		criteria.setFirst(page * pageSize);
		criteria.setLimit(pageSize);

		// Uses the search index rather than the database search service.
		return index.search(criteria);
	}

	/**
	 * For polon/opi ids the institution must exist or the response is 404; a pbn or unprefixed id
	 * is only parsed and echoed back, with no existence check.
	 */
	@RequestMapping(value = "institutions/{systemPart:" + OPT_INST_ID_SYSTEM_DOT_RE + "}{institutionId}/id.pbn", method = RequestMethod.GET)
	@ResponseBody
	public ExternalIdentifierDTO institutionIdentifier(@PathVariable String systemPart, @PathVariable String institutionId) {
		return wrapPBNId(institutionPBNId(systemPart, institutionId));
	}

	/**
	 * @param systemPart :
	 *            institution identification system optionally terminated with dot (.) or empty, e.g. 'polon.'
	 * @param institutionId
	 *            institution identifier
	 * @return PBN identifier of institution identified by given id
	 */
	private int institutionPBNId(String systemPart, String institutionId) {
		// strip the trailing dot; empty means PBN
		systemPart = systemPart.isEmpty() ? PBN_SYSTEM : systemPart.substring(0, systemPart.length() - 1);
		// After stripping, "polon." becomes "polon" and matches, while an empty prefix has already
		// become "pbn".
		if(OPI_SYSTEM_RE.matcher(systemPart).matches()) {
			// Looks the institution up by its OPI id and returns its internal id; a missing
			// institution gives 404 through checkFound.
			return checkFound(institutions.getUninitializedInstitutionByOpiId(institutionId), institutionId).getIdInstitution();
		} else if(PBN_SYSTEM.equals(systemPart)) {
			// A PBN id is the internal id itself, so it only needs parsing; non-numeric text gives
			// 400.
			return Integer.parseInt(institutionId);
		} else {
			// Unknown identifier systems give 400 through exceptionStatus.
			throw new IllegalArgumentException("Unknown identifier system '" + systemPart + "'");
		}
	}

	// ------------------------------- UTILS ----------------------------------

	/**
	 * Loads all journals in batches of JOURNALS_QUERY_BATCH_SIZE rows.
	 *
	 * @return
	 */
	private List<Journal> loadAllJournals() {
		// Collects every journal by reading fixed-size batches until the repository reports no
		// more records.
		List<Journal> allJournals = new ArrayList<>();

		// Offset of the next batch; it grows by 5000 each pass, so passes read from rows 0, 5000,
		// 10000 and so on.
		int first = 0;
		boolean someJournalsLeft;

		// A do-while loop, so at least one query runs even when no journals exist.
		do {
			JournalSearchFilter journalSearchFilter = new JournalSearchFilter();
			journalSearchFilter.setLimit(JOURNALS_QUERY_BATCH_SIZE);
			journalSearchFilter.setFirst(first);
			// A fixed title order keeps the batch boundaries stable from one query to the next.
			journalSearchFilter.addOrderBy("title", true);

			long startTime = System.currentTimeMillis();
			pl.edu.sybeto.sedno.search.dto.result.SearchResult<Journal> queryResponse = journals
					.getUninitializedPagedJournals(journalSearchFilter);
			long stopTime = System.currentTimeMillis();
			// The number logged is the batch size constant, not the rows returned; logResults logs
			// the actual count.
			log.info("  Time to load " + JOURNALS_QUERY_BATCH_SIZE + " records: " + (stopTime - startTime) + " ms");

			logResults(queryResponse);

			allJournals.addAll(queryResponse.getResultRecords());
			// This flag alone ends the loop; the number of rows returned is not checked.
			someJournalsLeft = queryResponse.isMoreRecordsExist();
			first += JOURNALS_QUERY_BATCH_SIZE;

		} while (someJournalsLeft);

		return allJournals;
	}

	/**
	 * Logs the row count plus the id and title of the first and last journal, or "NULL" when there
	 * is no response object.
	 */
	private void logResults(pl.edu.sybeto.sedno.search.dto.result.SearchResult<Journal> resp) {
		String summary;
		if (resp == null) {
			summary = "NULL";
		} else {
			List<Journal> records = resp.getResultRecords();
			summary = records.size() + " records";
			// The first/last part is skipped for an empty batch, so get(0) never runs on an empty
			// list.
			if (records.size() > 0) {
				Journal recFirst = records.get(0);
				Journal recLast = records.get(records.size() - 1);
				summary += ", from " + recFirst.getId() + " (" + recFirst.getTitle() + ")";
				summary += " to " + recLast.getId() + " (" + recLast.getTitle() + ")";
			}
		}

		log.info("OK, journal query finished, results: " + summary);
	}

	/**
	 * Takes the first value of every "workPbnId" field that has at least one value; hits without
	 * such a field add nothing.
	 */
	private static List<ExternalIdentifierDTO> extractWorkIds(SearchResults results) {
		List<ExternalIdentifierDTO> list = Lists.newArrayList();

		for (SearchResult r : results.getResults()) {
			for (ResultField f : r.getFields()) {
				if ("workPbnId".equals(f.getName()) && f.getValues().length > 0) {
					list.add(wrapPBNId(f.getValues()[0]));
				}
			}
		}

		return list;
	}

	/**
	 * Adds one identifier per contribution, taken from the work it belongs to.
	 */
	private static List<ExternalIdentifierDTO> extractWorkIds(pl.edu.sybeto.sedno.search.dto.result.SearchResult<Contribution> results) {
		ArrayList<ExternalIdentifierDTO> list = Lists.newArrayList();

		for (Contribution c : results.getResultRecords()) {
			list.add(wrapPBNId(c.getWork().getIdWork()));
		}

		return list;
	}

	private pl.edu.sybeto.sedno.search.dto.result.SearchResult<Contribution> findContributionsByContributorId(int personId,
			boolean unconfirmed, int page) {
		ContributionDatabaseSearchFilter criteria = new ContributionDatabaseSearchFilter();
		criteria.setIdPerson(personId);

		// Only an unconfirmed value of false adds the confirmed filter; true leaves confirmation
		// out of the criteria.
		if (!unconfirmed) {
			criteria.setConfirmed(true);
		}

		criteria.setFirst(page * IDS_PAGE_SIZE);
		criteria.setLimit(IDS_PAGE_SIZE);
		// Ordered by the work's publication date, with the same true flag the journal queries use
		// for title.
		criteria.addOrderBy("workPublicationDate", true);
		return repository.search(criteria);
	}

	/**
	 * Builds a path-less template with a {page} placeholder for link() to fill; default paging
	 * adds no unconfirmed parameter.
	 */
	private static UriComponents pagingUriTemplate(boolean unconfirmed) {
		UriComponentsBuilder ucb = UriComponentsBuilder.newInstance().queryParam("page", "{page}");
		if (unconfirmed) {
			ucb.queryParam("unconfirmed", true);
		}

		return ucb.build();
	}

	/**
	 * An empty or null expanded value adds only the page parameter, which is how callers passing
	 * "" get plain page links.
	 */
	private static UriComponents pagingUriTemplate(String expanded) {
		UriComponentsBuilder ucb = UriComponentsBuilder.newInstance().queryParam("page", "{page}");
		if (!StringUtils.isEmpty(expanded)) {
			ucb.queryParam("expanded", expanded);
		}

		return ucb.build();
	}

	/**
	 * Creates separate next/prev headers
	 *
	 * @param template
	 * @param page
	 * @param hasMoreResults
	 * @return
	 */
	private static HttpHeaders createLinkHeaders(UriComponents template, int page, boolean hasMoreResults) {
		// Page 0 gets no prev link, e.g. page 3 with more results gets two separate Link headers,
		// one with page=2 and rel=prev and one with page=4 and rel=next.
		HttpHeaders headers = new HttpHeaders();
		if( page > 0 ) {
			headers.add("Link", link(template, PREV, page - 1));
		}
		if( hasMoreResults ) {
			headers.add("Link", link(template, NEXT, page + 1));
		}

		return headers;
	}

	private static String link(UriComponents template, String rel, Object... params) {
		// The template has only a query, so links are relative, e.g.
		// "<?page=4&expanded=full>;rel=next".
		return "<" + template.expand(params).toUriString() + ">;rel=" + rel;
	}

	/**
	 * Any null item becomes ObjectNotFoundException, which exceptionStatus maps to 404; the id
	 * text goes into the error message.
	 */
	private static <T> T  checkFound(T item, String id) {
		if( item==null ) {
			// returns 404
			throw new ObjectNotFoundException("Item with id=" + id + " not found");
		}
		return item;
	}

	/** Wraps PBN id in the external representation DTO */
	private static ExternalIdentifierDTO wrapPBNId(int value) {
		// Turns the int into text so both overloads build the same DTO.
		return wrapPBNId(String.valueOf(value));
	}

	/** Wraps PBN id in the external representation DTO */
	private static ExternalIdentifierDTO wrapPBNId(String value) {
		// Tags the value with the PBN source system item.
		return new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), value);
	}

	/**
	 * Produces error response for client. Handler for exceptions thrown by controller methods.
	 * Returns no response when the client aborted the connection.
	 * @param e
	 * @return
	 */
	@ExceptionHandler
	ResponseEntity<ErrorResponse> handleException(Exception e) {
		// HttpStatus.OK marks a client abort here; it is never used for a real error response.
		HttpStatus exceptionStatus = exceptionStatus(e);
		if(exceptionStatus==HttpStatus.OK) {
			// e.g. client aborted - no response
			return null;
		} else {
			// The exception message becomes the error body, sent with the mapped status.
			return new ResponseEntity<ErrorResponse>(new ErrorResponse(e.getMessage()), exceptionStatus);
		}
	}

	private static HttpStatus exceptionStatus(Exception e) {
		// Checked in this order, so NumberFormatException, a subclass of IllegalArgumentException,
		// also gives 400.
		if(e instanceof ObjectNotFoundException) {
			return HttpStatus.NOT_FOUND;
		} else if(e instanceof IllegalArgumentException) {
			return HttpStatus.BAD_REQUEST;
		} else if(e.getClass().getName().equals("org.apache.catalina.connector.ClientAbortException")) {
			// matched by name - no compile-time dependency on the container
			log.debug("Client aborted", e);
			return HttpStatus.OK;
		} else {
			// Anything not matched above is logged with its stack trace and answered with 500.
			log.error("Returning Internal Server Error for " + e.getClass().getName(), e);
			return HttpStatus.INTERNAL_SERVER_ERROR;
		}
	}

}

package pl.edu.sybeto.sedno.service.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.functools.ClassMapFunction;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.common.functools.ParamRunnable;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.service.ServiceUtil;
import pl.edu.sybeto.sedno.service.search.mapping.DataExtractingVisitor;
import pl.edu.sybeto.sedno.service.work.ExtractComponents;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.index.IIndexFacade;
import pl.edu.sybeto.yadda.service2.index.IIndexSessionFacade;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;

/**
 * Implementation of SearchService (already Dependency Injection-enabled).
 * 
 * @see pl.edu.sybeto.sedno.services.search.SearchService
 * 
 */
public class SearchServiceImpl implements SearchService {

	/**
	 * logger
	 */
	private final Logger logger = LoggerFactory
			.getLogger(SearchServiceImpl.class);

	/**
	 * Name of index on which we are performing the search/indexing operations.
	 * All searches are performed on this index, and all indexing/deleting
	 * operations are performed on this index. You must setup a corresponding
	 * index (with corresponding name) in Solr/Yadda instance in order to make
	 * this service work.
	 */
	private static final String SEDNO_INDEX_NAME = "sedno-index";

	/**
	 * How long (seconds) we wait for acquiring the indexWriteLock. So if we
	 * can't acquire lock for this many seconds, SednoSystemException is thrown.
	 */
	private static final long LOCK_TIMEOUT_TIME_SEC = 10;

	/**
	 * low level search facade (from Yadda) - for extracting search results
	 */
	@Autowired
	private ISearchFacade solrSearchFacade;

	/**
	 * low level indexing facade (from Yadda) - for indexing objects
	 */
	@Autowired
	private IIndexFacade solrIndexFacade;

	/**
	 * Lock for index write. In general, Solr should be able to handle several
	 * writers at the same time, but to be on the safe side - I am locking here
	 * (one write at a time, other write requests will have to wait 'till they
	 * can acquire lock)
	 */
	private final ReentrantLock indexWriteLock = new ReentrantLock();

	/**
	 * Passed to the data extracting visitors, which need it while indexing
	 * data objects.
	 */
	@Autowired
	private UserRepository userRepository;

	/**
	 * Class specific SearchQuery map functions. This functor maps instances of
	 * SearchFilter abstraction to a specific map function (receives a
	 * SearchFilter instance, and maps it to a function creating a search
	 * query).
	 */
	@Autowired
	private ClassMapFunction<SearchFilter, MapFunction<SearchFilter, SearchQuery>> searchQueryMapFunctions;

	/**
	 * Class specific data extracting visitors. This map functor maps instances
	 * of DataObject abstraction to a specific data extracting visitor class
	 * (receives a DataObject instance, and maps it to a visitor class).
	 */
	@Autowired
	private ClassMapFunction<DataObject, Class<? extends DataExtractingVisitor>> dataExtractingVisitors;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SearchResults search(SearchFilter criteria)
			throws SednoSystemException {
		// All four public search entry points share searchInternal; the filter's runtime class,
		// not the overload, selects the query map function.
		return searchInternal(criteria);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SearchResults searchForWorks(WorkSearchFilter criteria)
			throws SednoSystemException {
		return searchInternal(criteria);
	}

	/**
	 * {@inheritDoc}
	 */
	public SearchResults searchForJournals(JournalSearchFilter criteria)
			throws SednoSystemException {
		return searchInternal(criteria);
	}

	/**
	 * {@inheritDoc}
	 */
	public SearchResults searchForInstitutions(InstitutionSearchFilter criteria)
			throws SednoSystemException {
		return searchInternal(criteria);
	}

	/**
	 * Common implementation for search methods.
	 * 
	 * @param criteria
	 * @return
	 */
	private SearchResults searchInternal(SearchFilter criteria) {

		// 1. request validation:
		validateSearchRequest(criteria);

		// 2. conversion SearchFilter (sedno-abstraction) ->
		// SearchQuery (yadda-solr abstraction)
		SearchQuery searchQuery = convertSearchFilterToSearchQuery(criteria);
		logger.debug("  searchInternal() - query for yadda-solr: "
				+ searchQuery);
		try {
			// 3. delegate processing to yadda-solr:
			// @formatter:off
			SearchResults searchResults = solrSearchFacade.search(
				SEDNO_INDEX_NAME /* indexId */,
				searchQuery,
				null /* requestedFields */
			);
			// @formatter:on
			return searchResults;

		} catch (Exception e) {
			logger.error("  Error while executing searchInternal: "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void index(DataObject indexable) throws SednoSystemException {

		// 1. request validation:
		validateDataObjectIndexRequest(indexable);
		// getGlobalId is safe here because validation has already rejected a null object.
		logger.debug("  Index starting, indexable: "
				+ indexable.getGlobalId());
		try {

			// The single object is handled as a one-element list, so single and batch indexing
			// share one lock, one session and one commit path.
			indexInternal(indexable);

		} catch (Exception e) {
			logger.error("  Error while executing index() : "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
			throw new SednoSystemException("  Error while executing index() : "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void indexList(List<? extends DataObject> indexableList)
			throws SednoSystemException {

		// 1. request validation:
		validateDataObjectIndexRequest(indexableList);
		logger.debug("  IndexList starting, number of indexables: "
				+ indexableList.size());
		try {

			// Every element is validated before any document is built, so one bad element rejects
			// the whole batch and nothing is written.
			indexListInternal(indexableList);

		} catch (Exception e) {
			logger.error("  Error while indexing list of indexables: "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
			throw new SednoSystemException(
					"  Error while indexing list of indexables : "
							+ e.getClass().getName() + ": " + e.getMessage(), e);
		}

	}

	/**
	 * Common implementation for 'index' methods
	 * 
	 * @param dataObject
	 * @throws Exception
	 */
	private void indexInternal(DataObject dataObject) throws Exception {

		List<DataObject> oneElementList = new ArrayList<DataObject>();
		oneElementList.add(dataObject);
		indexListInternal(oneElementList);

	}

	/**
	 * Common implementation for 'indexList' methods
	 * 
	 * @param listOfDataObjects
	 * @throws Exception
	 */
	private void indexListInternal(
			final List<? extends DataObject> listOfDataObjects) throws Exception {

		// The guard skips an empty list: no session is opened and the averages below never divide
		// by zero.
		if (listOfDataObjects.size() > 0) {
			long startTime = System.currentTimeMillis();

			// 1. first convert DataObject list to IndexDocument list
			final List<IndexDocument> indexDocuments = new ArrayList<IndexDocument>();
			// All documents are converted before the lock is taken, so a conversion failure aborts
			// before any session exists and the lock is held only for the write itself.
			for (DataObject dobj : listOfDataObjects) {
				indexDocuments.add(convertDataObjectToIndexDocument(dobj));
			}
			long documentPreparationTime = System.currentTimeMillis();
			// Average over the whole batch, e.g. 50 ms for 10 objects logs 5.0 ms per document.
			float avgPrepareTime = (float) (documentPreparationTime - startTime)
					/ listOfDataObjects.size();
			logger.debug("  Avg time to prepare document: " + avgPrepareTime
					+ " ms");

			// 2. if no exception during document conversion, continue with
			// indexing; use one session to index all DataObjects
			runWithLockAndSession(new ParamRunnable<IIndexSessionFacade>() {

				@Override
				public void run(IIndexSessionFacade session) throws Exception {
					session.add(indexDocuments);
				}

			});
			long indexTime = System.currentTimeMillis()
					- documentPreparationTime;
			float avgTime = (float) indexTime / listOfDataObjects.size();
			logger.debug("  Avg time to index a prepared document: " + avgTime
					+ " ms");
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void delete(String globalId) throws SednoSystemException {
		try {

			deleteInternal(globalId);

		} catch (Exception e) {
			logger.error("  Error while executing delete "
					+ "(single Work version): " + e.getClass().getName() + ": "
					+ e.getMessage(), e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteList(List<String> globalIdList)
			throws SednoSystemException {

		try {

			deleteListInternal(globalIdList);

		} catch (Exception e) {
			logger.error("  Error while executing delete "
					+ "(list of Works version): " + e.getClass().getName()
					+ ": " + e.getMessage(), e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAll() throws SednoSystemException {
		logger.info("deleteAll()");
		try {

			deleteAllInternal();

		} catch (Exception e) {
			logger.error("  Error while executing deleteAllWorks: "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}

	}

	/**
	 * Deletes the documents of the given entity class (the "dtype" field holds the simple names
	 * of the persistent class hierarchy of an indexed object).
	 */
	@Override
	public void deleteAll(final Class<? extends Indexable> entityClass) {
		logger.info("deleteAll(" + entityClass.getSimpleName() + ")");
		try {
			runWithLockAndSession(new ParamRunnable<IIndexSessionFacade>() {

				@Override
				public void run(IIndexSessionFacade session) throws Exception {
					session.delete("dtype", entityClass.getSimpleName());
				}

			});
		} catch (Exception e) {
			logger.error("  Error while executing deleteAll(" + entityClass.getSimpleName() + "): "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}
	}

	/**
	 * Deletes the documents of the object and of every object reachable from it.
	 */
	@Override
	public void deepDelete(DataObject dataObject) {
		ExtractComponents components = new ExtractComponents();
		dataObject.accept(components);
		List<String> globalIds = new ArrayList<String>();
		for (DataObject component : components.getResult()) {
			globalIds.add(component.getGlobalId());
		}
		deleteList(globalIds);
	}

	/**
	 * Indexes the live objects of the list and deletes the deleted ones from the index.
	 */
	public void indexOrDelete(List<? extends DataObject> dataObjects) throws SednoSystemException {
		List<DataObject> toIndex = new ArrayList<DataObject>();
		List<String> toDelete = new ArrayList<String>();
		for (DataObject dataObject : dataObjects) {
			if (dataObject.getDataObjectStatus() == DataObject.DataObjectStatus.DELETED) {
				toDelete.add(dataObject.getGlobalId());
			} else {
				toIndex.add(dataObject);
			}
		}
		if (!toIndex.isEmpty()) {
			indexList(toIndex);
		}
		if (!toDelete.isEmpty()) {
			deleteList(toDelete);
		}
	}

	/**
	 * Common implementation for 'delete' methods
	 * 
	 * @param id
	 * @throws Exception
	 */
	private void deleteInternal(String id) throws Exception {

		logger.debug("  DeleteInternal starting, id: " + id);
		// A single id is handled as a one-element list, sharing the batch path.
		List<String> oneElementList = new ArrayList<String>();
		oneElementList.add(id);
		deleteListInternal(oneElementList);

	}

	/**
	 * Common implementation for 'deleteList' methods
	 * 
	 * @param idList
	 * @throws Exception
	 */
	private void deleteListInternal(final List<String> idList) throws Exception {

		// 1. delete all ids in one session -- I don't need
		// to open a separate session for every id
		logger.debug("  DeleteListInternal starting, " + idList.size()
				+ " elements");
		// There is no empty-list guard here, so an empty list still opens and commits a session.
		runWithLockAndSession(new ParamRunnable<IIndexSessionFacade>() {

			@Override
			public void run(IIndexSessionFacade session) throws Exception {
				session.delete(idList);
			}

		});

	}

	/**
	 * Common implementation for 'deleteAll' methods
	 * 
	 * @throws Exception
	 */
	private void deleteAllInternal() throws Exception {

		// 1. log request
		logDeleteAllWorksRequest();

		// 2. run actual deletion with lock and session around it
		runWithLockAndSession(new ParamRunnable<IIndexSessionFacade>() {

			@Override
			public void run(IIndexSessionFacade session) throws Exception {
				// Wildcards for both arguments; deleteAll uses this to clear SEDNO_INDEX_NAME
				// rather than only Work documents.
				session.delete("*", "*");
			}

		});

	}

	/**
	 * Convert DataObject instance to an indexing document. That indexing
	 * document then will be sent to Solr using yadda-solr
	 * 
	 * @param dataObject
	 * @return
	 */
	private IndexDocument convertDataObjectToIndexDocument(
			DataObject dataObject) {

		// 1. create IndexDocumentImpl instance:
		IndexDocumentImpl indexDoc = new IndexDocumentImpl();
		// The document id is the global id; VividSearchServiceImpl later unpacks class and id from
		// it.
		indexDoc.setId(dataObject.getGlobalId());

		// 2. extract doctypes, using ReflectionUtil.getPersistentHierarchy()
		extractDocTypes(dataObject, indexDoc);

		// 3. obtain and initialize DataExtractingVisitor:
		DataExtractingVisitor visitor = getDataExtractingVisitor(dataObject);
		// The index document must be set before accept(), because the visitor writes its fields
		// into it.
		visitor.setIndexDoc(indexDoc);

		// 4. 'callback' the dataObject (double dispatch), so the visitor
		// fills the index document:
		dataObject.accept(visitor);

		return indexDoc;
	}

	/**
	 * Extracts doctypes for this object. Method invoked by
	 * convertDataObjectToIndexDocument.
	 * 
	 * The result is e.g. "Work, Paper, JournalArticle" or "Paper, Book".
	 */
	private void extractDocTypes(DataObject dataObject,
			IndexDocument indexDoc) {

		Class baseClass = dataObject.getWrappedClass();
		for (Class clazz : ReflectionUtil.getPersistentHierarchy(baseClass)) {

			indexDoc.addField("dtype", clazz.getSimpleName());
		}
	}

	/**
	 * Get visitor for this DataObject instance. This method contains
	 * class-specific code which maps Sedno DataObject to a method call in
	 * visitor pattern.
	 */
	@SuppressWarnings("unchecked")
	private DataExtractingVisitor getDataExtractingVisitor(
			DataObject dataObject) {

		// 1. now in Spring:
		Class<? extends DataExtractingVisitor> visitorClass = dataExtractingVisitors
				.apply(dataObject);

		// A DataObject class without a configured visitor cannot be indexed; this fails before
		// anything is written.
		if (visitorClass == null)
			throw new SednoSystemException(
					"no dataExtractingVisitor for dataObject.class: "
							+ dataObject.getWrappedClass().getName());

		// A new visitor instance is built for every object, so per-document state such as the
		// index document is never shared between calls or threads.
		Visitor<DataObject> visitor = ReflectionUtil
				.invokeConstructor(visitorClass);

		DataExtractingVisitor dataExtractingVisitor = (DataExtractingVisitor) visitor;

		// 2. initialize visitor with userRepository
		dataExtractingVisitor.setUserRepository(userRepository);

		return dataExtractingVisitor;
	}

	/**
	 * Convert SearchFilter instance to an SearchQuery instance (yadda-solr
	 * abstraction). SearchFilter is passed to a map function (actual
	 * implementation depends on the actual class - so we have an explicit
	 * polymorphism there).
	 * 
	 * @param filter
	 * @return
	 */
	private SearchQuery convertSearchFilterToSearchQuery(SearchFilter filter) {

		// 1. search-query map function now is in Spring
		MapFunction<SearchFilter, SearchQuery> mapFunction = searchQueryMapFunctions
				.apply(filter);

		// A filter class without a configured map function fails here, before any request reaches
		// the search facade.
		if (mapFunction == null)
			throw new SednoSystemException(
					"no searchQueryMapFunction for SearchFilter.class: "
							+ filter.getClass().getName());

		// 2. now SearchQuery which will be executed at yadda-solr level
		// is created from SearchFilter abstraction
		SearchQuery query = mapFunction.apply(filter);
		for (SearchCriterion c : query.getCriteria()) {

			// Only field criteria carry a text value to rewrite; other criterion types pass
			// through unchanged.
			if (!(c instanceof FieldCriterion)) {
				continue;
			}

			// 3. lowercase the boolean keywords in all field criteria
			// reason: solr interprets small, lowercase 'and' etc. as words
			// while AND,OR etc. as logical operators,
			// and most of the time we want to treat these words as plain words
			FieldCriterion f = (FieldCriterion) c;
			// The rewrite is a plain case-sensitive substring replacement, e.g. "cats AND dogs"
			// becomes "cats and dogs".
			f.setValue(StringUtils.replaceEach(f.getValue(), new String[] {
					"AND", "OR", "NOT" }, new String[] { "and", "or", "not" }));
		}

		return query;
	}

	/**
	 * Run some operation with Yadda-level session, taking utilization of a
	 * write-lock (ensuring that only one thread at a time can write to Solr
	 * index, using Yadda)
	 * 
	 * @param runnable
	 * @throws InterruptedException
	 */
	private void runWithLockAndSession(final ParamRunnable<IIndexSessionFacade> runnable)
			throws InterruptedException {

		// The lock is taken before the session is opened, so connect, operation and commit all run
		// while holding it.
		runUnderLock(new Runnable() {

			@Override
			public void run() {
				runInSolrSession(runnable);
			}
		});
	}

	/**
	 * Run some operation with Yadda-level session.
	 * 
	 * @param runnable
	 */
	private void runInSolrSession(ParamRunnable<IIndexSessionFacade> runnable) {

		long time1, time2, time3, time4;
		IIndexSessionFacade session;

		try {

			// 1. obtain session
			time1 = System.currentTimeMillis();
			// If connect fails there is no session to roll back, so the error is converted and
			// thrown immediately.
			session = solrIndexFacade.connect(
					SEDNO_INDEX_NAME /* indexId */
					, new Serializable[] {});
			time2 = System.currentTimeMillis();

		} catch (ServiceException e) {
			logger.error("  Error acquiring yadda-solr session", e);
			throw ServiceUtil.convertToSednoSystemException(e);
		}

		try {

			// 2. perform an operation to be run in session context
			runnable.run(session);
			// The commit is reached only if the operation completed without an exception.
			time3 = System.currentTimeMillis();

			// 3. commit session
			session.commit();
			time4 = System.currentTimeMillis();
			// Timings in ms, e.g. time1=0, time2=20, time3=120, time4=150 gives 20 ms to acquire,
			// 100 ms to operate and 30 ms to commit.
			long sessionAcquireTime = time2 - time1;
			long operationTime = time3 - time2;
			long sessionCommitTime = time4 - time3;
			logger.debug("  Yadda-Solr Session commit OK, "
					+ "time to acquire session: " + sessionAcquireTime
					+ " ms, " + "time to perform operation: " + operationTime
					+ " ms, " + "time to commit session: " + sessionCommitTime
					+ " ms");

		} catch (Exception e) {
			logger.error(
					"  Exception catched, about to rollback yadda-solr session",
					e);
			try {
				// Any failure in the operation or the commit leads to a rollback of this session.
				session.rollback();
			} catch (ServiceException e1) {
				logger.error("  Error rolling back yadda-solr session", e);
				throw ServiceUtil.convertToSednoSystemException(e);
			}
			throw ServiceUtil.convertToSednoSystemException(e);

		}

	}

	/**
	 * Run some operation under a write-lock. Ensure that that write to Solr
	 * index won't be performed by two threads at the same time (instead of
	 * these threads, only one will write, the other thread will wait until he
	 * can get a lock.
	 * 
	 * @param runnable
	 * @throws InterruptedException
	 */
	private void runUnderLock(Runnable runnable) throws InterruptedException {

		// 1. try to obtain lock (with timeout)
		if (!indexWriteLock.tryLock(LOCK_TIMEOUT_TIME_SEC, TimeUnit.SECONDS)) {
			throw new SednoSystemException(
					"Could not acquire write lock on yadda-solr index "
							+ "for " + LOCK_TIMEOUT_TIME_SEC + " seconds");
		}
		// unlock sits only after a successful tryLock, so the finally never releases a lock this
		// thread does not hold. Reentrancy lets the same thread re-enter without blocking.
		try {
			runnable.run();
		} finally {

			// 2. release lock
			indexWriteLock.unlock();
		}
	}

	/**
	 * Logs 'deleteAllWorks' request
	 */
	private void logDeleteAllWorksRequest() {
		logger.debug("  DeleteAllWorks starting");
	}

	/**
	 * Validates indexRequest
	 * 
	 * @param dataObject
	 * @throws SednoSystemException
	 */
	private void validateDataObjectIndexRequest(DataObject dataObject) {

		if (dataObject == null)
			throw new SednoSystemException(
					"illegal argument: dataObject is null");
		if (dataObject.isTransient())
			throw new SednoSystemException(
					"illegal argument: dataObject is transient, I am not going to index it");
		if (!(dataObject instanceof Indexable)) {
			throw new SednoSystemException(
					"illegal argument: Class ["
							+ dataObject.getClass().getName()
							+ "] is not instanceof Indexable");
		}
	}

	/**
	 * Validates indexRequest
	 * 
	 * @param listOfDataObjects
	 * @throws SednoSystemException
	 */
	private void validateDataObjectIndexRequest(
			List<? extends DataObject> listOfDataObjects) {

		if (listOfDataObjects == null)
			throw new SednoSystemException(
					"illegal argument: listOfDataObjects is null");
		// Null elements are rejected too. The failure message carries the zero-based position,
		// e.g. "Illegal value of element number 2 ...".
		for (int i = 0; i < listOfDataObjects.size(); i++) {
			DataObject dataObject = listOfDataObjects.get(i);
			try {

				validateDataObjectIndexRequest(dataObject);

			} catch (SednoSystemException e) {
				throw new SednoSystemException(
						"Illegal value of element number " + i
								+ " in list of data objects: "
								+ e.getMessage(), e);
			}
		}

	}

	/**
	 * Performs serious validation against SearchFilter abstraction.
	 * 
	 * @param criteria
	 * @throws ServiceValidationException
	 * @throws SednoSystemException
	 */
	private void validateSearchRequest(SearchFilter criteria) {
		if (criteria == null) {
			logger.error("Invalid search request: criteria is null");
			ServiceUtil.throwValidationException("criteria is null");
		}
		if (criteria.isEmpty()) {
			logger.error("Invalid search request: No search criteria specified!");
			ServiceUtil
					.throwValidationException("No search criteria specified!");
		}
		if (criteria.getGlobalTerm() != null) {
			// matches() tests the whole term, so only terms made of one or more hyphens followed
			// by a single asterisk are rejected, e.g. "-*" or "---*", while "a-*" is accepted.
			Pattern pattern = Pattern.compile("\\-+\\*");
			Matcher matcher = pattern.matcher(criteria.getGlobalTerm());
			if (matcher.matches()) {
				logger.error("Invalid search request: Wrong search term");
				ServiceUtil.throwValidationException("Wrong search term");
			}

		}
	}
	
	// for debug purposes:
	@Override
	public void prettyPrint(SearchResults res)
	{
		// Output goes to standard output, not the logger.
		if(res==null)
		{
			print("SearchResults: NULL");
		}
		else
		{
			print("SearchResults:");
			print("Count: "+res.getCount());
			print("First: "+res.getFirst());
			print("Size:  "+res.getSize());
			List<SearchResult> results = res.getResults();
			if(results!=null)
			{
				print(" Number of results: "+results.size());
				for(SearchResult result: results)
				{
					print("  DocId: "+result.getDocId());
					print("  Score: "+result.getScore());
					List<ResultField> fields = result.getFields();
					if(fields!=null)
					{
						print("   Number of fields: "+fields.size());
						for(ResultField field: fields)
						{
							print("    Name:       "+field.getName());
							print("    Values:     "+Arrays.toString(field.getValues()));
							print("    HghlValues: "+Arrays.toString(field.getHighlightedValues()));
						}
					}
					else
					{
						print("   Number of fields: NULL");
					}
					
				}
			}
			else
			{
				print("   Number of results: NULL");
			}
		}
	}
	
	private void print(String string)
	{
		System.out.println(string);
	}
}

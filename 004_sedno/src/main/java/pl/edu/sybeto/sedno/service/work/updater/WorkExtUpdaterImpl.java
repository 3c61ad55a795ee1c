/*
 * Updates one internal work from a chosen external repository. It first uses an identifier for
 * that repository already stored on the work. Failing that, it searches the repository, prefilters
 * records with a cheap score, fetches details of promising ones and accepts a lone candidate above
 * the duplicate threshold. A match is merged into the work, the update time is stamped, and the
 * work is saved plainly or through the change-tracking repository when fields changed. Ambiguity,
 * an identifier owned by another work, and repository failures each yield their own UpdateResult.
 * setRepositories must be called before use.
 */
package pl.edu.sybeto.sedno.service.work.updater;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.UnspecifiedChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.similarity.SimplifiedSimilarityService;
import pl.edu.sybeto.sedno.service.work.ExtWorkQuery;
import pl.edu.sybeto.sedno.service.work.ExtWorkRepository;
import pl.edu.sybeto.sedno.service.work.ExtWorkSearchResult;
import pl.edu.sybeto.sedno.service.work.ExtWorkSearchResults;
import pl.edu.sybeto.sedno.service.work.JournalFinder;
import pl.edu.sybeto.sedno.service.work.WorkMerger;
import pl.edu.sybeto.sedno.services.IssueService;
import pl.edu.sybeto.sedno.services.MergeResult;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * WorkExtUpdater : stateless service object
 *
 */

public class WorkExtUpdaterImpl implements WorkExtUpdater {

	private Logger logger = LoggerFactory.getLogger(WorkExtUpdaterImpl.class);

	/**
	 * maximum ext repo search results that are inspected by calcShortList()
	 */
	private static final int MAX_SEARCH_RESULT = 25;

	
	/* services *********************************** */
	
	private Collection<ExtWorkRepository> repositories;
	
	@Autowired
	private UserService userService;
	
	@Autowired
	private WorkChangeService workChangeService;

	@Autowired
	private WorkMerger merger;

	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	/**
	 * This is the detailed scorer, applied in findWorkInExtRepository to short-listed works after
	 * their full details have been fetched.
	 */
	@Autowired
	private SimilarityService<Work, Work> yaddaUpdateSimilarityService;
	
	/**
	 * This is the cheap prefilter, applied in calcShortList to search records before any details
	 * are fetched.
	 */
	@Autowired
	private SimilarityService<Work, Work> simplifiedSimilarityService;

	/**
	 * finds the existing journal for the imported journal of an external article
	 */
	@Autowired
	private JournalFinder journalResolutionFilter;

	/**
	 * Used only to serialize the external metadata before merging. A StreamException there turns a
	 * match into a repository-error result, and the merge is skipped.
	 */
	@Autowired
	private XStream xStreamWm;

	@Autowired
	private IssueService issueService;
	
	/* methods *********************************** */

	
	@Override
	public UpdateResult updateOneWork(int internalIdWork, SourceSystem repository){
		Work internalWork = dataObjectDAO.get(Work.class, internalIdWork);

		logger.info("updateOneWork() - internalWork: " + internalWork + ", repository:" + repository.getItem() + ")");
		
		// Frozen works are refused with an IllegalArgumentException before any external call is
		// made.
		Preconditions.checkArgument(!workChangeService.isFrozen(internalWork.getId()) );
		
		// The id of this technical user is recorded as the change context when the save goes
		// through the change-tracking path.
		SednoUser workUpdaterUser = userService.getOrCreateTechnicalUser("work.ext.updater");
		
		UpdateResult result = null;
		try{	
			//1. seek for matched extId & ext repo
			result = tryToMatchByExternalId(internalWork, repository);

			//2. not matched -> match by similarity
			if (!result.isMatched()){
				// This is reached only when the work held no identifier for this repository,
				// because otherwise the first step produces the match.
				result = tryToMatchBySimilarity(internalWork, repository);			
			}
		}catch (ExternalRepositoryException e){
			logger.warn("updateOneWork() failed, got exception: " +e.getClass().getName() + " - " + e.getMessage());
			if (e.getCause()!=null){
				logger.warn(".. caused by : " + e.getCause().getClass().getName()+ " - " + e.getCause().getMessage());	
			}
			// A failure in either matching step is logged and reported as a repository error. The
			// work is still stamped and saved below.
			result = UpdateResult.createExternalRepositoryException(repository);
		}
		
		//3. matched -> merge internal with external
		if (result.isMatched()){
			try{
				xStreamWm.toXML(result.getExternalWork().getMetadata());
				// The count of fields changed by the merge is stored on the result, and it decides
				// which save path step 5 takes.
				MergeResult mergeResult = merger.merge(internalWork, result.getExternalWork(), BeanMergePolicy.defaultUpdateIfEmpty());
				result.setUpdatedFields(mergeResult.getUpdatedFieldsCount());
				logger.info(".. updatedFields: " + mergeResult.getUpdatedFieldsCount());
			}catch (StreamException e){
				logger.warn("updateOneWork() failed, got exception: " +e.getClass().getName() + " - " + e.getMessage());
				result = UpdateResult.createExternalRepositoryException(repository);
			}
		}
		
		//4. set lastExtUpdate
		internalWork.setLastExtUpdate(new Date());
		
		//5. final change persist
		if (result.getUpdatedFields()==0){
			// Bez Workchange jeśli nid sie zmieniło
			dataObjectDAO.saveOrUpdate(internalWork);
		}else{
			 // z WorkChange
			workRepository.saveOrUpdateWithCRM(internalWork, new UnspecifiedChangeContext(Integer.toString(workUpdaterUser.getIdSednoUser())));
		}

		return result;
	}

	/**
	 * @throws ExternalRepositoryException 
	 */
	private UpdateResult tryToMatchByExternalId(Work internalWork, SourceSystem repository) throws ExternalRepositoryException {
		// A stored identifier counts as a match without comparing content. The external work is
		// fetched by that id with journal resolution off.
		if (isMatched(internalWork, repository)){
			String extId = getMatchedExtId(internalWork, repository);
			logger.info(".. internalWork is already matched to ["+ repository + "#" + extId + "] by extId");
			Work externalWork =  getExtWork(extId, repository, false);
			return UpdateResult.createMatchedByExternalId(repository, externalWork);
		}
		else{
			return UpdateResult.noEvent();
		}

	}
	
	private boolean isMatched(Work internalWork, SourceSystem repository){
		
		WorkIdentifier extId = internalWork.getExternalIdentifier(repository);
		return extId != null;
	}
	
	/**
	 * Exception thrown after happen to prove ambiguity in duplications.
	 * 
	 * We need unchecked type for that. 
	 * 
	 *
	 */
	private static class ExternalDuplicteException extends RuntimeException{
		
		/**
		 * Being unchecked lets it leave findWorkInExtRepository, whose signature declares only
		 * ExternalRepositoryException, so that tryToMatchBySimilarity can catch it.
		 */
		public ExternalDuplicteException(String message) {
			super(message);
		}
	}
	
	private UpdateResult tryToMatchBySimilarity(Work internalWork, SourceSystem repository) throws ExternalRepositoryException {

		Work externalWork = null;
		
		try{
			externalWork = findWorkInExtRepository(internalWork, getRepo(repository));
		}catch(ExternalDuplicteException e){
			return UpdateResult.extDuplicate();
		}
		
		if (externalWork != null){
			// The external work carries its own identifier for this repository, read the same way
			// as for an internal work.
			String extId = getMatchedExtId(externalWork, repository);

			// Looks for any stored work that already owns this external id.
			WorkIdentifier existingIdentifier = getWorkIdentifier(repository, extId);
			if (existingIdentifier != null){
				// This is reached only after the external-id lookup found nothing, so finding the
				// id on this same work is treated as an inconsistency and thrown.
				if (existingIdentifier.getWork().getId() == internalWork.getId()){
					throw new RuntimeException("existingIdentifier.getWork().getId() == internalIdWork");
				}
				// Another work owns the id, so nothing is merged and a duplicate issue is filed
				// against the current work.
				handleDuplicate(internalWork, existingIdentifier.getWork());
				return UpdateResult.duplicate();
			} else{
				UpdateResult result = UpdateResult.createMatchedBySimilarity(repository, externalWork);
				logger.info(".. externalWork matched by similarity [title:"+externalWork.getOriginalTitle()+", extId:"+ extId + ", repository:" + repository.getItem() + "]");
				// The identifier is only added to the work here; it goes to storage when
				// updateOneWork saves the work at its end.
				internalWork.addIdentifier(WorkIdentifierType.getBySourceSystem(repository), extId);
				return result;
			}
		}else{
			return UpdateResult.noEvent();
		}
		
	}
	
	private void handleDuplicate(Work currentWork, Work duplicateTo){
		SednoUser workUpdaterUser = userService.getOrCreateTechnicalUser("work.ext.updater");
		logger.warn("internal Work.{} is duplicate to Work.{}, i can not update it.", (currentWork.getId()+""), (duplicateTo.getId() + ""));
		
		reportDuplicate(currentWork, duplicateTo, workUpdaterUser);
	}
	
	private void reportDuplicate(Work currentWork, Work duplicate, SednoUser workUpdaterUser){
		// The issue is raised by the technical updater user with source SYSTEM, and it points at
		// the work that already owns the external id.
		WorkIssue issue = new WorkIssue(currentWork, Issue.IssueType.DUPLICATE, workUpdaterUser, Issue.Source.SYSTEM);
		issue.setDuplicate(duplicate);
		
		issueService.reportIssue(issue);
	}
	
	@Override
	public Work getExtWork(String workId, SourceSystem repository, boolean resolveJournal) throws ExternalRepositoryException {
		ExtWorkRepository repo = getRepo(repository);
		
		Work extWork = repo.getWorkDetails(workId);
		// A missing work is an unchecked error, not an ExternalRepositoryException. calcShortList
		// therefore does not swallow it, and updateOneWork does not turn it into a
		// repository-error result.
		if (extWork == null){
			throw new RuntimeException("work ["+workId+"] not exists in " + repository + " repository");
		}
		
		// calcShortList asks for journal resolution on candidates; the external-id path does not.
		if (resolveJournal && extWork instanceof Article){
			resolveJournal((Article)extWork) ;
		}
		return extWork;
	}
	
	
	private void resolveJournal(Article article){
		Journal importedJournal = article.getExt().getImportedJournal();
		if (importedJournal != null){
			// The article's journal is replaced with whatever findJournal returns for the imported
			// journal.
			Journal existingJournal = journalResolutionFilter.findJournal(importedJournal);
			article.setJournal(existingJournal);
		}
	}
	
	/**
	 * finds the stored identifier of the given source system type with the given value
	 */
	private WorkIdentifier getWorkIdentifier(SourceSystem type, String value){
		Map<String,Object> params = Maps.newHashMap();
		params.put("type",  WorkIdentifierType.getBySourceSystem(type));
		params.put("value", value);
		// The query matches both type and value, so equal values from different source systems are
		// kept apart.
		return dataObjectDAO.getOneByParameters(WorkIdentifier.class, params);
	}
	
	
	private String getMatchedExtId(Work internalWork, SourceSystem repository){
		// The work must hold an identifier for the repository; tryToMatchByExternalId calls this
		// only after isMatched has confirmed one.
		return internalWork.getExternalIdentifier(repository).getValue();
	}
	

	
	private ExtWorkRepository getRepo(SourceSystem repository) {
		// Scans the injected collection in order and returns the first repository whose source
		// system equals the requested one. No match is an unchecked error.
		for (ExtWorkRepository repo: repositories){
			if (repo.getSourceSystem().equals(repository)){
				return repo;
			}
		}
		throw new RuntimeException("no such repository - " + repository);
	}

	
	/**
	 * @param repo - external repository
	 * @return - ext work for internal work
	 * @throws ExternalDuplicteException 
	 * @throws ExternalRepositoryException 
	 */
	private Work findWorkInExtRepository(Work work, ExtWorkRepository repo) throws ExternalRepositoryException {

		logger.debug("trying to find " + work.getClass().getSimpleName() + "#" + work.getId() +" '"+ work.getOriginalTitle() +"' in ext repo " + repo);
		
		List<Work> shortList = calcShortList(work, repo);
				
		Work matched = null;
		for (Work shortListed: shortList){
			// Each fetched candidate is scored. Scores above 0.8 are logged at info level for
			// diagnosis, whatever the match threshold is.
			double sim = yaddaUpdateSimilarityService.measureSimilarity(work, shortListed);
			
			//debug important info!!
			if (sim > 0.8){
				logger.info(". similarity " + formatSimilarity(sim) +", to externalWork: " + shortListed );
			}
			
				
			// A second candidate over the threshold aborts the search, so a match is returned only
			// when exactly one clears it. With none, null is returned and the caller reports no
			// event.
			if (sim > SimilarityService.DUPLICATE_THRES_MAGIC_NUMBER){
				if (matched != null){
					logger.warn("ambiguity in findWorkInExtRepository(), more than one work matched, i can not update internalWork");
					throw new ExternalDuplicteException("ambiguity in findWorkInExtRepository(), more than one work matched");

				}else{
					matched = shortListed;
				}
			}
		}
		
		return matched;
	}

	

	private String formatSimilarity(double sim) {
		// new BigDecimal(double) keeps the exact binary value, so rounding to four places HALF_UP
		// gives readable output; for example, 0.87656 becomes 0.8766.
		BigDecimal d = new BigDecimal(sim);
		d = d.setScale(4, RoundingMode.HALF_UP);
		return d.toString();
	}
	
	
	private List<Work> calcShortList(Work work, ExtWorkRepository repo)
			throws ExternalRepositoryException {
		// Works with a blank or whitespace-only title are never searched, and the empty list leads
		// to no match.
		if (StringUtils.isEmpty(StringUtils.trim( work.getOriginalTitle()))){
			return Collections.<Work>emptyList();
		}
		
		ExtWorkSearchResults result = repo.search(new ExtWorkQuery(work), MAX_SEARCH_RESULT );
		List<Work> shortList = Lists.<Work>newArrayList();
		
		int swallowedExceptions = 0;
		ExternalRepositoryException lastException = null;
		for (ExtWorkSearchResult record: result.getSearchResults()){
			// Scores a work built from the search record itself, before any detail fetch.
			double simplifiedSim = simplifiedSimilarityService.measureSimilarity(work, record.createWork());
						
			if (simplifiedSim < SimplifiedSimilarityService.PROMISING_THRES){
				logger.debug("simplifiedSimilarity for [" + record.getWorkId() + "] : " + simplifiedSim + ", skipping");
			}else{
				logger.debug("simplifiedSimilarity for [" + record.getWorkId() + "] : " + simplifiedSim + ", so far so good");
				try{
					// Details are fetched only for records scoring at or above PROMISING_THRES,
					// with journal resolution on.
					Work extWork = getExtWork(record.getWorkId(), repo.getSourceSystem(), true);
					shortList.add(extWork);
				}catch(ExternalRepositoryException e){
					// here we swallow exception,
					swallowedExceptions++;
					lastException = e;
					//unless we failed to retrieve every record
					if (swallowedExceptions == result.getSearchResults().size()){
						throw e;
					}
					logger.warn("failed to add extWork["+ record.getWorkId() +"] to shortList, swallowing exception " + 
						swallowedExceptions + " of " + result.getSearchResults().size()); 
					if (e.getCause()!=null){
						logger.warn(".. caused by : " + e.getCause().getClass().getName() + " - " + e.getCause().getMessage());	
					}else{
						logger.warn(".. caused by : " + e.getClass().getName() + " - " + e.getMessage());	
					}
				}

			}
		}
		
		//every record that passed the prefilter failed to be retrieved
		if (swallowedExceptions > 0 && shortList.isEmpty()){
			// The most recent failure is rethrown only when nothing was fetched; a partial failure
			// returns the works that did load.
			throw lastException;
		}
		
		return shortList;
	}


	@Override
	public void setRepositories(Collection<ExtWorkRepository> repositories) {
		// Must be set before any update or lookup, because getRepo iterates this collection.
		this.repositories = repositories;
	}
	
}

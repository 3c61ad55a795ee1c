/*
 * Runs the lifecycle operations on works: deletion that can fold a work into a duplicate, add or
 * modify calls passed on to the change service, fetching a work from an external source system,
 * and batch import of single works. A batch import runs the incoming work through the main filter
 * chain and then the deduplicate chain. The first deduplicate filter that finds an existing work
 * decides the merge, and the existing work is refused if it has interactive edits or is frozen.
 * The result is then validated, saved through the change request manager, and passed to the
 * post-persist chain. Deletion moves chapters, transfers and deletes identifier clusters, saves
 * the duplicate, marks the whole tree deleted and removes it from the search index. The three
 * filter chain lists come from setters and must be set before updateWorkAsynch runs, since its
 * loops iterate them directly.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.iddict.model.InternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.service.IddictRepository;
import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.dao.work.WorkMetadataHelper;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.dto.WorksMergingExecutionChangeContext;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.iddict.ContributorSingleMaltCluster;
import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;
import pl.edu.sybeto.sedno.model.iddict.WorkInstSingleMaltCluster;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.work.updater.WorkExtUpdater;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.MergeResult;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkDeduplicateFilter;
import pl.edu.sybeto.sedno.services.WorkFilter;
import pl.edu.sybeto.sedno.services.WorkOperationResult;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportService;

/**
 * Implementation of {@link WorkService}. Many of its methods delegate the work to other services.
 * 
 * @see WorkChangeService
 * 
 */
public class WorkServiceImpl implements WorkService {
    
    private Logger logger = LoggerFactory.getLogger(WorkServiceImpl.class);
    
    /**
     * Key under which updateFilterStats looks up the merge counters in the import context's filter
     * stats.
     */
    public static final String WORK_MERGE_FSTAT_NAME = "WorkService.merge()";

    /**
     * Action labels counted once per merge, one for each overwrite policy that updateFilterStats
     * recognises.
     */
    public static final String ACTION_WORK_MERGED_SMART_OVERWRITE = "work merged with SMART_OVERWRITE policy";
    public static final String ACTION_WORK_MERGED_UPDATE_IF_EMPTY = "work merged with UPDATE_IF_EMPTY policy";

    // ------------------------------ FIELDS --------------------------

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private DictionaryRepository dictionaryRepository;

    @Autowired
    private WorkRepository workRepository;

    /**
     * Used only by updateWorkAsynch, to merge an incoming work into the existing work found by a
     * deduplicate filter.
     */
    @Autowired
    private WorkMerger merger;

    @Autowired
    private GeneralValidator generalValidator;

    @Autowired
    private WorkChangeService workChangeService;

    @Autowired
    private WorkExtUpdater workExtUpdater;

    @Autowired
    private SearchService searchService;
    
    /**
     * Supplies both the revision history read by editedAfterLastImport and the deleteTree call
     * that marks a deleted work and its parts.
     */
    @Autowired
    private ChangeRequestManager changeRequestManager;
    
    @Autowired
    private IddictService iddictService;
    
    @Autowired
    private IddictRepository iddictRepository;
    
    @Autowired
    private CitationImportService citationImportService;

    @Autowired
    private JournalRepository journalRepository;
    
    @Autowired
	private UserRepository userRepository;

    /**
     * Filters performed on every work being imported in batch import mode, after the main filters
     */
    private List<WorkDeduplicateFilter> batchProcessingDeduplicateFilterChain;

    /**
     * Filters performed first on every work being imported in batch import mode
     */
    private List<WorkFilter> batchProcessingMainFilterChain;

    /**
     * Filters performed on every work being imported in batch import mode, after persist
     */
    private List<WorkFilter> batchProcessingPostPersistFilterChain;

    // ------------------------------ logic --------------------------

    @Override
    public void delete(int idWork, Integer duplicateWorkId, SednoUser executor) {
        // Deleting an already deleted work fails here with IllegalArgumentException before
        // anything is changed.
        Work work = dataObjectDAO.get(Work.class, idWork);
        Preconditions.checkArgument(!work.isDeleted());

        // INFO: no validations, no permission check
        Work duplicate = null;
        // With no duplicate id this is a plain deletion: no chapters move, no identifiers are
        // copied and no duplicate is saved.
        if (duplicateWorkId != null) {
            duplicate = dataObjectDAO.get(Work.class, duplicateWorkId);
            Preconditions.checkArgument(!duplicate.isDeleted());
            work.setDuplicate(duplicate);
            // move chapters to the duplicate
            if (duplicate!=null && duplicate.getExt().isBook() && work.getExt().isBook() ) {
                // Only when both works are books; the deleted book's chapter list is iterated
                // again below to persist every moved chapter.
                moveChaptersToDuplicate((Book)work, (Book)duplicate);
            }
        }

        // INFO: delete Iddict cluster
        deleteWorkIdentifiers(work, duplicate);

        // The duplicate is saved only after deleteWorkIdentifiers has copied external identifiers
        // into its cluster.
        if (duplicate!= null) {
            // INFO: save all updated chapters
            if (duplicate.getExt().isBook() && work.getExt().isBook() ) {
                for (Chapter chapter : ((Book) work).getChapters()) {
                    // Each chapter is saved with its own fresh merging change context carrying the
                    // executor, so every reassignment goes through the change request manager.
                    workRepository.saveOrUpdateWithCRM(chapter, new WorksMergingExecutionChangeContext(null, executor).newChangeContext());
                }
            }

            workRepository.saveOrUpdateWithCRM(duplicate, new WorksMergingExecutionChangeContext(null, executor).newChangeContext());
        }

        logger.info("marking work.{} '{}' as deleted userRepository.getActiveByLogin(...", idWork, work.getOriginalTitle());

        logger.debug(".. removing work and its components from solr-index ...");
        // usuwa wsztstkie work'i i subwork'i.
        Revision rev = changeRequestManager.deleteTree(work,Integer.toString(executor.getIdSednoUser()));
        // The change count covers the work and all sub-objects marked deleted in the single
        // revision returned by deleteTree.
        logger.info(".. dataObject(s) marked as DELETED : " + rev.getChangesCount());

        // INFO: remove work and its components from the search index
        searchService.deepDelete(work);
    }

    /**
     * Adds each chapter of the deleted book to the duplicate; nothing here removes the chapters
     * from the source book's list.
     */
    private void moveChaptersToDuplicate(Book work, Book duplicate) {
        List<Chapter> chapters = work.getChapters();
        for (Chapter chapter : chapters) {
            duplicate.addChapter(chapter);
        }
    }

    @Override
    public WorkOperationResult addOrModifyWork(Work work, SednoUser executor) {
        // Same as the three-argument overload minus the forceAutoAccept flag; the change service
        // decides acceptance on its own.
        return workChangeService.addOrModifyWork(work, executor);
    }

    @Override
    public WorkOperationResult addWork(Work work, SednoUser executor, int citationImportEntryId) {
        // The work is stored first, and the citation import entry is then processed with the same
        // work object as addOrModifyWork left it.
        WorkOperationResult workOperationResult = addOrModifyWork(work, executor);
        citationImportService.process(citationImportEntryId, work);
        return workOperationResult;
    }

    @Override
    public WorkOperationResult addOrModifyWork(Work work, SednoUser executor, boolean forceAutoAccept) {
        return workChangeService.addOrModifyWork(work, executor, forceAutoAccept);
    }

    @Override
    public Work downloadWorkFromExternalRepository(String workId, String repositoryName) throws ExternalRepositoryException {
        // The repository name is resolved as a SourceSystem dictionary item; an unknown name
        // raises a plain RuntimeException, not ExternalRepositoryException.
        SourceSystem repository = dictionaryRepository.getByItem(SourceSystem.class, repositoryName);
        if (repository == null) {
            throw new RuntimeException("SourceSystem [" + repositoryName + "] not found");
        }
        Work work = workExtUpdater.getExtWork(workId, repository, true);
        // For articles the journal is swapped for the one loaded by the journal repository before
        // the source system and dictionaries are set up.
        initializeArticleJournal(work);

        work.initSourceSystem(repository);

        // Dictionary stubs referenced from the work's metadata are hydrated, so the returned work
        // carries complete dictionary entries.
        dictionaryRepository.hydrateDictStubs(WorkMetadataHelper.extractAbstractDicts(work.getMetadata()));

        return work;
    }

    @Override
    public void initializeArticleJournal(Work work) {
        if (work.getExt().isArticle()) {
            // The cast to Article is applied to the object returned by ReflectionUtil.unproxyH,
            // not to the work reference as passed in.
            Article article = (Article) ReflectionUtil.unproxyH(work);
            // A null journal or a transient journal, one not yet persisted, is left as it is; only
            // persisted journals are reloaded by id.
            if (article.getJournal() != null && !article.getJournal().isTransient()) {
                article.setJournal(journalRepository.getInitializedJournal(article.getJournal().getIdJournal()));
            }
        }
    }

    @Override
    public Work updateWorkAsynch(Work work, ImportExecutionContext ctx) throws ImportException {
        // A null work is rejected at once with NullPointerException carrying this message.
        Preconditions.checkNotNull(work, "updateWorkAsynch(): work is null");

        logger.debug("start of updateWorkAsynch() ... ");
        logger.debug("title: "+work.getOriginalTitle());
        
        // **** main filters
        for (WorkFilter filter : batchProcessingMainFilterChain) {
            logger.debug("Applying main filter " + filter.getFilterName());
            // Main filters run in list order on the incoming work; an ImportException from any of
            // them ends the import before deduplication.
            filter.doFilter(work, ctx);
            logger.debug("  Main filter " + filter.getFilterName() + " executed OK");
        }

        // **** deduplicate filters
        for (WorkDeduplicateFilter filter : batchProcessingDeduplicateFilterChain) {
            logger.debug("Applying deduplicate filter " + filter.getFilterName());
            // A null result means this filter found no match and the next one is tried; if every
            // filter returns null, the incoming work is saved as a new one.
            Work existing = filter.doFilter(work, ctx);
            String rslt = existing == null ? "null" : ("existing Work: " + existing.getClass().getName() + ":"
                    + existing.getId());
            logger.debug("  Deduplicate filter " + filter.getFilterName() + " executed OK, returned " + rslt);
            if (existing == null)
                continue;

            // An existing work whose latest relevant revision was not made by an import or process
            // context is refused with EDIT_CONFLICT rather than overwritten.
            if (editedAfterLastImport(existing)) {
                throw new ImportException(ImportException.Category.EDIT_CONFLICT, this.getClass().getName() + ".userEdits");
            }
            
            if(existing.isFrozen()){
            	throw new ImportException(ImportException.Category.EDIT_CONFLICT, this.getClass().getName() + ".frozen");
            }

            logger.debug("About to merge Works... existing work id: " + existing.getId() + ", new: " + work.getId());

            // The policy depends on whether the existing work first came from the same source
            // system as this import; see mergePolicy.
            MergeResult mergeResult = merger.merge(existing, work, mergePolicy(ctx, existing));

            logger.debug("Merge finished OK, updated fields: " + mergeResult.getUpdatedFieldsCount() + ", policy: "
                    + mergeResult.getMergePolicy());

            updateFilterStats(mergeResult, ctx);

            if (work != existing) {
                logger.debug("Changing Work reference, old: " + System.identityHashCode(work) + ", new: "
                        + System.identityHashCode(existing));
            }

            // From here on, validation, saving and the post-persist filters act on the existing
            // work, which is also what the method returns; the break skips the remaining
            // deduplicate filters.
            work = existing; // now we work on the existing work
            break;
        }

        if(work.isTransient()){
	        // Only a work that is still transient gets the context's source system, so a merged
	        // persistent work keeps its own.
	        work.initSourceSystem(ctx.getInSourceSystem());
        }
        
        // do the very simple validation here
        liberalValidate(work, ctx);
        
        // The save uses the change context held by the import context, so every import save is
        // recorded under the caller's change context.
        workRepository.saveOrUpdateWithCRM(work, changeContext(ctx));

        // **** post persist filters
        for (WorkFilter filter : batchProcessingPostPersistFilterChain) {
            logger.debug("Applying postPersist filter " + filter.getFilterName());
            // Post-persist filters see the saved work, which after a merge is the existing one.
            filter.doFilter(work, ctx);
            logger.debug("  PostPersist filter " + filter.getFilterName() + " executed OK");
        }

        return work;
    }

    /**
     * For example, if the existing work came from system A and this import also comes from A, the
     * policy is SMART_OVERWRITE; if the existing work came from B, or has no initial system, it is
     * UPDATE_IF_EMPTY.
     */
    private BeanMergePolicy mergePolicy(ImportExecutionContext ctx, Work existing) {
        SourceSystem initialSourceSystem = existing.getInitialSourceSystem();
        SourceSystem freshInstanceSourceSystem = ctx.getInSourceSystem();

        BeanMergePolicy policy = new BeanMergePolicy();

        if (initialSourceSystem != null && initialSourceSystem.equals(freshInstanceSourceSystem)) {
            logger.debug("It's a new import from the same system: " + initialSourceSystem + ", will overwrite data");
            policy.setOverwritePolicy(BeanMergePolicy.OverwritePolicy.SMART_OVERWRITE);
        } else {
            logger.debug("It's an import from a different system: existing: " + initialSourceSystem + " new: "
                    + freshInstanceSourceSystem + ", will only update data if empty");
            policy.setOverwritePolicy(BeanMergePolicy.OverwritePolicy.UPDATE_IF_EMPTY);
        }

        return policy;
    }

    private static ChangeContext changeContext(ImportExecutionContext ctx) {
        return ctx.getChangeContext();
    }

    private boolean editedAfterLastImport(Work work) {
        // Root revisions are read from the last one backwards, so the newest decisive revision
        // wins.
        List<Revision> revs = changeRequestManager.getRootRevisions(work);

        // Trace for revisions [import, interactive]: interactive is read first and gives true. For
        // [interactive, import], import gives false. Cancelled revisions and other contexts are
        // skipped, and a history with nothing decisive gives false.
        ListIterator<Revision> it = revs.listIterator(revs.size());
        while (it.hasPrevious()) {
            Revision r = it.previous();
            if (r.getRevisionStatus() == Revision.RevisionStatus.CANCELLED)
                continue;

            String context = r.getMeta().getContext();
            if (context.equals("import"))
                return false;
            if (context.equals("process"))
                return false;
            if (context.equals("interactive"))
                return true;
            if (context.equals("unknown"))
                return true;
        }

        return false;
    }

    private void liberalValidate(Work work, ImportExecutionContext ctx) throws ImportException {
        // Only the Import validation group is checked, with the import context's locale; any error
        // turns all error messages into one WORK_VALIDATION ImportException.
        Result res = generalValidator.validate(work, new ValidationContext(ctx.getLocale(), Work.ValidationGroup.Import.class));
        if (res.isError()) {
            throw ImportException.fromValidationErrors(ImportException.Category.WORK_VALIDATION, res.getErrorMessages());
        }
    }

    private void updateFilterStats(MergeResult mergeResult, ImportExecutionContext ctx) {
        WorkFilterStats filterStats = ctx.getFilterStats(WORK_MERGE_FSTAT_NAME);

        // A merge result with any policy other than these two is not counted.
        if (mergeResult.getMergePolicy() == BeanMergePolicy.OverwritePolicy.SMART_OVERWRITE) {
            filterStats.incAction(ACTION_WORK_MERGED_SMART_OVERWRITE);
        }

        if (mergeResult.getMergePolicy() == BeanMergePolicy.OverwritePolicy.UPDATE_IF_EMPTY) {
            filterStats.incAction(ACTION_WORK_MERGED_UPDATE_IF_EMPTY);
        }
    }

    /***
     * Deletes the Iddict identifiers of the work's contributions and institutions, and the work's identifier cluster.
     * If a duplicate work is given, the external identifiers are first copied to the duplicate's cluster.
     */
    private void deleteWorkIdentifiers(Work deletedWork, Work duplicateWork) {
        // Contribution and institution identifiers are removed first, whether or not a duplicate
        // is given.
        deleteWorkInstitutionAndContributionIdentifiers(deletedWork);
        WorkIdentifiersCluster sourceCluster = iddictRepository.findSingleCluster(WorkIdentifiersCluster.class, deletedWork);
        if (sourceCluster != null) {
            if (duplicateWork != null) {
                WorkIdentifiersCluster destCluster = iddictRepository.findSingleCluster(WorkIdentifiersCluster.class, duplicateWork);
                // When the duplicate has no cluster yet, one is created, saved, and given the
                // duplicate's internal identifier, so the copied external identifiers belong to
                // the duplicate.
                if (destCluster == null) {
                    destCluster = new WorkIdentifiersCluster();
                    dataObjectDAO.saveOrUpdate(destCluster);
                    iddictRepository.addToClusterIfNotExists(destCluster, InternalIdentifierDTO.create(duplicateWork));
                }
                iddictService.copyExternalIdentifiers(sourceCluster, destCluster);
            }
            // The deleted work's cluster is removed in both cases, after any copy; a work with no
            // cluster is left untouched here.
            iddictRepository.deleteCluster(sourceCluster);
        }
    }

    private void deleteWorkInstitutionAndContributionIdentifiers(Work deletedWork) {
        for (Contribution contribution : deletedWork.getContributions()) {
            // Each contribution's internal identifier is deleted using the contributor cluster
            // class; the next loop does the same for institutions with their own cluster class.
            iddictRepository.deleteInternalIdentifier(contribution, ContributorSingleMaltCluster.class);
        }
        for (WorkInstitution workInstitution : deletedWork.getWorkInstitutions()) {
            iddictRepository.deleteInternalIdentifier(workInstitution, WorkInstSingleMaltCluster.class);
        }
    }

    // ------------------------------ setters --------------------------
    
    public void setBatchProcessingDeduplicateFilterChain(List<WorkDeduplicateFilter> batchProcessingDeduplicateFilterChain) {
        // The list is stored as given and iterated in order by updateWorkAsynch; an unset chain
        // makes that method fail on its loop.
        this.batchProcessingDeduplicateFilterChain = batchProcessingDeduplicateFilterChain;
    }

    public void setBatchProcessingMainFilterChain(List<WorkFilter> batchProcessingMainFilterChain) {
        this.batchProcessingMainFilterChain = batchProcessingMainFilterChain;
    }

    public void setBatchProcessingPostPersistFilterChain(List<WorkFilter> batchProcessingPostPersistFilterChain) {
        this.batchProcessingPostPersistFilterChain = batchProcessingPostPersistFilterChain;
    }
}

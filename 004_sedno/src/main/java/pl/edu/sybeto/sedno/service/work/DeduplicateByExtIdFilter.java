/*
 * Looks up an incoming work's external identifiers in the identifier dictionary and returns the
 * stored work they already belong to, or null when none does. A stored work of a different wrapped
 * class throws instead of being returned, and each accepted match is counted.
 */
package pl.edu.sybeto.sedno.service.work;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.services.WorkDeduplicateFilter;

public class DeduplicateByExtIdFilter implements WorkDeduplicateFilter {

    Logger logger = LoggerFactory.getLogger(DeduplicateByExtIdFilter.class);

    public static final String ACTION_FOUND_EXISTING_WORK_BY_EXT_ID = "found existing work by extId";
    /**
     * Code and message are also used by DeduplicateLuceneFilter for its class check.
     */
    public static final String EXCEPTION_WORK_TYPE_MISMATCH =        "Exceptin: work type mismatch, cannot merge";
    public static final String EXCEPTION_WORK_TYPE_MISMATCH_CODE =   "work type mismatch";

    @Autowired
    private IddictService iddictService;

    @Override
    public String getFilterName() {
        return DeduplicateByExtIdFilter.class.getSimpleName();
    }

    @Override
    public Work doFilter(Work work, ImportExecutionContext ctx) throws ImportException {
        WorkFilterStats fStats = ctx.getFilterStats(this);
        // The identifiers come from the context map, looked up with the work itself as the key.
        ExternalIdentifiers extIds =  ctx.getExternalIdentifiers().get(work);
        logger.debug("Work extIds: {}", extIds);

        // All identifiers are searched together; the cluster class selects work clusters in the
        // dictionary.
        Work existingWork = (Work) iddictService.findInternalCoreByExtIds(extIds.getAll(), WorkIdentifiersCluster.class);
        if (existingWork != null) {
            // Classes are compared by identity, e.g. a stored Book matched from an incoming
            // Chapter throws.
            if (existingWork.getWrappedClass() != work.getWrappedClass()) {
                throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, EXCEPTION_WORK_TYPE_MISMATCH_CODE
                                        , EXCEPTION_WORK_TYPE_MISMATCH + " existing[" + existingWork.getWrappedClass().getSimpleName() + "] with[" + work.getWrappedClass().getSimpleName() + "]");
            }
            fStats.incAction(ACTION_FOUND_EXISTING_WORK_BY_EXT_ID);
            return existingWork;
        }
        // Null here means no stored work matched the identifiers.
        return null;
    }
}

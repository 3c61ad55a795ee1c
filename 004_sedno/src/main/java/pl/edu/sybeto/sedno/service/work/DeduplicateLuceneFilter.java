/*
 * Asks the duplicate service for stored works similar to the incoming one and acts on how many
 * come back. None returns null; exactly one is returned after the same class check as
 * DeduplicateByExtIdFilter and is counted; more than one is counted under the exception label and
 * then thrown.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.DuplicateService;
import pl.edu.sybeto.sedno.services.WorkDeduplicateFilter;

public class DeduplicateLuceneFilter implements WorkDeduplicateFilter {

    Logger logger = LoggerFactory.getLogger(DeduplicateLuceneFilter.class);

    public static final String DUPLICATE_TO_MANY_ERROR_CODE = "duplicate_to_many";
    public static final String ACTION_WORK_RECOGNIZED_AS_DUPLICATE = "work recognized as duplicate";
    /**
     * Used both as a statistics label and in the thrown message text, so ambiguous works show up
     * in the counts.
     */
    public static final String EXCEPTION_WORK_RECOGNIZED_AS_DUPLICATE_TO_MANY = "Exceptin: work recognized as duplicate to ... many";

    @Autowired
    private DuplicateService duplicateService;

    @Override
    public String getFilterName() {
        return DeduplicateLuceneFilter.class.getSimpleName();
    }

    @Override
    public Work doFilter(Work work, ImportExecutionContext ctx) throws ImportException {
        WorkFilterStats fStats = ctx.getFilterStats(this);
        List<Work> list = duplicateService.getDuplicates(work);
        // Covers both a null and an empty list from the duplicate service.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else if (list.size() == 1) {
            Work existingWork = list.get(0);
            // Reuses DeduplicateByExtIdFilter's code and message, so both filters report a class
            // mismatch the same way.
            if (existingWork.getWrappedClass() != work.getWrappedClass()) {
                throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, DeduplicateByExtIdFilter.EXCEPTION_WORK_TYPE_MISMATCH_CODE
                        , DeduplicateByExtIdFilter.EXCEPTION_WORK_TYPE_MISMATCH + " existing[" + existingWork.getWrappedClass().getSimpleName() + "] with[" + work.getWrappedClass().getSimpleName() + "]");
            }
            fStats.incAction(ACTION_WORK_RECOGNIZED_AS_DUPLICATE);
            logger.info("work recognized as duplicate to " + list.get(0).getGlobalId());

            return existingWork;
        } else if (list.size()>1){
            // Counted before the throw, so the statistics record ambiguous works even though their
            // import fails.
            fStats.incAction(EXCEPTION_WORK_RECOGNIZED_AS_DUPLICATE_TO_MANY);
            throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, DUPLICATE_TO_MANY_ERROR_CODE, "work recognized as duplicate to ... many");
        }
        return null;
    }
}

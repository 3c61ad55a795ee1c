/*
 * Copies data from a fresh Work into an existing one in a fixed order: plain properties, metadata,
 * identifiers, then contributors and institutions. Only the first two steps add to the field count
 * in the MergeResult. One BeanMergePolicy is shared by all steps, and the metadata step changes
 * it, so the caller's policy stays changed afterwards.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;
import pl.edu.sybeto.sedno.common.util.BeanUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.services.MergeResult;

public class WorkMergerImpl implements WorkMerger {
	private static final Logger log = LoggerFactory.getLogger(WorkMergerImpl.class);
	
	@Override
	public MergeResult merge(Work existing, Work fresh, BeanMergePolicy policy) {
		int fieldsCnt = 0;
		fieldsCnt += mergeBasic(existing, fresh, policy);
		fieldsCnt += mergeMetadata(existing.getMetadata(), fresh.getMetadata(), policy);
		mergeIdentifiers(existing, fresh, policy);
		mergeContributors(existing, fresh, policy);
		return new MergeResult(fieldsCnt, policy.getOverwritePolicy());
	}
	
	private static int mergeBasic(Work existing, Work fresh, BeanMergePolicy policy) {
		int fieldsCnt;
		log.debug("About to call BeanUtil.mergeProperties (first occurrence)...");
		//merge technical fields (and others)
		fieldsCnt = BeanUtil.mergeProperties(fresh, existing, policy);
		log.debug("Call to BeanUtil.mergeProperties (first occurrence) finished OK, " + fieldsCnt + " fields updated");
		return fieldsCnt;
	}
	
	/**
	 * Runs after mergeBasic because it widens the shared policy to non-persistent fields and
	 * WorkMetadata's value classes, and that widening persists after return.
	 */
	private static int mergeMetadata(WorkMetadata existing, WorkMetadata fresh, BeanMergePolicy policy) {
		int fieldsCnt;
		//merge Work metadata
		policy.setPersistentOnly(false);
		policy.addValueClasses(WorkMetadata.MY_VALUE_CLASSES);
		log.debug("About to call BeanUtil.mergeProperties on metadata (second occurrence)...");
		fieldsCnt = BeanUtil.mergeProperties(fresh, existing, policy);
		log.debug("Call to BeanUtil.mergeProperties on metadata (second occurrence) finished OK, " + fieldsCnt + " fields updated");
		return fieldsCnt;
	}
	
	private static void mergeIdentifiers(Work existing, Work fresh, BeanMergePolicy policy) {
		//merge Work identifiers (as one-to-many objects)
		for (WorkIdentifier wi : fresh.getIdentifiers()) {
			// Under SMART_OVERWRITE the changeOrAdd path is taken; in every other mode only
			// addIdentifierIfNotAddedYet is called.
			if (isReimport(policy)) {
				existing.changeOrAddIdentifier(wi.getType(), wi.getValue());
			} else {
				existing.addIdentifierIfNotAddedYet(wi.getType(), wi.getValue());
			}
		}
	}
	
	private static void mergeContributors(Work existing, Work fresh, BeanMergePolicy policy) {
		// Otherwise the existing contributor lists are kept, even if fresh ones differ.
		if (isReimport(policy) || isContributorDataEmpty(existing)) {
			replaceContributors(existing, fresh);
		}
	}
	
	private static boolean isReimport(BeanMergePolicy policy) {
		return policy.getOverwritePolicy() == BeanMergePolicy.OverwritePolicy.SMART_OVERWRITE;
	}
	
	private static boolean isContributorDataEmpty(Work w) {
		// Both lists must be empty: a work with institutions but no contributions still counts as
		// having contributor data.
		return w.getContributions().isEmpty() && w.getWorkInstitutions().isEmpty();
	}

	private static void replaceContributors(Work existing, Work fresh) {
		List<Contribution> cs = fresh.getContributions();
		List<WorkInstitution> wis = fresh.getWorkInstitutions(); 
		// For example, fresh with 2 contributions and 0 institutions against existing with 1
		// institution leaves existing untouched.
		if (!cs.isEmpty() && !moreEmpty(wis, existing.getWorkInstitutions())) { //extra condition here in order not to loose data
			existing.replaceContributions(cs);
			existing.replaceWorkInstitutions(wis);
		}
	}
	
	/**
	 * True only when x is empty and y is not; two empty lists give false.
	 */
	private static boolean moreEmpty(List<?> x, List<?> y) {
		return x.isEmpty() && !y.isEmpty();
	}
}

/*
 * Merges a fresh Work into an existing Work under a policy, returning a MergeResult.
 */
package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.MergeResult;

public interface WorkMerger {
	public MergeResult merge(Work existing, Work fresh, BeanMergePolicy policy);
}

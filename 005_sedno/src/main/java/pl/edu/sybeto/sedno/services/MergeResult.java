package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.common.util.BeanMergePolicy;

/**
 * Outcome of merging one work into another: how many fields were updated and under which
 * overwrite policy.
 */
public class MergeResult {

    private final int updatedFieldsCount;

    private final BeanMergePolicy.OverwritePolicy mergePolicy;

    public MergeResult(int updatedFieldsCount, BeanMergePolicy.OverwritePolicy mergePolicy) {
        this.updatedFieldsCount = updatedFieldsCount;
        this.mergePolicy = mergePolicy;
    }

    public int getUpdatedFieldsCount() {
        return updatedFieldsCount;
    }

    public BeanMergePolicy.OverwritePolicy getMergePolicy() {
        return mergePolicy;
    }
}

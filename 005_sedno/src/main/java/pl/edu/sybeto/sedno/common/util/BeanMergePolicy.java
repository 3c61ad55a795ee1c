package pl.edu.sybeto.sedno.common.util;

/**
 * How BeanUtil.mergeProperties copies properties from a source bean to a target bean.
 */
public class BeanMergePolicy extends BeanOperationPolicy {

    public enum OverwritePolicy {
        /** A property is copied only when it is empty in the target. */
        UPDATE_IF_EMPTY,
        /** A non-empty source property replaces a different target one; empty source values never overwrite. */
        SMART_OVERWRITE
    }

    public enum LogLevel {
        SILENT,
        DEBUG
    }

    private OverwritePolicy overwritePolicy = OverwritePolicy.UPDATE_IF_EMPTY;

    private LogLevel logLevel = LogLevel.DEBUG;

    /**
     * Merges persistent properties of an entity (below ADataObject, without the id) only into
     * empty target properties.
     */
    public BeanMergePolicy() {
        setPersistentOnly(true);
    }

    public static BeanMergePolicy defaultUpdateIfEmpty() {
        BeanMergePolicy policy = new BeanMergePolicy();
        policy.setOverwritePolicy(OverwritePolicy.UPDATE_IF_EMPTY);
        return policy;
    }

    public OverwritePolicy getOverwritePolicy() {
        return overwritePolicy;
    }

    public void setOverwritePolicy(OverwritePolicy overwritePolicy) {
        this.overwritePolicy = overwritePolicy;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}

/*
 * Counts how often each named action was taken by one work filter, keyed in a multiset by action
 * name. The report lists each action with its count, or notes that none were taken.
 */
package pl.edu.sybeto.sedno.importer.model;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

public class WorkFilterStats {

    private String filterName;

    private Multiset<String> actionsCount;

    public WorkFilterStats(String filterName) {
        this.filterName = filterName;
        this.actionsCount = HashMultiset.create();
    }

    /**
     * Adds occurrences to the action's count; Guava rejects negative occurrences, and zero leaves
     * the count unchanged.
     */
    public void incAction(String actionName, int occurrences) {
        actionsCount.add(actionName, occurrences);
    }

    public void incAction(String actionName) {
        incAction(actionName, 1);
    }

    /**
     * Returns 0 for an action that was never recorded.
     */
    public int getActionCount(String actionName) {
        return actionsCount.count(actionName);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[" + filterName + "]");
        // Multiset size is the total of all counts, so zero means no action was recorded at all.
        if (actionsCount.size() == 0) {
            buf.append(" - no actions taken \n");
        } else {
            buf.append(" - actions : \n");
            for (String actionName : actionsCount.elementSet()) {
                buf.append("  . " + actionName + " : " + actionsCount.count(actionName) + "\n");
            }
        }
        return buf.toString();
    }

}

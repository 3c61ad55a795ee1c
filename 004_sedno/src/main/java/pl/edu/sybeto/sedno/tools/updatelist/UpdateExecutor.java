/*
 * Applies one ministry list row to the matching journal and reports whether it changed.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

public interface UpdateExecutor {
	public UpdateResult update(boolean seriousRun, int updateYear, UpdateRecord input);
}

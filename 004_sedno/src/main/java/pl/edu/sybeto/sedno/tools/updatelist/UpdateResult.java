/*
 * Carries how many journals one update changed; UpdateExecutorImpl sets 0 or 1.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

public class UpdateResult {
	public final int updated;

	public UpdateResult(int updated) {
		this.updated = updated;
	}
	
}

/*
 * Counts how many inputs were processed and how often each named pattern fired, then formats both
 * as a text report with percentages of the processed count.
 */
package pl.edu.sybeto.sedno.mein.model;

import java.util.HashMap;
import java.util.Map;

public class ParseDataStats {

	private Map<String, Integer> stats = new HashMap<String, Integer>();

	protected int execCount;

	public int getExecCount() {
		return execCount;
	}

	public void setExecCount(int execCount) {
		this.execCount = execCount;
	}

	public void addExec() {
		this.execCount++;
	}

	/**
	 * The first hit of a name stores 1, and each later hit adds 1.
	 */
	public void addStat(String id) {
		if (stats.get(id) == null)
			stats.put(id, new Integer(1));
		else
			stats.put(id, new Integer(stats.get(id) + 1));
	}

	private String getStats(int val) {
		// With execCount 200 and val 50 this gives "25.0 %"; with execCount 0 the double division
		// gives Infinity or NaN instead of failing.
		return Double.toString((100.0 * val) / execCount) + " %";
	}

	public String getTotalStats() {
		StringBuilder sb = new StringBuilder();
		sb.append("Total execution ").append(execCount).append("\n");
		int sum = 0;
		// HashMap keeps no fixed order, so the report lines may come in any order.
		for (Map.Entry<String, Integer> e : stats.entrySet()) {
			sb.append(e.getKey()).append(" ").append(e.getValue()).append(" ").append(getStats(e.getValue()))
					.append("\n");
			sum = sum + e.getValue();
		}
		sb.append("TOTAL ").append(sum).append(" ").append(getStats(sum)).append("\n");
		return sb.toString();

	}

}

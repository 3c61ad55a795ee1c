/*
 * Groups a list of bean statistics under a facet name and prints them as a report. Totals are
 * summed across the beans on each request. Every read of the list through getCallStatsS sorts it
 * in place by descending total time. printBeans first sets hot-spot markers for the beans and for
 * each bean's methods. It then writes one summary line, one line per bean, or per-bean lines each
 * followed by its method lines.
 */
package pl.edu.sybeto.sedno.aop;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FacetedStats {

	public static enum Details {
		Facet, Bean, Method
	}

	private String facetName;

	private List<BeanStats> callStats;

	public FacetedStats(String facetName, List<BeanStats> callStats) {
		super();
		this.facetName = facetName;
		this.callStats = callStats;
	}

	public int getCalls() {
		int calls = 0;

		for (CallStats stat : getCallStatsS()) {
			calls += stat.getCalls();
		}
		return calls;
	}
	
	public long getAvgCallTime() {
		return CallStats.calcAvg(getTotalTime(), getCalls());
	}

	public String getAvgCallTimeAsString() {
		return getAvgCallTime() + " ms";
	}
	
	public long getTotalTime() {
		long time = 0;
		for (CallStats stat : getCallStatsS()) {
			time += stat.getTotalTime();
		}
		return time;
	}

	public String getTotalTimeAsString() {
		return CallStats.formatMillisPretty(getTotalTime(), 10);
	}

	/**
	 * A null list is replaced with an empty one, so the loops need no null check. The stored list
	 * itself is reordered.
	 */
	public List<BeanStats> getCallStatsS() {
		if (callStats==null)
			callStats = Collections.EMPTY_LIST;
		
		Collections.sort(callStats);
		return callStats;
	}

	/**
	 * Beans are ranked against the median of all beans, but each bean's methods only against the
	 * median of that bean's own methods.
	 */
	public void calcHotSpots() {
		HotSpot.calculateForVector((List)getCallStatsS());
		for (BeanStats stat : getCallStatsS()) {
			HotSpot.calculateForVector(stat.getMethodStatsS());
		}
	}

	public String printBeans(Details details) {
		return printBeans(details,Integer.MAX_VALUE);
	}


	public String printBeans(Details details, int limit) {
		StringBuffer buf = new StringBuffer();
		buf.append("[" + facetName + "] ");
		buf.append("details:" + details + " ");
		// Integer.MAX_VALUE means no limit, and then the header shows no limit.
		if (limit!=Integer.MAX_VALUE) {
			buf.append(" (" + limit+ " limit)");
		}
		buf.append(" : \n");

		// Must run before format is called below, because format reads the hot-spot markers.
		calcHotSpots();

		if (details == Details.Facet) {
			buf.append(".. ");
			buf.append("calls:" + getCalls() + ", callAvg:" + getAvgCallTimeAsString() + ", totalTime:"
					+ getTotalTimeAsString());
			buf.append("\n");
		} else {

			// The width comes from bean names only. Method rows are padded to the same width, so a
			// longer method name simply runs past it.
			int maxL = getMaxNameSize();
			int i = 0;
			for (BeanStats stat : getCallStatsS()) {
				i++;
				buf.append(StringUtils.rightPad(i+".",3) + " " + stat.format(maxL) + " \n");
				if (details == Details.Method) {
					buf.append(printMethods(stat, maxL));
					buf.append("\n");
				}
				// The check follows the append, so a limit of 3 prints beans 1 to 3. A limit of 0
				// or less never matches, and every bean is printed.
				if (i==limit) break;
			}
		}

		return buf.toString();
	}

	private String printMethods(BeanStats beanStats, int maxL) {
		StringBuffer buf = new StringBuffer();

		for (CallStats stat : beanStats.getMethodStatsS()) {
			buf.append(".. " + stat.format(maxL) + " \n");
		}
		return buf.toString();
	}

	private int getMaxNameSize() {
		int max = 0;

		for (BeanStats bean : getCallStatsS()) {
			if (bean.getJoinPoint().length() > max) {
				max = bean.getJoinPoint().length();
			}
		}

		return max;
	}

}

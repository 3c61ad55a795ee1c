package pl.edu.sybeto.sedno.aop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Agregaty zczytane przy wywolaniach metod danego beana. Tu sa uzywane dwa wspanialstwa. Po pierwsze, statystyki dla
 * calego beana ({@see beanLevelStats}, i statystyki dla jego poszczegolnych metod ({@see methodStats}.
 */
public class BeanStats extends CallStats {

	private Map<String, CallStats> methodStats = new HashMap();

	public BeanStats(String joinPoint, Class targetClass) {
		super(joinPoint, targetClass);
	}
	
	public synchronized void incCalls(long callTime) {
		incCalls(callTime, "*");
	}

	public synchronized void incCalls(long callTime, String method) {
		super.incCalls(callTime);

		CallStats m = methodStats.get(method);
		if (m == null) {
			m = new CallStats(method, null);
			methodStats.put(method, m);
		}
		m.incCalls(callTime);
	}

	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString() + "\n");
		for (String method : methodStats.keySet()) {
			buf.append(".. method: " + methodStats.get(method).toString() + "\n");
		}
		return buf.toString();
	}

	public synchronized List<CallStats> getMethodStatsS() {
		if (methodStats == null)
			return Collections.EMPTY_LIST;

		List<CallStats> ret = new ArrayList(methodStats.values());
		Collections.sort(ret);
		return ret;
	}

	public String beanLevelStats() {
		return super.toString();
	}
}

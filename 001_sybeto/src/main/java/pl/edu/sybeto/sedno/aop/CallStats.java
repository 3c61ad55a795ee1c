/*
 * Holds a call count and total elapsed milliseconds for one join point, either a whole bean or one
 * of its methods, and renders them as text. Averages are rounded to whole milliseconds, and totals
 * are shown as an hours, minutes and seconds string. The hotSpot marker is not computed here: it
 * stays null until set from outside, and format needs it set.
 */
package pl.edu.sybeto.sedno.aop;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang.StringUtils;
import org.joda.time.Duration;
import org.joda.time.Period;

/**
 * POJO przechowujący (i umozliwiajacy drukowanie) statystyk na temat wywolan danego beana, lub pojedynczej metody w tym beanie. 
 */
public class CallStats implements Comparable<CallStats> {
	protected String joinPoint;
	protected int calls = 0;

	/**
	 * totalTime in ms
	 */
	protected long totalTime = 0;
	protected Class targetClass;

	protected HotSpot hotSpot;
	 
	public CallStats(String joinPoint, Class targetClass) {
		super();
		this.joinPoint = joinPoint;
		this.targetClass = targetClass;
	}

	public String getJoinPoint() {
		return joinPoint;
	}

	public Class getTargetClass() {
		return targetClass;
	}

	public HotSpot getHotSpot() {
		return hotSpot;
	}

	/**
	 * Synchronized so that concurrent callers do not lose increments to the count or the total.
	 */
	public synchronized void incCalls(long callTime) {
		this.totalTime += callTime;
		this.calls++;
	}

	/**
	 * Orders by total time, largest first, because the argument is compared against this object: a
	 * 500 ms entry sorts before a 200 ms one.
	 */
	public int compareTo(CallStats o) {
		return new Long(o.totalTime).compareTo(new Long(totalTime));
	}

	public String toString() {
		return joinPoint + ", calls:" + calls + ", callAvg:" + getAvgCallTimeAsString() + ", totalTime:"
				+ getTotalTimeAsString();
	}

	public String format(int nameLength) {
		String starsBeforeName = "      ";
		String starsAfterName = "";

		// Bean rows put the star marker in front of the padded name, and method rows put it after
		// the name.
		if (this instanceof BeanStats) {
			starsBeforeName = getHotSpot().toString();
		} else {
			starsAfterName = " " + getHotSpot().toString();
		}

		return starsBeforeName + StringUtils.rightPad(joinPoint + starsAfterName, nameLength) + ", calls: "
				+ StringUtils.leftPad(calls + "", 6) + ", callAvg: " + StringUtils.leftPad(getAvgCallTimeAsString(), 6)
				+ ", totalTime:" + getTotalTimeAsString();
	}

	// getters
	public int getCalls() {
		return calls;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public String getTotalTimeAsString() {
		return formatMillisPretty(totalTime, 10);
	}

	public String getAvgCallTimeAsString() {
		return getAvgCallTime() + " ms";
	}

	public long getAvgCallTime() {
		return calcAvg(totalTime, calls);
	}
	
	/**
	 * A zero count returns 0 instead of dividing. Otherwise halves round up: a total of 10 over 4
	 * calls gives 2.5, returned as 3.
	 */
	public static long calcAvg(long total, int count) {
		if (count == 0)
			return 0;
		
		BigDecimal d = new BigDecimal((double)total/count);
		d = d.setScale(0, RoundingMode.HALF_UP);

		return d.longValue();
	}

	public static String formatMillisPretty(long millis, int lpad) {
		Duration d = new Duration(millis);
		return niecPeriodFormatter(d.toPeriod(), lpad);
	}

	/**
	 * Once hours or minutes are non-zero, the milliseconds are dropped: 65000 ms prints as 1m 5s,
	 * and 3725000 ms as 1h 2m 5s. Otherwise 1500 ms prints as 1.500s and 7 ms as 0.007s. The
	 * result is left-padded to lpad characters.
	 */
	public static String niecPeriodFormatter(Period p, int lpad) {
		String hours = "";
		if (p.getHours() > 0)
			hours = p.getHours() + "h ";
		
		String minutes = "";
		if (p.getMinutes() > 0 || hours.length() > 0) {
			minutes = p.getMinutes() + "m ";
			return StringUtils.leftPad(hours + minutes + p.getSeconds() + "s", lpad);
		}
		
		return StringUtils.leftPad(p.getSeconds() + "." + StringUtils.leftPad(p.getMillis() + "", 3, "0") + "s", lpad);
	}

	public void setHotSpot(HotSpot hotSpot) {
		this.hotSpot = hotSpot;
	}

}

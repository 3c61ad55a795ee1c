package pl.edu.sybeto.sedno.aop;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Klasa pomocnicza oceniajaca HotSpot'y - odstajace pod wzgledem czasu wywolania dane metody - co by sie to nie gubilo
 * jak juz rzuciloby sie w oczy. HotSpoty sa zaznaczane gwiazdkami.
 * <p/>
 * Zasada jest taka, ze HotSpot to taka wartosc, dla ktorej totalTime wywolan wiekszy niz HOT_SPOTS_THRES[n] * mediana
 * totalTime wszystkich wywolan.
 * <p/>z tych wzgledow mediana totalTime musi byc zawsze > 0
 */
public class HotSpot {

	public static long[] HOT_SPOTS_THRES = {2, 4, 8, 16, 32};

	public int hot;

	public HotSpot(int hot) {
		super();
		this.hot = hot;
	}

	public static void calculateForVector(List<CallStats> vector) {

		Collections.sort(vector);

		long vectorMedian = getMedianOfTotalTimes(vector);

		if (vectorMedian == 0) vectorMedian = 1;

		for (CallStats callStat : vector) {
			int h = 0;
			for (int i=HOT_SPOTS_THRES.length-1;i>=0;i--) {
				long threshold = HOT_SPOTS_THRES[i];
				if (callStat.getTotalTime() > vectorMedian * threshold) {
					h = i + 1;
					break;
				}
			}
			callStat.setHotSpot(new HotSpot(h));
		}
	}

	public String toString() {
		String str = StringUtils.repeat("*", hot);
		return StringUtils.rightPad(str, 5);
	}

	public static long getMedianOfTotalTimes(List<CallStats> callStats) {
		long[] avg = new long[callStats.size()];

		for (int i=0;i<callStats.size();i++) {
			avg[i] = callStats.get(i).getTotalTime();
		}

		return median(avg);
	}
	
	public static long median(long m[]) {
		if (m == null || m.length == 0) return 0;

		int middle = m.length/2;

		if (m.length%2 == 1) {
			return m[middle];
		} else {
			return (m[middle-1] + m[middle]) / 2;
		}
	}

}

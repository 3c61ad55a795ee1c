/*
 * Collects counts and timings for indexing batches that several callers can report into. A caller
 * takes a Recorder from getRecorder and brackets each DAO and service phase with its start and end
 * calls. It then hands the Recorder back through returnRecorderWithSuccess or
 * returnRecorderWithError, which stamp the elapsed time and fold it into the shared totals under
 * this object's lock. printStatsTo reads the same totals under that lock and renders per-record
 * averages next to the figures of the most recent batch.
 */
package pl.edu.sybeto.sedno.service.search;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexerStatistics {
	private Logger logger = LoggerFactory.getLogger(IndexerStatistics.class);
	
	/**
	 * Counts records, not batches, and always equals okWorkCount plus errorWorkCount, since each
	 * merge adds the same number to it and to one of those two.
	 */
	private int totalWorksCount;
	
	private int okWorkCount;
	private int errorWorkCount;
	
	/**
	 * Running sums in milliseconds; the averages divide them by the record count, so they are
	 * times per record.
	 */
	private long totalWorkProcessingTime;
	private long totalWorkProcTimeDAO;
	private long totalWorkProcTimeService;
	
	/**
	 * Overwritten by each merge, so these hold only the latest reported batch.
	 */
	private long lastWorkProcessingTime;
	private long lastWorkProcTimeDAO;
	private long lastWorkProcTimeService;
	
	public void IndexerStatistics() {
		logger.info("init IndexerStatistics " + System.identityHashCode(this));
	}
	
	
	public class Recorder {
		/**
		 * Timing starts when the Recorder is created, so time covers everything up to the return
		 * call, not just the bracketed phases.
		 */
		private long start = new Date().getTime();
		private long daoStart, serviceStart;
		private long time, daoTime, serviceTime;
		private boolean error;
		
		public void daoStart() {
			daoStart = new Date().getTime();
		}
		/**
		 * Adds rather than assigns, so several DAO phases in one batch sum up: a 30 ms read and a
		 * 20 ms update give daoTime 50.
		 */
		public void daoEnd() {
			daoTime += new Date().getTime() - daoStart;
		}
		public void serviceStart() {
			serviceStart = new Date().getTime();
		}
		public void serviceEnd() {
			serviceTime += new Date().getTime() - serviceStart;
		}
		private void workEndWithError() {
			time += new Date().getTime() - start;
			error = true;
		}
		private void workEndWithSuccess() {
			time += new Date().getTime() - start;
			error = false;
		}
	};
	
	public Recorder getRecorder() {
		return new Recorder();
	}
	
	public void returnRecorderWithSuccess(Recorder rec, int numberOfRecords) {
		rec.workEndWithSuccess();
		mergeStatistics(rec, numberOfRecords);
	}
	
	public void returnRecorderWithError(Recorder rec, int numberOfRecords) {
		rec.workEndWithError();
		mergeStatistics(rec, numberOfRecords);
	}
	
	public synchronized void printStatsTo(StringBuffer buf) {
		buf.append("indexer statistics: \n");
		buf.append("avg  dataObject proc. time: " + getAvgWorkProcessingTimeAsString() + "\n");
		buf.append("last dataObject proc. time: " + getLastWorkProcessingTimeAsString() + "\n");
		buf.append("dataObject(s) processed: " + totalWorksCount + ", ok.indexed: " + okWorkCount + 
				   ", errors: " + errorWorkCount);
	}

	/**
	 * Adds numberOfRecords to the ok or error count depending on how the recorder was returned; a
	 * batch reported with 0 records still replaces the last timings and adds to the time totals.
	 */
	private synchronized void mergeStatistics(Recorder rec, int numberOfRecords) {
		totalWorksCount += numberOfRecords;
		if (rec.error)
			errorWorkCount += numberOfRecords;
		else
			okWorkCount += numberOfRecords;
		
		lastWorkProcessingTime = rec.time;
		lastWorkProcTimeDAO = rec.daoTime;
		lastWorkProcTimeService = rec.serviceTime;
		
		totalWorkProcessingTime += rec.time;
		totalWorkProcTimeDAO += rec.daoTime;
		totalWorkProcTimeService += rec.serviceTime;
	}
	


	public int getTotalWorksCount() {
		return totalWorksCount;
	}

	public int getOkWorkCount() {
		return okWorkCount;
	}

	public int getErrorWorkCount() {
		return errorWorkCount;
	}

	private long getAvgWorkProcessingTime() {
		return calcAvgInMilis(totalWorkProcessingTime, totalWorksCount);
	}
	
	private long getAvgWorkProcTimeDAO() {
		return calcAvgInMilis(totalWorkProcTimeDAO, totalWorksCount);
	}
	
	private long getAvgWorkProcTimeService() {
		return calcAvgInMilis(totalWorkProcTimeService, totalWorksCount);
	}

	private String getAvgWorkProcessingTimeAsString() {
		return formatTimeStats(getAvgWorkProcessingTime(),
				               getAvgWorkProcTimeDAO(),
				               getAvgWorkProcTimeService());
	}

	private String getLastWorkProcessingTimeAsString() {
		return formatTimeStats(lastWorkProcessingTime,
							   lastWorkProcTimeDAO,
							   lastWorkProcTimeService);
	}
	
	/**
	 * For example, times of 120, 80 and 40 give "120 ms [d:80 ms , s:40 ms ]".
	 */
	private String formatTimeStats(long time, long daoTime, long serviceTime) {
		return formatShortTS(time) + 
		       " [d:" + formatShortTS(daoTime) +
		       ", s:" + formatShortTS(serviceTime) + "]";
	}
	
	/**
	 * Pads to at least six characters so that short values line up: 5 becomes "5 ms  ", while "120
	 * ms" is already six characters and stays as is.
	 */
	private String formatShortTS(long time) {
		return StringUtils.rightPad(time + " ms", 6);
	}
	
	private long calcAvgInMilis(long totalMilis, int count) {
		// With no records, the division would yield a non-finite double that BigDecimal rejects,
		// so zero is returned instead.
		if (count == 0) return 0;
		
		BigDecimal average = new BigDecimal(totalMilis / (double) count);
		// Rounds half up to whole milliseconds: 1000 ms over 3 records gives 333, and 1001 ms over
		// 2 gives 501.
		average = average.setScale(0, RoundingMode.HALF_UP);
		return average.longValue();
	}
}

/*
 * Collects counts and timings from all indexing workers. A worker takes a fresh Recorder per
 * round, brackets its database and search-service phases with the start/end calls, and hands it
 * back with success or error. The recorder is then closed and merged, under this object's lock,
 * into running totals and the values of the last round. Per-slot success counts feed the worker
 * table the updater prints.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexerStatistics {
	
	private Logger logger = LoggerFactory.getLogger(IndexerStatistics.class); 
	
	private int totalObjectCount;
	private int okIndexedCount;
	private int errorCount;
	
	private long totalWorkProcessingTime;
	private long totalWorkProcTimeDAO;
	private long totalWorkProcTimeService;
	
	private long lastWorkProcessingTime;
	private long lastWorkProcTimeDAO;
	private long lastWorkProcTimeService;
	
	
	public IndexerStatistics(int workersCount) {
		logger.info("init IndexerStatistics " + System.identityHashCode(this));
		slotsOkIndexedCount = new int[workersCount];
	} 

	/**
	 * One success counter per worker slot, indexed by the slot number passed to
	 * returnRecorderWithSuccess, which must be below the count given to the constructor.
	 */
	private int[] slotsOkIndexedCount;		
	
	
	public class Recorder {
		/**
		 * Total time runs from the recorder's creation until it is returned, so it includes time
		 * outside the measured phases.
		 */
		private long start = new Date().getTime();
		private long daoStart;
		private long serviceStart;

		private long time;
		private long daoTime;
		private long serviceTime;
		
		private boolean error;

		public void daoStart() {
			this.daoStart = new Date().getTime();
		}
		
		public void daoEnd() {
			// Adds rather than overwrites, so several DAO phases in one round sum up; each daoEnd
			// must follow a daoStart.
			daoTime += new Date().getTime()-daoStart;
		}
		
		public void serviceStart() {
			this.serviceStart = new Date().getTime();
		}
		
		public void serviceEnd() {
			serviceTime += new Date().getTime()-serviceStart;
		}
		
		private void workEndWithError() {
			time += new Date().getTime()-start;
			error = true;
		}
		
		private void workEndWithSuccess() {
			time += new Date().getTime()-start;
			error = false;
		}
	}
	
	public int getSlotOkIndexedCount(int workerId) {
		return slotsOkIndexedCount[workerId];
	}
	
	public Recorder getRecorder() {
		return new Recorder();
	}
	
	public void returnRecorderWithSuccess(Recorder rec, int numberOfRecords, int workerId) {
		rec.workEndWithSuccess();
		mergeStatistics(rec, numberOfRecords);
		slotsOkIndexedCount[workerId]+=numberOfRecords;
	}

	public void returnRecorderWithError(Recorder rec, int numberOfRecords) {
		rec.workEndWithError();
		mergeStatistics(rec, numberOfRecords);
	}
	
	
	public synchronized void printStatsTo(StringBuffer buf) {
		buf.append("indexer statistics: \n");
		buf.append("avg  dataObject proc. time: ").append(getAvgWorkProcessingTimeAsString()).append("\n");
		buf.append("last dataObject proc. time: ").append(getLastWorkProcessingTimeAsString()).append("\n");
		buf.append("dataObject(s) processed: ")
		   .append(totalObjectCount).append(", ")
		   .append("ok.indexed: ").append(okIndexedCount)
		   .append(", errors: ").append(errorCount)
		   ;
	}	
	
	private synchronized void mergeStatistics(Recorder rec, int numberOfRecords) {
		totalObjectCount 	+= numberOfRecords;
		// A failed round counts all its records as errors; with zero records only the times are
		// added.
		if (rec.error) errorCount += numberOfRecords; else okIndexedCount+=numberOfRecords;

		// The last values come from the most recently merged round of any worker, not of a
		// particular one.
		lastWorkProcessingTime = rec.time;
		lastWorkProcTimeDAO = rec.daoTime;
		lastWorkProcTimeService = rec.serviceTime;
		
		totalWorkProcessingTime	+= rec.time;
		totalWorkProcTimeDAO 	+= rec.daoTime;
		totalWorkProcTimeService	+= rec.serviceTime;
	}

	
	
	public int getTotalObjectCount() {
		return totalObjectCount;
	}

	public int getOkIndexedCount() {
		return okIndexedCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	

	


	private long getAvgWorkProcessingTime() {
		return calcAvgInMilis(totalWorkProcessingTime, totalObjectCount);
	}
	
	private long getAvgWorkProcTimeDAO() {
		return calcAvgInMilis(totalWorkProcTimeDAO, totalObjectCount);
	}
	
	private long getAvgWorkProcTimeService() {
		return calcAvgInMilis(totalWorkProcTimeService, totalObjectCount);
	}
	
	private String getAvgWorkProcessingTimeAsString() {
		return formatTimeStats(getAvgWorkProcessingTime(),getAvgWorkProcTimeDAO(),getAvgWorkProcTimeService());
	}

	
	private String getLastWorkProcessingTimeAsString() {
		return formatTimeStats(lastWorkProcessingTime,lastWorkProcTimeDAO,lastWorkProcTimeService);
	}	
	
	private String formatTimeStats(long time,long daoTime,long serviceTime) {
		return formatShortTS(time) + " [d:"+formatShortTS(daoTime)+", s:"+formatShortTS(serviceTime)+"]";
	}
	
	private String formatShortTS(long time) {
		return StringUtils.rightPad(time+" ms",6);
	}
	
	/**
	 * Totals are per round but divided by object count, giving time per record rounded half up:
	 * 1500 ms over 400 records is 3.75, reported as 4. No records gives 0.
	 */
	private long calcAvgInMilis(long totalMilis, int count) {
		if (count==0) return 0;
		BigDecimal d = new BigDecimal(((double)totalMilis / count));
		d = d.setScale(0, RoundingMode.HALF_UP);
		return d.longValue();
	}




}

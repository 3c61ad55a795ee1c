/*
 * Stress-tests a DataSource by running 40 worker threads that each insert 500 rows into a scratch
 * table in one transaction, then delete them, and reports timing and pool usage. setDataSource
 * must be called before runTest. runTest calls prepare to recreate the table and reset shared
 * state, starts the workers, and polls them every 200 ms for up to 10 s while sampling pool
 * activity. It then drops the table and asserts that no worker is still running or failed. Workers
 * share the distinctConnections map, which counts the physical connections they used.
 */
package pl.edu.sybeto.common.database;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import junit.framework.Assert;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.DelegatingConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class DatabaseConnectionTest {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseConnectionTest.class);

	private JdbcTemplate template;
	private DataSource dataSource;
	/**
	 * Used as a concurrent set keyed by each connection's identity hash code; values are always 1
	 * and only size() is read.
	 */
	private Map distinctConnections;
	private static final int INSERTS_PER_THREAD = 500;
	private static final int THREADS = 40;
	/**
	 * Highest pool active count seen at the 200 ms samples, so shorter peaks between polls can be
	 * missed.
	 */
	private int peakActive;

	private TestWorker[] workers;

	/**
	 * Also wraps the source in a JdbcTemplate, which prepare and tearDown use for DDL, so this
	 * must run before runTest.
	 */
	public void setDataSource(DataSource dataSource) {
		this.template = new JdbcTemplate(dataSource);
		this.dataSource = dataSource;
	}

	public void runTest() {
		this.prepare();

		logger.info("** start databaseConnectionTest **");
		Date start = new Date();
			if ( dataSource instanceof BasicDataSource) {
				BasicDataSource basicDataSource = (BasicDataSource)dataSource;
				logger.info("your (pooled) dataSource is:   " + basicDataSource.getUrl());
				logger.info("     username:                 " + basicDataSource.getUsername());
				logger.info("     driver:                   " + basicDataSource.getDriverClassName());
				logger.info("     maxActive (pool size):    " + basicDataSource.getMaxActive());
				logger.info("     testOnBorrow:             " + basicDataSource.getTestOnBorrow());
				logger.info("     validation query:         " + basicDataSource.getValidationQuery());
			} else {
				logger.info("your dataSource is:       " + dataSource.getClass().getSimpleName());
			}
			logger.info("**");

		for ( int i = 0; i < THREADS; i++ ) {
			workers[i] = new TestWorker(i, INSERTS_PER_THREAD) ;
			workers[i].start();
		}

		logger.info(THREADS +" TestWorker threads started");
		// Total polling budget in milliseconds; with 200 ms sleeps the loop polls at most 50 times
		// before giving up on unfinished workers.
		long maxWait = 10000;
		long waited = 0;
		long sleep;
	
		while (this.getRunningCount() > 0 && waited < maxWait ) {
			logger.info( "distinct connections: " + distinctConnections.size());
			if ( dataSource instanceof BasicDataSource) {
				BasicDataSource basicDataSource = (BasicDataSource)dataSource;
				int numActive = basicDataSource.getNumActive();
				logger.info( "poll connections: active, ide: " +  numActive + ", " + basicDataSource.getNumIdle());
				if ( numActive > peakActive ) {
					peakActive = numActive;
				}
			}
			logger.info( "running workers:    " + getRunningCount());
			logger.info(waited+ ". waiting ...");

			sleep = 200;
			try {
				// An interrupt is only logged; waited still grows, so the deadline holds.
				Thread.currentThread().sleep(sleep);
			} catch (InterruptedException e) {
				logger.error("",e);
			}
			waited += sleep;
		} // end of while()

		// Sampled once here and reused by both the log line and the assertion, so they report the
		// same value.
		int stillWorking = getRunningCount();
		this.tearDown();
		Date stop = new Date();
		long totalTime = stop.getTime() - start.getTime();
		int failed = getFailedCount();
		logger.info("** done **");
		logger.info("results:");
		logger.info("worker threads:         " + THREADS);
		logger.info("faild workers:          " + failed);
		logger.info("still working:          " + stillWorking);
		logger.info("total test time:        " + millisToSeconds(totalTime));
		// Averages wall time over all executed statements, e.g. 4000 ms over 40 x 500 inserts plus
		// 20000 deleted rows gives 4000 / 40000 = 0.10 ms.
		logger.info("avg p. statement time:  " +  calcAvgAsStringInMilis(totalTime, getInsertedCount() + getDeletedCount() ));
		logger.info("executed p. statemets:       " +  (getInsertedCount() + getDeletedCount() ));
		logger.info("distinct connections used:   "+distinctConnections.size());
		logger.info("peak active connections:     "+ peakActive);
		// Either assertion throws AssertionFailedError, so the passed message below is logged only
		// when every worker finished and none recorded an exception.
		Assert.assertEquals(0, stillWorking);
		Assert.assertEquals(0, failed);

		logger.info("** database test passed **");
	}

	/**
	 * A worker counts as failed when its exception field is set, either by a caught SQL or
	 * connection error or by its inserted/deleted mismatch check.
	 */
	private int getFailedCount() {
		int r = 0;
		for ( int i =0; i < THREADS; i ++) {
			if ( workers[i].exception != null) {
				r++;
			}
		}
		return r;
	}

	/**
	 * Any state other than TERMINATED counts, including NEW, so a worker not yet started also
	 * counts as running.
	 */
	private int getRunningCount() {
		int r = 0;
		for ( int i =0; i < THREADS; i ++) {
			if (workers[i].getState() != Thread.State.TERMINATED) {
				r++;
			}
		}
		return r;
	}

	private int getInsertedCount() {
		int r = 0;
		for ( int i =0; i < THREADS; i ++) {
			r += workers[i].inserted;
		}
		return r;
	}

	private int getDeletedCount() {
		int r = 0;
		for ( int i =0; i < THREADS; i ++) {
			r += workers[i].deleted;
		}
		return r;
	}

	/**
	 * For a DBCP DelegatingConnection the native connection is pulled out through the statement,
	 * so pooled wrappers around one physical connection count once; other connections are keyed as
	 * given.
	 */
	private void registerUsedConnection(Connection con, Statement stmt) throws SQLException {
		if ( con instanceof DelegatingConnection) {
			CommonsDbcpNativeJdbcExtractor extractor = new CommonsDbcpNativeJdbcExtractor();
			Connection unwrappedCon = extractor.getNativeConnectionFromStatement(stmt);
			distinctConnections.put(System.identityHashCode(unwrappedCon), 1);
		} else {
			distinctConnections.put(System.identityHashCode(con), 1);
		}
	}

	/**
	 * Thread using datasource to insert and delete reqInserts times some junk from database
	 *
	 */
	private class TestWorker extends Thread {
		int threadId;
		/**
		 * inserted sums executeUpdate results, one per insert; deleted is the row count of the
		 * single delete.
		 */
		int inserted;
		int deleted;
		int reqInserts;
		Exception exception;

		public TestWorker(int threadId, int reqInserts) {
			super();
			// Daemon threads keep the JVM from waiting on workers that outlive the 10 s polling
			// window.
			this.setDaemon(true);
			this.threadId = threadId;
			this.reqInserts = reqInserts;
		}

		@Override
		public void run() {
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				con =  DataSourceUtils.getConnection(dataSource);
				// Autocommit is off so all reqInserts rows commit together.
				con.setAutoCommit(false);
				stmt = con.prepareStatement("insert into tmp_db_conn_test values (?,?)");
				for ( int i = 0; i < reqInserts; i ++) {
					stmt.setInt(1, threadId);
					stmt.setString(2,new Date()+"");
					inserted += stmt.executeUpdate();
				}
				// Registered only after all inserts succeed, so a worker failing earlier adds no
				// connection.
				registerUsedConnection(con, stmt);
				con.commit();
				JdbcUtils.closeStatement(stmt);
				// Cleared so the finally block does not close this statement again if preparing
				// the delete throws.
				stmt = null;

				// Deleting by this worker's threadId removes only its own rows, since each worker
				// has a distinct id from 0 to 39.
				stmt = con.prepareStatement("delete from tmp_db_conn_test where thread_id = ?");
				stmt.setInt(1, threadId);
				deleted = stmt.executeUpdate();
				con.commit();
			} catch (SQLException ex ) {
				this.exception = ex;
			} catch (CannotGetJdbcConnectionException ex ) {
				this.exception = ex;
			} finally {
				JdbcUtils.closeStatement(stmt);
				DataSourceUtils.releaseConnection(con, dataSource);
			}

			// A run without errors still fails if the delete removed a different number of rows
			// than were inserted, e.g. 500 inserted but 499 deleted.
			if ( exception == null && inserted != deleted) {
				this.exception = new RuntimeException("thread["+threadId +"] : inserted != deleted");
			}

			if ( exception != null) {
				logger.info("thread["+threadId+"] failed, exception: "
						+ ( exception.getClass().getSimpleName()) + " - "
						+ exception.getMessage());
			} else {
				logger.info("thread["+threadId+"] finished with success, inserted:"+ inserted + ", deleted:" + deleted);
			}
		}
	}

	private void prepare() {
		// Dropping first replaces any table left by an earlier run with an empty one.
		template.execute("drop table if exists tmp_db_conn_test");
		template.execute("create table tmp_db_conn_test (thread_id integer, data text)");
		workers = new TestWorker[THREADS];
		peakActive = 0;
		// Fresh state on each runTest, so counts from earlier runs are not mixed in.
		distinctConnections = new ConcurrentHashMap();
	}

	private void tearDown() {
		template.execute("drop table if exists tmp_db_conn_test");
	}

	private String millisToSeconds(long milis) {
		// Converts to seconds and rounds half up to two places, e.g. 1234 ms gives 1.23 s.
		BigDecimal d = new BigDecimal(milis/1000.0);
		d = d.setScale(2, RoundingMode.HALF_UP);
		return d + " s";
	}

	private String calcAvgAsStringInMilis(long totalMilis, int count) {
		// Guards the division: with zero statements the double would be NaN or infinite, which the
		// BigDecimal constructor rejects with NumberFormatException.
		if (count == 0) {
			return "0 ms";
		}
		BigDecimal d = new BigDecimal(totalMilis/(double)count);
		d = d.setScale(2, RoundingMode.HALF_UP);
		return  d + " ms";
	}
}

package pl.edu.sybeto.sedno.service.series.generator;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.series.DateResolution;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.WorkCountPerDateSeriesRequest;

public class WorkCountPerDateSeriesGenerator implements
        SeriesGenerator<WorkCountPerDateSeriesRequest, Pair<Date, Integer>> {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	/***
	 * For each period of the given resolution gets the number of active works
	 * created up to that period.
	 */
	@Override
	public SeriesData<Pair<Date, Integer>> generateSeries(
	        WorkCountPerDateSeriesRequest seriesRequest) {
		// A missing resolution fails here with a NullPointerException instead of later inside the
		// SQL string building.
		Preconditions.checkNotNull(seriesRequest.getDateResolution());

		// first check dateFrom and dateTo parameters:
		// if dateFrom not set
		// use first creation date in database minus 1 month
		// if dateTo not set
		// use current date

		LocalDate dateFrom = seriesRequest.getDateFrom();

		// With no lower bound, the series starts one month before the oldest Work, so the first
		// point comes before any work existed.
		if (dateFrom == null) {
			dateFrom = new LocalDate((Date) dataObjectDAO.getOneByHQL("select min(createDate) from Work"));

			dateFrom = dateFrom.minusMonths(1);

		}

		LocalDate dateTo = seriesRequest.getDateTo();

		// An open upper bound runs the series up to today.
		if (dateTo == null) {
			// get current date
			dateTo = new LocalDate();
		}

		// if calculating monthly values fix for the first month
		if (seriesRequest.getDateResolution().equals(DateResolution.MONTH)) {
			// Both ends move one month forward because each point later has one day subtracted. A
			// dateFrom on 15 March becomes 15 April, truncates to 1 April, and then becomes 31
			// March, the last day of the requested month.
			dateFrom = dateFrom.plusMonths(1);
			dateTo = dateTo.plusMonths(1);
		}

		// This ISO format is what the date('...') literals in the SQL parse.
		String dateFromStr = dateFrom.toString("yyyy-MM-dd");
		String dateToStr = dateTo.toString("yyyy-MM-dd");

		// The enum name goes straight into date_trunc and the interval unit, so every
		// DateResolution constant must also be a valid PostgreSQL unit name.
		String resolution = seriesRequest.getDateResolution().name();

		// create an additional condition for monthly resolution
		// it corrects day to the last day of the month

		String sql = " select distinct aDay ";
		if (seriesRequest.getDateResolution().equals(DateResolution.MONTH)) sql += " - interval '1 day' aDay ";
		// The left join on "created up to aDay" gives one row per earlier work, so the count is
		// cumulative. DISTINCT collapses those rows to one per period. Counting work.id_work
		// ignores the null from an unmatched join, so empty periods give 0.
		sql += ", count(work.id_work) OVER(PARTITION BY aDay) numberOfWorks ";

		sql += " from " + "generate_series(date_trunc('" + resolution + "', date('"
		        + dateFromStr + "'))," + " date_trunc('" + resolution + "', date('" + dateToStr
		        + "')), interval '1 " + resolution + "') aDay " + " left join sdc_work work "
		        + " on date_trunc('DAY', work.create_date) <= aDay ";
		if (seriesRequest.getDateResolution().equals(DateResolution.MONTH)) sql += " - interval '1 day' ";
		// The status filter sits in the ON clause, not in a WHERE, so periods with no active works
		// still appear.
		sql += " and work.data_object_status='ACTIVE' ";
		sql += " order by aDay";

		List<Object[]> list = dataObjectDAO.findBySql(sql);

		// Each row is expected as (date, bigint); count() yields bigint.
		return ListToSeriesDataConverter.convertFromListOfDateBigIntArr(list);
	}

	@Override
	public Class<WorkCountPerDateSeriesRequest> getImplementedSeriesRequestClass() {
		return WorkCountPerDateSeriesRequest.class;
	}

}

/*
 * Counts active works per publication year over an inclusive year range by building a native SQL
 * query and running it through the injected DAO, then converting the rows into series data.
 */
package pl.edu.sybeto.sedno.service.series.generator;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.WorkCountPerPublicationYearSeriesRequest;

/***
 * Gets numbers of active works per publication year.
 */
public class WorkCountPerPublicationYearSeriesGenerator implements
        SeriesGenerator<WorkCountPerPublicationYearSeriesRequest, Pair<Integer, Integer>> {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Override
	public SeriesData<Pair<Integer, Integer>> generateSeries(
	        WorkCountPerPublicationYearSeriesRequest seriesRequest) {

		// first check yearFrom and yearTo parameters:
		// if yearFrom not set
		// use the last 10 years up to yearTo
		// if yearTo not set
		// use current year

		Integer yearFrom = seriesRequest.getYearFrom();
		Integer yearTo = seriesRequest.getYearTo();

		// The end year is resolved first because the default start year is derived from it.
		if (yearTo == null) {
			yearTo = (new LocalDate()).getYear();
		}

		// For example, a yearTo of 20 gives a yearFrom of 11, so the series covers the ten years
		// 11 to 20.
		if (yearFrom == null) {
			// 10 years, inclusive
			yearFrom = yearTo - 9;
		}

		String sql = " select distinct aYear, count(work.id_work) numberOfWorks ";

		// The left join keeps every generated year, so a year with no matches counts zero. Putting
		// the status test in the ON clause rather than a WHERE keeps such years from being
		// dropped. A work matches when the first four characters of its publication date equal the
		// year as text.
		sql += " from " + "generate_series(" + yearFrom + ", " + yearTo + ", 1) aYear "
		        + " left join sdc_work work "
		        + " on substring(work.publication_date from 1 for 4) = '' || aYear "
		        + " and work.data_object_status='ACTIVE' " + " group by aYear "

		;
		sql += " order by aYear ";

		List<Object[]> list = dataObjectDAO.findBySql(sql);

		return ListToSeriesDataConverter.convertFromListOfIntBigIntArr(list);
	}

	@Override
	public Class<WorkCountPerPublicationYearSeriesRequest> getImplementedSeriesRequestClass() {
		return WorkCountPerPublicationYearSeriesRequest.class;
	}

}

/*
 * Produces a running count of activated, active users at each step of a day or month grid between
 * two dates. It uses a native PostgreSQL query: generate_series builds the grid, each grid point
 * is left-joined to every user created on or before it, and a window count sums the users per
 * point. An optional filter keeps only users with, or without, a linked person. The rows become
 * (Date, count) pairs.
 */
package pl.edu.sybeto.sedno.service.series.generator;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.series.DateResolution;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.UserCountPerDateSeriesRequest;

/**
 * The {@link UserCountPerDateSeriesGenerator} allows to generate series including the numbers
 * of {@link SednoUser}s per date in the given date range.
 * 
 */
public class UserCountPerDateSeriesGenerator implements SeriesGenerator<UserCountPerDateSeriesRequest, Pair<Date,Integer>> {


	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	
	@Override
	public SeriesData<Pair<Date, Integer>> generateSeries(UserCountPerDateSeriesRequest seriesRequest) {
		
		LocalDate dateFrom = seriesRequest.getDateFrom();
		if(dateFrom==null){
			//min value in db
			dateFrom = new LocalDate((Date)dataObjectDAO.getOneByHQL("select min(createDate) from SednoUser", new Object[0]));
			// When dateFrom is missing, it starts from the earliest user createDate and steps back
			// one month.
			dateFrom = dateFrom.minusMonths(1); // prepare frame for the first element
		}
		LocalDate dateTo = seriesRequest.getDateTo();
		if(dateTo==null){
			//current date
			dateTo = new LocalDate();
		}
		
		// For MONTH, both ends move forward one month and the grid points are month starts. One
		// day is then subtracted from each point. For example, a dateFrom in mid-March becomes
		// mid-April, which is truncated to 1 April, shown as 31 March, and counts users created up
		// to 31 March.
		if(seriesRequest.getDateResolution().equals(DateResolution.MONTH)){
			dateFrom = dateFrom.plusMonths(1);
			dateTo = dateTo.plusMonths(1);
		}
		
		String dateFromStr = dateFrom.toString("yyyy-MM-dd");
		String dateToStr = dateTo.toString("yyyy-MM-dd");
		String resolution = seriesRequest.getDateResolution().name();
		
		String sql = " select distinct aDay ";
		if(seriesRequest.getDateResolution().equals(DateResolution.MONTH)){
			sql += " - interval '1 day' aDay "; //use the real date not the next one
		}
		// Since the join is cumulative, each point's count is the total so far. DISTINCT then
		// collapses the joined rows into one row per point. A point with no users keeps a single
		// NULL row, which counts as 0.
		sql += 	", count(sednoUser.id_sedno_user) OVER(PARTITION BY aDay) numberOfUsers ";
		
		// The resolution enum name is used both as the date_trunc field and as the interval unit.
		sql += " from generate_series(date_trunc('"+resolution+"', date('"+dateFromStr+"')), date_trunc('"+resolution+"', date('"+dateToStr+"')), interval '1 "+resolution+"') aDay "+
			" left join sdc_sedno_user sednoUser "+
			" on date_trunc('DAY', sednoUser.create_date) <= aDay "; //numbers per day/month
		if(seriesRequest.getDateResolution().equals(DateResolution.MONTH)){
			sql += " - interval '1 day' ";
		}
		sql += " and sednoUser.status = 'ACTIVATED' " +
			" and sednoUser.data_Object_Status='ACTIVE' "; //count only activated/active
		
		// A null value applies no filter. True keeps only users with fk_opi_person set, and false
		// keeps only users without it.
		if(seriesRequest.getPersonAssigned()!=null){
			if(seriesRequest.getPersonAssigned()){
				sql += " and sednoUser.fk_opi_person is not null ";
			} 
			if(!seriesRequest.getPersonAssigned()){
				sql += " and sednoUser.fk_opi_person is null ";
			}
		}
		sql += " order by aDay";
		
		List<Object[]> list = dataObjectDAO.findBySql(sql);
		return ListToSeriesDataConverter.convertFromListOfDateBigIntArr(list);
	}

	@Override
	public Class<UserCountPerDateSeriesRequest> getImplementedSeriesRequestClass() {
		return UserCountPerDateSeriesRequest.class;
	}

	
}

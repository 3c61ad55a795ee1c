/*
 * Returns, for each day in a date range, how many activated, active users were created on or
 * before that day, optionally limited to users with or without a linked person. Missing range ends
 * are filled from the filter defaults, a native SQL query is run through the DAO, and each result
 * row becomes a date/count pair.
 */
package pl.edu.sybeto.sedno.service.statistics;

import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.services.statistics.UserStatisticsFilter;
import pl.edu.sybeto.sedno.services.statistics.UserStatisticsService;

public class UserStatisticsServiceImpl implements UserStatisticsService {

    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public List<Pair<Date, Integer>> getNumberOfUsersPerDay(UserStatisticsFilter userStatisticsFilter){
        List<Pair<Date,Integer>> numberOfUsersByDay = Lists.newArrayList();
        
        LocalDate dateFrom = userStatisticsFilter.getDateFrom();
        if(dateFrom == null){
            //get the earliest date of account creation
            dateFrom = new LocalDate((Date)dataObjectDAO.getOneByHQL("select min(createDate) from SednoUser"));
        }
        
        LocalDate dateTo = userStatisticsFilter.getDateTo();
        if(dateTo == null){
            // get the current date
            dateTo = new LocalDate();
        }
        
        // Formats the dates as ISO strings so they can be embedded as literals that
        // generate_series reads.
        String dateFromStr = dateFrom.toString("yyyy-MM-dd");
        String dateToStr = dateTo.toString("yyyy-MM-dd");
        
        //build the query: cumulative count of activated users for every day in the range
        String sql = " select distinct aDay, count(sednoUser.id_sedno_user) OVER(PARTITION BY aDay) numberOfUsers ";
        // Produces one row per day, with both ends included, so a three-day range yields three
        // rows.
        sql += (" from generate_series('"+dateFromStr+"', '"+dateToStr+"', interval '1 day') aDay");
        // The left join keeps days that match no user, and counting the null id gives 0 for them.
        sql += (" left join sdc_sedno_user sednoUser ");
        // The <= comparison makes the count cumulative: a user created on day 2 of 3 is counted on
        // days 2 and 3.
        sql += (" on date_trunc('DAY', sednoUser.create_date) <= aDay ");
        sql += (" and sednoUser.status = 'ACTIVATED' ");
        sql += (" and sednoUser.data_Object_Status='ACTIVE' ");
        
        //filter
        if(userStatisticsFilter.getPersonAssigned() != null){
            // These conditions belong to the join's ON clause, so they narrow which users are
            // counted without dropping any days.
            if(userStatisticsFilter.getPersonAssigned()){
                sql += " and sednoUser.fk_opi_person is not null ";
            }
            if(!userStatisticsFilter.getPersonAssigned()){
                sql += " and sednoUser.fk_opi_person is null ";
            }
        }
        
        sql += " order by aDay";
        
        //get the result
        List<?> list = dataObjectDAO.findBySql(sql);
        Iterator<?> i = list.iterator();
        while (i.hasNext()) {
            // Each row holds the day as a Timestamp and the count as a BigInteger, matching the
            // casts below.
            Object[] dayUsers = (Object[]) i.next();
            Date lastDate = ((Timestamp)dayUsers[0]);
            Integer lastValue = ((BigInteger)dayUsers[1]).intValue();
            
            numberOfUsersByDay.add(new Pair<Date, Integer>(lastDate, lastValue));
        }
        
        return numberOfUsersByDay;
    }
}

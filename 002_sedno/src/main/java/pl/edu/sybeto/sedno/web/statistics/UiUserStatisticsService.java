/*
 * Fetches per-day user counts that match a filter from the statistics service and hands them to
 * UiStatisticsHelper, which turns them into a chart series of users over time.
 */
package pl.edu.sybeto.sedno.web.statistics;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.services.statistics.UserStatisticsFilter;
import pl.edu.sybeto.sedno.services.statistics.UserStatisticsService;
import pl.edu.sybeto.sedno.web.chart.Chart;

@Service("uiUserStatisticsService")
public class UiUserStatisticsService {

    @Autowired
    private UserStatisticsService userStatisticsService;
    
    /**
     * Points appear in the order the service returns them, because the helper adds no sorting or
     * gap filling.
     */
    public Chart.Series getNumberOfUsersOverTime(UserStatisticsFilter userStatisticsFilter) {
        
        List<Pair<Date, Integer>> numberOfUsersPerDay = 
            userStatisticsService.getNumberOfUsersPerDay(userStatisticsFilter);
        
        return UiStatisticsHelper.convertToSeries(numberOfUsersPerDay);
    }

}

package pl.edu.sybeto.sedno.services.statistics;

import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.dto.Pair;

/**
 * Service for calculating user statistics
 *
 */
public interface UserStatisticsService {

    /**
     * Get the number of users per day for the given filter.
     * 
     * @param statisticsFilter - the filter for statistics calculation
     * @return pairs of a date and the number of users for that day
     */
    List<Pair<Date, Integer>> getNumberOfUsersPerDay(UserStatisticsFilter statisticsFilter);
}

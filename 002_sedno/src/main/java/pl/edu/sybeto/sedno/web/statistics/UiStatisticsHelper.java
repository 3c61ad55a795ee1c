/*
 * Turns a list of per-day user counts into a chart series with one point per list entry, keeping
 * the list order.
 */
package pl.edu.sybeto.sedno.web.statistics;

import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.web.chart.Chart;

public abstract class UiStatisticsHelper {
    public static Chart.Series convertToSeries(List<Pair<Date, Integer>> numberOfUsersPerDay) {
        Chart.Series series = new Chart.Series();
        for (Pair<Date, Integer> dayNumberOfUsers : numberOfUsersPerDay) {
            // The x value is the date's epoch milliseconds as text and y is the count as text, so
            // a date at 86400000 ms with 5 users gives the point ("86400000", "5").
            series.addPoint("" + dayNumberOfUsers.getFirst().getTime(), "" + dayNumberOfUsers.getSecond());
        }
        return series;
    }
}

/*
 * Builds chart objects for the statistics controller by turning series request objects into series
 * through UiSeriesService and wrapping them in a Chart. Every public method is marked @Ehcached.
 * The publication-year method reads only the two years of the form model it receives.
 */
package pl.edu.sybeto.sedno.web.statistics;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.services.series.request.UserCountPerDateSeriesRequest;
import pl.edu.sybeto.sedno.services.series.request.WorkCountPerDateSeriesRequest;
import pl.edu.sybeto.sedno.services.series.request.WorkCountPerPublicationYearSeriesRequest;
import pl.edu.sybeto.sedno.web.chart.Chart;
import pl.edu.sybeto.sedno.web.chart.UiSeriesService;

@Service("uiStatisticsService")
public class UiStatisticsService {
    @Autowired
    private UiSeriesService uiSeriesService;

    @Ehcached
    public Chart generateUserCountChart() {
        Chart.Series allUsersOverTime = uiSeriesService.generateSeries(UserCountPerDateSeriesRequest.create());
        // This is the same request narrowed with byPersonAssigned(true). The chart therefore holds
        // two series in a fixed order: all users first, then users with a person assigned.
        Chart.Series usersWithPersonOverTime = uiSeriesService.generateSeries(UserCountPerDateSeriesRequest.create().byPersonAssigned(true));

        return new Chart(allUsersOverTime, usersWithPersonOverTime);
    }

    @Ehcached
    public Chart generateWorkCountChart() {
        Chart.Series workCountOverTime = uiSeriesService.generateSeries(WorkCountPerDateSeriesRequest.create());

        return new Chart(workCountOverTime);
    }

    @Ehcached
    public Chart generateWorkCountPerPublicationYearChartCached(YearFromToFormModel workCountPerPublicationYearFormModel) {
        // No normalisation happens here. Null or reversed years go into the request exactly as the
        // caller left them, which is why the controller calls adjust first.
        Chart.Series workCountPerPublicationYear = uiSeriesService.generateSeries(WorkCountPerPublicationYearSeriesRequest.create()
                                                                    .byYearFrom(workCountPerPublicationYearFormModel.getYearFrom())
                                                                    .byYearTo(workCountPerPublicationYearFormModel.getYearTo()));

        return new Chart(workCountPerPublicationYear);
    }
}

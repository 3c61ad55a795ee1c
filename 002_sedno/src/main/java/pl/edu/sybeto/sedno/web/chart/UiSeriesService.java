package pl.edu.sybeto.sedno.web.chart;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.SeriesService;
import pl.edu.sybeto.sedno.services.series.request.SeriesRequest;

/**
 * Service which can generate series of arbitrary data.
 */
@Service("uiSeriesService")
public class UiSeriesService {

    @Autowired
    private SeriesService seriesService;

    @Autowired
    private SeriesPointFormatterFactory seriesPointFormatterFactory;

    /**
     * Generate series for the given request.
     * The data are loaded using {@link SeriesService} and every point is formatted
     * by the matching {@link SeriesPointFormatter}.
     *
     * @return {@link Chart.Series} which represents the series.
     */
    public Chart.Series generateSeries(SeriesRequest seriesRequest) {
        SeriesData<?> seriesData = seriesService.generateSeries(seriesRequest);
        Chart.Series series = new Chart.Series();
        // A formatter is looked up for every point, so one series may mix point types as long as
        // each type has a formatter. Points keep the order in which SeriesService returns them.
        for (Object point : seriesData.getPoints()) {
            series.addPoint(seriesPointFormatterFactory.getSeriesPointFormatter(point).formatPoint(point));
        }
        return series;
    }

}

package pl.edu.sybeto.sedno.web.chart;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Factory for formatting series points. The factory contains a list of {@link SeriesPointFormatter} interface implementations.
 * For given point the factory finds appropriate implementation which supports this point.
 */
@Service("seriesPointFormatterFactory")
public class SeriesPointFormatterFactory {

    @Autowired
    private List<SeriesPointFormatter<?>> seriesPointFormatters;

    /**
     * Returns formatter for the given point
     */
    @SuppressWarnings("unchecked")
    public <T> SeriesPointFormatter<T> getSeriesPointFormatter(Object point) {
        // The first formatter in list order whose supported class accepts the point wins. A
        // formatter for a supertype placed earlier shadows any formatter for a subtype.
        for (SeriesPointFormatter<?> seriesPointFormatter : seriesPointFormatters) {
            if (seriesPointFormatter.getSupportedPointClass().isAssignableFrom(point.getClass())) {
                return (SeriesPointFormatter<T>) seriesPointFormatter;
            }
        }
        // Every point type in a series needs a matching formatter, or the whole series fails here.
        throw new IllegalStateException("no series point formatter found for " + point.getClass().getName());
    }

}

/*
 * Formats a Pair point as a two-string array, left value then right value, for a chart series.
 * Date values become their epoch milliseconds as text, and anything else uses toString.
 */
package pl.edu.sybeto.sedno.web.chart;

import java.util.Date;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

/**
 * Simple implementation for formatting points which are instances of {@link Pair}
 */
@Service("pairPointFormatter")
public class PairPointFormatter implements SeriesPointFormatter<Pair<?, ?>> {

    @Override
    public String[] formatPoint(Pair<?, ?> point) {
        String x = formatValue(point.getLeft());
        String y = formatValue(point.getRight());
        return new String[] {x, y};
    }

    @Override
    public Class<?> getSupportedPointClass() {
        return Pair.class;
    }

    /**
     * A null value throws NullPointerException, because instanceof is false for null and toString
     * is then called on it.
     */
    private String formatValue(Object object) {
        if (object instanceof Date) {
            return formatDate((Date) object);
        }
        return object.toString();
    }

    /**
     * For example, a Date one second after the epoch gives 1000.
     */
    private String formatDate(Date date) {
        return "" + date.getTime();
    }

}

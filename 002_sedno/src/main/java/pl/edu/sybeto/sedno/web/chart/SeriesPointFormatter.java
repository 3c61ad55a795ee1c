package pl.edu.sybeto.sedno.web.chart;

/**
 * Interface for formatting each point of the series' data. The point is converted to a string array
 * which represents the same single point. Each call for the same point should return the same array as
 * for the equal point.
 */
public interface SeriesPointFormatter<T> {

    /**
     * Format a point to string
     */
    String[] formatPoint(T point);

    /**
     * Gets supported object class
     */
    Class<?> getSupportedPointClass();

}

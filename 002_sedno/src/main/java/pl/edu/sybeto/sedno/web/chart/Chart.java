package pl.edu.sybeto.sedno.web.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chart data sent to the browser as JSON (@ResponseBody): {"series":[{"data":[["x","y"],...]},...]}.
 * Every point is an array of strings (dates as epoch milliseconds). Serializable because the
 * statistics services cache charts.
 */
public class Chart implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Series> series = new ArrayList<Series>();

    public Chart(Series... series) {
        this.series.addAll(Arrays.asList(series));
    }

    public void addSeries(Series series) {
        this.series.add(series);
    }

    public List<Series> getSeries() {
        return series;
    }

    /**
     * One series: points in the order added.
     */
    public static class Series implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<String[]> data = new ArrayList<String[]>();

        public void addPoint(String... point) {
            data.add(point);
        }

        public List<String[]> getData() {
            return data;
        }
    }
}

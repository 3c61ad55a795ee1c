package pl.edu.sybeto.sedno.services.series;

import pl.edu.sybeto.sedno.services.series.request.SeriesRequest;

/**
 * Interface to service generating interesting series of various 
 * objects.
 */
public interface SeriesService {
  
  /**
   * Method for generating a required series of events.
   * 
   * @param request instructions of the requested series
   */
  <R extends SeriesRequest, T> SeriesData<T> generateSeries(R request);

}

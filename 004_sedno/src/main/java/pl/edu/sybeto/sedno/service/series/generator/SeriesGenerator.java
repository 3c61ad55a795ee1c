package pl.edu.sybeto.sedno.service.series.generator;

import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.SeriesRequest;

/**
 * Generator of series data based on dedicated {@link SeriesRequest}. 
 * <T> - generic type for DataPoints.
 * 
 */
public interface SeriesGenerator<R extends SeriesRequest, T> {

	SeriesData<T> generateSeries(R seriesRequest);
	
	/**
	 * The exact request class this generator serves; SeriesServiceImpl matches it by equality.
	 */
	Class<R> getImplementedSeriesRequestClass();
	
}

/*
 * Sends a series request to the injected generator whose declared request class equals the
 * request's runtime class, and returns whatever series that generator builds. The lookup is a
 * linear scan over the injected list, and the first generator that matches is used.
 */
package pl.edu.sybeto.sedno.service.series;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.service.series.generator.SeriesGenerator;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.SeriesService;
import pl.edu.sybeto.sedno.services.series.request.SeriesRequest;

/**
 * Default {@link SeriesService} that is based on the registered {@link SeriesGenerator}s. 
 * 
 * 
 */

public class SeriesServiceImpl implements SeriesService {
	
	
	@Autowired
	private List<SeriesGenerator<?, ?>> seriesGenerators;
	
	
	@Override
	public <R extends SeriesRequest, T> SeriesData<T> generateSeries(R seriesRequest) {
		SeriesGenerator<R, T> seriesGenerator = getSeriesGenerator(seriesRequest);
		return seriesGenerator.generateSeries(seriesRequest);
	}
	
	
	
	
	@SuppressWarnings("unchecked")
	private <R extends SeriesRequest, T> SeriesGenerator<R, T> getSeriesGenerator(R seriesRequest){
		for(SeriesGenerator<?, ?> seriesGenerator: seriesGenerators){
			// This is an exact class comparison, so a generator does not match subclasses of its
			// request class. If two generators declare the same class, the one earlier in the list
			// is used.
			if(seriesGenerator.getImplementedSeriesRequestClass().equals(seriesRequest.getClass())){
				// The cast is unchecked but holds, because the generator's request type equals the
				// request's runtime class.
				return (SeriesGenerator<R, T>)seriesGenerator;
			}	
		}
		throw new IllegalStateException("no series generator found for "+seriesRequest.getClass().getName());
	}
	
	
	

}

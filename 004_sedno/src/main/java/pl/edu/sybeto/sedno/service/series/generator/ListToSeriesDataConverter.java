package pl.edu.sybeto.sedno.service.series.generator;

import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import pl.edu.sybeto.sedno.services.series.SeriesData;

/**
 * Helper methods for custom {@link List} to {@link SeriesData} converters. Converters
 * should handle <b>native</b> SQL queries.
 * 
 */
public class ListToSeriesDataConverter {

	
	
	/**
	 * Native SQL results
	 */
	public static SeriesData<Pair<Integer, Integer>> convertFromListOfIntBigIntArr(List<Object[]> list){
		List<Pair<Integer, Integer>> result = Lists.newArrayList();
		for(Object[] record: list){
			 // The first column must be an Integer and the second a BigInteger, otherwise the
			 // casts throw ClassCastException; counts are narrowed to int.
			 Integer lastYear = ((Integer)record[0]).intValue();
			 // native count() comes back as BigInteger
			 Integer lastValue = ((BigInteger)record[1]).intValue();
			 result.add(Pair.of(lastYear, lastValue));
		}
		return new SeriesData<Pair<Integer, Integer>>(result);
	}
	
	
	
	/**
	 * Native SQL results
	 */
	public static SeriesData<Pair<Date, Integer>> convertFromListOfDateBigIntArr(List<Object[]> list){
		List<Pair<Date, Integer>> result = Lists.newArrayList();
		for(Object[] record: list){
			 // Timestamp is a Date subclass, so the value is kept as is.
			 Date lastDate = (Timestamp)record[0];
			 Integer lastValue = ((BigInteger)record[1]).intValue();
			 result.add(Pair.of(lastDate, lastValue));
		}
		return new SeriesData<Pair<Date, Integer>>(result);
	}
	
	
	
	
}

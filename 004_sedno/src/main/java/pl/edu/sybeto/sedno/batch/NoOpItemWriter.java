package pl.edu.sybeto.sedno.batch;

import java.util.List;

import org.springframework.batch.item.ItemWriter;

/**
 * ItemWriter that doesn't do anything with the items passed to it.
 */
public class NoOpItemWriter<T> implements ItemWriter<T> {

	/**
	 * Lets a step run its reader and processor only. Every chunk is discarded.
	 */
	public void write(List<? extends T> items) throws Exception {

	}
}

/*
 * Collects records in memory in arrival order; getData returns the live list.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

import java.util.ArrayList;
import java.util.List;

public class ListDataDumper<T> implements DataDumper <T> {

	private final List<T> data = new ArrayList<T>();
	
	@Override
	public void dump(T record) {
		data.add(record);
	}

	public List<T> getData() {
		return data;
	}
	
}

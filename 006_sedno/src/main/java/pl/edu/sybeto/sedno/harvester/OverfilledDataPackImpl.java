/*
 * Pack signalling that a request was too large: it always asks for splitting and carries no
 * records.
 */
package pl.edu.sybeto.sedno.harvester;

import java.util.ArrayList;
import java.util.List;

public class OverfilledDataPackImpl<T> implements DataPack<T> {

	@Override
	public boolean evenMoarData() {
		return true;
	}

	/**
	 * @return empty list!
	 */
	@Override
	public List<T> getData() {
		return new ArrayList<T>();
	}
	
}

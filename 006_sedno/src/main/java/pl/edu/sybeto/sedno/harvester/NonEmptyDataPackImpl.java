/*
 * Pack for a request that was loaded in full: it never asks for splitting, and it returns the list
 * it was given.
 */
package pl.edu.sybeto.sedno.harvester;

import java.util.List;

public class NonEmptyDataPackImpl<T> implements DataPack<T> {

	private final List<T> data;

	public NonEmptyDataPackImpl(List<T> data) {
		this.data = data;
	}

	@Override
	public boolean evenMoarData() {
		return false;
	}

	@Override
	public List<T> getData() {
		return data;
	}

}

/*
 * Chains cleaners so that each component's output becomes the next one's input, in list order,
 * which makes the order significant; with no components the query is returned as given.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListBasedFieldCleaner implements StringFieldCleaner {
	
	private final List<StringFieldCleaner> components;
	
	public ListBasedFieldCleaner(StringFieldCleaner... components) {
		// A null varargs array or a null list gives an empty chain rather than a null field.
		this.components = components != null ? Arrays.asList(components) : new ArrayList<StringFieldCleaner>();
	}
	
	public ListBasedFieldCleaner(List<StringFieldCleaner> components) {
		this.components = components != null ? components : new ArrayList<StringFieldCleaner>();
	}

	@Override
	public String prepareTextField(String query) {
		String newQuery = query;
		for (StringFieldCleaner component : components) {
			newQuery = component.prepareTextField(newQuery);
		}
		return newQuery;
	}

}

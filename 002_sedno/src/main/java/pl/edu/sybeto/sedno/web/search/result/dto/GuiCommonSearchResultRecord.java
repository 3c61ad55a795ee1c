package pl.edu.sybeto.sedno.web.search.result.dto;

/**
 * Search table row wrapping a single record.
 * 
 */
public class GuiCommonSearchResultRecord<T> extends GuiSearchResultRecord {

	private T record;

	/**
	 * The record is stored as given, with no copy and no null check.
	 */
	public GuiCommonSearchResultRecord(T record) {
		this.record = record;
	}

	public T getRecord() {
		return record;
	}

}

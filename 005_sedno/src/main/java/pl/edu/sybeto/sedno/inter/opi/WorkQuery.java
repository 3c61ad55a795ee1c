/*
 * Holds criteria for a work search by title, author identifier and work type; the class is marked
 * deprecated.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.WorkType;

/**
 * Object used to store criteria to opi work search
 * 
 * 
 */
@Deprecated
public class WorkQuery implements Serializable {

	private String title;
	private String authorOpiId;
	private WorkType workType;
	
	/**
	 * Empty when both strings are null or zero-length and no work type is chosen; setting only a
	 * WorkType is enough to make it non-empty.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(title) && StringUtils.isEmpty(authorOpiId) && workType == null;
	}
	
	@Override
	public String toString() {
		return String.format("{title=%s,authorOpiId=%s,type=%s}", title, authorOpiId, workType);
	}

	public String getTitle() {
		return title;
	}

	public String getAuthorOpiId() {
		return authorOpiId;
	}

	public WorkType getWorkType() {
		return workType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthorOpiId(String authorOpiId) {
		this.authorOpiId = authorOpiId;
	}

	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}
}

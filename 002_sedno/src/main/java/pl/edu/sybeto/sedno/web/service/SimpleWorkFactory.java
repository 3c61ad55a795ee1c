/*
 * Creates an empty instance of the model class tied to a WorkType by reflection, with fresh
 * metadata attached.
 */
package pl.edu.sybeto.sedno.web.service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

public class SimpleWorkFactory {

	public static Work createWork(WorkType workType) {
		if (workType == null)
			throw new IllegalArgumentException("workType cannot be null");
		Class<? extends Work> workClass = workType.getWorkClass();
		try {
			// The work class needs an accessible no-argument constructor. Any reflection failure
			// is wrapped in SednoSystemException.
			Work work = workClass.newInstance();
			work.setMetadata(new WorkMetadata());
			return work;
		}
		catch (Exception e) {
			throw new SednoSystemException(e);
		}
	}
}

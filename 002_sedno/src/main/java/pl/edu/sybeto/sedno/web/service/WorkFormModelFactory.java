/*
 * Builds the form model for a work, either by loading an existing work by id for editing or by
 * creating a new empty one.
 */
package pl.edu.sybeto.sedno.web.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.web.dto.WorkFormModel;

@Service("workFormModelFactory")
public class WorkFormModelFactory {

	@Autowired
	private WorkService workService;


	public WorkFormModel create(Integer workId, WorkType workType) {
		Work work = null;
		// When an id is given, the work type is ignored. A loaded work without metadata gets an
		// empty WorkMetadata, so the form always has metadata to bind.
		if (workId != null) {
			work = workService.loadWork(workId);
			if (work.getMetadata() == null)
				work.setMetadata(new WorkMetadata());
		}
		else {
			// With no id and no type, the new work defaults to an article.
			if (workType == null)
				workType = WorkType.ARTICLE;
			work = SimpleWorkFactory.createWork(workType);
		}
		WorkFormModel workFormModel = new WorkFormModel(work);
		return workFormModel;
	}
}

/*
 * Maps each work kind to its model class; getWorkType returns the constant whose class equals the
 * argument exactly.
 */
package pl.edu.sybeto.sedno.model.dict;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;

public enum WorkType {
	
	ARTICLE(Article.class),CHAPTER(Chapter.class),BOOK(Book.class);

	private Class<? extends Work> workClass;

	private WorkType(Class<? extends Work> workClass) {
		this.workClass = workClass;
	}

	public Class<? extends Work> getWorkClass() {
		return workClass;
	}

	public static WorkType getWorkType(Class<? extends Work> workClass) {
		for (WorkType workType : WorkType.values()) { 
			// Class equality means a subclass of Article, Chapter or Book, or a null argument,
			// matches nothing, and the method returns null.
			if (workType.getWorkClass().equals(workClass))
				return workType;
		}
		return null;
	}
	

}

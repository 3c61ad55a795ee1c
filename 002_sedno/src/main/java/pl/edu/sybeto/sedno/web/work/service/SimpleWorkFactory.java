/*
 * Builds an empty Work of the concrete class that the WorkType maps to, through its no-argument
 * constructor. It attaches a fresh WorkMetadata, so each new work starts with metadata set.
 */
package pl.edu.sybeto.sedno.web.work.service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

/**
 * A simple Work factory that creates an instance of Work entity
 */
public class SimpleWorkFactory {

    public static Work createWork(WorkType workType) {
        if (workType == null) {
            throw new IllegalArgumentException("workType cannot be null");
        }
        Class<? extends Work> workClass = workType.getWorkClass();
        try {
            // Any reflective failure, such as an abstract class or an inaccessible constructor, is
            // wrapped in SednoSystemException.
            Work work = workClass.newInstance();
            work.setMetadata(new WorkMetadata());
            return work;
        } catch (Exception e) {
            throw new SednoSystemException(e);
        }
    }
    
}

/*
 * Search filter for Work entities that adds no criteria of its own; it is created only through
 * builder(), whose private Builder puts a fresh filter in the inherited instance field.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.model.Work;

/**
 * {@link SearchFilter} for the publication ({@link Work}) database
 *
 */
public class WorkDatabaseSearchFilter extends ModifiableEntitySearchFilter<Work>{
    public static class Builder extends ModifiableEntitySearchFilter.Builder<WorkDatabaseSearchFilter.Builder, WorkDatabaseSearchFilter>{
        private Builder(){
            instance = new WorkDatabaseSearchFilter();
        }
        
        @Override
        protected Builder self() {
            return this;
        }
    }
    
    public static Builder builder(){
        return new Builder();
    }
}

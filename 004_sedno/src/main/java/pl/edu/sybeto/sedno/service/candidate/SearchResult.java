/*
 * Immutable, serializable record of one candidate work found by a search: its identifier in the
 * source system, that system's name, its title and its work type, all set once in the constructor
 * and read through getters.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.dict.WorkType;

public class SearchResult implements Serializable {

    /**
     * Stringified unique identifier of the work in the source system
     */
    private final String id;

    /**
     * Name of the source system
     */
    private final String sourceSystem;

    private final String title;

    /**
     * May be null when the search hit's class matches none of the known work types.
     */
    private final WorkType workType;

    public SearchResult(String id, String sourceSystem, String title, WorkType workType) {
        this.id = id;
        this.sourceSystem = sourceSystem;
        this.title = title;
        this.workType = workType;
    }

    public String getId() {
        return id;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public String getTitle() {
        return title;
    }

    public WorkType getWorkType() {
        return workType;
    }

    @Override
    public String toString() {
        return "SearchResult [id=" + id + ", sourceSystem=" + sourceSystem + ", title=" + title + ", workType=" + workType + "]";
    }

}

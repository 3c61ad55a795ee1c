package pl.edu.sybeto.sedno.web.search;

import pl.edu.sybeto.sedno.model.dict.WorkType;

/**
 * Selection mode of a work search: the chosen work is sent to the callback URL; the search is
 * restricted to the work type (null = any type).
 */
public class WorkSelectionMode extends SelectionMode {

    private static final long serialVersionUID = 1L;

    private WorkType workType;

    public WorkSelectionMode(String onSelectRedirectUrl, WorkType workType) {
        super(onSelectRedirectUrl);
        this.workType = workType;
    }

    public WorkType getWorkType() {
        return workType;
    }
}

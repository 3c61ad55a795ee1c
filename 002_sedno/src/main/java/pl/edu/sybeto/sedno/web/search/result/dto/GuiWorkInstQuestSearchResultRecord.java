/*
 * Search table row wrapping one WorkInstQuest, which stays null until its setter is called.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import pl.edu.sybeto.sedno.model.WorkInstQuest;

public class GuiWorkInstQuestSearchResultRecord extends GuiSearchResultRecord {

    private WorkInstQuest workInstQuest;

    public WorkInstQuest getWorkInstQuest() {
        return workInstQuest;
    }

    public void setWorkInstQuest(WorkInstQuest workInstQuest) {
        this.workInstQuest = workInstQuest;
    }

}

// Stand-in for the SYNAT people index API (pl.edu.sybeto.synat.api.services.index.people.result): one page of people and the number of all found.
package pl.edu.sybeto.synat.api.services.index.people.result;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.synat.api.services.index.people.model.PersonData;

public class SearchPeopleResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int count;
    private final List<PersonData> itemsOnPage;

    public SearchPeopleResult(int count, List<PersonData> itemsOnPage) {
        this.count = count;
        this.itemsOnPage = itemsOnPage;
    }

    public int getCount() {
        return count;
    }

    public List<PersonData> getItemsOnPage() {
        return itemsOnPage;
    }
}

// Stand-in for the SYNAT people index service (pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService): searches people.
package pl.edu.sybeto.synat.api.services.index.people;

import pl.edu.sybeto.synat.api.services.index.people.query.SearchPeopleQuery;
import pl.edu.sybeto.synat.api.services.index.people.result.SearchPeopleResult;

public interface PeopleIndexService {
    SearchPeopleResult performSearch(SearchPeopleQuery query);
}

// Stand-in for the SYNAT index service (pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService): searches an index of elements.
package pl.edu.sybeto.synat.api.services.index.fulltext;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

public interface FulltextIndexService {
    FulltextSearchResults performSearch(FulltextSearchQuery query);
}

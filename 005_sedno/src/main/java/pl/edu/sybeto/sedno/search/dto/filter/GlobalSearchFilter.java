/*
 * Filter whose required type is ADataObject. It has a static create() and a byAll override that
 * only narrows the return type, so calls can be chained.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Special search filter to search "everything".
 */

public class GlobalSearchFilter extends SearchFilter {

    @Override
    public Class<? extends DataObject> getReqType() {
        return ADataObject.class;
    }
    
    public static GlobalSearchFilter create() {
        return new GlobalSearchFilter();
    }
    
    @Override
    public GlobalSearchFilter byAll(String allTerm) {
        super.byAll(allTerm);
        return this;
    }
    
}

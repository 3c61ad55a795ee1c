package pl.edu.sybeto.sedno.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Search Filter for quickly matching a name string with an institution.
 * Results are ordered by score, so the best matches are placed on top.
 */
public class InstitutionMatcherFilter extends SearchFilter{
    
    private String nameQuery;
    
    @Override
    public Class<? extends DataObject> getReqType() {
        return Institution.class;
    }
    
    /**
     * Score ordering is set here, so every instance sorts the best matches first.
     */
    public InstitutionMatcherFilter(String nameQuery) {
        this.nameQuery = nameQuery;
        orderByScore();
    }
    
    /**
     * A null nameQuery and an empty one both count as no name.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() &&
                StringUtils.isEmpty(nameQuery);

    }

    public String getNameQuery() {
        return nameQuery;
    }
}

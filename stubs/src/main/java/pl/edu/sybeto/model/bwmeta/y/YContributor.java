// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a person or institution with a role (author, editor, publisher...).
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public class YContributor extends AbstractNDA<YContributor> {
    private String role;
    private boolean institution;
    private final List<String> affiliationRefs = new ArrayList<String>();

    public YContributor(String role, boolean institution) {
        this.role = role;
        this.institution = institution;
    }

    public String getRole() {
        return role;
    }

    public boolean isInstitution() {
        return institution;
    }

    /** Ids of the element's affiliations (see {@link YAffiliation#getId()}) this contributor belongs to. */
    public List<String> getAffiliationRefs() {
        return affiliationRefs;
    }

    public YContributor addAffiliationRef(String ref) {
        if (ref != null) {
            affiliationRefs.add(ref);
        }
        return this;
    }
}

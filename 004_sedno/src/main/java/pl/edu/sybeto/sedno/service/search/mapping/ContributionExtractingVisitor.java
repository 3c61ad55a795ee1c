/*
 * Builds the search-index fields for one Contribution on the inherited index document. The fields
 * cover whether a person is matched, the contributor's first and last names, the first-name
 * initial, whether the first name is only an initial, and the ids of excluded persons.
 * ContributionFilterToSearchQuery queries these same field names.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.sedno.common.util.NameUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Visits contribution and extracts various data used during indexing
 *
 * @see DataExtractingVisitor
 *
 */
public class ContributionExtractingVisitor extends DataExtractingVisitor {

    public ContributionExtractingVisitor() {
    }

    public ContributionExtractingVisitor(IndexDocument indexDocument) {
        super(indexDocument);

    }

    /**
     * Flags are stored as the strings "true" and "false", because the query side matches them as
     * text.
     */
    public void visit(Contribution contrib) {

        //contribution
        if (contrib.getPerson() != null) {
             //if someone was assigned to contribution element
            addField("contributorIsMatched", "true");
        } else {
            addField("contributorIsMatched", "false");
        }
        addField("contributorLastName", contrib.getContributorLastName());
        addField("contributorFirstName", contrib.getContributorFirstName());
        addField("contributorFirstNameInitial", NameUtil.getInitial(contrib.getContributorFirstName()));
        if(NameUtil.isInitial(contrib.getContributorFirstName())) {
            addField("contributorIsFirstNameInitial", "true");
        } else {
            addField("contributorIsFirstNameInitial", "false");
        }
        if(contrib.getExcludedPersonHints()  != null) {
            for(Person excluded : contrib.getExcludedPersonHints()) {
                // A contribution with several excluded persons adds this field once for each id. A
                // null hint list adds no field.
                addField("contributorExcludedPersonIds", excluded.getId() + "");
            }
        }

    }


}

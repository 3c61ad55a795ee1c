/*
 * Turns a GUI work search request into a WorkSearchFilter for the search layer. convertSpecific
 * copies the year range, work type, title, person-institution pair, journal, book, DOI, ISBN,
 * abstract, keywords, collective flag and sort order into the filter. It hands institution and
 * contributor fields to two private helpers. Free-text values pass through the inherited stars
 * method with the request's autocompletion flag. Where a field can hold either an id or a name, a
 * value made only of digits is taken as an id and anything else as a name.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest.GUIWorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class WorkSearchRequestConverter extends AbstractSearchRequestConverter<GuiWorkSearchRequest>
{

    /**
     * Used with MONTH_DEC to build 31 December, the inclusive upper date of a year range.
     */
    private static final int LAST_DAY_OF_MONTH = 31;

    private static final int MONTH_DEC = 12;


    @Override
    public WorkSearchFilter convertSpecific(GuiWorkSearchRequest guiSearchRequest)
    {
        WorkSearchFilter searchFilter = new WorkSearchFilter();
        GUIWorkSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

        // A year range becomes whole-year dates. From 2010 to 2012 gives 2010 (the year alone, which a
        // work dated by year only also reaches) to 31 December 2012. Each bound is optional.
        if (guiSearchFilter.getPublicationYearFrom() != null)
        {
            searchFilter.setPublicationDateFrom(new SednoDate(guiSearchFilter.getPublicationYearFrom()));
        }
        if (guiSearchFilter.getPublicationYearTo() != null)
        {
            searchFilter.setPublicationDateTo(new SednoDate(guiSearchFilter.getPublicationYearTo(), MONTH_DEC, LAST_DAY_OF_MONTH));
        }
        if (guiSearchFilter.getWorkType() != null)
        {
            // The filter takes the work class carried by the chosen GUI work type, not the GUI
            // enum itself.
            searchFilter.setWorkType(guiSearchFilter.getWorkType().getWorkClass());
        }
        // The title is set on every call, even when the GUI left it null.
        searchFilter.setTitle(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getTitle()));
        
        // Guava throws IllegalArgumentException unless the person and institution ids are both
        // given or both null. So the check below fails only when both are absent.
        Preconditions.checkArgument(
                (guiSearchFilter.getAffiliationPersonId() == null && guiSearchFilter.getAffiliationInstitutionId() == null) ||
                (guiSearchFilter.getAffiliationPersonId() != null && guiSearchFilter.getAffiliationInstitutionId() != null));
        if(guiSearchFilter.getAffiliationPersonId() != null && guiSearchFilter.getAffiliationInstitutionId() != null) {
            searchFilter.byPersonInstitutionAffiliation(
                    guiSearchFilter.getAffiliationPersonId(),
                    guiSearchFilter.getAffiliationInstitutionId()
                    );
        }
        
        // StringUtils.isEmpty skips null and "". isNumeric then sends "12345" to the journal id,
        // while "12a" or "-5" have a non-digit and go to the title.
        if (!StringUtils.isEmpty(guiSearchFilter.getInJournal()))
        {
            if (StringUtils.isNumeric(guiSearchFilter.getInJournal()))
            {
                searchFilter.setArticleJournalId(guiSearchFilter.getInJournal());
            } else
            {
                searchFilter.setArticleJournalTitle(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getInJournal()));
            }
        }
        // Same split as the journal: digits only select a book id, other text a book title.
        if (!StringUtils.isEmpty(guiSearchFilter.getInBook()))
        {
            if (StringUtils.isNumeric(guiSearchFilter.getInBook()))
            {
                searchFilter.setChapterBookId(guiSearchFilter.getInBook());
            } else
            {
                searchFilter.setChapterBookTitle(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getInBook()));
            }
        }
        convertAffInstitutionData(searchFilter, guiSearchFilter);
        convertContributorData(searchFilter, guiSearchFilter);
        
        // The DOI is added only when the extra field is present; an empty string is not null and
        // is still added.
        String doiIdValue = guiSearchFilter.getExtraField("EXTRA_FIELD.IDENTIFIER_DOI");
        if(doiIdValue != null)
        {
            searchFilter.addWorkIdentifier(WorkIdentifierType.DOI, doiIdValue);
        }
        
        // The ISBN is always set, after normalisation by IsbnIssnUtils.
        searchFilter.setIsbn(IsbnIssnUtils.normalizeISBN(guiSearchFilter.getExtraField("EXTRA_FIELD.ISBN")));
        
        searchFilter.setOriginalAbstract(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getExtraField("EXTRA_FIELD.ORIGINAL_ABSTRACT")));
        searchFilter.setWorkKeywords(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getExtraField("EXTRA_FIELD.WORK_KEYWORDS")));
        
        searchFilter.setCollective(guiSearchFilter.getCollective());
        
        
        // Only TITLE and PUBLICATION_DATE set an order; any other sort field leaves the filter
        // unordered here. A null sort field throws NullPointerException on equals.
        if(guiSearchRequest.getSortField().equals(SortField.TITLE))
        {
        	searchFilter.orderByTitle(guiSearchRequest.isSortAscending());
        }
        if(guiSearchRequest.getSortField().equals(SortField.PUBLICATION_DATE))
        {
        	searchFilter.orderByPublicationDate(guiSearchRequest.isSortAscending());
        }
        
        return searchFilter;
    }


    /**
     * An institution given as digits fills the PBN id fields, other text the name fields; null or
     * empty text sets nothing. Null flags count as false. With neither flag, only the plain field
     * is set; each true flag fills its own field instead. For example, confirmed true, unconfirmed
     * null and "123" set only the confirmed PBN id, and both flags true set both the confirmed and
     * the unconfirmed field but not the plain one.
     */
    private void convertAffInstitutionData(WorkSearchFilter searchFilter, GUIWorkSearchFilter guiSearchFilter)
    {
        if (!StringUtils.isEmpty(guiSearchFilter.getAffInstitution()))
        {
            // Null Booleans are mapped to false before unboxing, which would otherwise throw.
            boolean confirmed = guiSearchFilter.getConfirmedAffInstitution() != null ? guiSearchFilter.getConfirmedAffInstitution() : false;
            boolean unconfirmed = guiSearchFilter.getUnconfirmedAffInstitution() != null ? guiSearchFilter.getUnconfirmedAffInstitution() : false;

            if (StringUtils.isNumeric(guiSearchFilter.getAffInstitution()))
            {
                if (!confirmed && !unconfirmed)
                {
                    searchFilter.setAffiliationPbnId(guiSearchFilter.getAffInstitution());
                }
                if (confirmed)
                {
                    searchFilter.setConfirmedAffiliationPbnId(guiSearchFilter.getAffInstitution());
                }
                if (unconfirmed)
                {
                    searchFilter.setUnconfirmedAffiliationPbnId(guiSearchFilter.getAffInstitution());
                }
            } else
            {
                if (!confirmed && !unconfirmed)
                {
                    searchFilter.setAffiliationName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getAffInstitution()));
                }
                if (confirmed)
                {
                    searchFilter.setConfirmedAffiliationName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getAffInstitution()));
                }
                if (unconfirmed)
                {
                    searchFilter.setUnconfirmedAffiliationName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getAffInstitution()));
                }
            }
        }
    }

    /**
     * Uses the same flag rules as the institution helper. The role is copied to the plain,
     * confirmed or unconfirmed field whether or not contributor text was entered, so a role alone
     * still narrows the search. It is copied even when the role is null.
     */
    private void convertContributorData(WorkSearchFilter searchFilter, GUIWorkSearchFilter guiSearchFilter)
    {
        boolean confirmed = guiSearchFilter.getConfirmedContributor() != null ? guiSearchFilter.getConfirmedContributor() : false;
        boolean unconfirmed = guiSearchFilter.getUnconfirmedContributor() != null ? guiSearchFilter.getUnconfirmedContributor() : false;

        if (!confirmed && !unconfirmed)
        {
            searchFilter.setContributorRole(guiSearchFilter.getContributorRole());
        }
        if (confirmed)
        {
            searchFilter.setConfirmedContributorRole(guiSearchFilter.getContributorRole());
        }
        if (unconfirmed)
        {
            searchFilter.setUnconfirmedContributorRole(guiSearchFilter.getContributorRole());
        }

        // Null or empty text skips the contributor. Digits only means a PBN id, otherwise the value is a
        // full name.
        if (!StringUtils.isEmpty(guiSearchFilter.getContributor()))
        {
            if (StringUtils.isNumeric(guiSearchFilter.getContributor()))
            {
                if (!confirmed && !unconfirmed)
                {
                    searchFilter.setContributorPbnId(guiSearchFilter.getContributor());
                }
                if (confirmed)
                {
                    searchFilter.setConfirmedContributorPbnId(guiSearchFilter.getContributor());
                }
                if (unconfirmed)
                {
                    searchFilter.setUnconfirmedContributorPbnId(guiSearchFilter.getContributor());
                }
            } else
            {
                if (!confirmed && !unconfirmed)
                {
                    searchFilter.setContributorFullName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getContributor()));
                }
                if (confirmed)
                {
                    searchFilter.setConfirmedContributorFullName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getContributor()));
                }
                if (unconfirmed)
                {
                    searchFilter.setUnconfirmedContributorFullName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getContributor()));
                }
            }
        }

    }

}

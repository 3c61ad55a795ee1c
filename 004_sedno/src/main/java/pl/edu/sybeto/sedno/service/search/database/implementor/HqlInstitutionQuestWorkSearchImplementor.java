/*
 * Builds HQL text and named parameters for searching institution-to-work links (WorkInstitution)
 * by publication year, institution subtree, type, status flags, title and author name. createQuery
 * and createCountQuery both end with appendConditions, so their WHERE clauses match.
 * createParametersMap must bind exactly the placeholders that appendConditions emits, and it uses
 * the same null checks to do so. getOrderHqlField maps one order name to a property and leaves
 * every other name to the superclass.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionQuestWorkSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class HqlInstitutionQuestWorkSearchImplementor extends
    AbstractHqlSearchImplementor<InstitutionQuestWorkSearchFilter, WorkInstitution> {
    
    /**
     * Used to widen one institution id to that institution plus its children.
     */
    @Autowired
    private InstitutionRepository institutionRepository;
    
    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return InstitutionQuestWorkSearchFilter.class;
    }

    @Override
    protected String createQuery(InstitutionQuestWorkSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder();
        
        // distinct is needed because fetching the contributions yields one row per contribution.
        hql.append(" select distinct workInstitution from " + WorkInstitution.class.getName() + " workInstitution ");
        hql.append(" join fetch workInstitution.work work");
        // A left join keeps works that have no contributions. It also defines the contribution
        // alias that the author conditions use.
        hql.append(" left join fetch work.contributions contribution");
        
        // The journal is fetched only when no type is given or the type is ARTICLE, and parentWork
        // only when the type is absent or CHAPTER. Any other type fetches neither.
        if (searchFilter.getWorkType() == null || searchFilter.getWorkType().equals(WorkType.ARTICLE)) {
            hql.append(" left join fetch work.journal journal ");
        }
        
        if (searchFilter.getWorkType() == null || searchFilter.getWorkType().equals(WorkType.CHAPTER)) {
            hql.append(" left join fetch work.parentWork parentWork");
        }
        
        // The person alias is joined only when a name filter will reference it.
        if (searchFilter.getAuthorLastName() != null || searchFilter.getAuthorFirstName() != null) {
            hql.append(" left join contribution.person person");
        }
        
        appendConditions(searchFilter, hql);
        
        return hql.toString();
    }

    @Override
    protected String createCountQuery(InstitutionQuestWorkSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder();
        
        // The count query uses plain joins without fetching, and counts distinct links so the
        // number matches the rows of the main query.
        hql.append(" select count(distinct workInstitution) from " + WorkInstitution.class.getName() + " workInstitution ");
        hql.append(" join workInstitution.work work");
        
        if (searchFilter.getAuthorLastName() != null || searchFilter.getAuthorFirstName() != null) {
            // An inner join is harmless here: a row without a contribution has null names, so the
            // name conditions reject it anyway.
            hql.append(" join work.contributions contribution");
            hql.append(" left join contribution.person person");
        }
        
        appendConditions(searchFilter, hql);
        
        return hql.toString();
    }

    @Override
    protected Map<String, Object> createParametersMap(InstitutionQuestWorkSearchFilter searchFilter) {
        Map<String, Object> parametersMap = Maps.newHashMap();
        
        if (searchFilter.getPublicationYearFrom() != null) {
            parametersMap.put("publicationDateFrom", new SednoDate(searchFilter.getPublicationYearFrom()));
        }
        
        if (searchFilter.getPublicationYearTo() != null) {
            // The upper year becomes December 31 of that year, so with publicationDate <= it,
            // works from the whole final year are included.
            parametersMap.put("publicationDateTo", new SednoDate(searchFilter.getPublicationYearTo(), 12, 31)); // Dec 31th 
        }
        
        if (searchFilter.getInstitutionId() != null) {
            // The resulting id collection feeds the "in (:institutionIds)" condition.
            parametersMap.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(searchFilter.getInstitutionId()));
        }
        
        putParameter(parametersMap, "complete", searchFilter.getComplete());
        
        if (searchFilter.getWorkType() != null) {
            // Bound as the simple class name of the type's work class and compared with
            // work.class.
            parametersMap.put("workClass", searchFilter.getWorkType().getWorkClass().getSimpleName());
        }
        
        putParameter(parametersMap, "workInstitutionConfirmed", searchFilter.getWorkInstitutionConfirmed());
        putParameter(parametersMap, "waitingForRevision", searchFilter.getWaitingForRevision());

        // a null acceptedForInstQuest is matched with "is null" in the query, so no parameter is bound then
        if (searchFilter.isSearchByAcceptedForInstQuest() && searchFilter.getAcceptedForInstQuest() != null) {
            parametersMap.put("acceptedForInstQuest", searchFilter.getAcceptedForInstQuest());
        }
        
        putParameter(parametersMap, "publicationList", searchFilter.getPublicationList());
        
        if (searchFilter.getWorkTitle() != null) {
            // Title matching is case-insensitive containment, so "Foo" becomes "%foo%".
            parametersMap.put("workTitle", '%' + searchFilter.getWorkTitle().toLowerCase() + '%');
        }
        
        if (searchFilter.getAuthorLastName() != null) {
            // Author names are case-insensitive prefixes, so "Kow" becomes "kow%". The same value
            // is bound under two names because the condition has two placeholders.
            parametersMap.put("authorLastName", searchFilter.getAuthorLastName().toLowerCase() + '%');
            parametersMap.put("personLastName", searchFilter.getAuthorLastName().toLowerCase() + '%');
        }
        
        if (searchFilter.getAuthorFirstName() != null) {
            parametersMap.put("authorFirstName", searchFilter.getAuthorFirstName().toLowerCase() + '%');
            parametersMap.put("personFirstName", searchFilter.getAuthorFirstName().toLowerCase() + '%');
        }
        
        return parametersMap;
    }

    /**
     * Only the publication date can be ordered by: the minimal score is kept per questionnaire entry
     * (WorkInstQuest), not on WorkInstitution, so "workMinScore" fails as any unmapped order.
     */
    @Override
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // Only this order name is mapped here. Any other name goes to the superclass.
        if (InstitutionQuestWorkSearchFilter.ORDER_PUBLICATION_DATE.equals(orderNameInSearchFilter)) {
            return "work.publicationDate";
        }
        return super.getOrderHqlField(orderNameInSearchFilter);
    }

    private void appendConditions(InstitutionQuestWorkSearchFilter searchFilter, StringBuilder hql) {
        // "1=1" lets every following condition start with "and", whichever ones are present.
        hql.append(" where 1=1 ");
        // Links marked DELETED are excluded from both the results and the count.
        hql.append(" and workInstitution.dataObjectStatus != 'DELETED' ");
        if (searchFilter.getComplete() != null) {
            hql.append(" and work.completed = :complete");
        }
        
        if (searchFilter.getInstitutionId() != null) {
            hql.append(" and workInstitution.institution.idInstitution in (:institutionIds)");
        }
        
        if (searchFilter.getPublicationYearFrom() != null) {
            hql.append(" and work.publicationDate >= :publicationDateFrom");
        }
        
        if (searchFilter.getPublicationYearTo() != null) {
            hql.append(" and work.publicationDate <= :publicationDateTo");
        }
        
        if (searchFilter.getWorkType() != null) {
            hql.append(" and work.class = :workClass");
        }

        
        if (searchFilter.getWorkInstitutionConfirmed() != null) {
            hql.append(" and workInstitution.confirmed = :workInstitutionConfirmed");
        }
        
        if (searchFilter.getWaitingForRevision() != null) {
            hql.append(" and workInstitution.waitingForRevision = :waitingForRevision");
        }
        
        // Three states: the flag off adds no condition, a null value requires "is null", and any
        // other value requires equality.
        if (searchFilter.isSearchByAcceptedForInstQuest()) {
            if (searchFilter.getAcceptedForInstQuest() != null) {
                hql.append(" and workInstitution.institutionQuest2013Accepted = :acceptedForInstQuest");
            }
            else {
                hql.append(" and workInstitution.institutionQuest2013Accepted is null");
            }
        }
        
        if (searchFilter.getPublicationList() != null) {
            hql.append(" and workInstitution.institutionQuest2013PublicationList = :publicationList ");
        }
        
        if (searchFilter.getWorkTitle() != null) {
            hql.append(" and lower(work.originalTitle) like :workTitle ");
        }
        
        if (searchFilter.getAuthorLastName() != null) {
            // The parentheses keep the OR local, so a name may match either the contribution's
            // recorded name or the linked person's name.
            hql.append(" and (lower(contribution.contributorLastName) like :authorLastName ");
            hql.append("      or lower(person.opiLastName) like :personLastName)");
        }
        
        if (searchFilter.getAuthorFirstName() != null) {
            hql.append(" and (lower(contribution.contributorFirstName) like :authorFirstName ");
            hql.append("      or lower(person.opiFirstName) like :personFirstName)");
        }
    }

}

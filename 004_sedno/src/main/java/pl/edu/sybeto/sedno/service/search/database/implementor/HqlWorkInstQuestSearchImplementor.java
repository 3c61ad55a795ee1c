/*
 * Builds two HQL queries for questionnaire entries. The list query fetch-joins the work, and the
 * count query plain-joins it. Both add the same optional name joins and the same conditions.
 * createParametersMap binds exactly the named parameters those conditions can contain, and the
 * base class runs the queries with them.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;

/**
 * Searches the institution questionnaire entries of works (WorkInstQuest) of one institution, as
 * {@link HqlInstitutionQuestWorkSearchImplementor} searches WorkInstitution rows. The list and count
 * queries share appendConditions, so every alias used there (work, contribution, person) is joined in
 * both queries whenever its condition can be appended.
 */
public class HqlWorkInstQuestSearchImplementor extends AbstractHqlSearchImplementor<WorkInstQuestSearchFilter, WorkInstQuest> {

    /**
     * Returns the class directly, so this implementor is registered under
     * WorkInstQuestSearchFilter without resolving the type argument.
     */
    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return WorkInstQuestSearchFilter.class;
    }

    @Override
    protected String createQuery(WorkInstQuestSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder();
        // distinct is needed because the contribution join gives one row per matching author, so
        // an entry with two matching authors would otherwise appear twice.
        hql.append(" select distinct workInstQuest from " + WorkInstQuest.class.getName() + " workInstQuest ");
        // The fetch loads each entry's work with it; the count query uses a plain join because
        // Hibernate rejects a fetch join when the owning entity is not selected.
        hql.append(" join fetch workInstQuest.work work");
        appendNameJoins(searchFilter, hql);
        appendConditions(searchFilter, hql);
        return hql.toString();
    }

    @Override
    protected String createCountQuery(WorkInstQuestSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder();
        // count(distinct) mirrors the distinct select, so the total matches the number of entries
        // the list query can return.
        hql.append(" select count(distinct workInstQuest) from " + WorkInstQuest.class.getName() + " workInstQuest ");
        hql.append(" join workInstQuest.work work");
        appendNameJoins(searchFilter, hql);
        appendConditions(searchFilter, hql);
        return hql.toString();
    }

    /** The filter's orders are HQL paths already (work.publicationDate, workInstQuest.*). */
    @Override
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // Names are inserted into the HQL unchanged, so they must use the aliases built here.
        return orderNameInSearchFilter;
    }

    @Override
    protected Map<String, Object> createParametersMap(WorkInstQuestSearchFilter searchFilter) {
        // Each key is bound under the same test that appends its ":name" in appendConditions.
        Map<String, Object> parametersMap = Maps.newHashMap();

        // putParameter skips null values, just as the matching conditions are appended only for
        // non-null values.
        putParameter(parametersMap, "institutionId", searchFilter.getInstitutionId());
        putParameter(parametersMap, "complete", searchFilter.getComplete());
        if (searchFilter.getWorkType() != null) {
            // Bound to the simple class name of the type's work class, for example "Article" for a
            // class named Article.
            parametersMap.put("workClass", searchFilter.getWorkType().getWorkClass().getSimpleName());
        }
        putParameter(parametersMap, "waitingForRevision", searchFilter.getWaitingForRevision());
        // With the flag set and a null value, the condition is "is null", which has no parameter,
        // so nothing may be bound.
        if (searchFilter.isSearchByAcceptedForInstQuest() && searchFilter.getAcceptedForInstQuest() != null) {
            parametersMap.put("acceptedForInstQuest", searchFilter.getAcceptedForInstQuest());
        }
        if (!searchFilter.getPublicationLists().isEmpty()) {
            parametersMap.put("publicationLists", searchFilter.getPublicationLists());
        }
        if (searchFilter.getWorkTitle() != null) {
            // Contains match: title "Graph" binds "%graph%", which is compared against the
            // lowercased original title.
            parametersMap.put("workTitle", '%' + searchFilter.getWorkTitle().toLowerCase() + '%');
        }
        if (searchFilter.getAuthorLastName() != null) {
            // Prefix match: "Kow" binds "kow%". The value goes under two names because each name
            // appears once in the or-condition.
            parametersMap.put("authorLastName", searchFilter.getAuthorLastName().toLowerCase() + '%');
            parametersMap.put("personLastName", searchFilter.getAuthorLastName().toLowerCase() + '%');
        }
        if (searchFilter.getAuthorFirstName() != null) {
            parametersMap.put("authorFirstName", searchFilter.getAuthorFirstName().toLowerCase() + '%');
            parametersMap.put("personFirstName", searchFilter.getAuthorFirstName().toLowerCase() + '%');
        }
        return parametersMap;
    }

    private void appendNameJoins(WorkInstQuestSearchFilter searchFilter, StringBuilder hql) {
        // Either name adds both joins. The inner join drops works with no contributions; the left
        // join keeps contributions that have no person, where only the contributor name can match.
        if (searchFilter.getAuthorLastName() != null || searchFilter.getAuthorFirstName() != null) {
            hql.append(" join work.contributions contribution");
            hql.append(" left join contribution.person person");
        }
    }

    private void appendConditions(WorkInstQuestSearchFilter searchFilter, StringBuilder hql) {
        // "1=1" lets every later condition start with "and". Rows marked DELETED are always
        // excluded.
        hql.append(" where 1=1 ");
        // In SQL a null status makes "!=" unknown, so rows with a null status are excluded as
        // well.
        hql.append(" and workInstQuest.dataObjectStatus != 'DELETED' ");
        if (searchFilter.getInstitutionId() != null) {
            hql.append(" and workInstQuest.institution.idInstitution = :institutionId");
        }
        if (searchFilter.getComplete() != null) {
            hql.append(" and work.completed = :complete");
        }
        if (searchFilter.getWorkType() != null) {
            hql.append(" and work.class = :workClass");
        }
        if (searchFilter.getWaitingForRevision() != null) {
            hql.append(" and workInstQuest.waitingForRevision = :waitingForRevision");
        }
        // The flag separates "don't filter" from "filter on the undecided (null) value".
        if (searchFilter.isSearchByAcceptedForInstQuest()) {
            if (searchFilter.getAcceptedForInstQuest() != null) {
                hql.append(" and workInstQuest.institutionQuest2013Accepted = :acceptedForInstQuest");
            } else {
                hql.append(" and workInstQuest.institutionQuest2013Accepted is null");
            }
        }
        if (!searchFilter.getPublicationLists().isEmpty()) {
            // Appended only for a non-empty list because an empty "in ()" is not valid. Hibernate
            // expands the collection parameter into its elements.
            hql.append(" and workInstQuest.institutionQuest2013PublicationList in (:publicationLists)");
        }
        if (searchFilter.getWorkTitle() != null) {
            hql.append(" and lower(work.originalTitle) like :workTitle ");
        }
        if (searchFilter.getWorkWithAuthor() != null) {
            // True requires at least one AUTHOR contribution and false requires none; null adds no
            // condition. The subquery ignores the name joins.
            hql.append(searchFilter.getWorkWithAuthor() ? " and exists" : " and not exists");
            hql.append(" (select author from " + Contribution.class.getName() + " author where author.work = work and author.role = 'AUTHOR')");
        }
        if (searchFilter.getAuthorLastName() != null) {
            // The parentheses keep the "or" inside this one "and" term.
            hql.append(" and (lower(contribution.contributorLastName) like :authorLastName ");
            hql.append("      or lower(person.opiLastName) like :personLastName)");
        }
        if (searchFilter.getAuthorFirstName() != null) {
            // This uses the same contribution alias as the last-name test, so when both names are
            // given, a single contribution row must match both.
            hql.append(" and (lower(contribution.contributorFirstName) like :authorFirstName ");
            hql.append("      or lower(person.opiFirstName) like :personFirstName)");
        }
    }
}

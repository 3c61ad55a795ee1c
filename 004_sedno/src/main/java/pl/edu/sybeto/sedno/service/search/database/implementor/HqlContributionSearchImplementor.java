/*
 * Builds the HQL to find contributions from a contribution filter. The page query fetches each
 * contribution with its work and, when present, the work's journal. The count query only counts
 * rows and joins the work just when the voting condition needs it. Both queries share one WHERE
 * builder, so its clauses must stay in step with the named parameters that createParametersMap
 * fills. After a page is loaded, the contributions collection of each record's work is initialized
 * while the session is still open.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.search.dto.filter.ContributionDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

public class HqlContributionSearchImplementor extends AbstractHqlSearchImplementor<ContributionDatabaseSearchFilter, Contribution> {

    @Override
    protected String createQuery(ContributionDatabaseSearchFilter contributionSearchFilter) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select contribution from Contribution contribution ");
        // The inner fetch join drops contributions without a work, while the left join keeps works
        // that have no journal. The alias work is also needed by the voting subquery in
        // appendConditions.
        hql.append(" join fetch contribution.work work ");
        hql.append(" left join fetch work.journal journal");

        appendConditions(contributionSearchFilter, hql);

        return hql.toString();
    }

    @Override
    protected Map<String, Object> createParametersMap(ContributionDatabaseSearchFilter contributionSearchFilter) {

        Map<String, Object> parameters = Maps.newHashMap();

        // Each parameter is put only when its filter value is non-null. This matches
        // appendConditions, which adds the clause using that parameter under the same test.
        if (contributionSearchFilter.getIdPerson() != null) {
            parameters.put("idPerson", contributionSearchFilter.getIdPerson());
        }
        if (contributionSearchFilter.isConfirmed() != null) {
            parameters.put("confirmed", contributionSearchFilter.isConfirmed());
        }

        return parameters;
    }

    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return ContributionDatabaseSearchFilter.class;
    }

    @Override
    protected String createCountQuery(ContributionDatabaseSearchFilter contributionSearchFilter) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select count(*) from Contribution contribution ");

        // The voting subquery refers to the alias work, so the join is added under exactly the
        // same test that adds that subquery.
        if (contributionSearchFilter.isWorkChangeInProgress() != null) {
            hql.append(" join contribution.work work ");
        }

        appendConditions(contributionSearchFilter, hql);

        return hql.toString();
    }

    @Override
    protected void processResult(SearchResult<Contribution> searchResult, ContributionDatabaseSearchFilter contributionSearchFilter) {
        List<Contribution> records = searchResult.getResultRecords();

        // A null or empty page has nothing to initialize.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        for (Contribution contribution : records) {
            // Each work is present here, since the page query inner-joins it.
            Hibernate.initialize(contribution.getWork().getContributions());
        }
    }

    @Override
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // Maps the filter's order name to an HQL path. Any other name is resolved by the
        // superclass.
        if (orderNameInSearchFilter.equals("workPublicationDate")) {
            return "contribution.work.publicationDate";
        }

        return super.getOrderHqlField(orderNameInSearchFilter);
    }

    // --------------------------------------------------------------

    private void appendConditions(ContributionDatabaseSearchFilter contributionSearchFilter, StringBuilder hql) {
        // The always-true clause lets every later condition begin with "and", whichever ones
        // apply.
        hql.append(" where 1=1 ");

        if (contributionSearchFilter.isConfirmed() != null) {
            hql.append(" and contribution.confirmed = :confirmed ");
        }

        if (contributionSearchFilter.getIdPerson() != null) {

            // In candidate mode the person is matched through PersonCandidate rows that point at
            // the contribution, not through the contribution's own person.
            if (!contributionSearchFilter.isCandidate()) {
                hql.append(" and contribution.person.idPerson = :idPerson");
            } else {
                hql.append(" and exists ( select 1 from PersonCandidate personCandidate ");
                hql.append("                 where personCandidate.person.idPerson = :idPerson");
                hql.append("                   and personCandidate.contribution.idContribution = contribution.idContribution)");
            }
        }

        if (contributionSearchFilter.isWorkChangeInProgress() != null) {

            // The flag has three states. True keeps contributions whose work has a voting
            // IN_PROGRESS, false keeps those whose work has none, and null adds no clause.
            if (contributionSearchFilter.isWorkChangeInProgress()) {
                hql.append(" and exists ");
            } else {
                hql.append(" and not exists ");
            }
            // The entity is named by its fully qualified class name. The status is written into
            // the text as a quoted literal rather than bound as a parameter.
            hql.append(" ( select 1 from " + Voting.class.getName() + " voting ");
            hql.append("                 where voting.work.idWork = work.idWork");
            hql.append("                   and voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "')");
        }

    }
}

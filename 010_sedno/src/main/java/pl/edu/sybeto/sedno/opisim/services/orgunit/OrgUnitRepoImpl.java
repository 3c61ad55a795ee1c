/*
 * Answers org unit list requests from the database. A request is first checked for an allowed mix
 * of parameters and then turned into a filtered SQL query, whose rows OrgUnitProcessor turns into
 * records. A subquery picks the matching unit ids, capped at maxRecords + 1, and the outer query
 * fetches every parent link row of those units. The reply holds at most maxRecords units plus a
 * moreData flag that tells whether more units matched.
 */
package pl.edu.sybeto.sedno.opisim.services.orgunit;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitListType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.IdentifierAwareHandlerListImpl;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;
import pl.edu.sybeto.sedno.opisim.utils.QueryArguments;
import pl.edu.sybeto.sedno.opisim.utils.QueryArgumentsImpl;

/**
 * Keeps no per-request state: each call builds its own handler, and the template, factory and
 * processor are shared across calls.
 */
public class OrgUnitRepoImpl implements OrgUnitRepo{

    private final ILoggingJdbcTemplate jdbcTemplate;

    private final ObjectFactory objectFactory;

    private final OrgUnitProcessor orgUnitProcessor;

    private final int maxRecords;

    /**
     * maxRecords is the reply size; the query asks for one unit more to detect further data.
     */
    public OrgUnitRepoImpl(DataSource dataSource, int maxRecords){
        this.jdbcTemplate = new LoggingJdbcTemplate(dataSource);
        this.objectFactory = new ObjectFactory();
        this.orgUnitProcessor = new OrgUnitProcessor();
        this.maxRecords = maxRecords;
    }


    @Override
    public GetOrgUnitListReplyType getOrgUnitList(MessageContext ctx, GetOrgUnitListRequestType request) {
        // Validation runs first and throws RuntimeException on a bad request, so no query is built
        // for it.
        validateGetOrgUnitListRequest(request);
        return executeGetOrgUnitList(ctx, request);
    }




    private void validateGetOrgUnitListRequest(GetOrgUnitListRequestType request){
        /*
        you can send following parameters:
        1. allTopLevelUnits=true alone
        2. without allTopLevelUnits: one or more parameters from {parentOrgUnitId, cityPattern, orgUnitNamePattern, orgUnitId}
         */

        if(request == null){
            throw new RuntimeException("request is null");
        }else{
            // isAllTopLevelUnits is a Boolean; the null check avoids an unboxing
            // NullPointerException, and null is handled like false.
            if(request.isAllTopLevelUnits() != null && request.isAllTopLevelUnits()){
                if(request.getCityPattern() != null || request.getOrgUnitId() != null ||
                        request.getOrgUnitNamePattern() != null || request.getParentOrgUnitId() != null){
                    throw new RuntimeException("allTopLevelUnits=true => no other parameters allowed");
                }
            }else{
                // Here allTopLevelUnits is null or false, so a request with none of the four
                // filters is rejected.
                if(request.getCityPattern() == null && request.getOrgUnitId() == null &&
                        request.getOrgUnitNamePattern() == null && request.getParentOrgUnitId() == null){
                    throw new RuntimeException("allTopLevelUnits=null/false => at least one parameters required");
                }
            }
        }

    }


    private GetOrgUnitListReplyType executeGetOrgUnitList(MessageContext ctx, GetOrgUnitListRequestType request) {
        GetOrgUnitListReplyType response = objectFactory.createGetOrgUnitListReplyType();

        // run database query
        List<OrgUnitType> orgUnits = queryDatabase(ctx, request);
        // The query is limited to maxRecords + 1 units. For example, with maxRecords 50 the limit
        // is 51; if 51 come back, the last is dropped and moreData is true.
        if(orgUnits.size() > maxRecords){
            orgUnits.remove(orgUnits.size()-1);
            response.setMoreData(true);
        }else{
            response.setMoreData(false);
        }

        for(OrgUnitType orgUnit : orgUnits){
            // The list element is created on the first unit only, so an empty result leaves the
            // reply with no org unit list rather than an empty one.
            OrgUnitListType orgUnitList = response.getOrgUnitList();
            if(orgUnitList == null){
                orgUnitList = objectFactory.createOrgUnitListType();
                response.setOrgUnitList(orgUnitList);
            }
            orgUnitList.getOrgUnit().add(orgUnit);
        }

        return response;
    }



    private List<OrgUnitType> queryDatabase(MessageContext ctx, GetOrgUnitListRequestType request) {
        // The left join yields one row per parent link, and one row with NULL parent columns for a
        // unit with no link, so a unit can span several rows.
        String sql = "select ID, NAME, STREETNO, STREET, POSTALCODE, COUNTRY, CITY, PARENT_ID, BASE_UNIT, KIND, STATUS, REGON, WWW, EMAIL, FAX, PHONE, FOUNDATION_DATE, LIQUIDATION_DATE FROM opm_orgunit left join opm_ou_parentship on opm_orgunit.id = opm_ou_parentship.child_id";

        //add parameters
        QueryArguments queryArgs = computeQueryArguments(request);
        // Filtering happens in this subquery on unit ids, so the outer query still returns all
        // parent rows of each matched unit, not just the rows that met the filter.
        sql += " where id in (select distinct id FROM opm_orgunit left join opm_ou_parentship on opm_orgunit.id = opm_ou_parentship.child_id";
        sql += queryArgs.computeWhereClause();

        //limit, applied to distinct unit ids so that it counts units, not joined rows
        sql += " order by id limit ?)";
        // Ordering keeps all rows of one unit adjacent, with parents ascending.
        sql += " order by id, parent_id";

        // Filter values come first, in the same order as their fragments, and the limit value goes
        // last because its placeholder closes the subquery after the where clause.
        List<Object> args = queryArgs.getArgumentValuesAsList();
        args.add(maxRecords + 1);
        Object[] argsNew = args.toArray();

        //run query and process results
        IdentifierAwareHandlerListImpl<OrgUnitType, Integer> rowCallbackHandler = new IdentifierAwareHandlerListImpl<>(ctx, orgUnitProcessor);
        // Each row goes to the handler built around orgUnitProcessor; results are read back only
        // after the query has finished.
        jdbcTemplate.query(ctx, sql, argsNew, rowCallbackHandler);

        //collect data
        return rowCallbackHandler.getResults();
    }

    private QueryArguments computeQueryArguments(GetOrgUnitListRequestType request){
        // argNames holds SQL fragments and argValues holds the values for their placeholders,
        // matched by position; a fragment without a placeholder adds no value.
        List<String> argNames = new ArrayList<>();
        List<Object> argValues = new ArrayList<>();
        if(request.isAllTopLevelUnits() != null && request.isAllTopLevelUnits()){
            // On the left joined rows, parent_id is null matches units that have no parentship
            // row.
            argNames.add("parent_id is null");
        }else{
            if(request.getOrgUnitId() != null){
                argNames.add("id = ?");
                // Ids must fit in an int, because BigInteger.intValue keeps only the low 32 bits.
                argValues.add(request.getOrgUnitId().intValue());
            }
            if(request.getCityPattern() != null){
                argNames.add("city ilike ?");
                // Each * becomes the SQL wildcard %, so "Nor*" becomes "Nor%"; ilike compares
                // without regard to letter case.
                argValues.add(request.getCityPattern().replaceAll("[\\*]", "%"));
            }
            if(request.getOrgUnitNamePattern() != null){
                argNames.add("name ilike ?");
                argValues.add(request.getOrgUnitNamePattern().replaceAll("[\\*]", "%"));
            }
            if(request.getParentOrgUnitId() != null){
                // Children of the given parent are found through the parentship table, independent
                // of the rows produced by the outer join.
                argNames.add("id in (select child_id from opm_ou_parentship where parent_id = ?)");
                argValues.add(request.getParentOrgUnitId().intValue());
            }

        }
        return new QueryArgumentsImpl(argNames, argValues);
    }


}

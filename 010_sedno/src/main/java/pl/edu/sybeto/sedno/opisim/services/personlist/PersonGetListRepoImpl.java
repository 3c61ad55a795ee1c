/*
 * Searches opm_person by organisational unit, name pattern, surname pattern or hashed PESEL and
 * returns a bounded page of short person records. getPersonList validates the request.
 * executeGetPersonList then picks the row limit, and queryDatabase builds the SQL from the
 * fragments made by computeQueryArguments. Rows are mapped by PersonShortDataRowMapper. One row
 * beyond the limit is fetched so the reply can tell whether more matches exist.
 */
package pl.edu.sybeto.sedno.opisim.services.personlist;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;
import pl.edu.sybeto.sedno.opisim.utils.QueryArguments;
import pl.edu.sybeto.sedno.opisim.utils.QueryArgumentsImpl;

public class PersonGetListRepoImpl implements PersonGetListRepo {
    /**
     * Upper bound accepted for a maxRecords value sent in a request.
     */
    private static final BigInteger MAX_MAX_RECORDS = new BigInteger("1000");
    private final ILoggingJdbcTemplate jdbcTemplate;
    private final ObjectFactory objectFactory;
    private final RowMapper<PersonShortDataType> rowMapper;
    /**
     * Row limit used when the request gives no maxRecords; it comes from the constructor and is
     * not checked against MAX_MAX_RECORDS.
     */
    private final int maxRecords;

    public PersonGetListRepoImpl(DataSource dataSource, int maxRecords) {
        jdbcTemplate = new LoggingJdbcTemplate(dataSource);
        objectFactory = new ObjectFactory();
        rowMapper = new PersonShortDataRowMapper();
        this.maxRecords = maxRecords;
    }

    @Override
    public GetPersonListReplyType getPersonList(MessageContext ctx, GetPersonListRequestType request) {
        validateGetPersonListRequest(request);
        return executeGetPersonList(ctx, request);
    }

    private void validateGetPersonListRequest(GetPersonListRequestType request) {
        if (request == null)
            throw new RuntimeException("request is null");

        // A request with none of the four criteria is rejected before any query is built.
        if (request.getOrgUnitId() == null && request.getPersonNamePattern() == null
                && request.getPersonSurnamePattern() == null && request.getPESEL() == null)
            throw new RuntimeException("at least one parameter required");

        final BigInteger maxRecrds = request.getMaxRecords();

        // A request value passes only in the range 1 to 1000: zero, negative numbers and values
        // above MAX_MAX_RECORDS throw.
        if (maxRecrds != null) {
            if (maxRecrds.compareTo(BigInteger.ZERO) <= 0)
                throw new RuntimeException("maxRecords must be >= 0");

            if (maxRecrds.compareTo(MAX_MAX_RECORDS) > 0)
                throw new RuntimeException("maxRecords must be <= " + MAX_MAX_RECORDS);
        }
    }

    private GetPersonListReplyType executeGetPersonList(MessageContext ctx, GetPersonListRequestType request) {
        GetPersonListReplyType response = objectFactory.createGetPersonListReplyType();
        int effectiveMaxRecords = request.getMaxRecords() != null ? request.getMaxRecords().intValue() : maxRecords;

        List<PersonShortDataType> persons = queryDatabase(ctx, request, effectiveMaxRecords);

        // queryDatabase asked for one row past the limit, so receiving it means more matches
        // exist. With a limit of 50, a 51st row sets moreData and is dropped, leaving 50; 50 or
        // fewer rows set moreData to false.
        if (persons.size() > effectiveMaxRecords) {
            response.setMoreData(true);
            persons.remove(persons.size() - 1);
        }
        else
            response.setMoreData(false);

        // The list element is created only on the first person, so an empty result leaves it unset
        // in the reply.
        for (PersonShortDataType person : persons) {
            PersonShortDataListType personShortDataList = response.getPersonShortDataList();
            if (personShortDataList == null) {
                personShortDataList = objectFactory.createPersonShortDataListType();
                response.setPersonShortDataList(personShortDataList);
            }
            personShortDataList.getPersonShortData().add(person);
        }

        return response;
    }

    private List<PersonShortDataType> queryDatabase(MessageContext ctx, GetPersonListRequestType request, int effectiveMaxRecords) {
        String sql = "select id, name, surname FROM opm_person";

        QueryArguments queryArgs = computeQueryArguments(request);
        sql += queryArgs.computeWhereClause();

        // The limit placeholder comes last in the SQL, so its value must be appended after all
        // filter values to keep positional binding in step.
        sql += " order by id limit ?";
        List<Object> args = queryArgs.getArgumentValuesAsList();
        // Fetching limit plus one lets executeGetPersonList detect further rows without a separate
        // count query.
        args.add(effectiveMaxRecords + 1);
        final Object[] argsNew = args.toArray();
        return jdbcTemplate.query(ctx, sql, argsNew, rowMapper);
	}

    /**
     * Each non-null criterion adds one SQL fragment to argNames and its bind value to argValues at
     * the same index, keeping the fragments and values paired in request order.
     */
    private QueryArguments computeQueryArguments(GetPersonListRequestType request) {
        List<String> argNames = new ArrayList<String>();
        List<Object> argValues = new ArrayList<Object>();

        if (request.getOrgUnitId() != null) {
            // Matches persons having an employment in the unit whose empl_to is null, that is, one
            // with no end date.
            argNames.add("id in (select person_id from opm_pers_empls where orgunit_id = ? and empl_to is null)");
            argValues.add(request.getOrgUnitId().intValue());
        }

        if (request.getPersonNamePattern() != null) {
            argNames.add("name ilike ?");
            // A '%' or '_' typed by the caller is passed through unchanged and also acts as a
            // wildcard.
            argValues.add(request.getPersonNamePattern().replaceAll("[\\*]", "%"));   // '*' zamieniane na SQL-owe '%'
        }

        if (request.getPersonSurnamePattern() != null) {
            argNames.add("surname ilike ?");
            argValues.add(request.getPersonSurnamePattern().replaceAll("[\\*]", "%"));   // '*' zamieniane na SQL-owe '%'
        }

        if (request.getPESEL() != null) {
            argNames.add("pesel = ?");
            // The pesel column is compared with the Md5Generator.doMd5 result of the input, not
            // with the raw number.
            argValues.add(Md5Generator.doMd5(request.getPESEL()));
        }

        return new QueryArgumentsImpl(argNames, argValues);
    }
}

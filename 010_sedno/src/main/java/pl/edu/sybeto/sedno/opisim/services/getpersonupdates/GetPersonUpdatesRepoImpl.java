/*
 * Serves one page of person changes. validateRequest checks the request, then queryDatabase
 * selects opm_person rows ordered by id, asking for one row beyond the page size to learn whether
 * more data remain. Each kept record is copied with its qualification names from a separate query,
 * and createResponse converts the copies into the reply. The fields are set once in the
 * constructor and only read afterwards.
 */
package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;
import pl.edu.sybeto.sedno.opisim.utils.QueryArguments;
import pl.edu.sybeto.sedno.opisim.utils.QueryArgumentsImpl;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

public class GetPersonUpdatesRepoImpl implements GetPersonUpdatesRepo {

	//JDBC template
	private final ILoggingJdbcTemplate jdbcTemplate;
	//fabryka obiektow odpowiedzi
	private final ObjectFactory objectFactory;
	//ile rekordow zwracac, gdy zapytanie nie podaje maxRecords
	private final int defaultMaxRecords;
	//this RowMapper is shared, it is thread safe because it does not hold any state
	private final RowMapper<AbstractPersonUpdateRecord> personUpdateRowMapper;
	
	public GetPersonUpdatesRepoImpl(DataSource dataSource, int defaultMaxRecords) {
		this.jdbcTemplate = new LoggingJdbcTemplate(dataSource);
		this.objectFactory = new ObjectFactory();
		this.defaultMaxRecords = defaultMaxRecords;
		this.personUpdateRowMapper = new PersonUpdateRowMapper();
	}

	@Override
	public GetPersonUpdatesReplyType getPersonUpdates(MessageContext ctx, GetPersonUpdatesRequestType request) {
		validateRequest(request);
		return executeGetPersonUpdates(ctx, request);
	}

	/** barfs if request is bad */
	private void validateRequest(GetPersonUpdatesRequestType request) {
		// A null request, or a from later than to, fails with a RuntimeException before any query
		// runs; equal bounds pass, since only compare > 0 rejects, and a single missing bound
		// skips the check.
		if (request == null)
			throw new RuntimeException("request is null");

		//validate from and to
		XMLGregorianCalendar from = request.getFrom();
		XMLGregorianCalendar to = request.getTo();
		if (from != null && to != null) {
			if (from.compare(to) > 0) 
				throw new RuntimeException("from is later than to");
		}
	}

	private GetPersonUpdatesReplyType executeGetPersonUpdates(MessageContext ctx, GetPersonUpdatesRequestType request) {
		//zestaw argumentow zapytania
		int effectiveMaxRecords = request.getMaxRecords() != null ? request.getMaxRecords().intValue() : defaultMaxRecords;
		// A null maxRecords falls back to defaultMaxRecords; each null one of lastIdentifier, from
		// and to simply drops its condition from the query.
		List<AbstractPersonUpdateRecord> results = queryDatabase(ctx, request.getLastIdentifier(), Utils.toDate(request.getFrom()),	Utils.toDate(request.getTo()),	effectiveMaxRecords);

		//czy bedzie dalej dane
		boolean moreData = false;
		// With a page size of 10 the query may return 11 rows; an 11th row sets moreData and is
		// dropped, so the caller can resume with the 10th id as lastIdentifier.
		if (results.size() > effectiveMaxRecords) {
			moreData = true;
			results.remove(results.size() - 1);
		}

		// addQualificationList returns a new record rather than changing the fetched one, so the
		// copies are collected here, and they must exist before createResponse because convert
		// writes the qualifications into the personal data.
		List<AbstractPersonUpdateRecord> resultsWithQuals = new ArrayList<AbstractPersonUpdateRecord>();
		for (AbstractPersonUpdateRecord result: results) {
			List<String> qualList = queryDatabaseGetQualList(ctx, result.personId);
			//set qual list for return
			resultsWithQuals.add(result.addQualificationList(qualList));
		}
		
		//wynik
		//convert results to response
		return createResponse(resultsWithQuals, moreData);
	}

	private List<String> queryDatabaseGetQualList(MessageContext ctx, BigInteger personId) {
		// Runs once per kept record, so a page of 10 persons adds 10 queries to the main one.
		return jdbcTemplate.query(ctx,
			"SELECT name FROM opm_pers_quals WHERE person_id = ?", 
			new Object[] {personId.intValue()},
			new RowMapper<String>() {
				@Override
				public String mapRow(ResultSet rs, int rowNum) throws SQLException {
					return rs.getString("name");
				}
			}
			);
	}

	/** convert results to response */
	private GetPersonUpdatesReplyType createResponse(List<AbstractPersonUpdateRecord> results, boolean moreData) {
		GetPersonUpdatesReplyType response = objectFactory.createGetPersonUpdatesReplyType();
		response.setMoreData(moreData);
		PersonModificationListType personModList = objectFactory.createPersonModificationListType();
		response.setPersonModificationList(personModList);
		List<PersonModificationType> personModificationList = personModList.getPersonModification();
		for (AbstractPersonUpdateRecord personUpdateResult : results) {
			personModificationList.add(personUpdateResult.convert());
		}
		return response;
	}
	
	/**<p>creates query and runs it; returns one record per query result row */
	private List<AbstractPersonUpdateRecord> queryDatabase(MessageContext ctx, BigInteger lastIdentifier, Date from, Date to,	int effectiveMaxRecords) {
		
		// pierwsza czesc zapytania 
		String sql = "select id, name, secondname, surnameprefix, surname, pesel, lastop, moddate"
						+ " from opm_person";

		// druga czesc zapytania sql, zdynamizowana jesli using any filters
		QueryArguments queryArgs = computeQueryArguments(lastIdentifier, from, to);
		// Values come back in the order the conditions were added, which is why the limit value
		// goes after them.
		sql += queryArgs.computeWhereClause();

		//sproboj dostac o jedenn rekord wiecej, by wiedziec czy bedzie moreData
		sql += " order by id limit ?";

		//last argument
		List<Object> args = queryArgs.getArgumentValuesAsList();
		args.add(effectiveMaxRecords + 1); 

		Object[] argsNew = args.toArray();
		
		//wynik
		return jdbcTemplate.query(ctx,
				sql, argsNew,
				personUpdateRowMapper);
	}

	/** compute, based on which arguments are not nulls */
	private QueryArguments computeQueryArguments(BigInteger lastIdentifier,
			Date from, Date to) {
		
		// Each condition with a placeholder adds its value in the same step, keeping values in
		// placeholder order; the final moddate condition has no placeholder and adds no value.
		List<String> argNames = new ArrayList<String>();
		List<Object> argValues = new ArrayList<Object>();
		if (lastIdentifier != null) {
			// Because rows are ordered by id, passing the previous page's last id, e.g. 120,
			// continues with rows whose id is above 120.
			argNames.add("id > ?");
			argValues.add(lastIdentifier.intValue());
		}
		if (from != null) {
			// from is exclusive and to inclusive: from 10:00 to 11:00 keeps 10:00 < moddate <=
			// 11:00, so adjacent windows sharing a bound never repeat a row.
			argNames.add("moddate > ?");
			argValues.add(from);
		}
		if (to != null) {
			argNames.add("moddate <= ?");
			argValues.add(to);
		}
		// Always added, so rows with no modification date are never returned, even without
		// filters.
		argNames.add("moddate is not null");
		return new QueryArgumentsImpl(argNames, argValues);
	}
	
}

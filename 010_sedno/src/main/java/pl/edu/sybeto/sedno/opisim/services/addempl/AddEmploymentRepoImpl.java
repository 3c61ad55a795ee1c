/*
 * Stores an employment record by copying the request's person, organisational unit and date range
 * into one parameterised insert, run through a JdbcTemplate built from the data source given at
 * construction.
 */
package pl.edu.sybeto.sedno.opisim.services.addempl;

import java.util.Date;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class AddEmploymentRepoImpl implements AddEmploymentRepo {

	/**
	 * The placeholder order must match the array built in addEmploymentRecord: person, unit, start
	 * date, end date.
	 */
	private static final String SQL_INSERT = "insert into opm_pers_empls (person_id, orgunit_id, empl_from, empl_to) values (?, ?, ?, ?)";
	
	private final JdbcTemplate jdbcTemplate;

	public AddEmploymentRepoImpl(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}
	
	@Override
	public void addEmploymentRecord(AddEmploymentRequest request) {
		Integer personId = request.personId;
		Integer orgUnitId = request.orgUnitId;
		Date from = request.from;
		Date to = request.to;
		
		Object[] params = new Object[]{personId, orgUnitId, from, to};
		// A failed insert is propagated to the caller after its message goes to standard
		// error.
		try {
			jdbcTemplate.update(SQL_INSERT, params);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			throw e;
		}
	}	
}

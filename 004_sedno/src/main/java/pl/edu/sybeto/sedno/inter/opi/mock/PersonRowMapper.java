/*
 * Maps one row of the person query to a Person whose affiliations list holds exactly one
 * Institution, built from the unit columns of that same row. PersonRepositoryDAOImpl later merges
 * these one-unit persons by id.
 */
package pl.edu.sybeto.sedno.inter.opi.mock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.inter.opi.Institution;
import pl.edu.sybeto.sedno.inter.opi.Person;

@Deprecated
public class PersonRowMapper implements RowMapper<Person> {

	private Logger logger = LoggerFactory.getLogger(PersonRowMapper.class);
	
	@Override
	public Person mapRow(ResultSet rs, int rowNum) throws SQLException {
		Person p = new Person();
		p.setFirstName(rs.getString("firstname"));
		p.setLastName(rs.getString("lastname"));
		// The numeric id is stored as a string; aggregation matches persons on this string.
		p.setOpiId(rs.getInt("id_pracownika")+"");
		p.setDegree(rs.getString("degree"));
		logger.trace("mapped person = {}", p);
		// The list is left modifiable, because aggregation later appends the units of other rows
		// to it.
		List<Institution> affiliations = new ArrayList<Institution>(1);
		affiliations.add(new Institution(rs.getInt("org_unit_id")+"", rs.getString("org_unit_name")));
		p.setAffiliations(affiliations);
		return p;
	}

}

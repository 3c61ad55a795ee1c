/*
 * Finds persons with a parameterized SQL query run through Spring's JdbcTemplate. PersonRowMapper
 * turns each row into a Person with one affiliation. aggregatePerson then merges rows that share a
 * person id into one Person that holds all of that person's units. The JdbcTemplate must be set
 * through the setter before findPersons is called.
 */
package pl.edu.sybeto.sedno.inter.opi.mock;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;

import pl.edu.sybeto.sedno.inter.opi.OpiPersonInterface;
import pl.edu.sybeto.sedno.inter.opi.Person;
import pl.edu.sybeto.sedno.inter.opi.PersonQuery;

@Deprecated
public class PersonRepositoryDAOImpl implements OpiPersonInterface {
	
	/**
	 * The join yields one row per distinct person and unit pair. Id filters are off when their
	 * value is 0, and name filters are off when null; names match as case-insensitive substrings.
	 * The 100-row cap counts rows before merging, so fewer than 100 persons can come back.
	 */
	private static final String FIND_PERSONS_SQL =
		" select  distinct p.id_pracownika, p.imie as firstname, p.nazwisko as lastname, p.tytul as degree ," +
		"         j.id_jednostki org_unit_id,           j.nazwa        org_unit_name " +
		" from pracownicy p, autorstwa a, jednostki j " +
		" where  p.id_pracownika = a.id_pracownika " +
		" and    j.id_jednostki =  a.id_jednostki " +
		" and    (p.id_pracownika = ? or ? = 0) "  +
		" and    (p.imie     ilike '%'||?||'%' or ? is null) "  +
		" and    (p.nazwisko ilike '%'||?||'%' or ? is null) " +
		" and    (j.id_jednostki = ? or  ? = 0) " +
		" order by p.nazwisko " + 
		" fetch first 100 rows only ";
		
		
		private JdbcTemplate jdbcTemplate;
		private Logger logger = LoggerFactory.getLogger(PersonRepositoryDAOImpl.class);

		@Override
		public List<Person> findPersons(PersonQuery personQuery) {
			if(personQuery.isEmpty()){
				throw new IllegalArgumentException("personQuery is empty");
			}
			logger.trace("personQuery={}", personQuery);
			List<Person> persons = jdbcTemplate.query(FIND_PERSONS_SQL, new PersonArgsSetter(personQuery), new PersonRowMapper());
			logger.trace("persons.size={}", persons.size());
			// Rows arrive sorted by surname, and merging keeps that order for the first row of
			// each person.
			return aggregatePerson(persons);
		}
		
		/**
		 *  Agreguje persony ktore maja tyle samo id, ale praca w dwoch instytutach
		 */
		private List<Person> aggregatePerson(List<Person> source) {
			logger.trace("opi persons to aggregate {}", source);
			List<Person> result = new ArrayList<Person>();
			for(Person p : source) {
				boolean found = false;
				for(Person p1 : result) {
					if (!StringUtils.isEmpty(p.getOpiId()) && p.getOpiId().equals(p1.getOpiId())) {
						found = true;
						logger.trace("add affilation: {} to person: {}", p.getFirstAffiliation(), p1);
						if(p1.getAffiliations()==null) {
							p1.setAffiliations(new ArrayList<>());
						}
						// Only the first affiliation of the later row is copied, which matches the
						// single affiliation PersonRowMapper creates per row.
						p1.getAffiliations().add(p.getFirstAffiliation());
						break;
					}
				}
				if (!found) {
					result.add(p);
				}
			}
			logger.trace("result persons after aggregate {}", result);
			return result;
		}

		public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
			this.jdbcTemplate = jdbcTemplate;
		}
		
		private class PersonArgsSetter implements PreparedStatementSetter{
			private PersonQuery personQuery;
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Each value is bound twice, once per placeholder of its filter; for example a
				// null unitOpiId binds 0 to parameters 7 and 8.
				ps.setInt(1, parseInt(personQuery.getOpiId()));
				ps.setInt(2, parseInt(personQuery.getOpiId()));
				ps.setString(3, personQuery.getFirstName());
				ps.setString(4, personQuery.getFirstName());
				ps.setString(5, personQuery.getLastName());
				ps.setString(6, personQuery.getLastName());
				ps.setInt(7, parseInt(personQuery.getUnitOpiId()));
				ps.setInt(8, parseInt(personQuery.getUnitOpiId()));
			}
			/**
			 * Null maps to 0, which turns the id filter off; a non-numeric id throws
			 * NumberFormatException.
			 */
			private int parseInt(String string){
				if(string==null)
					return 0;
				return Integer.parseInt(string);
			}
			public PersonArgsSetter(PersonQuery personQuery) {
				this.personQuery = personQuery;
			}
		}

}

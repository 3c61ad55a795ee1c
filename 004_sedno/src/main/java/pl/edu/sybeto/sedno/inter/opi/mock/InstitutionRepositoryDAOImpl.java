/*
 * Looks up institutions with a single parameterized SQL query through Spring's JdbcTemplate, and
 * maps each row with InstitutionRowMapper to an Institution that has its parent unit attached.
 * Each filter in the query switches itself off when its argument is 0 or null, so a single
 * statement covers any mix of id, name and parent criteria. The JdbcTemplate has to be set through
 * the setter before any search runs.
 */
package pl.edu.sybeto.sedno.inter.opi.mock;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;

import pl.edu.sybeto.sedno.inter.opi.Institution;
import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;
import pl.edu.sybeto.sedno.inter.opi.OpiInstitutionInterface;

@Deprecated
public class InstitutionRepositoryDAOImpl implements OpiInstitutionInterface {

	/**
	 * Each filter reads its value twice, once to compare and once to test whether it is off. The
	 * name is matched as a case-insensitive substring, and the outer join keeps units that have no
	 * parent. Results are sorted by name and capped at 1000 rows.
	 */
	private static final String FIND_INSTIT_SQL =
			" select distinct j.id_jednostki unit_id, " +
			" j.nazwa        unit_name, " +
			" parent.id_jednostki parent_unit_id, " +
			" parent.nazwa        parent_unit_name " +
			" FROM  " +
			" jednostki as j LEFT OUTER JOIN jednostki as parent ON (j.id_nadrzedna = parent.id_jednostki) " +
			" WHERE  (j.id_jednostki = ? or ? = 0) " +
			" and    (j.nazwa     ilike '%'||?||'%' or ? is null) " +
			" and    (parent.id_jednostki = ? or ? = 0) "+
			" order by j.nazwa "+
			" fetch first 1000 rows only ";

	private JdbcTemplate jdbcTemplate;


	@Override
	public List<Institution> findInstitutions(
			InstitutionQuery institutionQuery) {
		if(institutionQuery.isEmpty()){
			throw new IllegalArgumentException("institutionQuery is empty");
		}
		if(institutionQuery.getAddressCity()!=null){
			throw new IllegalArgumentException("query by addressCity is not implemented in this mock");
		}
		// A query with a non-null addressCity was already rejected above, since the SQL has no
		// address condition.
		return jdbcTemplate.query(FIND_INSTIT_SQL, new InstitutionArgsSetter(institutionQuery), new InstitutionRowMapper());
	}
	

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}


	private class InstitutionArgsSetter implements PreparedStatementSetter{
		private InstitutionQuery institutionQuery;
		
		@Override
		public void setValues(PreparedStatement ps) throws SQLException {
			// Parameters come in pairs because each value fills both placeholders of its filter;
			// for example an opiId of null sets 0 twice, which disables the id condition.
			ps.setInt(1, parseInt(institutionQuery.getOpiId()));
			ps.setInt(2, parseInt(institutionQuery.getOpiId()));
			ps.setString(3, institutionQuery.getName());
			ps.setString(4, institutionQuery.getName());
			ps.setInt(5, parseInt(institutionQuery.getParentUnitOpiId()));
			ps.setInt(6, parseInt(institutionQuery.getParentUnitOpiId()));
		}
		
		/**
		 * A null value maps to 0, the value that switches the filter off. A non-numeric string
		 * makes Integer.parseInt throw NumberFormatException.
		 */
		private int parseInt(String string){
			if(string==null)
				return 0;
			return Integer.parseInt(string);
		}

		public InstitutionArgsSetter(InstitutionQuery institutionQuery) {
			this.institutionQuery = institutionQuery;
		}
		
	}
	
	

}

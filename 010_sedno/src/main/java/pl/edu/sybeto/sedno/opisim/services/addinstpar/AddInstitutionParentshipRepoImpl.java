/*
 * Records a parent-child link by inserting the request's child and parent identifiers as one row,
 * through a JdbcTemplate built from the given data source.
 */
package pl.edu.sybeto.sedno.opisim.services.addinstpar;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class AddInstitutionParentshipRepoImpl implements AddInstitutionParentshipRepo {

	private final JdbcTemplate jdbcTemplate;

	public AddInstitutionParentshipRepoImpl(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}
	
	@Override
	public void addInstitutionParentship(AddInstitutionParentshipRq req) {
		// The order matches the column list: child first, then parent.
		Object[] params = new Object[]{req.childId, req.parentId};
		jdbcTemplate.update("insert into opm_ou_parentship (child_id, parent_id) values(?, ?);", params);
	}
	
}

/*
 * Turns one row of the institution query into an Institution whose parent unit is built from the
 * parent columns of that same row.
 */
package pl.edu.sybeto.sedno.inter.opi.mock;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.inter.opi.Institution;

@Deprecated
public class InstitutionRowMapper implements RowMapper<Institution>{

	@Override
	public Institution mapRow(ResultSet rs, int rowNum) throws SQLException {
		Institution ins = new Institution(rs.getInt("unit_id")+"", rs.getString("unit_name"));
		// For a unit with no parent, getInt returns 0 for SQL NULL, so the parent gets id "0" and
		// a null name.
		Institution parent = new Institution(rs.getInt("parent_unit_id")+"", rs.getString("parent_unit_name"));
		ins.setParentUnit(parent);
		return ins;
	}

	

}

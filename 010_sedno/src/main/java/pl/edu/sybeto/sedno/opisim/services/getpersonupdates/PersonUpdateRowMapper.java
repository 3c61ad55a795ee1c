/*
 * Maps one opm_person row to a delete, create or update record, chosen by the lastop column.
 */
package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.springframework.jdbc.core.RowMapper;

public class PersonUpdateRowMapper implements RowMapper<AbstractPersonUpdateRecord> {

	@Override
	public AbstractPersonUpdateRecord mapRow(ResultSet rs, int rownum) throws SQLException {
		String lastOp = rs.getString("lastop");
		int id = rs.getInt("id");
		BigInteger personId = new BigInteger(id+"");
		// A null moddate gives a null Date instead of failing.
		Timestamp tst = rs.getTimestamp("moddate"); // moze zwroci null i to ok
		Date modDate  = tst==null ? null : new Date(tst.getTime());
		
		// The match ignores case, so "delete" counts too; a delete record keeps only id and date,
		// so the personal columns are not read.
		if ("DELETE".equalsIgnoreCase(lastOp)) {
			return new PersonDeleteRecord(modDate, personId);
		}
		else {
			String personName = rs.getString("name");
			String personSecondName = rs.getString("secondname");
			String personSurnamePrefix = rs.getString("surnameprefix");
			String personSurname = rs.getString("surname");
			String personPESELHash = rs.getString("pesel");
			if ("CREATE".equalsIgnoreCase(lastOp)) {
				return new PersonCreateRecord(modDate, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, null);
			}
			else { // any other operation is treated as an update
				return new PersonUpdateRecord(modDate, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, null);
			}
		} 
	}


};

/*
 * Maps one row of the person-list query to a PersonShortDataType by reading the id, name and
 * surname columns by name. The id is fetched as a string and parsed into a BigInteger, and a NULL
 * name or surname is copied as null.
 */
package pl.edu.sybeto.sedno.opisim.services.personlist;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;

public class PersonShortDataRowMapper implements RowMapper<PersonShortDataType> {
    private final ObjectFactory objectFactory = new ObjectFactory();

    @Override
    public PersonShortDataType mapRow(ResultSet rs, int rowNum) throws SQLException {
        PersonShortDataType record = objectFactory.createPersonShortDataType();
        record.setId(new BigInteger(rs.getString("id")));
        record.setName(rs.getString("name"));
        record.setSurname(rs.getString("surname"));

        return record;
    }
}

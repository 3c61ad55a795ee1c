/*
 * Inserts one organisational unit row into opm_orgunit, using a seventeen-column insert when
 * isBaseUnit is set and a seven-column insert otherwise. Text fields are trimmed, and blank ones
 * are stored as null. Each call builds a fresh MessageContext and runs through the
 * LoggingJdbcTemplate created once from the DataSource.
 */
package pl.edu.sybeto.sedno.opisim.services.addinst;

import static org.apache.commons.lang.StringUtils.trimToNull;

import javax.sql.DataSource;

import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

public class AddInstitutionRepoImpl implements AddInstitutionRepo {

    private final LoggingJdbcTemplate jdbcTemplate;
    
    public AddInstitutionRepoImpl(final DataSource dataSource) {
        this.jdbcTemplate = new LoggingJdbcTemplate(dataSource);
    }
    
    @Override
    public void addInstitution(final AddInstitutionRq req) {
        MessageContext ctx = new MessageContext();
        // With isBaseUnit null, kind, status, regon, contact fields and dates are ignored even if
        // filled, and those columns keep the table's defaults.
        if (req.isBaseUnit != null) {
            // The order must match the column list in SQL_INSERT_FULL, so a name of "  " is stored
            // as null.
            Object[] args = new Object[] { req.id, trimToNull(req.name), trimToNull(req.streetno), trimToNull(req.street), trimToNull(req.postalcode), 
                    trimToNull(req.country), trimToNull(req.city), req.isBaseUnit, trimToNull(req.kind), trimToNull(req.status), trimToNull(req.regon), 
                            trimToNull(req.www), trimToNull(req.email), trimToNull(req.fax), trimToNull(req.phone), req.foundationDate, req.liquidationDate};
            jdbcTemplate.update(ctx, SQL_INSERT_FULL, args);
        } else {
            Object[] args = new Object[] { req.id, trimToNull(req.name), trimToNull(req.streetno), trimToNull(req.street), trimToNull(req.postalcode), 
                    trimToNull(req.country), trimToNull(req.city)};
            jdbcTemplate.update(ctx, SQL_INSERT_SHORT, args);
        }

    }
    
    private static final String SQL_INSERT_FULL = 
            "insert into opm_orgunit (id, name, streetno, street, postalcode, country, city, base_unit, kind, status, "
            + "regon, www, email, fax, phone, FOUNDATION_DATE, LIQUIDATION_DATE) "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
    
    /**
     * Used for requests without a base-unit flag.
     */
    private static final String SQL_INSERT_SHORT = "insert into opm_orgunit (id, name, streetno, street, postalcode, country, city) "
            + "values (?, ?, ?, ?, ?, ?, ?)"; 

}

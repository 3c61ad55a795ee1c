/*
 * Exposes four database connection settings, injected through setters, as a name-to-value map.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Map;
import java.util.TreeMap;

public class DatabaseParametersProvider implements ParametersProvider {

    /**
     * Each field stays null until its setter is called, and readParameters then puts null for it.
     */
    private String hibernateDialect;
    private String coreDatabaseUrl;
    private String coreDatabaseUsername;
    private String coreDatabaseDriver;
    
    @Override
    public Map<String, String> readParameters() {
        // TreeMap sorts the keys, so they come out as coreDatabaseDriver, coreDatabaseUrl,
        // coreDatabaseUsername, hibernateDialect, whatever order the puts use.
        Map<String, String> dbParams = new TreeMap<String, String>();
        dbParams.put("hibernateDialect", hibernateDialect);
        dbParams.put("coreDatabaseUrl", coreDatabaseUrl);
        dbParams.put("coreDatabaseUsername", coreDatabaseUsername);
        dbParams.put("coreDatabaseDriver", coreDatabaseDriver);
        return dbParams;
    }

    public void setHibernateDialect(String hibernateDialect) {
        this.hibernateDialect = hibernateDialect;
    }

    public void setCoreDatabaseUrl(String coreDatabaseUrl) {
        this.coreDatabaseUrl = coreDatabaseUrl;
    }

    public void setCoreDatabaseUsername(String coreDatabaseUsername) {
        this.coreDatabaseUsername = coreDatabaseUsername;
    }

    public void setCoreDatabaseDriver(String coreDatabaseDriver) {
        this.coreDatabaseDriver = coreDatabaseDriver;
    }

}

/*
 * Builds a plain-text summary of the Hibernate dialect and the core database URL, user name and
 * driver class, and prints it to standard output after Spring has set the bean's properties. The
 * database values come from property placeholders, and the dialect comes through its setter.
 */
package pl.edu.sybeto.sedno.showconf;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class ShowConfImpl implements InitializingBean, ShowConf {

	// --- FIELDS ---
	
	@Autowired
	private DataSource sednoCoreDB;
	
	/**
	 * Stays null unless setHibernateDialect is called, and the summary then shows the text null.
	 */
	private String hibernateDialect;
	
	@Value("${dataSourceSednoCoreDB.url}") 					private String coreDatabaseUrl;
    @Value("${dataSourceSednoCoreDB.username}") 			private String coreDatabaseUsername;
    @Value("${dataSourceSednoCoreDB.driverClassName}")	    private String coreDatabaseDriver;


	// --- LOGIC ---

	@Override
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injection, so every value that getConfDesc appends is already
		// filled in.
		System.out.println(getConfDesc());
		System.out.println("**");
	}
	
	
	@Override
	public String getConfDesc()  {
        StringBuffer buf = new StringBuffer();

        buf.append("** ShowConf **\n");
        buf.append("hibernateDialect:                " + hibernateDialect + "\n");

        buf.append("\n");
        buf.append("your sednoCoreDB is:             " + coreDatabaseUrl + "\n");
        buf.append("     sednoCoreDB.username:       " + coreDatabaseUsername + "\n");
        buf.append("     sednoCoreDB.driver:         " + coreDatabaseDriver + "\n");

        return buf.toString();        
	}


	@Override
	public void setHibernateDialect(String hibernateDialect) {
		this.hibernateDialect = hibernateDialect;
	}
}

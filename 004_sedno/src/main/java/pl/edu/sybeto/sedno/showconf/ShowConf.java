package pl.edu.sybeto.sedno.showconf;

/**
 * Exposes a text summary of the running configuration.
 */
public interface ShowConf {

	/**
	 * Returns impl bean's config.
	 */
	public String getConfDesc();

	public void setHibernateDialect(String hibernateDialect);
}

package pl.edu.sybeto.crmanager.model;

/**
 * An embeddable persisted as one string column (property "databaseValue"); change requests keep
 * its values as that string. Implementations have a no-argument constructor and
 * setDatabaseValue(String).
 */
public interface CrmSimpleEmbeddable {
	String getDatabaseValue();
}

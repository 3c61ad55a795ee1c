/*
 * Stores one named configuration value as a cached JPA entity, either global or tied to a context
 * object given by class and id. The unique constraint covers the name and both context columns.
 * Values are kept as strings. The Date constructors write them with the time pattern, and
 * getValueAsDate reads them back, falling back to the date-only pattern.
 */
package pl.edu.sybeto.sedno.model.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@Entity
@Table(name = "SDC_CONFIGURATION", uniqueConstraints = { @UniqueConstraint(columnNames = { "name", "context_object_class", "context_object_id" }) })
@SequenceGenerator(name = "seq_configuration", allocationSize = 1, sequenceName = "seq_configuration")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class Configuration extends ADataObject {

	private int id;
	
	private String name;
	private String value;

	// With contextObjectId, names the object a value belongs to; both null make the value global,
	// as isGlobal checks.
	private Class<?> contextObjectClass;
	private Integer contextObjectId;
	
	/*
	 * Formaty ISO uzywane do zapisu i odczytu dat w wartosci parametru.
	 */
	public static final String TIME_DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_DEFAULT_FORMAT = "yyyy-MM-dd";
	// Not mapped, because under getter-based access only properties with getters become columns.
	// Nothing in this class changes them, so parsing always uses the two defaults.
	private String timeFormat = TIME_DEFAULT_FORMAT;
	private String dateFormat = DATE_DEFAULT_FORMAT;
	
	/**
	 * Pure bean for hbm2ddl
	 */
	@SuppressWarnings("unused")
	private Configuration() {
		
	}
	
	public Configuration(String parameterName, String value) {

		this.name = parameterName;
		this.value = value;
	}

	public Configuration(String parameterName, Date date) {

		this.name = parameterName;
		// Always uses the time pattern, so even a midnight value is stored with 00:00:00. A new
		// formatter per call means no SimpleDateFormat instance is shared.
		this.value = new SimpleDateFormat(TIME_DEFAULT_FORMAT).format(date);
	}

	public Configuration(String parameterName, String value, Class<?> contextObjectClass, Integer contextObjectId) {
		this(parameterName, value);
		this.contextObjectClass = contextObjectClass;
		this.contextObjectId = contextObjectId;
	}
	
	// Delegates to the Date constructor, so a scoped date gets the same time-pattern formatting as
	// a global one.
	public Configuration(String parameterName, Date date, Class<?> contextObjectClass, Integer contextObjectId) {
		this(parameterName, date);
		this.contextObjectClass = contextObjectClass;
		this.contextObjectId = contextObjectId;
	}


	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_configuration")
	@Column(name = "id")
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Class<?> getContextObjectClass() {
		return contextObjectClass;
	}

	public Integer getContextObjectId() {
		return contextObjectId;
	}

	@Override
	public String toString() {
		return String.format("Configuration[name=%s,value=%s,contextObjectClass=%s,contextObjectId=%s]",
				name, value, contextObjectClass, contextObjectId);
	}
	
	/**
	 * Parsuje wartosc jako czas (timeFormat), a gdy sie nie uda - jako date (dateFormat).
	 */
	@Transient
	public Date getValueAsDate() {
		// Tries the full time pattern first. A value with only the date part fails here, is parsed
		// by the second formatter, and yields midnight in the JVM default zone.
		try {
			SimpleDateFormat df = new SimpleDateFormat(timeFormat);
			return df.parse(value);
		} catch (ParseException e) {
			// nie jest czasem, moze jest data ?
			try {
				SimpleDateFormat df = new SimpleDateFormat(dateFormat);
				return df.parse(value);
			} catch (ParseException pe) {
				// badly broken, developer have to fix configure "value" ASAP
				throw new RuntimeException("the config parameter: " + name + ":" + value + " is not in the expected format: " + dateFormat, pe);
			}
		}
	}

	@Transient
	public boolean isGlobal() {
		// True only when both context fields are null; a row with just one of them set counts as
		// scoped.
		return getContextObjectClass() == null && getContextObjectId() == null;
	}
		

	// The private setters let Hibernate fill the property-mapped row, while callers can change
	// only the value.
	private void setId(int id) {
		this.id = id;
	}

	private void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private void setContextObjectClass(Class<?> contextObjectClass) {
		this.contextObjectClass = contextObjectClass;
	}

	private void setContextObjectId(Integer contextObjectId) {
		this.contextObjectId = contextObjectId;
	}
	
}

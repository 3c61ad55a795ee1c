package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PersonModificationOperationType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="PersonModificationOperationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CREATE"/>
 *     &lt;enumeration value="UPDATE"/>
 *     &lt;enumeration value="DELETE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PersonModificationOperationType")
@XmlEnum
public enum PersonModificationOperationType {

	/**
	 * The constant names are the XML values; renaming one changes what is written and accepted.
	 */
	CREATE, UPDATE, DELETE;

	public String value() {
		return name();
	}

	/**
	 * valueOf matches exactly and is case-sensitive: an unknown string throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static PersonModificationOperationType fromValue(String v) {
		return valueOf(v);
	}

}

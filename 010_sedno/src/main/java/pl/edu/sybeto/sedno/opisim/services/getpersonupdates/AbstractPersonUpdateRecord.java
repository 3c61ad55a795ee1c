package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

/**<p>Abstract superclass of all person change records: the time of the change and the person id.
 *<p>descendants:
 * <ul>
<li>PersonCreateUpdateRecord	</li><li>PersonDeleteRecord
</ul>
 */
public abstract class AbstractPersonUpdateRecord {

	protected final Date timestamp;
	protected final BigInteger personId;
	protected final ObjectFactory objectFactory = new ObjectFactory();

	public AbstractPersonUpdateRecord(Date timestamp, BigInteger personId) {
		this.timestamp = timestamp;
		this.personId = personId;
	}

	/** Builds the reply element of this change. */
	public abstract PersonModificationType convert();

	/** Returns a record with the given qualifications added. */
	public abstract AbstractPersonUpdateRecord addQualificationList(List<String> qual);

	/** Sets [PersonModificationType/timestamp] and [PersonModificationType/personId]. */
	public void fillCommonData(PersonModificationType doc) {
		doc.setTimestamp(Utils.toXmlCalendarDate(timestamp));
		doc.setPersonId(personId);
	}
}

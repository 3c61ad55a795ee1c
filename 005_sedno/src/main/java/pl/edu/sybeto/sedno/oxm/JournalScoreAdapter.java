/*
 * Adapts JournalScore for JAXB: reading returns the value as is, while writing returns null for a
 * null score or one in segment Z. Any other score is written after its year is copied into the
 * "to" virtual property.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class JournalScoreAdapter extends XmlAdapter<JournalScore, JournalScore>{

	private static final String YEAR_TO = "to";
	
	@Override
	public JournalScore unmarshal(JournalScore v) throws Exception {
		return v;
	}

	@Override
	public JournalScore marshal(JournalScore v) throws Exception {
		// A null segment does not count as Z, so the score is still written.
		if(v == null || (v.getSegment() != null &&  v.getSegment().equals(JournalScoreListSegment.Z))){
			return null;
		} else{
			// This changes the passed object itself, not a copy.
			v.setVirtualProperty(YEAR_TO, v.getYear());
			return v;
		}
	}
	
}

/*
 * Passes ministry scores through XML unchanged, except that marshalling drops a score placed on
 * list Z so it is not written as a score.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.model.JournalMinistryScore;

/**
 * Don't save the place in list {@link JournalMinistryScore.MinistryList#Z} as {@link JournalMinistryScore} instance.
 */
public class JournalMinistryScoreAdapter extends XmlAdapter<JournalMinistryScore, JournalMinistryScore> {

	@Override
	public JournalMinistryScore unmarshal(JournalMinistryScore v) throws Exception {
		return v;
	}

	@Override
	public JournalMinistryScore marshal(JournalMinistryScore v) throws Exception {
		// A score whose list is null is still written; only a null score or one on list Z yields
		// null.
		if (v == null || (v.getList() != null && v.getList().equals(JournalMinistryScore.MinistryList.Z)))
			return null;
		return v;
	}


}

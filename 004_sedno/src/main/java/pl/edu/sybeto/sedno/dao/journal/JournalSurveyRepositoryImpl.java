/*
 * Answers survey questions through DataObjectDAO, which is injected by setter: it fetches a survey
 * by id and tells whether a user authored any survey or draft. Authorship is decided by a
 * row-count criteria query over the user's NEW and ACTIVE surveys.
 */
package pl.edu.sybeto.sedno.dao.journal;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.services.JournalSurveyRepository;

public class JournalSurveyRepositoryImpl implements JournalSurveyRepository {
	private DataObjectDAO dataObjectDAO;

	public boolean isAuthorOfAnyJournalSurveyOrDraft(int idSednoUser) {
		// True when this author has one or more surveys with status NEW or ACTIVE.
		return getNumberOfJournalSurveysAndDrafts(idSednoUser) > 0;
	}

	@Override
	public JournalSurvey getUninitializedJournalSurvey(int idJournalSurvey) {
		return dataObjectDAO.get(JournalSurvey.class, idJournalSurvey);
	}

	/**
	 * Counts rows instead of loading surveys; the statuses form an in-restriction over the enum
	 * values NEW and ACTIVE.
	 */
	private long getNumberOfJournalSurveysAndDrafts(int idSednoUser) {
		Criteria crit = dataObjectDAO.getCurrentSession().createCriteria(JournalSurvey.class);
		crit.setProjection(Projections.rowCount());
		crit.add(Restrictions.eq("author.idSednoUser", idSednoUser));
		crit.add(Restrictions.in("dataObjectStatus", new DataObject.DataObjectStatus[] { DataObject.DataObjectStatus.NEW, DataObject.DataObjectStatus.ACTIVE })); //REFACT: sprawdzić DELETED
		return (Long) crit.uniqueResult();
	}
	
	@Autowired
	public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
		this.dataObjectDAO = dataObjectDAO;
	}

}

/*
 * Stores and reads the questionnaire submission end date for journals as Configuration records
 * that all share the name journalSurveySubmitEndDate. A record with no context object is the
 * global date, and a record whose context is Journal.class plus a journal id holds that journal's
 * own date. The single reads and both saves go through ConfigurationRepository, while the
 * per-journal listing queries the Hibernate session of DataObjectDAO directly.
 */
package pl.edu.sybeto.sedno.service.config;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;
import pl.edu.sybeto.sedno.services.config.JournalQuestSubmitEndDateConfig;
import pl.edu.sybeto.sedno.services.config.JournalQuestionnaireConfigRepository;

public class JournalQuestionnaireConfigRepositoryImpl implements JournalQuestionnaireConfigRepository {

    @Autowired
    private ConfigurationRepository configurationRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    public Date getGlobalJournalQuestionnaireSubmitEndDate() {
        Configuration config = configurationRepository.getConfiguration("journalSurveySubmitEndDate");
        // A missing global record gives null rather than an exception, so callers must handle an
        // unset date.
        return config == null ? null : config.getValueAsDate();
    }

    /**
     * Maps each Configuration (alias configuration) together with its manually selected Journal entity (alias journal).
     */
    public List<JournalQuestSubmitEndDateConfig> getJournalQuestionnaireSubmitEndDates() {
        String hql = "select"
                + " configuration as configuration,"
                + " journal as journal"
                + " from Configuration configuration, Journal journal where configuration.name = :parameterName ";         
                // The join keeps only records whose contextObjectId equals an existing journal id,
                // so each row pairs a per-journal date with its Journal.
                hql+= " and journal.idJournal = configuration.contextObjectId ";
                hql+= " order by value desc"; 
                
         Query query = dataObjectDAO.getCurrentSession().createQuery(hql);
         query.setParameter("parameterName", "journalSurveySubmitEndDate");
        
         // aliasToBean sets the bean properties named like the HQL aliases, configuration and
         // journal, so renaming an alias breaks the mapping.
         query.setResultTransformer(Transformers.aliasToBean(JournalQuestSubmitEndDateConfig.class));
        return query.list();
    }

    public void saveJournalQuestionnaireSubmitEndDate(int journalId, Date questionnaireSubmitEndDate) {
        // A null date fails here with NullPointerException before anything is saved.
        Preconditions.checkNotNull(questionnaireSubmitEndDate);
        Configuration config = new Configuration("journalSurveySubmitEndDate", questionnaireSubmitEndDate, Journal.class, journalId);
        configurationRepository.saveConfiguration(config);
    }

    public void saveGlobalJournalQuestionnaireSubmitEndDate(Date questionnaireSubmitEndDate) {
        Preconditions.checkNotNull(questionnaireSubmitEndDate);
        Configuration config = new Configuration("journalSurveySubmitEndDate", questionnaireSubmitEndDate);
        configurationRepository.saveConfiguration(config);
    }
    
}

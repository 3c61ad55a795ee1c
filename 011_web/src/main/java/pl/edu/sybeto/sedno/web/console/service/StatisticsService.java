/*
 * Computes usage figures for the statistics page with HQL queries run through DataObjectDAO.
 * generateStatistics runs six count queries in a fixed order and stores each under a display
 * label. The LinkedHashMap keeps that insertion order for the view. getJournalsWithEnglishSurveys
 * returns raw query rows without wrapping them.
 */
package pl.edu.sybeto.sedno.web.console.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;

@Service("statisticsService")
public class StatisticsService {
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    private final static String NUMBER_OF_USERS_HQL = "select count(*) from SednoUser sednoUser where "
            + "sednoUser.dataObjectStatus='ACTIVE'";
    
    private final static String NUMBER_OF_JOURNALS_HQL = "select count(*) from pl.edu.sybeto.sedno.model.Journal j where "
            + "j.dataObjectStatus='ACTIVE'";
    
    /**
     * distinct journal.id makes a journal with several active surveys count once; a journal with
     * three surveys adds 1.
     */
    private final static String NUMBER_OF_JOURNALS_WITH_SURVEY_HQL = "select count(distinct journal.id) "
            + "from pl.edu.sybeto.sedno.model.Journal journal "
            + " join journal.surveys survey where journal.dataObjectStatus='ACTIVE' and survey.dataObjectStatus='ACTIVE'";
    
    private final static String NUMBER_OF_SURVEYS_HQL = "select count(*) from  pl.edu.sybeto.sedno.model.JournalSurvey survey "
            + "where survey.dataObjectStatus='ACTIVE'";
    
    /**
     * Drafts are surveys in status 'NEW'; the other survey counts use 'ACTIVE'.
     */
    private final static String NUMBER_OF_SURVEY_DRAFTS_HQL = "select count(*) from  pl.edu.sybeto.sedno.model.JournalSurvey survey "
            + "where survey.dataObjectStatus='NEW'";
    
    /**
     * 'en%' matches authorLocale values such as "en", "en_US" or "en_GB".
     */
    private final static String NUMBER_OF_SURVEY_IN_ENGLISH_HQL = "select count(*) from  JournalSurvey survey "
            + "where survey.dataObjectStatus='ACTIVE' and survey.authorLocale like 'en%'";
    
    /**
     * The join yields one row per active English survey, so a journal with two such surveys
     * appears twice. Each row holds the journal and that survey's createDate.
     */
    private final static String JOURNALS_WITH_ENGLISH_SURVEYS_HQL = "select journal, survey.createDate from Journal journal join journal.surveys survey "
            + "where journal.dataObjectStatus='ACTIVE' and survey.dataObjectStatus='ACTIVE' and survey.authorLocale like 'en%'";

    public Map<String, Object> generateStatistics() {
        Map<String, Object> statsMap = new LinkedHashMap<String, Object>();

        // Each count query returns a single row, so get(0) is the count itself.
        statsMap.put("users", dataObjectDAO.findByHQL(NUMBER_OF_USERS_HQL).get(0));
        statsMap.put("journals", dataObjectDAO.findByHQL(NUMBER_OF_JOURNALS_HQL).get(0));
        statsMap.put("journals with submitted questionnaire", dataObjectDAO.findByHQL(NUMBER_OF_JOURNALS_WITH_SURVEY_HQL).get(0));
        statsMap.put("submitted questionnaires", dataObjectDAO.findByHQL(NUMBER_OF_SURVEYS_HQL).get(0));
        statsMap.put("questionnaire drafts", dataObjectDAO.findByHQL(NUMBER_OF_SURVEY_DRAFTS_HQL).get(0));
        statsMap.put("questionnaires in english", dataObjectDAO.findByHQL(NUMBER_OF_SURVEY_IN_ENGLISH_HQL).get(0));

        return statsMap;
    }
    
    public List<Object> getJournalsWithEnglishSurveys(){
        return dataObjectDAO.findByHQL(JOURNALS_WITH_ENGLISH_SURVEYS_HQL);
    }
    
}

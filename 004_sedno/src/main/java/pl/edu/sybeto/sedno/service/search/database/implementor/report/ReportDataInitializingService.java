/*
 * Loads entities for report result records in batches by id, and either attaches them to the
 * records or loads their associations ahead of use. Each public method gathers a set of ids and
 * builds an HQL query with fetch joins. It passes both to executeHqlForIds, which binds the ids to
 * the named parameter ids and runs the query through the DAO. The three initializeAndSet methods
 * match the fetched entities back to records by id and call each record's setter. The other
 * methods ignore the returned list and depend only on the query's fetch joins. The contributions,
 * journals and chapter-books methods read getWork() from each record, so initializeAndSetWorks has
 * to run before them.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.PersonReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkInstScoreReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;

/**
 * Service which initiates data to DTO objects dependent from search results in reports.
 * 
 * <p>In order to set DTO fields search result DTO objects have to be passed as parameter. 
 * All search results DTO objects have setter of property to initiate. Use it to pass initiated object up.
 * </p>
 * 
 * 
 */
public class ReportDataInitializingService {
    
    /**
     * Injected by Spring; only executeHqlForIds uses it, so every query in this class goes through
     * it.
     */
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    
    /**
     * Initiates {@link WorkReportResultRecord#getWork()} in passed records and set initiated works to passed record objects.
     */
    public void initializeAndSetWorks(List<? extends WorkReportResultRecord> resultRecords) {
        // Duplicate work ids across records collapse into one set entry, so each work is queried
        // once; an empty list yields an empty set and no query.
        Set<Integer> workIds = WorkReportUtils.getWorkIds(resultRecords);
        // Contributions, journal and parent work are fetched in the same query, so later code that
        // walks work.getContributions() or the journal starts from loaded data.
        String hql = "select work from Work work " +
                " left join fetch work.contributions contribution " +
                " left join fetch work.journal journal " +
                " left join fetch work.parentWork parentWork " +
                " where work.idWork in (:ids)";
        List<Work> works = executeHqlForIds(workIds, hql);
        // The nested loop costs records times results; one fetched work is set on every record
        // that carries its id, so such records share one object, and records whose id came back
        // with no row keep whatever work they had.
        for (Work work: works) {
            for (WorkReportResultRecord resultRecord:resultRecords) {
                if (resultRecord.getWorkId() == work.getIdWork()) {
                    resultRecord.setWork(work);
                }
            }
        }
    }
    
    /**
     * Initiates {@link WorkInstScoreReportResultRecord#getWorkInstScore()} in passed records and set initiated {@link WorkInstScore}s to passed record objects.
     */
    public void initializeAndSetWorkInstScores(List<? extends WorkInstScoreReportResultRecord> resultRecords) {
        Set<Integer> workInstScoreIds = WorkReportUtils.getWorkInstScoreIds(resultRecords);
        // Records with a null id add nothing to the set, so when none has an id the method returns
        // without touching the records.
        if (workInstScoreIds.isEmpty()) {
            return;
        }
        String hql = "select workInstScore from WorkInstScore workInstScore " +
                " where workInstScore.idWorkInstScore in (:ids)";
        List<WorkInstScore> workInstScores = executeHqlForIds(workInstScoreIds, hql);
        for (WorkInstScore workInstScore: workInstScores) {
            for (WorkInstScoreReportResultRecord resultRecord:resultRecords) {
                // The null check is needed because records with no score id stay in the list even
                // though their ids were left out of the query.
                if (resultRecord.getWorkInstScoreId() != null && resultRecord.getWorkInstScoreId() == workInstScore.getIdWorkInstScore()) {
                    resultRecord.setWorkInstScore(workInstScore);
                }
            }
        }
    }
    
    /**
     * Initiates {@link PersonReportResultRecord#getPerson()} in passed records and set initiated {@link Person}s to passed record objects.
     */
    public void initializeAndSetPersons(List<? extends PersonReportResultRecord> resultRecords) {
        Set<Integer> personIds = WorkReportUtils.getPersonIds(resultRecords);
        // Stops before the match loop when there are no person ids.
        if (CollectionUtils.isEmpty(personIds)) {
            return;
        }
        String hql = "select person from Person person " +
                " left join fetch person.boundedUsers boundedUser " +
                " where person.idPerson in (:ids)";
        List<Person> persons = executeHqlForIds(personIds, hql);
        for (Person person: persons) {
            for (PersonReportResultRecord resultRecord:resultRecords) {
                if (resultRecord.getPersonId() == person.getIdPerson()) {
                    resultRecord.setPerson(person);
                }
            }
        }
    }

    /**
     * Fetches affiliations and the institution tree, and then the person with bound users, for
     * every contribution of every record's work. getWork() has to be set on each record already.
     */
    public void initializeContributions(List<? extends WorkReportResultRecord> resultRecords) {
        Set<Integer> contributionIds= Sets.newHashSet();
        for (WorkReportResultRecord resultRecord:resultRecords) {
            Work work = resultRecord.getWork();
            // Reads the contributions collection loaded by the fetch join in
            // initializeAndSetWorks.
            for(Contribution c: work.getContributions()){
                contributionIds.add(c.getIdContribution());
            }
        }
        if (CollectionUtils.isEmpty(contributionIds)) {
            return;
        }
        String hql = "select contribution from Contribution contribution " +
                " left join fetch contribution.affiliations affiliation " +
                " left join fetch affiliation.workInstitution workInstitution " +
                " left join fetch workInstitution.institution institution " +
                " left join fetch institution.parent parent1 ";
        // Adds one parent level per pass: i=1 appends "parent1.parent parent2" and i=4 appends
        // "parent4.parent parent5", so with the parent1 join above, up to five ancestors of each
        // institution are fetched.
        for (int i=1; i < 5; i++) {
            hql += " left join fetch parent"+i+".parent parent"+(i+1);
        }
        hql += " where contribution.idContribution in (:ids)";
        
        // The result is ignored, and the person data is loaded by a second, separate query rather
        // than added to this join chain.
        executeHqlForIds(contributionIds, hql);
        
        hql = "select contribution from Contribution contribution " +
                " left join fetch contribution.person person " +
                " left join fetch person.boundedUsers boundedUser " +
                " where contribution.idContribution in (:ids)";
        executeHqlForIds(contributionIds, hql);
    }
    
    /**
     * Collects the journal of every article-type work and fetches its score history. Works that
     * are not articles are skipped, and getWork() has to be set on every record first.
     */
    public void initializeJournals(List<? extends WorkReportResultRecord> resultRecords){
        Set<Integer> journalIds = Sets.newHashSet();
        for(WorkReportResultRecord resultRecord: resultRecords){
            Work w = resultRecord.getWork();
            // The Article cast is guarded by this type check on getExt().
            if(w.getExt().isArticle()){
                Journal j = ((Article)w).getJournal();
                journalIds.add(j.getIdJournal());
            }
        }
        String hql = "select journal from Journal journal " +
                " left join fetch journal.journalScoresH journalScore " +
                " where journal.idJournal in (:ids)";
        executeHqlForIds(journalIds, hql);
    }
    
    /**
     * Collects the parent book of every chapter that has one, and fetches the book's contributions
     * with their persons and bound users.
     */
    public void initializeChapterBooks(List<? extends WorkReportResultRecord> resultRecords){
        Set<Integer> bookIds= Sets.newHashSet();
        for (WorkReportResultRecord resultRecord:resultRecords) {
            Work work = resultRecord.getWork();
            if(work.getExt().isChapter()){
                Chapter ch = (Chapter) work;
                if(ch.getParentWork()!=null){
                    bookIds.add(ch.getParentWork().getIdWork());
                }
            }
        }
        
        String hql = "select work from Work work " +
                " left join fetch work.contributions contribution " +
                " left join fetch contribution.person person " +
                " left join fetch person.boundedUsers boundedUser " +
                " where work.idWork in (:ids)";
        executeHqlForIds(bookIds, hql);
    }
    
    /**
     * Loads the identifier history of each record's work; the result is ignored.
     */
    public void initializeWorkIdentifiers(List<? extends WorkReportResultRecord> resultRecords) {
        String hql = "select work from Work work " +
                " left join fetch work.identifiersH workIdentifier " +
                " where work.idWork in (:ids)";
        executeHqlForIds(WorkReportUtils.getWorkIds(resultRecords), hql);
    }
    
    /**
     * Uses an inner fetch join, so works that have no work institutions are not in the result; the
     * result is ignored either way.
     */
    public void initializeWorkInstitutions(List<? extends WorkReportResultRecord> resultRecords) {
        String hql = "select work from Work work " +
                " join fetch work.workInstitutions workInstitution " +
                " where work.idWork in (:ids)";
        executeHqlForIds(WorkReportUtils.getWorkIds(resultRecords), hql);
    }
    
    /**
     * Selects work institutions rather than works, finding them through their work id, and fetches
     * their affiliations.
     */
    public void initializeWorkInstitutionAffiliations(List<? extends WorkReportResultRecord> resultRecords) {
        String hql = "select workInstitution from WorkInstitution workInstitution " +
                " left join fetch workInstitution.affiliations " +
                " where workInstitution.work.idWork in (:ids)";
        executeHqlForIds(WorkReportUtils.getWorkIds(resultRecords), hql);
    }
    
    @SuppressWarnings("unchecked")
    private <T> List<T> executeHqlForIds(Set<Integer> ids, String hql) {
        if (CollectionUtils.isEmpty(ids)) {
            return Lists.newArrayList();
        }
        Map<String, Object> params = Maps.newHashMap();
        params.put("ids", ids);
        return dataObjectDAO.findByHQLnamedParam(hql, params);
    }
    
}

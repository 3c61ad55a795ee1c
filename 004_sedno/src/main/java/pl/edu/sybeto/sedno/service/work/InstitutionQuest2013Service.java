/*
 * Selects the works that count for the 2013 institution evaluation and keeps, for each work, one
 * WorkInstQuest entry per qualifying institution, each with a publication list and a score.
 * recalcWorkInstQuests is the entry point and works in a fixed order. First it resets the entries:
 * they are all cleared when the publication year is outside 2009–2012; otherwise stale ones are
 * dropped and one is added for each assigned institution's unit-typed institution or ancestor.
 * Then it loads a chapter's parent book, assigns each entry a publication list, and finally scores
 * it. Scoring reads the list assigned just before, so that step must come first. All scores are
 * written through InstitutionQuest2013ScoreHelper, either from the journal score for ministry-list
 * articles or from fixed rules chosen by unit type and work kind.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.service.work.calc.WorkInstScoreCalculator;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * A service selecting works eligible to the InstitutionQuest2013 report
 * and calculating their publication lists and scores for the report.
 */
public class InstitutionQuest2013Service {

    /**
     * Both bounds are inclusive in the recalculation checks, so works from 2009 and 2012 are kept
     * while 2008 and 2013 are excluded.
     */
    private static final int INST_QUEST_2013_PUBLICATION_YEAR_FROM = 2009;
    private static final int INST_QUEST_2013_PUBLICATION_YEAR_TO = 2012;

    //------------------------ PRIVATE FIELDS --------------------------
    @Autowired
    private InstitutionRepository institutionRepository;
    @Autowired
    private WorkInstScoreCalculator workInstScoreCalculator;
    @Autowired
    private DataObjectDAO dataObjectDAO;
    @Autowired
    private WorkRepository workRepository;

    //------------------------ PUBLIC METHODS --------------------------
    public List<Integer> getWorksEligibleToInstQuest2013(int institutionId) {
        // Returns the distinct ids of unfrozen works that are linked, through WorkInstitution rows
        // not marked DELETED, to the institution or its children, with a publication date inside
        // the range.
        StringBuilder hql = new StringBuilder();
        hql.append(" select distinct(work.idWork) from " + WorkInstitution.class.getName() + " workInstitution ");
        hql.append(" join workInstitution.work work");
        // The always-true condition lets every following condition start with "and".
        hql.append(" where 1=1 ");
        hql.append(" and workInstitution.dataObjectStatus != 'DELETED' ");
        hql.append(" and workInstitution.institution.idInstitution in (:institutionIds)");
        hql.append(" and work.publicationDate >= :publicationDateFrom");
        hql.append(" and work.publicationDate <= :publicationDateTo");
        hql.append(" and work.frozen = :frozen");

        Map<String, Object> parametersMap = Maps.newHashMap();
        parametersMap.put("publicationDateFrom", new SednoDate(INST_QUEST_2013_PUBLICATION_YEAR_FROM));
        // The upper bound is 31 December of the last year, so works dated on any day of 2012 are
        // still included.
        parametersMap.put("publicationDateTo", new SednoDate(INST_QUEST_2013_PUBLICATION_YEAR_TO, 12, 31));
        // The id collection is bound to the IN parameter, so links to the institution itself and
        // to its child institutions both match.
        parametersMap.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(institutionId));
        parametersMap.put("frozen", false);

        return dataObjectDAO.findByHQLnamedParam(hql.toString(), parametersMap);
    }

    public void recalcWorkInstQuests(Work work) {
        // The reset runs before the date checks. A work whose date was removed or moved out of
        // range therefore loses its entries before the early return.
        resetWorkInstQuests(work);

        if (work.getPublicationDate() == null) {
            return;
        }

        if (work.getPublicationDate().getYear() < INST_QUEST_2013_PUBLICATION_YEAR_FROM) {
            return;
        }

        if (work.getPublicationDate().getYear() > INST_QUEST_2013_PUBLICATION_YEAR_TO) {
            return;
        }

        // The parent book must be loaded before the lists are calculated and the scores are set.
        initializeParentBookForChapter(work);
        recalcInstQuest2013PublicationLists(work);
        recalcScoreForInstQuest2013(work);
    }

    void resetWorkInstQuests(Work work) {
        // Out-of-range or undated works keep no entries at all.
        if (work.getPublicationDate() == null || work.getPublicationDate().getYear() > INST_QUEST_2013_PUBLICATION_YEAR_TO
                || work.getPublicationDate().getYear() < INST_QUEST_2013_PUBLICATION_YEAR_FROM) {
            work.getWorkInstQuests().clear();
            return;
        }

        // Entries whose institution is no longer in the work's set of unit-typed institutions are
        // removed first.
        Set<Institution> mainInstitutions = work.getExt().getInstitutionsOrAncestorsWithQuest2013UnitType();
        // The loop iterates over a copy, so entries can be removed from the work while the loop is
        // running.
        for (WorkInstQuest workInstQuest : new ArrayList<>(work.getWorkInstQuests())) {
            if (!mainInstitutions.contains(workInstQuest.getInstitution())) {
                work.removeWorkInstQuest(workInstQuest.getInstitution());
            }
        }


        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // Only rows assigned to an institution can produce an entry.
            if (!workInstitution.isAssignedToInstitution()) {
                continue;
            }
            Institution mainInstitution = workInstitution.getInstitution().getInstitutionOrAncestorWithQuest2013UnitType();
            // An institution with no unit type on itself or any ancestor gets no entry.
            if (mainInstitution == null) {
                continue;
            }
            // A partly loaded institution is replaced by a fully initialized one before being
            // attached to the work.
            if (!mainInstitution.isFullyInitialized()) {
                mainInstitution = institutionRepository.getInitializedInstitution(mainInstitution.getIdInstitution());
            }

            // Several WorkInstitution rows that resolve to the same institution yield a single
            // entry.
            work.addWorkInstQuestIfNotAddedYet(mainInstitution);
        }
    }


    void recalcInstQuest2013PublicationLists(Work work) {
        // With no institution links, the existing lists are left unchanged.
        if (CollectionUtils.isEmpty(work.getWorkInstitutions())) {
            return;
        }

        for (WorkInstQuest workInstQuest : work.getWorkInstQuests()) {
            workInstQuest.assignInstitutionQuest2013PublicationList(calcInstQuest2013PublicationList(workInstQuest));
        }
    }

    void recalcScoreForInstQuest2013(Work work) {
        for (WorkInstQuest wiq : work.getWorkInstQuests()) {
            if (wiq.getInstitution() == null) {
                continue;
            }

            // The score is zeroed first, so an entry that matches none of the rules below ends
            // with 0 and 0 rather than a previous score.
            InstitutionQuest2013ScoreHelper.setScore(wiq, 0, 0);

            // Ministry-list articles are scored from their journal score; all other works use the
            // rules chosen by unit type.
            if (InstitutionQuest2013ScoreHelper.isArticleFromMinistryList(wiq)) {
                setScoreForList(wiq);
                continue;
            }

	        setScoreForOutOfLists(wiq);
        }
    }

    /**
     * Returns null for an entry without an institution. Articles are placed by index and journal
     * list, while books and chapters are placed by original language.
     */
    InstitutionQuest2013PublicationList calcInstQuest2013PublicationList(WorkInstQuest workInstQuest) {
        if (workInstQuest.getInstitution() == null) {
            return null;
        }

        if (workInstQuest.getWork().getExt().isArticle()) {
            return calcInstQuest2013PublicationListForArticle(workInstQuest);
        } else {
            return calcInstQuest2013PublicationListForBookOrChapter(workInstQuest);
        }
    }


    private InstitutionQuest2013PublicationList calcInstQuest2013PublicationListForBookOrChapter(WorkInstQuest workInstQuest) {
        Work work = workInstQuest.getWork();
        // A work with no original language gets no list.
        if (work.getMetadata().getOriginalLanguage() == null) {
            return null;
        }

        if (work.getMetadata().getOriginalLanguage().isPolish()) {
            // The Polish check comes before the congressional one, so a language that is both is
            // placed on the Polish list.
            return InstitutionQuest2013PublicationList.LANGUAGE_POLISH;
        }
        if (work.getMetadata().getOriginalLanguage().isCongressional()) {
            return InstitutionQuest2013PublicationList.LANGUAGE_CONGRESSIONAL;
        }

        return InstitutionQuest2013PublicationList.LANGUAGE_OTHER;
    }

    private InstitutionQuest2013PublicationList calcInstQuest2013PublicationListForArticle(WorkInstQuest workInstQuest) {

        Preconditions.checkArgument(workInstQuest.getWork().getExt().isArticle());
        // Without a unit type for the institution or an ancestor, the article gets no list.
        InstitutionQuest2013UnitType unitType = workInstQuest.getInstitution().getInstitutionOrAncestorQuest2013UnitType();

        // it is not obvious if the institution is from nauki humanistyczne/spoleczne or nauki scisly
        if (unitType == null) {
            return null;
        }

        Article article = (Article) ReflectionUtil.unproxyH(workInstQuest.getWork());
        // Web of Science indexing takes precedence over any journal list segment.
        if (AcademicCitationIndex.WEB_OF_SCIENCE.equals(article.getIndexedIn())) {
            return InstitutionQuest2013PublicationList.ARTICLE_WEB_OF_SCIENCE;
        }

        JournalScoreListSegment journalScoreListSegment = article.getExt().getJournalScoreListSegment();
        if (journalScoreListSegment != null) {
            // Segments A, B and C map to their article lists; any other segment falls through to
            // ARTICLE_OTHER_JOURNAL.
            InstitutionQuest2013PublicationList publicationList = getInstitutionQuest2013PublicationListFor(journalScoreListSegment);
            if (publicationList != null) {
                return publicationList;
            }
        }

        return InstitutionQuest2013PublicationList.ARTICLE_OTHER_JOURNAL;
    }

    private InstitutionQuest2013PublicationList getInstitutionQuest2013PublicationListFor(JournalScoreListSegment ministryList) {
        if (ministryList == null) {
            return null;
        }

        if (ministryList.equals(JournalScoreListSegment.A)) {
            return InstitutionQuest2013PublicationList.ARTICLE_LIST_A;
        }
        if (ministryList.equals(JournalScoreListSegment.B)) {
            return InstitutionQuest2013PublicationList.ARTICLE_LIST_B;
        }
        if (ministryList.equals(JournalScoreListSegment.C)) {
            return InstitutionQuest2013PublicationList.ARTICLE_LIST_C;
        }

        return null;
    }


    /**
     * A congressional-language article gets 4 and 4 scaled by the authors ratio; any other
     * language gets 0 and 4.
     */
    private void setScoreForHumanitiesArticle(WorkInstQuest wiq) {
        if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
            InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 4, 4);

        } else { //polish and other
            InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 0, 4);
        }
    }

    /**
     * The author score is set first and the editor bonus is added to it. For example, a
     * congressional monograph with both authors and editors from the institution gets the ratio of
     * 25 plus 5.
     */
    private void setScoreForHumanitiesMonography(WorkInstQuest wiq) {
        if (InstitutionQuest2013ScoreHelper.countAuthorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 25, 25);

            } else {  //polish and other
                InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 0, 25);
            }
        }

        if (InstitutionQuest2013ScoreHelper.countEditorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.addScore(wiq, 5, 5);

            } else if (wiq.getInstitutionQuest2013PublicationList() != null && InstitutionQuest2013ScoreHelper.isPolishlLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.addScore(wiq, 0, 5);
            }
        }
    }


    private void setScoreForHumanitiesMonographyChapter(WorkInstQuest wiq) {
        // The per-chapter value of 5 is capped so that all authors together stay within 25. For
        // example, 3 authors give 15, which is within 25, so the score is 5 and 5; 6 authors give
        // 30, so each gets 25/6 ≈ 4.17.
        int noAuthors = InstitutionQuest2013ScoreHelper.countAuthors(wiq.getWork());

        if (InstitutionQuest2013ScoreHelper.countAuthorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                double maxForMonography = 25;
                if (noAuthors * 5 <= maxForMonography) {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, 5, 5);
                } else {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, maxForMonography / noAuthors, maxForMonography / noAuthors);
                }
            } else { //polish and other
                double minForMonography = 20;
                double maxForMonography = 25;
                if (noAuthors * 5 <= maxForMonography) {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, 4, 5);
                } else {
                    // For example, for a Polish chapter with 6 authors the values are 20/6 ≈ 3.33
                    // and 25/6 ≈ 4.17.
                    InstitutionQuest2013ScoreHelper.setScore(wiq, minForMonography / noAuthors, maxForMonography / noAuthors);
                }
            }
        }
    }


    private void setScoreForSienceArticle(WorkInstQuest wiq) {

        // Only Web of Science articles score here; other articles keep the 0 and 0 set earlier.
        if (wiq.getInstitutionQuest2013PublicationList() != null && wiq.getInstitutionQuest2013PublicationList() == InstitutionQuest2013PublicationList.ARTICLE_WEB_OF_SCIENCE) {
            InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 10, 10);
        }
    }

    private void setScoreForScienceMonography(WorkInstQuest wiq) {
        if (InstitutionQuest2013ScoreHelper.countAuthorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 25, 25);

            } else if (wiq.getInstitutionQuest2013PublicationList() != null && InstitutionQuest2013ScoreHelper.isPolishlLanguage(wiq)) {
                // A Polish monograph scores only when a publication list was assigned; other
                // languages keep 0 and 0.
                InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 20, 20);
            }
        }

        if (InstitutionQuest2013ScoreHelper.countEditorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.addScore(wiq, 5, 5);

            } else if (wiq.getInstitutionQuest2013PublicationList() != null && InstitutionQuest2013ScoreHelper.isPolishlLanguage(wiq)) {
                InstitutionQuest2013ScoreHelper.addScore(wiq, 4, 4);
            }
        }
    }

    private void setScoreForScienceMonographyChapter(WorkInstQuest wiq) {
        // Counts institutions instead of authors. For a congressional chapter, 6 institutions give
        // 30 > 25, so the score is 25/6. For a Polish chapter the cap is 4 per institution within
        // 20, so 6 institutions give 20/6 ≈ 3.33.
        int noInstitutions = InstitutionQuest2013ScoreHelper.countInstitutions(wiq.getWork());

        if (InstitutionQuest2013ScoreHelper.countAuthorsFromInstitution(wiq) != 0) {
            if (InstitutionQuest2013ScoreHelper.isCongresionalLanguage(wiq)) {
                double maxForMonography = 25;
                if (noInstitutions * 5 <= maxForMonography) {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, 5, 5);
                } else {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, maxForMonography / noInstitutions, maxForMonography / noInstitutions);
                }
            } else if (InstitutionQuest2013ScoreHelper.isPolishlLanguage(wiq)) {
                double maxForMonography = 20;
                if (noInstitutions * 4 <= maxForMonography) {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, 4, 4);
                } else {
                    InstitutionQuest2013ScoreHelper.setScore(wiq, maxForMonography / noInstitutions, maxForMonography / noInstitutions);
                }
            } else {
                InstitutionQuest2013ScoreHelper.setScore(wiq, 0, 0);
            }
        }
    }

    private void setScoreForOutOfLists(WorkInstQuest wiq) {
        Work work = wiq.getWork();
        // A missing unit type sets the null score, which is kept apart from the 0 and 0 set
        // earlier. Unit types other than the two handled below keep 0 and 0.
        InstitutionQuest2013UnitType unitType = wiq.getInstitution().getInstitutionOrAncestorQuest2013UnitType();
        if (unitType == null) {
            InstitutionQuest2013ScoreHelper.setNullScore(wiq);
            return;
        }
        if (unitType == InstitutionQuest2013UnitType.HUMANITIES) {
            // Chapters with authors are checked before monographs, so such a chapter never takes
            // the monograph rule.
            if (InstitutionQuest2013ScoreHelper.isMonographyChapterWithAuthors(work)) {
                setScoreForHumanitiesMonographyChapter(wiq);

            } else if (InstitutionQuest2013ScoreHelper.isMonography(work)) {
                setScoreForHumanitiesMonography(wiq);

            } else if (InstitutionQuest2013ScoreHelper.enoughNumberOfSheets(work.getNumberOfSheets())) {
                //article
                setScoreForHumanitiesArticle(wiq);
            }
        } else if (unitType == InstitutionQuest2013UnitType.EXACT_SCIENCES) {
            if (InstitutionQuest2013ScoreHelper.isMonographyChapterWithAuthors(work)) {
                setScoreForScienceMonographyChapter(wiq);

            } else if (InstitutionQuest2013ScoreHelper.isMonography(work)) {
                setScoreForScienceMonography(wiq);

            } else {
                setScoreForSienceArticle(wiq);
            }
        }
    }


    /**
     * see InstitutionQuest2013ScoreHelper#isArticleFromMinistryList
     */
    private void setScoreForList(WorkInstQuest wiq) {
        // A work that is not an Article after unproxying keeps the 0 and 0 set earlier.
        if (!(ReflectionUtil.unproxyH(wiq.getWork()) instanceof Article)) {
            return;
        }
        Article article = (Article) ReflectionUtil.unproxyH(wiq.getWork());

        // list C articles from 2009-2010 score between 0 and 20, otherwise the journal score is used

        if (wiq.getInstitutionQuest2013PublicationList() == InstitutionQuest2013PublicationList.ARTICLE_LIST_C
                && (wiq.getWork().getPublicationDate().getYear() == 2009
                || wiq.getWork().getPublicationDate().getYear() == 2010)) {
            InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, 0, 20);
        } else {
	        // The journal score is read from the article extension and used unchanged for both
	        // values before the ratio is applied.
	        JournalScore journalScore = article.getExt().getJournalScore();
	        InstitutionQuest2013ScoreHelper.setScoreUsingAuthorsRatio(wiq, journalScore.getScore(), journalScore.getScore());
        }
    }

    private void initializeParentBookForChapter(Work work) throws ObjectNotFoundException {
        // Only chapters with a parent are affected. The parent reference is replaced by an
        // unproxied, fully initialized Book, so later steps read loaded parent data.
        if (work.getExt().isChapter()) {
            Chapter chapter = (Chapter) ReflectionUtil.unproxyH(work);
            if (chapter.getParentWork() != null) {
                chapter.setParentWork((Book) ReflectionUtil.unproxyH(
                        workRepository.getInitializedWork(chapter.getParentWork().getId())));
            }
        }
    }
}

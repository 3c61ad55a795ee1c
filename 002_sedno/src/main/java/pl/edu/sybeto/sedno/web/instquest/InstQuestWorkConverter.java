/*
 * Converts between a persisted questionnaire entry for a work and the InstQuestWork form object,
 * and back again. Loading by id first fetches a fully initialized work, then takes the entry from
 * that work's own entry collection, so the entry and the work belong to one initialized object
 * graph. The object overload copies the entry's questionnaire fields, then the work's general
 * data, then type-specific data, then contributions as authors, and finally institutions with
 * their affiliations. The reverse direction loads an initialized work and copies the editable form
 * fields onto it without saving it.
 */
package pl.edu.sybeto.sedno.web.instquest;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.services.WorkRepository;

@Service("instQuestWorkConverter")
public class InstQuestWorkConverter {

    /**
     * Supplies works with their associations loaded; also used to load a chapter's parent book as
     * its own initialized Book.
     */
    private WorkRepository workRepository;

    private DataObjectDAO dataObjectDAO;

    /**
     * Converts workInstQuest from Persistence to InstQuestWork with initializes works
     */
    public InstQuestWork convertFromWorkInstQuest(int workInstQuestId) {
        WorkInstQuest workInstQuest = dataObjectDAO.get(WorkInstQuest.class, workInstQuestId);
        // The entry from the DAO is used only to find its work id; the work is loaded again with
        // all associations initialized.
        Work work = workRepository.getInitializedWork(workInstQuest.getWork().getIdWork());
        // Re-reads the entry from the initialized work's collection, so the entry passed on shares
        // the work instance that the later steps read.
        workInstQuest = work.getExt().getWorkInstQuestById(workInstQuest.getIdWorkInstQuest());
        return convertFromWorkInstQuest(workInstQuest);
    }

    /**
     * Converts workInstQuest from Persistence to InstQuestWork. Given workInstQuest and his work must be initialized
     */
    public InstQuestWork convertFromWorkInstQuest(WorkInstQuest workInstQuest) {
        // The caller must pass an entry whose work and associations are already loaded, because
        // every step below walks them.
        Work work = workInstQuest.getWork();

        // convert general data
        InstQuestWork instQuestWork = new InstQuestWork();
        instQuestWork.setMainInstitution(workInstQuest.getInstitution());
        instQuestWork.setWorkInstQuestId(workInstQuest.getIdWorkInstQuest());
        instQuestWork.setInstQuest2013PublicationList(workInstQuest.getInstitutionQuest2013PublicationList());
        instQuestWork.setInstQuest2013MinScore(workInstQuest.getInstitutionQuest2013MinScore());
        instQuestWork.setInstQuest2013MaxScore(workInstQuest.getInstitutionQuest2013MaxScore());
        instQuestWork.setInstQuestAccepted(workInstQuest.getInstitutionQuest2013Accepted());
        instQuestWork.setWaitingForRevision(workInstQuest.isWaitingForRevision());
        // Fills title, type, dates, sheets, language and status flags; the Web of Science flag
        // becomes true only when the work's index equals that constant, so a null index gives
        // false.
        convertGeneralData(work, instQuestWork);

        // convert specific data
        if (work.getExt().isArticle()) {
            Article w = (Article) work;
            convertArticleSpecificData(instQuestWork, w);
        }
        if (work.getExt().isBook()) {
            Book w = (Book) work;
            convertBookSpecificData(instQuestWork, w);
        }
        if (work.getExt().isChapter()) {
            Chapter w = (Chapter) work;
            convertChapterSpecificData(instQuestWork, w);
        }
        // Contributions must be added before institutions, because each affiliation looks up its
        // author by contribution id among the authors added here.
        convertContributions(work, instQuestWork);
        convertWorkInstitutions(work, instQuestWork);
        return instQuestWork;
    }

    /**
     * Loads the work and overwrites its data, not persisting it.
     */
    public Work loadAndOverwriteWork(InstQuestWork instQuestWork) {
        // An id of zero or less means the form has no persisted entry, so the call fails with
        // IllegalArgumentException before anything is loaded.
        Preconditions.checkArgument(instQuestWork.getWorkInstQuestId()>0);

        WorkInstQuest workInstQuest = dataObjectDAO.get(WorkInstQuest.class, instQuestWork.getWorkInstQuestId());
        Work work = workRepository.getInitializedWork(workInstQuest.getWork().getIdWork());

        overwriteWork(work, instQuestWork);
        return work;
    }

    /**
     * Overwrites the data of the work not persisting it.
     */
    void overwriteWork(Work work, InstQuestWork instQuestWork) {
        // general data
        work.setOriginalTitle(instQuestWork.getTitle());
        // Only title, sheets, language, index, book fields and article fields are written back;
        // contributions, institutions and chapter data on the work stay as loaded.
        work.setNumberOfSheets(instQuestWork.getNumberOfSheets());
        work.getMetadata().setOriginalLanguage(instQuestWork.getLanguage());
        // An unchecked Web of Science flag sets the index to null, replacing whatever index the
        // work had before.
        work.setIndexedIn(instQuestWork.isIndexedInWebOfScience() ? AcademicCitationIndex.WEB_OF_SCIENCE : null);

        // specific data
        if (work.getExt().isBook()) {
            Book w = (Book) work;
            w.setPublisherName(instQuestWork.getPublisherName());
            w.setIsbn(instQuestWork.getIsbn());
        }
        if (work.getExt().isArticle()) {
            Article w = (Article) work;
            w.setPagesFromTo(instQuestWork.getPagesFromTo());
            w.setVolume(instQuestWork.getVolume());
            w.setIssueNumber(instQuestWork.getIssueNumber());
            // DOI goes to the ext object and the content URL to metadata, mirroring where the
            // article conversion reads them from.
            w.getExt().setDoiIdentifier(instQuestWork.getDoi());
            w.getMetadata().setContentUrl(instQuestWork.getContentUrl());
        }
    }

    // ------------------------- PRIVATE METHODS --------------------------------------------------------------------------------------------

    private void convertArticleSpecificData(InstQuestWork instQuestWork, Article work) {
        instQuestWork.setArticleJournal(work.getJournal());
        instQuestWork.setIssueNumber(work.getIssueNumber());
        instQuestWork.setVolume(work.getVolume());
        instQuestWork.setPagesFromTo(work.getPagesFromTo());
        instQuestWork.setDoi(work.getExt().getDoiIdentifier());
        instQuestWork.setContentUrl(work.getMetadata().getContentUrl());
    }

    private void convertBookSpecificData(InstQuestWork instQuestWork, Book w) {
        instQuestWork.setPublisherName(w.getPublisherName());
        instQuestWork.setIsbn(w.getIsbn());
    }

    private void convertChapterSpecificData(InstQuestWork instQuestWork, Chapter chapter) {
        // Chapter authors come from the parent work's contributions with a null person, so they
        // carry only names, id, role and a position counted from 0.
        instQuestWork.setChapterBook((Book) workRepository.getInitializedWork(chapter.getParentWork().getIdWork()));
        int i = 0;
        for (Contribution contribution : chapter.getParentWork().getContributions()) {
            instQuestWork.addChapterBookAuthor(new InstQuestWork.Author(instQuestWork, null, contribution.getContributorFirstName(), contribution
                    .getContributorLastName(), contribution.getIdContribution(), i++, contribution.getRole()));
        }
    }

    private void convertGeneralData(Work work, InstQuestWork instQuestWork) {
        instQuestWork.setWorkId(work.getIdWork());
        instQuestWork.setTitle(work.getOriginalTitle());
        instQuestWork.setWorkType(work.getWorkType());
        // Calling equals on the constant keeps a null index from throwing and reads it as not
        // indexed.
        instQuestWork.setIndexedInWebOfScience(AcademicCitationIndex.WEB_OF_SCIENCE.equals(work.getIndexedIn()));
        instQuestWork.setPublicationDate(work.getPublicationDate());
        instQuestWork.setNumberOfSheets(work.getNumberOfSheets());
        instQuestWork.setLanguage(work.getMetadata().getOriginalLanguage());
        instQuestWork.setFrozen(work.isFrozen());
        instQuestWork.setComplete(work.isCompleted());
    }

    private void convertContributions(Work work, InstQuestWork instQuestWork) {
        // Authors get positions 0, 1, 2 and so on in the order the work returns its contributions.
        int i = 0;
        for (Contribution contribution : work.getContributions()) {
            instQuestWork.addAuthor(new InstQuestWork.Author(instQuestWork, contribution.getPerson(), contribution.getContributorFirstName(),
                    contribution.getContributorLastName(), contribution.getIdContribution(), i++, contribution.getRole()));
        }
    }

    private void convertWorkInstitutions(Work work, final InstQuestWork instQuestWork) {
        int i = 0;
        for (final WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // Each unit receives its position and the questionnaire's main institution next to its
            // own institution and the name printed in the publication.
            InstQuestWork.WorkInstUnit workInstUnit = new InstQuestWork.WorkInstUnit(workInstitution.getIdWorkInstitution(), i++, instQuestWork.getMainInstitution(),
                    workInstitution.getInstitution(), workInstitution.getNameInPublication());
            instQuestWork.addWorkInstUnit(workInstUnit);

            for (Affiliation aff : workInstitution.getAffiliationsRO()) {
                // The author must already exist for this contribution id; links the affiliation's
                // unit to that author with its employee and main flags.
                InstQuestWork.Author author = instQuestWork.getAuthor(aff.getContribution().getIdContribution());
                InstQuestWork.AuthorWorkInstUnit authorWorkInstUnit = new InstQuestWork.AuthorWorkInstUnit(aff.getIdAffiliation(), workInstUnit, aff
                        .isEmployee(), aff.isMain());
                author.addAuthorWorkInstUnit(authorWorkInstUnit);

                // The flag is only ever set, never cleared, so one matching affiliation is enough:
                // an author affiliated with a child of the main institution and with an unrelated
                // one ends up true.
                if (workInstitution.isAssignedToInstitution() && workInstitution.getInstitution().isEqualOrDescendantOf(instQuestWork.getMainInstitution())) {
                    author.setAffiliatedToMain(true);
                }
            }
        }
    }

    @Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }

    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
}

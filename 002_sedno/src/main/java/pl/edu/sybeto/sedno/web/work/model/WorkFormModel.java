/*
 * Backing object of the work edit form. It holds the Work with its type, the GUI metadata, the
 * contributions CSV with its column order, fulltext form models, a three-level map of temporary
 * uploads, and markers for a citation import entry or a confirmed candidate contribution. Besides
 * accessors, it answers two questions from the work's ext data: which institutions from other
 * works are not yet on this work, and whether the signed-in user can be added as a contributor.
 * setWork must come before any setWorkType meant to override the type, since it copies the type
 * from the work.
 */
package pl.edu.sybeto.sedno.web.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.common.collection.Builder;
import pl.edu.sybeto.common.collection.NeverEmptyMap;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.work.csv.ContributionsCsv;

public class WorkFormModel implements Serializable {

    private WorkType workType;

    private Work work;

    private WorkFormModelExt workFormModelExt = new WorkFormModelExt();

    private GuiWorkMetadata guiWorkMetadata;

    /**
     * Starts with an empty CsvContent and the FIRST_NAME, LAST_NAME column order.
     */
    private ContributionsCsv contributionsCsv = new ContributionsCsv();

    private List<Institution> institutionsInOtherWorks;

    /**
     * Non-null marks a form created from a citation import entry; see isMadeOfCitationImportEntry.
     */
    private Integer citationImportEntryId;

    /**
     * this property is used when creating article work
     */
    private String articleJournalTitle;

    /**
     * this property is used when creating chapter work
     */
    private String chapterBookTitle;

    private ConfirmedCandidateContribution confirmedCandidateContribution;

    private FulltextFormModel fulltext;

    /**
     * Pairs each Fulltext with its own form model; null until setFulltexts is called.
     */
    private Map<Fulltext, FulltextFormModel> fulltexts;

    /**
     * Keyed by two strings and then an Integer. The builder given to each NeverEmptyMap creates
     * the next level: a second-level map, then an Integer-keyed map, then a new TemporaryFile.
     */
    private Map<String, Map<String, Map<Integer, TemporaryFile>>> uploads =
            new NeverEmptyMap<String, Map<String, Map<Integer, TemporaryFile>>>(
                    new Builder<Map<String, Map<Integer, TemporaryFile>>>(){
                        @Override
                        public Map<String, Map<Integer, TemporaryFile>> build() {
                            return new NeverEmptyMap<String, Map<Integer,TemporaryFile>>(
                                    new Builder<Map<Integer,TemporaryFile>>(){
                                        @Override
                                        public Map<Integer, TemporaryFile> build() {
                                            return new NeverEmptyMap<Integer, TemporaryFile>(
                                                    new Builder<TemporaryFile>(){
                                                        @Override
                                                        public TemporaryFile build() {
                                                            return new TemporaryFile();
                                                        }
                                                    }
                                            );
                                        }
                                    }
                            );
                        }
                    });

    //------------------------ CONSTRUCTORS -------------------------

    public WorkFormModel() {
        // Defaults the single fulltext to an editable one without upload rights, which also seeds
        // a new PRIMARY fulltext with the CC_BY_30_PL licence.
        fulltext = new FulltextFormModel(true,false);
    }

    //------------------------ GETTERS --------------------------

    public WorkType getWorkType() {
        return workType;
    }

    public Work getWork() {
        return work;
    }

    public WorkFormModelExt getExt() {
        return workFormModelExt;
    }

    public GuiWorkMetadata getGuiWorkMetadata() {
        return guiWorkMetadata;
    }

    public ContributionsCsv getContributionsCsv() {
        return contributionsCsv;
    }

    public FulltextFormModel getFulltext() {
        return fulltext;
    }

    public Map<Fulltext, FulltextFormModel> getFulltexts() {
        return fulltexts;
    }

    public Map<String, Map<String, Map<Integer, TemporaryFile>>> getUploads() {
        return uploads;
    }

    public Integer getCitationImportEntryId() {
        return citationImportEntryId;
    }

    public String getArticleJournalTitle() {
        return articleJournalTitle;
    }

    public String getChapterBookTitle() {
        return chapterBookTitle;
    }

    /**
     * Returns null when no institutions from other works were set. Otherwise it returns a copy
     * with every institution already on the work removed, so the stored list stays intact: other
     * works [A, B, C] and work institutions [B] give [A, C]. work must be set whenever the list
     * is.
     */
    public List<Institution> getSuggestedInstitutions() {
        if (institutionsInOtherWorks == null) {
            return null;
        }
        List<Institution> institutionsInOtherWorksCopy = new ArrayList<Institution>(institutionsInOtherWorks);
        institutionsInOtherWorksCopy.removeAll(work.getExt().getInstitutions());
        return institutionsInOtherWorksCopy;
    }

    /**
     * False outside Sedno authentication; otherwise true only when the current user has an
     * OpiPerson and the work has no contribution for that person yet.
     */
    public boolean isMayCurrentUserBeAddedToContributions() {
        if (!WebappHelper.isSednoAuthentication()) {
            return false;
        }
        return WebappHelper.getCurrentSednoUser().getOpiPerson() != null &&
                work.getExt().getContribution(WebappHelper.getCurrentSednoUser().getOpiPerson()) == null;
    }

    /**
     * Delegates to the metadata, which has no default, so guiWorkMetadata must be set first.
     */
    public void removeEmptyReferences() {
        guiWorkMetadata.removeEmptyReferences();
    }

    public boolean isMadeOfCitationImportEntry() {
        return getCitationImportEntryId() != null;
    }

    public ConfirmedCandidateContribution getConfirmedCandidateContribution() {
        return confirmedCandidateContribution;
    }

    //------------------------ SETTERS --------------------------

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public void setWork(Work work) {
        // The type is taken from the work, replacing any earlier setWorkType value; work must be
        // non-null.
        this.workType = work.getWorkType();
        this.work = work;
    }

    public void setExt(WorkFormModelExt workFormModelExt) {
        this.workFormModelExt = workFormModelExt;
    }

    public void setGuiWorkMetadata(GuiWorkMetadata guiWorkMetadata) {
        this.guiWorkMetadata = guiWorkMetadata;
    }

    public void setContributionsCsv(ContributionsCsv contributionsCsv) {
        this.contributionsCsv = contributionsCsv;
    }

    public void setInstitutionsInOtherWorks(List<Institution> institutionsInOtherWorks) {
        this.institutionsInOtherWorks = institutionsInOtherWorks;
    }

    public void setFulltexts(Map<Fulltext, FulltextFormModel> fulltexts) {
        this.fulltexts = fulltexts;
    }

    public void setFulltext(FulltextFormModel fulltext) {
        this.fulltext = fulltext;
    }

    public void setUploads(Map<String, Map<String, Map<Integer, TemporaryFile>>> uploads) {
        this.uploads = uploads;
    }

    public void setCitationImportEntryId(Integer citationImportEntryId) {
        this.citationImportEntryId = citationImportEntryId;
    }

    public void setArticleJournalTitle(String articleJournalTitle) {
        this.articleJournalTitle = articleJournalTitle;
    }

    public void setChapterBookTitle(String chapterBookTitle) {
        this.chapterBookTitle = chapterBookTitle;
    }

    public void setConfirmedCandidateContribution(ConfirmedCandidateContribution confirmedCandidateContribution) {
        this.confirmedCandidateContribution = confirmedCandidateContribution;
    }


    //**************************** INNER CLASSES *****************************

    public static class ConfirmedCandidateContribution implements Serializable {

        private String coansysDocId;

        private Integer personId;

        /**
         * Pairs a document id with a person id; either can be replaced later through the setters.
         */
        public ConfirmedCandidateContribution(String coansysDocId, Integer personId) {
            this.coansysDocId = coansysDocId;
            this.personId = personId;
        }

        //--------------------------- GETTERS ---------------------------------------------------------

        public String getCoansysDocId() {
            return coansysDocId;
        }

        public Integer getPersonId() {
            return personId;
        }

        //--------------------------- SETTERS ---------------------------------------------------------

        public void setCoansysDocId(String coansysDocId) {
            this.coansysDocId = coansysDocId;
        }

        public void setPersonId(Integer personId) {
            this.personId = personId;
        }
    }


}

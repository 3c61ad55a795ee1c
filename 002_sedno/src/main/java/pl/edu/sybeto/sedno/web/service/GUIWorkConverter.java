/*
 * Builds the GUI view model of a work. It copies the common fields, then adds book, chapter or
 * article fields according to the work's extension flags. It then numbers the distinct affiliation
 * institutions across all contributions and gives each contribution its affiliations ordered by
 * those numbers. Affiliations linked to an OPI institution are deduplicated by OPI id, and the
 * rest by affiliation name. The first one seen in each group stands in for all later duplicates.
 */
package pl.edu.sybeto.sedno.web.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.AffiliationInstitution;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.web.dto.GUIWorkModel;

@Service("guiWorkConverter")
public class GUIWorkConverter {

    public GUIWorkModel convert(Work work) {
        GUIWorkModel workModel = new GUIWorkModel();
        workModel.setId(work.getId());
        workModel.setOriginalTitle(work.getOriginalTitle());
        workModel.setPublicationDate(work.getPublicationDate());
        workModel.setContributions(work.getContributions());
        workModel.setIdentifiers(work.getIdentifiers());
        workModel.setExt(work.getExt());
        workModel.setMetadata(work.getMetadata());
        setSpecificData(work, workModel);

        // establish the list of affiliation institution
        Map<Integer, AffiliationInstitution> opiIds = new HashMap<Integer, AffiliationInstitution>();
        // Plays the same role for affiliations without an OPI link, keyed by name. HashMap accepts
        // a null key, so all unlinked affiliations without a name share one entry.
        Map<String, AffiliationInstitution> affiliationNames = new HashMap<String, AffiliationInstitution>();
        // Maps each representative to its display number.
        Map<AffiliationInstitution, Integer> affiliations = new HashMap<AffiliationInstitution, Integer>();
        Map<Contribution, List<AffiliationInstitution>> contributionAffiliations =
                        new HashMap<Contribution, List<AffiliationInstitution>>();
        // The counter is incremented before use, so numbers start at 1 and follow first appearance
        // across contributions.
        int i=0;
        for (Contribution contribution: work.getContributions()) {
            List<AffiliationInstitution> caffiliations = new ArrayList<AffiliationInstitution>();
            for (AffiliationInstitution affiliation: contribution.getAffiliationsNN()) {
                if (affiliation.getOpiInstitution() != null) {
                    // The OPI and name groups are separate, so an institution linked by OPI and an
                    // unlinked one with the same name receive different numbers.
                    if (!opiIds.containsKey(affiliation.getOpiInstitution().getIdOpiInstitution())) {
                        i++;
                        affiliations.put(affiliation, i);
                        opiIds.put(affiliation.getOpiInstitution().getIdOpiInstitution(), affiliation);
                    }
                    // The representative is added rather than the affiliation itself, so every
                    // list element is a key in affiliations and the comparator always finds its
                    // number.
                    caffiliations.add(opiIds.get(affiliation.getOpiInstitution().getIdOpiInstitution()));
                } else {
                    if (!affiliationNames.containsKey(affiliation.getAffiliationName())) {
                        i++;
                        affiliations.put(affiliation, i);
                        affiliationNames.put(affiliation.getAffiliationName(), affiliation);
                        caffiliations.add(affiliation);
                    } else {
                        caffiliations.add(affiliationNames.get(affiliation.getAffiliationName()));
                    }
                }
            }
            // Example: contribution A has X (OPI 7) and Y (name "Lab"), and contribution B has Y2
            // ("Lab"), X2 (OPI 7) and Z (OPI 9). The numbers are X=1, Y=2, Z=3, and B's list sorts
            // to [X, Y, Z]. An institution repeated within one contribution stays in the list
            // twice.
            AffiliationInstitution [] ai = caffiliations.toArray(new AffiliationInstitution[0]);
            Arrays.sort(ai, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((Integer)affiliations.get(o1)).compareTo((Integer)affiliations.get(o2));
                }
            });
            contributionAffiliations.put(contribution, new ArrayList<AffiliationInstitution>(Arrays.asList(ai)));
        }
        workModel.setAffiliations(affiliations);
        workModel.setContributionAffiliations(contributionAffiliations);

        return workModel;
    }

    /**
     * The ext flags choose the branch, and the work is cast to the matching class. A flag that
     * disagrees with the actual class throws ClassCastException. Works matching none of the flags
     * get no specific fields.
     */
    private void setSpecificData(Work work, GUIWorkModel workModel) {
        if (work.getExt().isBook()) {
            workModel.setSeries(((Book)work).getSeries());
            workModel.setVolume(((Book)work).getVolume());
            workModel.setEdition(((Book)work).getEdition());
            workModel.setPlaceOfPublishing(((Book)work).getPlaceOfPublishing());
            workModel.setPublisherName(((Book)work).getPublisherName());
        } else if (work.getExt().isChapter()) {
            workModel.setChapterNo(((Chapter)work).getChapterNo());
            workModel.setPagesFromTo(((Chapter)work).getPagesFromTo());
            workModel.setParentWork(((Chapter)work).getParentWork());
        } else if (work.getExt().isArticle()) {
            workModel.setPagesFromTo(((Article)work).getPagesFromTo());
            workModel.setVolume(((Article)work).getVolume());
            workModel.setJournal(((Article)work).getJournal());
            workModel.setIssueNumber(((Article)work).getIssueNumber());
        }
    }

}

/*
 * Prepares work-editing form models for citations imported by the current user. The first
 * createWorkFormModel checks that the entry belongs to an import made by the current user, asks
 * CitationImportService to turn it into a CitationWorkDTO, builds a WorkFormModel from the
 * contained Work and copies over the journal and book titles, keywords and abstract. Both entry
 * points stamp the citation import entry id on the form, tying the edited work back to its entry.
 */
package pl.edu.sybeto.sedno.web.work.citation;

import com.google.common.base.Function;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.collection.PrettyPrinter;
import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportEntryRepository;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelConverter;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelFactory;

@Service("uiCitationImportService")
public class UiCitationImportService {

    private static final Logger logger = LoggerFactory.getLogger(UiCitationImportService.class);

    @Autowired
    private CitationImportEntryRepository citationImportEntryRepository;

    @Autowired
    private WorkFormModelFactory workFormModelFactory;

    @Autowired
    private WorkFormModelConverter workFormModelConverter;

    @Autowired
    private CitationImportService citationImportService;

    public WorkFormModel createWorkFormModel(int citationImportEntryId) {
        // Runs before any conversion, so no form is built for an entry from someone else's import;
        // it throws AccessDeniedException rather than returning a flag.
        checkIsCitationImportEntryProcessGranted(citationImportEntryId);
        CitationWorkDTO citationWorkDTO = citationImportService.convertToWork(citationImportEntryId);

        Work work = citationWorkDTO.getWork();

        WorkFormModel workFormModel = workFormModelFactory.createFromWork(work);
        workFormModel.setArticleJournalTitle(citationWorkDTO.getJournalTitle());
        workFormModel.setChapterBookTitle(citationWorkDTO.getBookTitle());

        // Keywords and abstract from the citation are filed under the work's original language as
        // already set on the form built from the work.
        Language lang =
                workFormModel.getGuiWorkMetadata().getOriginalLanguage();

        // Keywords are added only for a non-null, non-empty list and the abstract only for a
        // non-empty string, leaving the form's existing metadata untouched otherwise.
        if (citationWorkDTO.getWorkLangKeywords() != null && citationWorkDTO.getWorkLangKeywords().size() != 0) {
            workFormModel.getGuiWorkMetadata().addKeywords(lang, citationWorkDTO.getWorkLangKeywords());
        }

        if (!StringUtils.isEmpty(citationWorkDTO.getAbstractPub())) {
            workFormModel.getGuiWorkMetadata().addAbstract(lang,citationWorkDTO.getAbstractPub());
        }

        workFormModel.setCitationImportEntryId(citationImportEntryId);

        return workFormModel;
    }

    /**
     * Create new instance of {@link WorkFormModel} from the given work.
     *
     *
     * @param workToEdit work to edit
     * @param citationImportEntryId id of citation import entry for setting on created work form
     * @return new instance of work form
     */
    public WorkFormModel createWorkFormModel(Work workToEdit, int citationImportEntryId) {
        // Unlike the overload taking only an id, this one does no ownership check and no citation
        // conversion; the work is converted as given.
        WorkFormModel workFormModel = workFormModelConverter.convertToGui(workToEdit);
        workFormModel.setCitationImportEntryId(citationImportEntryId);
        return workFormModel;
    }

    private void checkIsCitationImportEntryProcessGranted(int citationImportEntryId) {
        CitationImportEntry citationImportEntry = citationImportEntryRepository.getInitializedCitationImportEntry(citationImportEntryId);
        // Ownership is decided by equals between the import's importer and the current user from
        // WebappHelper.
        if (!citationImportEntry.getCitationImport().getImporter().equals(WebappHelper.getCurrentSednoUser())) {
            throw new AccessDeniedException("no permission for process this citation");
        }
    }

    @SuppressWarnings("unused")
    private void logContributions(List<Contribution> contributions) {
        Function<Contribution, String> formatter = new Function<Contribution, String>()
        {
            @Override
            public String apply(Contribution input) {
                return "[" + input.getRole() + " "
                        + input.getContributorFirstName() + " "
                        + input.getContributorLastName() + "]";
            }
        };
        logger.info("Contributions: " + PrettyPrinter.toString(contributions, formatter));
    }
}

/*
 * Builds the work shown as a contribution candidate for a coansys document. It loads the
 * initialized work from CoansysWorkRepository, and if it is a PBN work it replaces it with the
 * work that WorkRepository loads by its PBN id. The coansys original language is kept when the
 * replacement has none.
 */
package pl.edu.sybeto.sedno.service.contribution;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.work.CoansysWorkRepository;

public class CandidateContributionWorkRepository {
    @Autowired
    private WorkRepository workRepository;
    @Autowired
    private CoansysWorkRepository coansysWorkRepository;

    public WrappedWorkDTO getCandidateWork(String coansysDocId) {
        WrappedWorkDTO wrappedWork = coansysWorkRepository.getCoansysInitializedWork(coansysDocId);
        // The language is captured before any replacement, so it can still be restored after the
        // swap below.
        Language language = wrappedWork.getWork().getMetadata().getOriginalLanguage();
        
        if (wrappedWork.isPbnWork()) {
            wrappedWork.setWork(workRepository.getInitializedWork(wrappedWork.getPbnWorkId()));
        }
        
        if (language != null && wrappedWork.getWork().getMetadata().getOriginalLanguage() == null) {
            //keep the language taken from the coansys work
            wrappedWork.getWork().getMetadata().setOriginalLanguage(language);
        }

        return wrappedWork;
    }
}

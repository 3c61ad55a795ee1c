package pl.edu.sybeto.sedno.web.work.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.work.model.FulltextFormModel;
import pl.edu.sybeto.sedno.web.work.model.GuiWorkMetadata;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * Convertions between {@link Work} entity and {@link WorkFormModel}.
 * 
 * Convertions between {@link WorkInstitution}, {@link Contribution} and {@link Affiliation}
 * 
 * Conversion is made via the guiCode of each {@link WorkInstitution}, which is unique
 * in {@link WorkFormModel} scope.
 */
@Service("workFormModelConverter")
public class WorkFormModelConverter {
	private Logger log = LoggerFactory.getLogger(WorkFormModelConverter.class);
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	private GuiWorkMetadataConverter guiWorkMetadataConverter;
	
	@Autowired
	private WorkAccessDecisionVoter workAccessDecisionVoter;
	
	@Autowired
	private GuiWorkService guiWorkService;
	
	@Autowired
	private GuiWorkInstitutionService guiWorkInstitutionService;
	
	@Autowired
	private GuiContributionService guiContributionService;
	

	/**
	 * Converts a {@link Work} entity retrieved from the database by workId
	 *  to Gui representantion.
	 * 
	 * @param workId - work identifier
	 * @return new {@link WorkFormModel} instance
	 */
	public WorkFormModel convertToGui(int workId) {
		
		if (workId <= 0) {
			throw new IllegalArgumentException("workId may be greater or equal to 0");
		}
		
		// A missing work is rejected here rather than passed on as null.
		Work work = workRepository.getInitializedWork(workId);
		if (work == null) {
			throw new IllegalArgumentException("no work for the given workId in database");
		}
		
		return convertToGui(work);
	}
	
	


	/**
	 * convertTo Gui representation.
	 * 
	 * @param work a {@link Work} hibernate entity
	 * @return workModel  a {@link WorkFormModel} instance
	 */
	public WorkFormModel convertToGui(Work work) {
		if (work == null) {
			throw new IllegalArgumentException("work may not be null");
		}
		
		WorkFormModel workFormModel = new WorkFormModel();
		
		// The model wraps this same entity; convertFromGui writes the edits back into it.
		workFormModel.setWork(work);
		
		workFormModel.getExt().setDoiIdentifier(work.getExt().getDoiIdentifier()); //may be null
		
		if (work.getExt().isArticle()) {
			Article article = (Article) work;
			if (article.getJournal() != null) {
				workFormModel.setArticleJournalTitle(article.getJournal().getTitle());	
			}
		}
		if (work.getExt().isChapter()) {
			Chapter chapter = (Chapter) work;
			if (chapter.getParentWork() != null) { 
				workFormModel.setChapterBookTitle(chapter.getParentWork().getOriginalTitle());
			}
		}
		
		GuiWorkMetadata guiWorkMetadata = guiWorkMetadataConverter.convertToGui(work.getMetadata());
		workFormModel.setGuiWorkMetadata(guiWorkMetadata);
		
		// guiCodes are assigned to the existing institutions before any empty placeholders are
		// added.
		initAffiliationGuiCodes(workFormModel);
		addEmptyInstitutionsAndContributionsIfNeeded(workFormModel);
		
		// The map is keyed by the Fulltext entity, so it depends on Fulltext equality; it is
		// rebuilt on every conversion.
		workFormModel.setFulltexts(new HashMap<Fulltext,FulltextFormModel>()); 
		
		if (work.getFulltexts() != null){
			for (Fulltext fulltext : work.getFulltexts()){
				LocalDate newDate;
				if (fulltext.getAvailableFrom() != null){
					// The date is copied into a new LocalDate for the form.
					newDate = new LocalDate(fulltext.getAvailableFrom().getLocalDate());
				} else {
					newDate = null;
				}
				boolean catEditFulltext = workAccessDecisionVoter.isFulltextEditGranted(fulltext);
				FulltextFormModel fulltextForm = new FulltextFormModel(fulltext, catEditFulltext, true, newDate); 
				workFormModel.getFulltexts().put(fulltext, fulltextForm);
			}
		}

		return workFormModel;
	}
	


	/**
	 * Converts the Gui representation back to the {@link Work} entity.
	 * 
	 * @param workFormModel the edited model
	 * @param confirm whether empty work institutions should be removed
	 * @return the {@link Work} held by the model, updated
	 */
	public Work convertFromGui(WorkFormModel workFormModel, boolean confirm) {
		//check change in fulltext
		checkChangesInFulltexts(workFormModel);
		
		Work work = workFormModel.getWork(); //result
		//copy metadata
		work.setMetadata(guiWorkMetadataConverter.convertFromGui(workFormModel.getGuiWorkMetadata()));
		
		//copy model parts that may be edited
		work.getExt().setDoiIdentifier(workFormModel.getExt().getDoiIdentifier());
		
		//connect contributions with institutions
		convertAffiliationsFromGui(work, confirm);
		
		return work;
	}
	
	/**
	 * Two passes: first drop affiliations whose guiCode is no longer selected, then add ones for
	 * newly selected codes. A guiCode with no matching institution is ignored, and an existing
	 * affiliation is never added twice.
	 */
	private void convertAffiliationsFromGui(Work work, boolean confirm){
		//delete deleted
		for (Contribution contribution : work.getContributions()) {
			// A copy is iterated because removeAffiliation changes the contribution's
			// affiliations.
			for (Affiliation affiliation : new ArrayList<Affiliation>(contribution.getAffiliationsUnmodifiable())) {
				if (contribution.getExt().getWorkInstitutionGuiCodes().contains(affiliation.getWorkInstitution().getExt().getGuiCode())) {
					continue;
				}
				contribution.removeAffiliation(affiliation);
			}
		}
		//add new
		for (Contribution contribution : work.getContributions()) {
			for (Integer guiCode : contribution.getExt().getWorkInstitutionGuiCodes()) {
				WorkInstitution workInstitution= work.getExt().getWorkInstitution(guiCode);
				if (workInstitution == null) continue;
				if (contribution.hasAffiliation(workInstitution)) {
					continue;
					}
				contribution.addAffiliation(workInstitution);
			}
		}

		//empty workInstitutions are removed only on confirm
		if (confirm) {
			//delete the empty workInstitutions 
			List<WorkInstitution> ids = new ArrayList<>();
			for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
				// Empty means no name in publication and both ids still 0, i.e. never stored. They
				// are collected first and removed after the loop.
				if (workInstitution.getNameInPublication() == null && workInstitution.getId() == 0 && workInstitution.getIdWorkInstitution() == 0) {
					ids.add(workInstitution);
					}
				}
			work.getWorkInstitutions().removeAll(ids);		
		}

	}

	/**
	 * ensure that every workInstitution has its guiCode set and every contribution knows the guiCodes of its affiliations
	 */
	private void initAffiliationGuiCodes(WorkFormModel workFormModel) {
		Work work = workFormModel.getWork();
		for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
			// Codes come from the model's counter, so they are unique within one model, e.g. three
			// institutions get three successive codes.
			workInstitution.getExt().setGuiCode(workFormModel.getExt().incLastWorkInstitutionGuiCode());
		}
		for (Contribution contribution : work.getContributions()) {
			for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
				contribution.getExt().getWorkInstitutionGuiCodes().add(affiliation.getWorkInstitution().getExt().getGuiCode());
			}
			log.debug(contribution.getName()+ "'s affiliation guiCodes : "+contribution.getExt().getWorkInstitutionGuiCodes());
		}
	}

	private void addEmptyInstitutionsAndContributionsIfNeeded(WorkFormModel workFormModel) {
		Work work = workFormModel.getWork();
		//make sure that there is at least one work institution
		if ( work.getWorkInstitutions() == null || work.getWorkInstitutions().size() == 0 ) {
			guiWorkInstitutionService.addEmptyWorkInstitutions(workFormModel);
		}
		//make sure that there is at least one contribution
		if ( work.getContributions() == null || work.getContributions().size() == 0 ) {
			guiContributionService.addEmptyContributions(workFormModel);
		}
	}
	
	/**
	 * Fulltexts absent from the model map, or with no original state, are skipped. For a user
	 * without edit rights, AccessDeniedException is thrown when checkIfChanged against the
	 * original state returns false.
	 */
	private void checkChangesInFulltexts(WorkFormModel workFormModel) {
		// A work without fulltexts has nothing to check.
		if (workFormModel.getWork().getFulltexts() == null) {
			return;
		}
		
		Map<Fulltext,FulltextFormModel> fulltextsModel = workFormModel.getFulltexts();
		
		for(Fulltext ft : workFormModel.getWork().getFulltexts()){
			if (fulltextsModel.containsKey(ft)) {
				if (fulltextsModel.get(ft).getFulltextsOriginalState() == null) {
					continue;
				}
				if (workAccessDecisionVoter.isFulltextEditGranted(ft)) {
					continue;
				} else {
					if (!ft.checkIfChanged(fulltextsModel.get(ft).getFulltextsOriginalState())) {
						throw new AccessDeniedException("Can't change fulltext");
					}
				}
			}
				
			//co zrobić, kiedy nie zawiera? best effort: nic nie robić, to nie błąd taki przypadek
		
		}		
	}

}

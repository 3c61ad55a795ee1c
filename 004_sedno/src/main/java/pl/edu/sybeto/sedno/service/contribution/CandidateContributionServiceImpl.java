/*
 * Records a person's answers to candidate contributions. A denial stores exclusion records; a
 * confirmation assigns the person to the matching contribution of the candidate work, saves the
 * work through the work service and then stores exclusion records marked as accepted. Exclusions
 * are saved once per external id that the Coansys repository returns for the document, and these
 * records are what the candidate search later filters out. Auto-confirmation is allowed only for a
 * work that passes general validation, is not frozen and has a candidate contribution with the
 * given name.
 */
package pl.edu.sybeto.sedno.service.contribution;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkOperationResult;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionService;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionUtils;
import pl.edu.sybeto.sedno.services.work.CoansysWorkRepository;

/**
 * Default implementation of {@link CandidateContributionService}
 *
 *
 */


public class CandidateContributionServiceImpl implements CandidateContributionService{
	private PersonRepository personRepository;
	private DataObjectDAO dataObjectDAO;
	private WorkRepository workRepository;
	private GeneralValidator generalValidator;
	private WorkService workService;
	private CandidateContributionWorkRepository candidateContributionWorkRepository;
	private CoansysWorkRepository coansysWorkRepository;
	
	
	@Override
	public void denyAuthorship(int personId, String coansysDocId) {
		Person person = personRepository.getUninitializedPerson(personId);
		WrappedWorkDTO wrappedWork = getCandidateWork(coansysDocId);
		Work work = null;
		// Only a work flagged as a PBN work is linked to the exclusions; otherwise they carry just
		// the document ids.
		if (wrappedWork.isPbnWork()) {
			work = wrappedWork.getWork();
		}
		// If the repository returns no ids, nothing is recorded.
		for (String exclDocId : coansysWorkRepository.getCoansysExtIds(coansysDocId)) {
			this.excludeAuthorship(person, exclDocId, work, false);		
		}		
	}
	
	@Override
	public void denyAuthorship(int personId, int workId) {
		Work work = workRepository.getUninitializedWork(workId);
		Person person = personRepository.getUninitializedPerson(personId);
		// Stores a single exclusion tied only to the work, with no document id.
		this.excludeAuthorship(person, null, work, false);
	}
	
	
	@Override
	public void confirmAuthorship(int personId, String coansysDocId, String contributorName,
			SednoUser executor) {
		WrappedWorkDTO wrappedWork = getCandidateWork(coansysDocId);
		Work work = wrappedWork.getWork();
		// Fails with IllegalArgumentException before anything changes when validation fails, the
		// work is frozen or no candidate contribution has this name.
		Preconditions.checkArgument(isAuthorshipAutoConfirmationPossible(work, contributorName), "may not auto-confirm the authorship of work (coansysDocId: "+coansysDocId+")");
		Person person = personRepository.getUninitializedPerson(personId);
		// Not null here, since the check above passes only when this same lookup finds a
		// contribution.
		Contribution contribution = CandidateContributionUtils.getCandidateContribution(work, contributorName);
		contribution.assignPerson(person);
		contribution.confirm();
		saveWorkAndExcludeContribution(work, executor, personId, coansysDocId);
	}
	
	
	@Override
	public WorkOperationResult saveWorkAndExcludeContribution(Work work, SednoUser executor, int personId, String coansysDocId){
		// Initializes and evicts the work through the DAO before the work service saves it; the
		// exclusions are written after the save, with authorship marked accepted.
		dataObjectDAO.initializeAndEvict(work);
		WorkOperationResult result = workService.addOrModifyWork(work, executor);
		final Person person = personRepository.getUninitializedPerson(personId);
		for (String exclDocId : coansysWorkRepository.getCoansysExtIds(coansysDocId)) {
			this.excludeAuthorship(person, exclDocId, work, true);
		}
		return result;
	}

	@Override
	public boolean isAuthorshipAutoConfirmationPossible(String coansysDocId, String contributorName) {
		WrappedWorkDTO wrappedWork = this.getCandidateWork(coansysDocId);
		return isAuthorshipAutoConfirmationPossible(wrappedWork.getWork(), contributorName);
	}

	@Override
	public WrappedWorkDTO getCandidateWork(String coansysDocId) {
		return candidateContributionWorkRepository.getCandidateWork(coansysDocId);
	}
	
	/**
	 * Package-private so that both the public overload and confirmAuthorship reuse the same three
	 * checks on an already loaded work.
	 */
	boolean isAuthorshipAutoConfirmationPossible(Work work, String contributorName) {
		//the works should be valid in general and unfrozen
		if (generalValidator.validate(work, new ValidationContext()).isError()) {
			return false;
		}
		if (work.isFrozen()) {
			return false;
		}
		//there should be a candidate contribution with the given name
		Contribution contribution = CandidateContributionUtils.getCandidateContribution(work, contributorName);
		if (contribution == null) {
			return false;
		} 
		return true;
	}
	
	/**
	 * The flag tells a confirmed authorship (true) from a denied one (false); both kinds are
	 * stored the same way.
	 */
	private void excludeAuthorship(final Person person, final String exclDocId, final Work work, final boolean authorshipAccepted) {
		final ExcludedCandidateContribution excludedCandidateContribution = new ExcludedCandidateContribution(person, exclDocId, work, authorshipAccepted);
		dataObjectDAO.saveOrUpdate(excludedCandidateContribution);
	}

	@Autowired
	public void setPersonRepository(PersonRepository personRepository) {
		this.personRepository = personRepository;
	}

	@Autowired
	public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
		this.dataObjectDAO = dataObjectDAO;
	}
	@Autowired
	public void setWorkRepository(WorkRepository workRepository) {
		this.workRepository = workRepository;
	}

	@Autowired
	public void setGeneralValidator(GeneralValidator generalValidator) {
		this.generalValidator = generalValidator;
	}

	@Autowired
	public void setWorkService(WorkService workService) {
		this.workService = workService;
	}

	@Autowired
	public void setCandidateContributionWorkRepository(
			CandidateContributionWorkRepository candidateContributionWorkRepository) {
		this.candidateContributionWorkRepository = candidateContributionWorkRepository;
	}

	@Autowired
	public void setCoansysWorkRepository(
			CoansysWorkRepository coansysWorkRepository) {
		this.coansysWorkRepository = coansysWorkRepository;
	}
		
}

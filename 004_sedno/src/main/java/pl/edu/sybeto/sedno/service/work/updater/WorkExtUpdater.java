package pl.edu.sybeto.sedno.service.work.updater;

import java.util.Collection;

import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.service.work.ExtWorkRepository;

public interface WorkExtUpdater {
	
	/**
	 * Login of the technical user that is credited with saved changes and reported duplicate
	 * issues.
	 */
	static final String WORK_EXT_UPDATER_USER_NAME = "work.ext.updater";
	
	
	/**
	 * W przypadku gdy praca nie zostanie znaleziona w zewnętrznym repozytorium, UpdateResult = NO_EVENT event, nic się nie dzieje
	 * @param internalIdWork
	 * @param repository
	 */
	UpdateResult updateOneWork(int internalIdWork, SourceSystem repository);
	
	/**
	 * @param workId
	 * @param repository
	 * @param resolveJournal ustaw resolveJournal = true aby uzupełnić info o czasopiśmie w zaimportowanym artykule 
	 * @throws ExternalRepositoryException
	 */
	Work getExtWork(String workId, SourceSystem repository, boolean resolveJournal) throws ExternalRepositoryException;
	
	/**
	 * This must be set before any update. Repositories are looked up by their SourceSystem.
	 */
	void setRepositories(Collection<ExtWorkRepository> repositories);
}

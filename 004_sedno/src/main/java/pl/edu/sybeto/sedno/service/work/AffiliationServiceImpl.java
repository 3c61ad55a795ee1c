/*
 * Switches the employee flag on a person's affiliations with one institution, limited to a range
 * of publication years. The two public methods differ only in the flag value they pass to a shared
 * private routine. That routine fetches the affiliations still holding the opposite flag. For each
 * one it loads the owning work, changes the matching affiliation inside it and saves the work with
 * the executor's id as a string.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.AffiliationRepository;
import pl.edu.sybeto.sedno.services.AffiliationService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;

public class AffiliationServiceImpl implements
		AffiliationService {

	@Autowired
	private WorkService workService;

        @Autowired
        private WorkRepository workRepository;

	@Autowired
	private AffiliationRepository affiliationRepository;

	@Autowired
	private DataObjectDAO dataObjectDAO;

	public AffiliationServiceImpl() {
	}

	@Override
	public void setAffiliationsAsEmployee(int institutionId, int publicationYearFrom, int publicationYearTo, int personId, SednoUser executor) {
		setAffiliationsEmployeeFlag(institutionId, publicationYearFrom, publicationYearTo, personId, true, executor);
	}

	@Override
	public void setAffiliationsAsNotEmployee(int institutionId, int publicationYearFrom, int publicationYearTo, int personId, SednoUser executor) {
		setAffiliationsEmployeeFlag(institutionId, publicationYearFrom, publicationYearTo, personId, false, executor);
	}

	private void setAffiliationsEmployeeFlag(int institutionId, int publicationYearFrom, int publicationYearTo, int personId, boolean employee, SednoUser executor) {
		List<Affiliation> affiliations = null;
		// Only affiliations whose flag differs from the target are fetched, so ones already set
		// are skipped.
		if(employee)
			affiliations = affiliationRepository.getNotEmployeeAffiliations(institutionId, publicationYearFrom, publicationYearTo, personId);
		else
			affiliations = affiliationRepository.getEmployeeAffiliations(institutionId, publicationYearFrom, publicationYearTo, personId);
		for(Affiliation affiliation : affiliations) {
                    // The affiliation is changed through its work's extension, matched by
                    // affiliation id, so the saved work carries the change.
                    Work work = workRepository.getInitializedWork(affiliation.getWorkInstitution().getWork().getIdWork());
                    work.getExt().getAffiliationById(affiliation.getIdAffiliation()).setEmployee(employee);
                    workRepository.saveOrUpdateWorkWithCrmAsynch(work, Integer.toString(executor.getIdSednoUser()));
                    // Flush and clear run once per work, before the next work is loaded.
                    dataObjectDAO.flush();
                    dataObjectDAO.clear();
		}
	}
}

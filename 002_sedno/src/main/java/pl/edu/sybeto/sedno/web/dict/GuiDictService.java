/*
 * Prepares source system data for the editing page and stores new dictionary entries. Source
 * systems are read from the dictionary and paired with the institutions that offer them and with
 * the import runs tagged with them; each add reports its outcome as an INFO or ERROR message in
 * the caller's Result.
 */
package pl.edu.sybeto.sedno.web.dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkImportService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Service("guiDictService")
public class GuiDictService {

	Logger log = LoggerFactory.getLogger(GuiDictService.class);
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Autowired
	private WorkImportService workImportService;

	/**
	 * Groups institutions under each source system they offer; the map lookup relies on
	 * SourceSystem's equals and hashCode matching the instances the institutions hold. The list
	 * keeps the dictionary's order, and a source system no institution offers gets an empty list.
	 */
	public List<SourceSystemDTO> getSourceSystemsWithInstitutions() {
		List<SourceSystem> sources = dictionaryRepository.loadDictionary(SourceSystem.class);
		List<Institution> insts = institutionRepository.getInstitutionsWithSourceSystems();
		HashMap<SourceSystem, List<Institution>> sourceSystemInstiutions = new HashMap<>() ;
		for (SourceSystem ss : sources) 
			sourceSystemInstiutions.put(ss, new ArrayList<Institution>());
		for (Institution inst : insts)
			for (SourceSystem ss : inst.getAvailableSourceSystems())  
				sourceSystemInstiutions.get(ss).add(inst);
		List<SourceSystemDTO> result = new ArrayList<>();
		for (SourceSystem ss : sources) {
			result.add(new SourceSystemDTO(ss, sourceSystemInstiutions.get(ss)));
		} 
		
		
		return result;
	}

	/**
	 * Attaches import runs to each entry, keyed by the item string rather than the object; runs
	 * without a source system are skipped, and a source system with no runs gets an empty list.
	 */
	public List<SourceSystemDTO> getSourceSystemsWithInstitutionsAndImports() {
		List<SourceSystemDTO> res = getSourceSystemsWithInstitutions();
		List<ImportRun> imports = workImportService.getImportsWithSourceSystem();
		Map<String, List<ImportRun>> sourceSystemImports = new HashMap<>();
		
		for (SourceSystemDTO ss : res) {
			sourceSystemImports.put(ss.getSourceSystem().getItem(), new ArrayList<ImportRun>());
		}
		for (ImportRun ir : imports) {
			if (ir.getSourceSystem() != null) {
				sourceSystemImports.get(ir.getSourceSystem().getItem()).add(ir);
			}
		}
		
		for (SourceSystemDTO ssd : res) {
			ssd.setImports(sourceSystemImports.get(ssd.getSourceSystem().getItem()));
		}
		
		return res;
	}

	public void addSourceSystem(int instId, SourceSystem sourceSystem, Result result) {
		Institution institution = institutionRepository.getInitializedInstitution(instId);

		boolean sourceSystemAdded = dictionaryRepository.addIfNotExists(sourceSystem);
		
		// Reloading by item yields the stored instance to link, whether it was just added or
		// already existed.
		sourceSystem = dictionaryRepository.getByItem(SourceSystem.class, sourceSystem.getItem());
		
		// Only a newly added entry is linked to the institution and saved with history under the
		// current login; an existing item yields dictAddingFailed and the institution is left
		// unchanged.
		if (sourceSystemAdded) {
			institution.getAvailableSourceSystems().add(sourceSystem);
			institutionRepository.createOrUpdateInstitutionWithHist(institution, WebappHelper.getCurrentSednoLogin());
			result.addMessage(Message.create(Severity.INFO).addCode("dictEdit.dictAdded").addPath(""));
		} else {
			result.addMessage(Message.create(Severity.ERROR).addCode("dictEdit.dictAddingFailed").addPath(""));
		}
	}

	public void addDict(AbstractDict dict, Result result) {
		// addIfNotExists returning false, as for an item already present, is reported as
		// dictAddingFailed.
		if (dictionaryRepository.addIfNotExists(dict)) {
			result.addMessage(Message.create(Severity.INFO).addCode("dictEdit.dictAdded").addPath(""));
		} else {
			result.addMessage(Message.create(Severity.ERROR).addCode("dictEdit.dictAddingFailed").addPath(""));
		}
	}
}

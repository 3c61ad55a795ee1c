/*
 * Stores the external identifiers gathered during import for the parts of an imported work. The
 * work is walked with ExtractPersistentComponents, and each component found is looked up in the
 * context's identifier map. Each non-empty identifier set is merged through IddictService into a
 * cluster chosen by component type: a single-core cluster for a Work, and single-malt clusters for
 * a Contribution or a WorkInstitution.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.crmanager.diff.ExtractPersistentComponents;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.iddict.ContributorSingleMaltCluster;
import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;
import pl.edu.sybeto.sedno.model.iddict.WorkInstSingleMaltCluster;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.WorkFilter;

/**
 * This filter stores the external identifiers using IddictService.
 * 
 * External identifiers are taken from {@link ExternalIdentifiers} kept in {@link ImportExecutionContext}
 * for the persistent components of the imported {@link Work}.
 */
public class StoreExternalIdentifiersFilter implements WorkFilter {

	@SuppressWarnings("unused")
	private Logger logger = LoggerFactory.getLogger(StoreExternalIdentifiersFilter.class);
	
	public static final String ACTION_EXTERNAL_IDENTIFIER_STORED = "external identifier stored in iddict";
	
	@Autowired
	private IddictService iddictService; 
	
	public String getFilterName() {
		return StoreExternalIdentifiersFilter.class.getSimpleName();
	}
	

	@Override
	public void doFilter(Work work, ImportExecutionContext bctx)
			throws ImportException {

		WorkFilterStats fStats = bctx.getFilterStats(this);
		// The map is keyed by the component object itself, so each lookup below depends on the
		// DataObject key matching the visited component.
		Map<DataObject, ExternalIdentifiers> map = bctx.getExternalIdentifiers();
	
		ExtractPersistentComponents visitor = new ExtractPersistentComponents();
		// The visitor walks the work and its parts; getResult() then yields the components to
		// check.
		work.accept((Visitor) visitor);
		
		//storing external identifiers
		for(DataObject component : visitor.getResult()){
			
			//skip components without extracted identifiers
			if(!map.containsKey(component))
				continue;
			
			ExternalIdentifiers identifiers = map.get(component);
			
			// An empty set is skipped entirely, so nothing is merged or counted for it.
			if(identifiers.size()==0)
				continue;
			
			// These checks are independent. A component matching none of the three types merges
			// nothing but is still counted below.
			if(component instanceof Work)
				iddictService.mergeToSingleCore(identifiers.getAll(), component, WorkIdentifiersCluster.class);

			if(component instanceof Contribution)
				iddictService.mergeToSingleMalt(identifiers.getAll(), component, ContributorSingleMaltCluster.class);
			
			if(component instanceof WorkInstitution)
				iddictService.mergeToSingleMalt(identifiers.getAll(), component, WorkInstSingleMaltCluster.class);
			
			// The count adds the number of identifiers, not components: a contribution with 3
			// identifiers adds 3.
			fStats.incAction(ACTION_EXTERNAL_IDENTIFIER_STORED, identifiers.size());
		}
	}
}

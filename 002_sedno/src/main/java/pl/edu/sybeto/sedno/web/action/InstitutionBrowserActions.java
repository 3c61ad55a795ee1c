/*
 * Backs an institution search step in a Web Flow, with the flow scope as the shared state. search
 * reads the InstitutionQuery from flow scope and, unless the query is empty, stores the matching
 * OPIInstitution list from the repository under institutionList. afterInstitutionSelected then
 * takes the entry at the selectedIndex request parameter from that list and stores it as
 * selectedInstitution. search must therefore have filled the list first.
 */
package pl.edu.sybeto.sedno.web.action;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.services.OpiInstitutionRepository;

@Service("institutionBrowserActions")
public class InstitutionBrowserActions extends SednoActions {
	
	private Logger log = LoggerFactory.getLogger(InstitutionBrowserActions.class);
	
	@Autowired
	private OpiInstitutionRepository opiInstitutionRepository;
	
	/**
	 * Flow scope keys through which this class shares the query, the results and the chosen
	 * institution with the flow and its views.
	 */
	private final static String INSTITUTION_QUERY 		= "institutionQuery";
	private final static String INSTITUTION_LIST		= "institutionList";
	private final static String SELECTED_INSTITUTION	= "selectedInstitution";
	
	public Event search(RequestContext ctx) {
		InstitutionQuery institutionQuery = (InstitutionQuery) ctx.getFlowScope().get(INSTITUTION_QUERY);
		// An empty query leaves any institutionList from an earlier search in place.
		if (institutionQuery.isEmpty()) {
			//nothing to search for
			return success();
		}
		
		List<OPIInstitution> institutionList = opiInstitutionRepository.findInstitutions(institutionQuery);
		ctx.getFlowScope().put(INSTITUTION_LIST, institutionList);
		 
		return success();  
	}
	
	public Event afterInstitutionSelected(RequestContext ctx) {
		List<OPIInstitution> institutionList = (List<OPIInstitution>) ctx.getFlowScope().get(INSTITUTION_LIST);
		
		// Unboxing the Integer means a missing selectedIndex parameter ends in a
		// NullPointerException.
		int selectedIndex = ctx.getRequestParameters().getInteger("selectedIndex");
		
		//TODO add check that index is within bounds
		
		ctx.getFlowScope().put(SELECTED_INSTITUTION, institutionList.get(selectedIndex));
		
		return success();
	}

}

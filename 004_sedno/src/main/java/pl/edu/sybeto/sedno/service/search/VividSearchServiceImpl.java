/*
 * Turns search-service hits into loaded data objects. Each query is sorted by score and capped
 * before it runs, and each hit's document id is split into a class name and a numeric id so the
 * object can be fetched through the DAO. The single-result lookup returns the top hit only when it
 * clearly stands out. The list lookup drops weak hits. Both lookups change the passed filter in
 * place.
 */
package pl.edu.sybeto.sedno.service.search;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.services.search.VividSearchService;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

public class VividSearchServiceImpl implements VividSearchService{
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private SearchService searchService;

	@Override
	public <T extends DataObject> T searchForVividResult(SearchFilter criteria) {
		// Sorting by score lets isVivid treat the first two hits as the best and the runner-up.
		criteria.orderByScore();
		criteria.setLimit(10);
		SearchResults results = searchService.search(criteria);
		
		if(results.getCount()==0)
			return null;
		
		if(isVivid(results))
			{
				SearchResult vividResult = results.getResults().get(0);
				return (T)fromSearchResult(vividResult);
			}
		else
			return null;
	}
	
	public <T extends DataObject> List<T> search(SearchFilter criteria, int limit) {
		criteria.orderByScore();
		criteria.setLimit(limit);
		SearchResults results = searchService.search(criteria);

		if(results.getCount()==0)
			return Collections.emptyList();
				
		List<T> result = Lists.newArrayList();
		for(SearchResult row: results.getResults()){
			// Hits below the minimum score are skipped, so the list can be shorter than the limit,
			// or empty even when the count is positive.
			if(row.getScore()<SEARCH_MIN_SCORE) continue;
			result.add((T)fromSearchResult(row));
		}
		
		return result;
	}
	
	// If there is 1 result or 1st result is score is > 0.98 and 2nd's <0.9
	private boolean isVivid(SearchResults results)	{		
		if(results.getCount()==0)
			return false;
		else if(results.getCount()==1)
			return true;
		
		// With two or more hits, the top one wins only if it scores high and the second scores
		// low; a close second counts as ambiguous.
		SearchResult first = results.getResults().get(0);
		SearchResult second = results.getResults().get(1);
		
		if(first.getScore()>VIVID_SCORE_HI && second.getScore() < VIVID_SCORE_LO)
			return true;
		else
			return false;	
		
	}

	public DataObject fromSearchResult(SearchResult result)	{		
		int objectId = ADataObjectUtil.unpackGlobalId_Id(result.getDocId());
		String className = ADataObjectUtil.unpackGlobalId_Class(result.getDocId()); 		
		
		Class clazz = null;		
		try
		{
			// If the class named in the id cannot be loaded, the lookup fails with a
			// SednoSystemException.
			clazz = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new SednoSystemException(e);
		}
		
		return dataObjectDAO.get(clazz, objectId);
	}
	
	public void prettyPrint(SearchResults res)
	{
		searchService.prettyPrint(res);
	}

}

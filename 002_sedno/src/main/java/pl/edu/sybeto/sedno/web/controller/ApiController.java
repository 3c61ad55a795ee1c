/*
 * Serves read-only HTTP GET endpoints that return a work, convert PESEL or POLON identifiers of
 * people and institutions into PBN identifiers, and list a person's work identifiers one page at a
 * time. Lookups pass through checkFound, which turns a null repository result into
 * ObjectNotFoundException. wrapPBNId then wraps numeric ids as identifiers tagged with the PBN
 * source system. The work listing runs a contribution search, maps its records to work ids, and
 * adds Link headers for neighbouring pages built from a shared query template.
 */
package pl.edu.sybeto.sedno.web.controller;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.ContributionDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkService;

/**
 * REST-ful API for PBN-needs
 * 
 */
@Controller
@RequestMapping("api")
public class ApiController {
    /**
     * Page n starts at record n times this size, so page 2 covers records 2000 to 2999.
     */
    private static final int IDS_PAGE_SIZE = 1000;

    private static final String NEXT = "next";
    private static final String PREV = "prev";

    @Autowired private WorkService works;
    @Autowired private PersonRepository people;
    @Autowired private InstitutionRepository institutions;
    @Autowired private DatabaseSearchService search;

    /**
     * The first template variable matches an optional "pbn." prefix, so both works/pbn.5 and
     * works/5 bind workId to 5.
     */
    @RequestMapping(value = "works/{:(?:pbn\\.)?}{workId}", method = RequestMethod.GET)
    @ResponseBody
    public Work getWork(@PathVariable int workId) {
        return works.loadWork(workId);
    }
    
    @RequestMapping(value = "people/pesel.{personId}/id.pbn", method = RequestMethod.GET)
    @ResponseBody
    public ExternalIdentifierDTO personIdByPesel(@PathVariable String personId) {
        return wrapPBNId(checkFound(people.getPersonByPesel(personId), personId).getIdPerson());
    }
    
    @RequestMapping(value = "people/polon.{personId}/id.pbn", method = RequestMethod.GET)
    @ResponseBody
    public ExternalIdentifierDTO personIdByPolonId(@PathVariable String personId) {
        return wrapPBNId(checkFound(people.getPersonByOpiId(personId), personId).getIdPerson());
    }
    
    /**
     * page has no default, so requests without it are rejected; unconfirmed defaults to false.
     */
    @RequestMapping(value = "people/{:(?:pbn\\.)?}{personId}/works", method = RequestMethod.GET)
    public ResponseEntity<List<ExternalIdentifierDTO>> listPersonWorks(
    		@PathVariable int personId,
    		@RequestParam(defaultValue = "false") boolean unconfirmed,
    		@RequestParam int page) {
        people.getPersonById(personId); // Check if person exists

        SearchResult<Contribution> results = findContributionsByContributorId(personId, unconfirmed, page);
        return new ResponseEntity<List<ExternalIdentifierDTO>>(
        		extractWorkIds(results),
        		createLinkHeaders(pagingUriTemplate(unconfirmed),
                        page, results.isMoreRecordsExist()),
                HttpStatus.OK
        );
    }

	private SearchResult<Contribution> findContributionsByContributorId(
			int personId,
			boolean unconfirmed, int page) {
		ContributionDatabaseSearchFilter criteria = new ContributionDatabaseSearchFilter();
        criteria.setIdPerson(personId);
        // When unconfirmed is requested, no confirmation criterion is set at all, so the search is
        // not restricted to confirmed contributions.
        if (!unconfirmed) {
            criteria.setConfirmed(true);
        }
        
        criteria.setFirst(IDS_PAGE_SIZE * page);
        criteria.setLimit(IDS_PAGE_SIZE);
        // Results are sorted by the work's publication date before the page window is applied.
        criteria.addOrderBy("workPublicationDate", true);
        return search.search(criteria);
	}

    @RequestMapping(value = "institutions/polon.{institutionId}/id.pbn", method = RequestMethod.GET)
    @ResponseBody
    public ExternalIdentifierDTO institutionIdByPolonId(@PathVariable String institutionId) {
        return wrapPBNId(checkFound(institutions.getInstitutionByOpiId(institutionId), institutionId).getIdInstitution());
    }

	private static List<ExternalIdentifierDTO> extractWorkIds(
			SearchResult<Contribution> results) {
		ArrayList<ExternalIdentifierDTO> list = Lists.newArrayList();
		
		// Each contribution record yields one entry and duplicates are not removed, so a work
		// reached through several matching contributions appears once per contribution.
		for (Contribution c : results.getResultRecords()) {
			list.add(wrapPBNId(c.getWork().getIdWork()));
		}
		
		return list;
	}

	private static UriComponents pagingUriTemplate(boolean unconfirmed) {
		// The template has no path, only a query, so generated links are relative, such as
		// "?page=3&unconfirmed=true". unconfirmed is added only when true because false is already
		// the default.
		UriComponentsBuilder ucb = UriComponentsBuilder.newInstance()
                .queryParam("page", "{page}");
        if (unconfirmed) {
            ucb.queryParam("unconfirmed", true);
        }
        return ucb.build();
	}

    private static HttpHeaders createLinkHeaders(UriComponents template, int page, boolean hasMoreResults) {
        HttpHeaders headers = new HttpHeaders();
        // Page 0 never gets a prev link; for example, page 3 with more results gets prev for page
        // 2 and next for page 4, added as two separate Link values.
        if (page > 0) {
            headers.add("Link", link(template, PREV, page - 1));
        }
        if (hasMoreResults) {
            headers.add("Link", link(template, NEXT, page + 1));
        }
        return headers;
    }

    private static String link(UriComponents template, String rel, Object... params) {
        // Expands the {page} placeholder with the given page number, giving for example
        // "<?page=4>;rel=next".
        return "<" + template.expand(params).toUriString() + ">;rel=" + rel;
    }
    
    /**
     * Returns the item unchanged when it is non-null, so callers can chain straight into a getter;
     * id is used only in the error message.
     */
    private static <T> T checkFound(T item, String id) {
    	if (item == null) {
    		throw new ObjectNotFoundException("Item with id=" + id + " not found");
    	}
    	return item;
    }
    
    private static ExternalIdentifierDTO wrapPBNId(int value) {
    	// The numeric id is turned into its decimal string form, so 42 becomes "42" under the PBN
    	// source system.
    	return new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), String.valueOf(value));
    }
}

/*
 * Assembles a person search request through chained filter and sort calls on one builder; ids
 * passed as integers are turned into decimal strings because the filter's affiliation and id
 * setters take strings.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiPersonSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiPersonSearchRequest> {

    private GuiPersonSearchRequestBuilder() {
    }

    public static GuiPersonSearchRequestBuilder create() {
        GuiPersonSearchRequestBuilder builder = new GuiPersonSearchRequestBuilder();
        builder.guiSearchRequest = new GuiPersonSearchRequest();
        return builder;
    }

    public GuiPersonSearchRequestBuilder byLastName(String lastName) {
        guiSearchRequest.getFilter().setLastName(lastName);
        return this;
    }

    public GuiPersonSearchRequestBuilder byFirstName(String firstName) {
        guiSearchRequest.getFilter().setFirstName(firstName);
        return this;
    }

    public GuiPersonSearchRequestBuilder sortByLastName(boolean ascending) {
        guiSearchRequest.setSortField(SortField.LAST_NAME);
        guiSearchRequest.setSortAscending(ascending);
        return this;
    }

    public GuiPersonSearchRequestBuilder byAffiliationId(int affiliationId) {
        // An id of 42 becomes the string "42".
        guiSearchRequest.getFilter().setAffiliationInstitution("" + affiliationId);
        return this;
    }

    public GuiPersonSearchRequestBuilder byPersonIds(List<Integer> personIds) {

    	// A fresh list is built on each call, so any earlier id list on the filter is replaced,
    	// not merged.
    	List<String> pbnIds = Lists.newArrayList();
    	// A null input still sets an empty list rather than leaving the field untouched.
    	if (personIds == null){
    		guiSearchRequest.getFilter().setPbnIds(pbnIds);
    		return this;
    	}

    	// For ids [7, 12] the filter receives ["7", "12"].
    	for (Integer personId : personIds){
    		pbnIds.add("" + personId);
    	}

        guiSearchRequest.getFilter().setPbnIds(pbnIds);
        return this;
    }
}

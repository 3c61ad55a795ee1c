/*
 * Assembles institution data for web views. It converts institutions into search-result records
 * whose ancestors are converted recursively. It gathers the institutions that the current user's
 * bibliography-manager contexts cover and sorts them with a two-level order. It also builds
 * BMInstitutionDTO objects, with work counts from GuiInstitutionStatisticsService and voting-card
 * counts from WorkChangeRepository. The current user's contexts are read through WebappHelper on
 * each call, so results depend on who is logged in.
 */
package pl.edu.sybeto.sedno.web.institution;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiInstitutionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Service("guiInstitutionService")
public class GuiInstitutionService {

    private static Logger log = LoggerFactory.getLogger(GuiInstitutionService.class);


    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private SearchService searchService;
    
    @Autowired
    private WorkChangeRepository workChangeRepository;
    
    @Autowired
    private GuiInstitutionStatisticsService guiInstitutionStatisticsService;


    /**
     * A null list is treated as empty by convertToGuiResultRecordList, so this never returns null
     * records.
     */
    public GuiSearchResult<GuiInstitutionSearchResultRecord> convertInstitutionListToGuiSearchResult(List<Institution> institutions, boolean moreRecordsExist) {
        List<GuiInstitutionSearchResultRecord> institutionRecords = convertToGuiResultRecordList(institutions);

        return new GuiSearchResult<GuiInstitutionSearchResultRecord>(institutionRecords, moreRecordsExist);
    }


    /**
     * A null institution yields an empty record list rather than a list holding null.
     */
    public GuiSearchResult<GuiInstitutionSearchResultRecord> convertInstitutionToGuiSearchResult(Institution institution, boolean moreRecordsExist) {
        List<Institution> institutions = Lists.newArrayList();
        if (institution != null) {
            institutions = Lists.newArrayList(institution);
        }
        List<GuiInstitutionSearchResultRecord> institutionRecords = convertToGuiResultRecordList(institutions);

        return new GuiSearchResult<GuiInstitutionSearchResultRecord>(institutionRecords, moreRecordsExist);
    }
    

    /**
     * An unknown id is caught as ObjectNotFoundException and turned into an empty result, so
     * callers never see that exception. moreRecordsExist is false because a lookup by id gives at
     * most one institution.
     */
    public GuiSearchResult<GuiInstitutionSearchResultRecord> searchInstitution(int institutionId) {
        Institution institution;
        try {
            institution = institutionRepository.getInitializedInstitution(institutionId);
            return convertInstitutionToGuiSearchResult(institution, false);
        } catch (ObjectNotFoundException e) {
            return convertInstitutionToGuiSearchResult(null, false);
        }
    }


    /**
     * Each root context is replaced by the repository's list for that root, and the lists are
     * appended as returned. Nothing removes repeats, so overlapping roots contribute an
     * institution once per root.
     */
    public List<Institution> getBibliographyManagerInstitutions() {

        List<Institution> result = new ArrayList<Institution>();
        
        Collection<Institution> rootInsts = WebappHelper.getCurrentInstitutionContexts(RoleName.BIBLIOGRAPHY_MANAGER);
        // With no contexts for the role, an empty mutable list is returned, not null.
        if (rootInsts == null) {
            return result;
        }
        
        for (Institution root : rootInsts) {
            result.addAll(institutionRepository.getInstitutionAndChildren(root.getId()));
        }
        
        return result;

    }     
    
    /**
     * Institutions with a non-null Quest2013 unit type come first, and each group is then ordered
     * by collated name. Example: "Zoo" with a unit type comes before "Alfa" without one; two
     * institutions both without a type are ordered by name.
     */
    public List<Institution> getSortedBibliographyManagerInstitutions(Locale locale) {


        List<Institution> result = getBibliographyManagerInstitutions();
        
        if ((result == null) || (result.isEmpty())) {
            return result;
        }
        
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(result, new Comparator<Institution>() {

            @Override
            public int compare(Institution institution1, Institution institution2) {

                // The two types are either both null or both set, so both fall in the same group
                // and the name decides.
                if ((institution1.getInstitutionQuest2013UnitType() == null && institution2.getInstitutionQuest2013UnitType() == null) ||
                        (institution1.getInstitutionQuest2013UnitType() != null && institution2.getInstitutionQuest2013UnitType() != null)) {
                    return collator.compare(institution1.getName(), institution2.getName());
                } else {
                    if (institution1.getInstitutionQuest2013UnitType() != null && institution2.getInstitutionQuest2013UnitType() == null) {
                        return -1;
                    } else if (institution1.getInstitutionQuest2013UnitType() == null && institution2.getInstitutionQuest2013UnitType() != null) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        
        return result;
    }  

    /*
     * Returns number of empty institutional voting cards for a given institution
     */
    public int getNumberOfEmptyInstitutionalVotingCards(int institutionId) {
        // The id is wrapped in a one-element list because the repository counts over a list of
        // ids.
        return workChangeRepository.getInstitutionalVotingCardsCount(Lists.newArrayList(institutionId));
    }
    
    /*
     * Returns BMInstitution DTO objects list (contains additional params e.g. number of works, etc.) for Bibliography manager view 
     */
    public List<BMInstitutionDTO> getBMInstitutions() {
        List<BMInstitutionDTO> bmInstitutions = Lists.newArrayList();
        // Without Sedno authentication, no contexts are read and an empty list is returned.
        if (!WebappHelper.isSednoAuthentication()) {
            return bmInstitutions;
        }
        // Unlike getBibliographyManagerInstitutions, only the root contexts are used and children
        // are not added. Each DTO costs two work searches and one repository count.
        for (Institution institution: WebappHelper.getCurrentInstitutionContexts(RoleName.BIBLIOGRAPHY_MANAGER)) {
            BMInstitutionDTO bmInstitution = new BMInstitutionDTO(institution);
            bmInstitution.setNumberOfNonConfirmedWorks(  guiInstitutionStatisticsService.getNumberOfNonConfirmedWorks(institution.getIdInstitution()));
            bmInstitution.setNumberOfConfirmedWorks(    guiInstitutionStatisticsService.getNumberOfConfirmedWorks(institution.getIdInstitution()));
            bmInstitution.setNumberOfEmptyInstitutionalVotingCards(getNumberOfEmptyInstitutionalVotingCards(institution.getIdInstitution()));
            bmInstitutions.add(bmInstitution);
        }
        return bmInstitutions;
    }

    /**
     * The conversion is recursive: each record carries its ancestors converted the same way. It
     * stops at an institution whose ancestors are null (treated as empty) or empty.
     */
    private List<GuiInstitutionSearchResultRecord> convertToGuiResultRecordList(List<Institution> institutions) {
        if (institutions == null) {
            institutions = Lists.newArrayList();
        }
        // Iterables.transform is a lazy view; ImmutableList.copyOf applies the function once per
        // element right away and returns an unmodifiable list.
        List<GuiInstitutionSearchResultRecord> institutionRecords = ImmutableList.copyOf(Iterables.transform(institutions, new Function<Institution, GuiInstitutionSearchResultRecord>() {
            @Override
            public GuiInstitutionSearchResultRecord apply(Institution input) {
                // The numeric id is turned into a String, for example 42 becomes "42".
                return new GuiInstitutionSearchResultRecord(input.getName(), input.getId() + "", convertToGuiResultRecordList(input.getAncestors()));
            }
        }));
        return institutionRecords;
    }

}

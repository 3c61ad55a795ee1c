/*
 * Mutable holder of work-report search criteria: an optional publication year range, selected work
 * types, and languages to include or exclude. Getters and setters expose them for form binding.
 */
package pl.edu.sybeto.sedno.web.common.report;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Language;

public class GuiWorkReportSearchFilterBase {
    
    /**
     * Integer rather than int, so each year bound can stay null when unset; nothing here checks
     * that the lower bound is at most the upper.
     */
    private Integer    publicationYearFrom;
    private Integer    publicationYearTo;
    /**
     * Starts as an empty mutable list, so the getter returns non-null until a setter replaces it;
     * setters store the given list as is, including null.
     */
    private List<FineWorkType> fineWorkTypes = Lists.newArrayList();
    /**
     * Both language lists start empty, and nothing stops a language from appearing in both.
     */
    private List<Language> includeLanguages = Lists.newArrayList();
    private List<Language> excludeLanguages = Lists.newArrayList();
    
    public Integer getPublicationYearFrom() {
        return publicationYearFrom;
    }
    public Integer getPublicationYearTo() {
        return publicationYearTo;
    }
    public List<FineWorkType> getFineWorkTypes() {
        return fineWorkTypes;
    }
    
    public List<Language> getIncludeLanguages() {
        return includeLanguages;
    }
    
    public List<Language> getExcludeLanguages() {
        return excludeLanguages;
    }
    
    public void setPublicationYearFrom(Integer publicationYearFrom) {
        this.publicationYearFrom = publicationYearFrom;
    }
    public void setPublicationYearTo(Integer publicationYearTo) {
        this.publicationYearTo = publicationYearTo;
    }
    public void setFineWorkTypes(List<FineWorkType> fineWorkTypes) {
        this.fineWorkTypes = fineWorkTypes;
    }
    public void setIncludeLanguages(List<Language> includeLanguages) {
        this.includeLanguages = includeLanguages;
    }
    public void setExcludeLanguages(List<Language> excludeLanguages) {
        this.excludeLanguages = excludeLanguages;
    }
}

/*
 * Builds the HQL list and count queries, with their parameters, that return citation import
 * entries, optionally narrowed by the importer of their import and by entry status. Both queries
 * share appendConditions, and createParametersMap adds a key exactly when the matching condition
 * is appended, so every named parameter in the text has a value.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.search.dto.filter.CitationImportEntrySearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;

/**
 * Implementacja DatabaseSearchImplementor wykorzystująca HQL, zwraca (na podstawie filtra {@link CitationImportEntrySearchFilter}) 
 * wpisy importu cytowań.
 */
public class HqlCitationImportEntrySearchImplementor extends AbstractHqlSearchImplementor<CitationImportEntrySearchFilter, CitationImportEntry> {
    
    

    /** {@inheritDoc} */
    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return CitationImportEntrySearchFilter.class;
    }

    /** {@inheritDoc} */
    @Override
    protected String createQuery(CitationImportEntrySearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder(); 
        hql.append(" select citationImportEntry from " + CitationImportEntry.class.getName() + " citationImportEntry ");
        // The join fetch loads each entry's citationImport in the same query, and the importer
        // condition filters through this alias.
        hql.append("   join fetch citationImportEntry.citationImport citationImport ");
        appendConditions(searchFilter, hql);
        // The ordering comes after the where clause and puts the newest entries first; the count
        // query has no ordering.
        hql.append(" order by citationImportEntry.createDate desc");
        return hql.toString();
    }

    /** {@inheritDoc} */
    @Override
    protected String createCountQuery(CitationImportEntrySearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder(); 
        hql.append(" select count(*) from " + CitationImportEntry.class.getName() + " citationImportEntry ");
        // A plain join is used here because Hibernate rejects a fetch join when the select list
        // holds count(*) instead of the owning entity.
        hql.append("   join citationImportEntry.citationImport citationImport ");
        appendConditions(searchFilter, hql);
        return hql.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    protected Map<String, Object> createParametersMap(CitationImportEntrySearchFilter searchFilter) {
        
        Map<String, Object> parametersMap = Maps.newHashMap();
        if (searchFilter.getImporter() != null) {
            parametersMap.put("importer", searchFilter.getImporter());
        }
        if (searchFilter.getStatus() != null) {
            parametersMap.put("status", searchFilter.getStatus());
        }
        return parametersMap;
    }
    
    /**
     * Dopisuje wymagania na wynikowy zbiór danych do zapytania. 
     * Implementacja musi zapewnić, że to, co doda sprawia, że zapyatnie 
     * faktycznie ma w klauzuli where.
     * 
     * @param searchFilter filtr wyszukiwania
     * @param hql hql
     */
    private void appendConditions(CitationImportEntrySearchFilter searchFilter, StringBuilder hql) {
        // The 1=1 lets every optional condition begin with "and". With only the status set, the
        // tail is " where 1=1  and citationImportEntry.status = :status" and the map holds only
        // the status.
        hql.append(" where 1=1 ");
        if (searchFilter.getImporter() != null) {
            hql.append(" and citationImport.importer = :importer");
        }
        if (searchFilter.getStatus() != null) {
            hql.append(" and citationImportEntry.status = :status");
        }
    }
    
}

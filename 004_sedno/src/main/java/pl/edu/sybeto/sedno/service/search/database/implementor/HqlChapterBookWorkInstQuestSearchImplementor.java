/*
 * Builds the HQL query and its parameters for finding Book works tied to one institution's
 * accepted, active questionnaire entries. A book matches in either of two cases. In the first, the
 * institution has such an entry on the book, and an institution in the expanded id list holds an
 * active EDITOR affiliation on it. In the second, the institution has such an entry on a work
 * whose parentWork is the book.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.search.dto.filter.ChapterBookWorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

/**
 * Implementacja DatabaseSearchImplementor wykorzystująca HQL, zwraca 
 * (na podstawie filtra {@link ChapterBookWorkInstQuestSearchFilter}) 
 * Prace typu Book, z których co najmniej jeden z rozdziałów jest "zaankietowany" przez daną
 * instytucję.
 */
public class HqlChapterBookWorkInstQuestSearchImplementor extends AbstractHqlSearchImplementor<ChapterBookWorkInstQuestSearchFilter, Book> {
    
    /**
     * Supplies the id collection bound to :institutionIds in createParametersMap, so editors
     * affiliated with any institution in that collection satisfy the first branch, not only those
     * of the filter's own institution.
     */
    @Autowired
    private InstitutionRepository institutionRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /** {@inheritDoc} */
    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return ChapterBookWorkInstQuestSearchFilter.class;
    }

    /** {@inheritDoc} */
    @Override
    protected String createQuery(ChapterBookWorkInstQuestSearchFilter searchFilter) {
        
        // Throws NullPointerException before any HQL is built when the filter has no institution
        // id, since both branches of the where clause and all three parameters depend on it.
        Preconditions.checkNotNull(searchFilter.getInstitutionId());
        
        StringBuilder hql = new StringBuilder(); 
        // distinct is needed because the left join yields one row per workInstQuest of a book, so
        // a book with two matching entries would otherwise come back twice.
        hql.append(" select distinct book from " + Book.class.getName() + " book ");
        hql.append("   left join book.workInstQuests workInstQuest ");

        // This opening parenthesis is closed by the second bracket appended after the affiliation
        // subquery, which groups the first branch so that the later "or exists" applies to it as a
        // whole.
        hql.append("   where (workInstQuest.institution.idInstitution = :institutionId ");
        hql.append("     and workInstQuest.institutionQuest2013Accepted = true ");
        hql.append("     and workInstQuest.dataObjectStatus = 'ACTIVE' ");
        hql.append("     and exists (select affiliation from " + Affiliation.class.getName() + " affiliation ");
        hql.append("  join affiliation.contribution contribution ");
        hql.append("  join affiliation.workInstitution workInstitution ");
        hql.append("  where workInstitution.institution.idInstitution in (:institutionIds) ");
        hql.append("    and affiliation.dataObjectStatus = 'ACTIVE' ");
        hql.append("    and contribution.work = book ");
        hql.append("    and contribution.role = 'EDITOR' ");
        hql.append("))");
        
        // In the second branch, the book matches when a work whose parentWork is the book has an
        // accepted, active entry of the same institution. The subquery declares its own
        // workInstQuest alias, so its conditions refer to its own rows.
        hql.append(" or exists (select workInstQuest from " + WorkInstQuest.class.getName() + " workInstQuest ");
        hql.append(" join workInstQuest.work work ");
        hql.append( "  where workInstQuest.institutionQuest2013Accepted = true ");
        hql.append("  and workInstQuest.dataObjectStatus='ACTIVE' ");
        hql.append( "  and workInstQuest.institution.idInstitution = :institutionId1 ");
        hql.append("  and work.parentWork = book )");
        
        
        appendConditions(searchFilter, hql);

        return hql.toString();
    }

    /** {@inheritDoc} */
    @Override
    protected String createCountQuery(ChapterBookWorkInstQuestSearchFilter searchFilter) {
        return null;

    }

    
    
    
    /** {@inheritDoc} */
    @Override
    protected Map<String, Object> createParametersMap(ChapterBookWorkInstQuestSearchFilter searchFilter) {
        
        Map<String, Object> parametersMap = Maps.newHashMap();
        
        putParameter(parametersMap, "institutionId", searchFilter.getInstitutionId());
        parametersMap.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(searchFilter.getInstitutionId()));
        // The same institution id is bound again as institutionId1 because the second subquery
        // refers to it by that name, so all three keys must stay in the map.
        parametersMap.put("institutionId1", searchFilter.getInstitutionId());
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
    private void appendConditions(ChapterBookWorkInstQuestSearchFilter searchFilter, StringBuilder hql) {
    }
    
}

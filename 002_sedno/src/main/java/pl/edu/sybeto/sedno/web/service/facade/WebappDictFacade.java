/*
 * Loads dictionary entries for the web layer, either generically through the DataObjectDAO or per
 * type through the DictionaryRepository, and sorts many of them for display. Locale-aware lists
 * are ordered by a collator over the ord value joined to the localized label. Thomson Reuters
 * disciplines are ordered by a fixed rank of their subtype and then by item. Some lookups are
 * marked @Ehcached and three return unmodifiable lists, while the rest return the list as built.
 * Both data sources arrive through autowired setters.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.dict.ArtsAndHumanitiesDiscipline;
import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.model.dict.JcrScienceDiscipline;
import pl.edu.sybeto.sedno.model.dict.JcrSocialScienceDiscipline;
import pl.edu.sybeto.sedno.model.dict.JournalDatabase;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScienceType;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ThomsonReutersDiscipline;
import pl.edu.sybeto.sedno.model.dict.UniversityDegree;
import pl.edu.sybeto.sedno.model.survey.MediaType;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Aggregated read-only cached, dictionary access for web layers.
 */
@Service("webappDictFacade")
public class WebappDictFacade {

    private Logger log = LoggerFactory.getLogger(WebappDictFacade.class);
    private DataObjectDAO dataObjectDAO;
    private DictionaryRepository dictionaryRepository;
                
    public <T extends DataObject> List<T> getAll(Class<T> dictClass) {
        return dataObjectDAO.getAll(dictClass);
    }
    
    @Ehcached
    public <T extends DataObject> T get(Class<T> dictClass, int id) {
        return dataObjectDAO.get(dictClass, id);
    }
    
    public List<UniversityDegree> getUniversityDegrees() {
        return getAll(UniversityDegree.class);
    }
    
    /**
     * Returned without the unmodifiable wrapper that getLanguages and getMediaTypes apply.
     */
    public List<Country> getCountries(Locale locale) {
        List<Country> list = dictionaryRepository.loadDictionary(Country.class);
        sortDictListByOrdAndLabel(list, locale);
        return list;
    }
    
    /**
     * The locale is an argument, so each locale has its own sorted result; the unmodifiable
     * wrapper stops callers reordering the list handed out.
     */
    @Ehcached
    public List<Language> getLanguages(Locale locale) {
        List<Language> list = dictionaryRepository.loadDictionary(Language.class);
        sortDictListByOrdAndLabel(list, locale);
        return Collections.unmodifiableList(list);
    }
    
    @Ehcached
    public List<MediaType> getMediaTypes(Locale locale) {
        List<MediaType> list = dictionaryRepository.loadDictionary(MediaType.class);
        sortDictListByOrdAndLabel(list, locale);
        return Collections.unmodifiableList(list);
    }
    
    public List<JournalDatabase> getJournalDatabases(Locale locale) {
        List<JournalDatabase> list = dictionaryRepository.loadDictionary(JournalDatabase.class);
        sortDictListByOrdAndLabel(list, locale);
        return Collections.unmodifiableList(list);
    }

    public List<ScientificDiscipline> getScientificDisciplines(Locale locale) {
        List<ScientificDiscipline> leaves = new ArrayList<ScientificDiscipline>();

        // Keeps only entries whose level is DS, which the list calls leaves.
        for (ScientificDiscipline dis : getAll(ScientificDiscipline.class)) {
            if (ScientificDiscipline.LevelName.DS == dis.getLevelName()) {
                leaves.add(dis);
            }
        }
        log.debug("leaves.size: " + leaves.size());

        sortDictListByOrdAndLabel(leaves, locale);
        
        return leaves;
    }

    /**
     * Sorts list put as the first parameter by concatenated <code>ord</code> and label in selected locale.
     * 
     * @param dictList list to sort
     * @param locale used when fetching label
     */
    private <T extends AbstractDict> void sortDictListByOrdAndLabel(List<T> dictList, final Locale locale) {
        // Collator for the given locale, so labels order by that language's rules rather than by
        // raw char codes.
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(dictList, new Comparator<T>() {

            @Override
            public int compare(T d1, T d2) {
                // The key is ord, a dot, then the label, compared as text, so "10.Alpha" sorts
                // before "9.Beta" because "1" precedes "9"; equal ords fall back to label order.
                String label1 = d1.getOrd() + "." + d1.getLabel(locale);
                String label2 = d2.getOrd() + "." + d2.getLabel(locale);
                
                return collator.compare(label1, label2);
            }
        });
    }
    
    public List<ThomsonReutersDiscipline> getTrDisciplines() {
        List<ThomsonReutersDiscipline> trs = getAll(ThomsonReutersDiscipline.class);

        // Sort by points then by name.
        Collections.sort(trs, new Comparator<ThomsonReutersDiscipline>() {

            @Override
            public int compare(ThomsonReutersDiscipline d1, ThomsonReutersDiscipline d2) {
                // Ranks by subtype: JcrScienceDiscipline 3, JcrSocialScienceDiscipline 2,
                // ArtsAndHumanitiesDiscipline 1, any other 0, so the ascending sort puts unranked
                // entries first.
                int d1Points = getPointsByTRDiscipline(d1);
                int d2Points = getPointsByTRDiscipline(d2);
                int delta = (d1Points - d2Points);

                if (delta != 0) {
                    // Reduces the difference to -1 or 1; ranks 3 and 1 give a delta of 2, which
                    // becomes 1, so d1 sorts after d2.
                    return delta / Math.abs(delta);
                }

                // Equal ranks fall back to the natural order of getItem.
                return d1.getItem().compareTo(d2.getItem());
            }
        });

        log.debug("tr.size: " + trs.size());

        return trs;
    }

    private final static int POINT_TRDISC_1 = 1;
    private final static int POINT_TRDISC_2 = 2;
    private final static int POINT_TRDISC_3 = 3;
    private final static int POINT_TRDISC_NONE = 0;

    /**
     * The checks run in this order, so a class matching more than one type gets the first rank
     * listed.
     */
    private int getPointsByTRDiscipline(ThomsonReutersDiscipline d) {
        if (d instanceof JcrScienceDiscipline){
            return POINT_TRDISC_3;
        }
        if (d instanceof JcrSocialScienceDiscipline){
            return POINT_TRDISC_2;
        }
        if (d instanceof ArtsAndHumanitiesDiscipline){
            return POINT_TRDISC_1;
        }
        return POINT_TRDISC_NONE;
    }
    
    /**
     * Unlike getScientificDisciplines, there is no DS filter and no sorting; the repository's list
     * comes back as is.
     */
    public List<ScientificDiscipline> getObDisciplines() {
        return dictionaryRepository.loadDictionary(ScientificDiscipline.class);
    }
    
    public List<ScienceType> getScienceTypes() {
        return dictionaryRepository.loadDictionary(ScienceType.class);
    }

    /**
     * The lookups use the DAO and repository set by these setters.
     */
    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

    @Autowired
    public void setDictionaryRepository(DictionaryRepository dictionaryRepository) {
        this.dictionaryRepository = dictionaryRepository;
    }
}

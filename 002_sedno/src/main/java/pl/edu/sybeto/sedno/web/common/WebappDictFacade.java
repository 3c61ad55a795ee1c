/*
 * Serves dictionary data to the web layer from two backends, DataObjectDAO and
 * DictionaryRepository, and sorts some lists for display. Single items fetched through get pass
 * through a static, time-limited cache shared by all instances. Entries keyed by class name and id
 * are reused for ten minutes, then reloaded from the DAO and replaced. clearCache empties the
 * cache at once. The list methods bypass it and hit their backend on every call.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.dict.ArtsAndHumanitiesDiscipline;
import pl.edu.sybeto.sedno.model.dict.JcrScienceDiscipline;
import pl.edu.sybeto.sedno.model.dict.JcrSocialScienceDiscipline;
import pl.edu.sybeto.sedno.model.dict.JournalDatabase;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScienceType;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ThomsonReutersDiscipline;
import pl.edu.sybeto.sedno.model.dict.UniversityDegree;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Fasada na słowniki projektu {@link DictionaryRepository} wykorzystywane przez
 * warstwę WWW. Zdolna do buforowania własnego.
 * 
 */
@Service("webappDictFacade")
public class WebappDictFacade {
    private Logger log = LoggerFactory.getLogger(WebappDictFacade.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private DictionaryRepository dictionaryRepository;

    /**
     * Cache for instances of object-oriented dictionaries. Key is instance class
     * name + : + id of instance in the database table.
     */
    private static Map<String, CachedValue<? extends DataObject>> dictCache = new ConcurrentHashMap<String, CachedValue<? extends DataObject>>();

    /**
     * How long a cached dictionary entry stays valid.
     */
    private static final long CACHE_VALID_PERIOD_IN_MILLIS = 1000 * 60 * 10;

    /**
     * Reads straight from the DAO; the per-item cache is not used.
     */
    public <T extends DataObject> List<T> getAll(Class<T> dictClass) {
        return dataObjectDAO.getAll(dictClass);
    }

    /**
     * Goes through the item cache. A null from the DAO is stored too, so it is returned again
     * until the entry expires.
     */
    public <T extends DataObject> T get(Class<T> dictClass, int id) {
        return this.<T>getCachedValue(dictClass, id).getDataObject();
    }

    public List<UniversityDegree> getUniversityDegrees() {
        return getAll(UniversityDegree.class);
    }

    public List<Language> getLanguages() {
        return dictionaryRepository.loadDictionary(Language.class);
    }

    /**
     * Sorts the list returned by the repository in place and returns that same list.
     */
    public List<Language> getLanguagesSorted(Locale locale) {
        List<Language> list = dictionaryRepository.loadDictionary(Language.class);
        sortDictListByOrdAndLabel(list, locale);
        return list;
    }

    public List<JournalDatabase> getJournalDatabases() {
        return dictionaryRepository.loadDictionary(JournalDatabase.class);
    }

    /**
     * Keeps only disciplines whose level is DS, then orders them by label in the locale's
     * language.
     */
    public List<ScientificDiscipline> getScientificDisciplines(Locale locale) {
        List<ScientificDiscipline> leaves = new ArrayList<ScientificDiscipline>();
        for (ScientificDiscipline dis : getAll(ScientificDiscipline.class)) {
            if (ScientificDiscipline.LevelName.DS == dis.getLevelName()) {
                leaves.add(dis);

            }
        }
        log.debug("leaves.size: " + leaves.size());
        sortDictListByLabel(leaves, locale);
        return leaves;
    }

    /**
     * The key is ord, a dot and the localized label, compared as strings. So ord 10 sorts before
     * ord 2, since "10." precedes "2." character by character. Equal ords fall back to label
     * order.
     */
    private <T extends AbstractDict> void sortDictListByOrdAndLabel(List<T> dictList, final Locale locale) {
        Collections.sort(dictList, new Comparator<T>() {
            public int compare(T d1, T d2) {
                String label1 = d1.getOrd() + "." + d1.getLabel(locale);
                String label2 = d2.getOrd() + "." + d2.getLabel(locale);
                return label1.compareTo(label2);
            }

        });
    }

    /**
     * Uses English labels when the locale's language is "en" in any case, otherwise Polish ones. A
     * null label is replaced by getItem.
     */
    public <T extends AbstractDict> void sortDictListByLabel(List<T> dictList, final Locale locale) {
        Collections.sort(dictList, new Comparator<T>() {
            public int compare(T d1, T d2) {
                String label1 = "";
                String label2 = "";

                if (locale.getLanguage().equalsIgnoreCase("en")) {
                    label1 = d1.getLabelEn();
                    label2 = d2.getLabelEn();
                } else {
                    label1 = d1.getLabelPl();
                    label2 = d2.getLabelPl();
                }

                if (label1 == null) {
                    label1 = d1.getItem();
                }
                if (label2 == null) {
                    label2 = d2.getItem();
                }

                return label1.compareTo(label2);
            }
        });
    }

    /**
     * Sorts by discipline kind, lowest weight first, then by item. Example: science (3) against
     * arts and humanities (1) gives delta 2. That is normalized to 1, so science goes after arts.
     */
    public List<ThomsonReutersDiscipline> getTrDisciplines() {
        List<ThomsonReutersDiscipline> trs = getAll(ThomsonReutersDiscipline.class);
        Collections.sort(trs, new Comparator<ThomsonReutersDiscipline>() {
            public int compare(ThomsonReutersDiscipline d1, ThomsonReutersDiscipline d2) {
                int d1Points = getPointsByTRDiscipline(d1);
                int d2Points = getPointsByTRDiscipline(d2);
                int delta = d1Points - d2Points;
                return delta != 0 ? delta / Math.abs(delta) : d1.getItem().compareTo(d2.getItem());
            }
        });
        log.debug("tr.size: " + trs.size());
        return trs;
    }

    /**
     * The instanceof tests run in this order, and the first match decides. Any other
     * ThomsonReutersDiscipline weighs 0 and so sorts first.
     */
    private int getPointsByTRDiscipline(ThomsonReutersDiscipline d) {
        if (d instanceof JcrScienceDiscipline)
            return 3;
        if (d instanceof JcrSocialScienceDiscipline)
            return 2;
        if (d instanceof ArtsAndHumanitiesDiscipline)
            return 1;
        return 0;
    }

    /**
     * Returns disciplines of every level straight from the repository, unfiltered and unsorted,
     * unlike getScientificDisciplines.
     */
    public List<ScientificDiscipline> getObDisciplines() {
        return dictionaryRepository.loadDictionary(ScientificDiscipline.class);
    }

    public List<ScienceType> getScienceTypes() {
        return dictionaryRepository.loadDictionary(ScienceType.class);
    }

    /**
     * The map is static, so this drops cached items for every instance.
     */
    public void clearCache() {
        dictCache.clear();
    }

    private <T extends DataObject> CachedValue<T> getCachedValue(Class<T> dictClass, int id) {

        // One timestamp serves both the freshness test and the insert time of a reloaded entry.
        long nowTimeInMillis = new Date().getTime();
        CachedValue<T> cachedValue = (CachedValue<T>) dictCache.get(createKey(dictClass, id));
        // An entry is fresh only while younger than 600000 ms. Example: inserted at 1000 and read
        // at 601000, the age is 600000, which is not below the limit, so the entry is reloaded.
        if (cachedValue != null && ((nowTimeInMillis - cachedValue.getInsertTimeInMillis()) < CACHE_VALID_PERIOD_IN_MILLIS)) {
            log.debug("Getting " + dictClass + "(id=" + id + ")" + " using cache");
            return cachedValue;
        }

        // A missing or stale entry is reloaded here. A stale entry stays in the map until it is
        // next read or clearCache runs.
        T dictValue = dataObjectDAO.get(dictClass, id);
        log.debug("Getting " + dictClass + "(id" + id + ")" + " using backend");

        /**
         * Save in cache.
         */
        CachedValue<T> freshCachedObject = new CachedValue<T>(nowTimeInMillis, dictValue);

        // Overwrites any stale entry under the same key. Two threads that miss together both load,
        // and the later put wins.
        dictCache.put(createKey(dictClass, id), freshCachedObject);

        return freshCachedObject;
    }

    /**
     * Example key: a Language with id 5 becomes the class's full name followed by ":5".
     */
    private String createKey(Class<?> clazz, int id) {
        return clazz.getName() + ":" + id;
    }

    /**
     * Pairs a loaded object, which may be null, with the time it was loaded so getCachedValue can
     * judge its age.
     */
    private class CachedValue<T extends DataObject> {
        long insertTimeInMillis;

        T dataObject;

        public CachedValue(long insertTimeInMillis, T dataObject) {
            this.insertTimeInMillis = insertTimeInMillis;
            this.dataObject = dataObject;

        }

        public long getInsertTimeInMillis() {
            return insertTimeInMillis;
        }

        public void setInsertTimeInMillis(long insertTimeInMillis) {
            this.insertTimeInMillis = insertTimeInMillis;
        }

        public T getDataObject() {
            return dataObject;
        }

        public void setDataObject(T dataObject) {
            this.dataObject = dataObject;
        }

    }
}

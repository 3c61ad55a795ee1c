/*
 * Holds a static registry from each concrete GUI search request class to the converter that
 * handles it. The map is filled once when the class loads. get looks up a class and fails loudly
 * when no converter is registered. The converters shown have no fields, so one shared instance per
 * type serves every call.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.dto.request.GUIGlobalSearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.GUIJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.GUIWorkSearchRequest;

public class SearchRequestConverterFactory {
    private static Logger log = LoggerFactory.getLogger(SearchRequestConverterFactory.class);

    /**
     * Keys are exact Class objects, so a subclass of a registered request class is not found. The
     * map is public and mutable, so other code can add or replace entries.
     */
    public static Map<Class <? extends GUISearchRequest<?>>, SearchRequestConverter> requestConverterMap =
                                    new HashMap<Class<? extends GUISearchRequest<?>>, SearchRequestConverter>();

    static {
        requestConverterMap.put(GUIGlobalSearchRequest.class, new GlobalSearchRequestConverter());
        requestConverterMap.put(GUIWorkSearchRequest.class, new WorkSearchRequestConverter());
        requestConverterMap.put(GUIJournalSearchRequest.class, new JournalSearchRequestConverter());
    }

    /**
     * The lookup never returns null. A miss logs the whole map to help diagnose the problem and
     * then throws SednoSystemException.
     */
    public static SearchRequestConverter get(Class<? extends GUISearchRequest> guiSearchRequestClass) {
        SearchRequestConverter converter = requestConverterMap.get(guiSearchRequestClass);

        if (converter==null) {
            log.error("No search request converter for "+guiSearchRequestClass.getName()+" in map: "+requestConverterMap);
            throw new SednoSystemException("Cannot find a search request converter for " + guiSearchRequestClass.getName());
        }
        return converter;
    }
}

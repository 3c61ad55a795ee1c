/*
 * Implements the cache service over a single Ehcache CacheManager, which Spring builds in
 * afterPropertiesSet from an XML resource; name-based methods fail until then. Lookups by name or
 * class create missing regions, while region removal and statistics only touch regions that
 * already exist.
 */
package pl.edu.sybeto.sedno.ehcache;

import java.net.URL;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;
import net.sf.ehcache.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

import pl.edu.sybeto.sedno.common.util.XmlHelper;

public class EhcacheServiceImpl implements InitializingBean, EhcacheService {

    private static Logger log = LoggerFactory.getLogger(EhcacheServiceImpl.class);
    private CacheManager cacheManager;
    /**
     * Default resource name; replace it through setConfigurationUrl before Spring runs
     * afterPropertiesSet, since later changes are never read.
     */
    private String       configurationUrl = "ehcache-aop.xml";

    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("initializing EhcacheService ...");
        URL configurationURL = XmlHelper.toResourceURL(configurationUrl);
        log.info("configurationURL: " + configurationURL);
        cacheManager = new CacheManager(configurationURL);
        log.info("cacheManeger.name: " + cacheManager.getName());
        log.info(".");
    }

    @Override
    public void removeCache(String cacheName) {
        Ehcache cache = cacheManager.getEhcache(cacheName);
        // A missing or no longer alive region is a silent no-op instead of an error.
        if (cache == null || !cache.getStatus().equals(Status.STATUS_ALIVE))
            return;
        cacheManager.removeCache(cacheName);
    }

    @Override
    public boolean removeCacheElement(Ehcache cache, String elementName) {
        if (cache == null || !cache.getStatus().equals(Status.STATUS_ALIVE))
            return false;
        return cache.remove(elementName);
    }

    @Override
    public synchronized Ehcache getCache(String cacheName) {
        Ehcache cache = cacheManager.getEhcache(cacheName);
        if (cache == null) {
            cacheManager.addCache(cacheName);
            cache = cacheManager.getEhcache(cacheName);
            log.info("cache region [" + cacheName + "] created, params:\n" + cache);
        }
        return cache;
    }

    @Override
    public Ehcache getCache(Class<?> clazz) {
        String cacheName = EhcacheHelper.getCacheName(clazz);
        return getCache(cacheName);

    }

    @Override
    public Element getCacheElement(Ehcache cache, String elementName) {
        // No null or status check here, unlike the removal methods, so the caller must pass a live
        // cache.
        return cache.get(elementName);

    }

    @Override
    public void putCacheElement(Ehcache cache, String elementName, Object value) {
        cache.put(new Element(elementName, value));
    }

    @Override
    public Statistics getRegionStatistics(String cacheName) {
        Ehcache cache = cacheManager.getEhcache(cacheName);
        // Returns null for an unknown name and, unlike getCache, never creates the region.
        if (cache != null)
            return cache.getStatistics();
        return null;
    }

    @Override
    public void removeCacheItems(Ehcache cache) {
        if (cache != null)
            cache.removeAll();
    }

    public void setConfigurationUrl(String configurationUrl) {
        this.configurationUrl = configurationUrl;
    }
}

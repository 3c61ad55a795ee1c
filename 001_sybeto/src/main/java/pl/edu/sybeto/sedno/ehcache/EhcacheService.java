/*
 * Declares cache operations over Ehcache regions: lookup by name or class, element get, put and
 * remove, region clearing and removal, and statistics.
 */
package pl.edu.sybeto.sedno.ehcache;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;

public interface EhcacheService {
   public void removeCache(String cacheName);
   public boolean removeCacheElement(Ehcache cache, String elementName);
   public Ehcache getCache(String cacheName);
   /**
    * Class-based variant of the name lookup above.
    */
   public Ehcache getCache(Class<?> clazz);
   public Element getCacheElement(Ehcache cache, String elementName);
   public void putCacheElement(Ehcache cache, String elementName, Object value);
   public Statistics getRegionStatistics(String cacheName);
   public void removeCacheItems(Ehcache cache);
}

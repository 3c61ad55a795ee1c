/*
 * Operations the caching aspect uses to look up, store and evict cached method results, addressed
 * either by join point or by class, method name and arguments.
 */
package pl.edu.sybeto.sedno.ehcache;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.aspectj.lang.ProceedingJoinPoint;

public interface EhcacheAspectService {

    Ehcache getCache(ProceedingJoinPoint pjp);

    Element getCacheElement(ProceedingJoinPoint pjp);

    void putCacheElement(ProceedingJoinPoint pjp, Object value) throws Throwable;

    void removeCacheElement(Class<?> clazz, String methodName, Object... methodArgs);
}

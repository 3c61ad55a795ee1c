/*
 * Turns a join point into a cache region and element key through EhcacheHelper and delegates the
 * cache access to EhcacheService. The region is the target object's class name, and the key is the
 * method name plus the rendered arguments. removeCacheElement builds the same key from a class,
 * method name and arguments, so it can evict an entry outside an advised call.
 */
package pl.edu.sybeto.sedno.ehcache;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.beans.factory.annotation.Autowired;

public class EhcacheAspectServiceImpl implements EhcacheAspectService {

    private EhcacheService ehcacheService;

    @Override
    public Ehcache getCache(ProceedingJoinPoint pjp) {
        String regionName = EhcacheHelper.getCacheName(pjp);
        return ehcacheService.getCache(regionName);
    }

    @Override
    public Element getCacheElement(ProceedingJoinPoint pjp) {
        Ehcache cache = getCache(pjp);

        String elementKey = EhcacheHelper.getElementKey(pjp);
        return ehcacheService.getCacheElement(cache, elementKey);
    }

    @Override
    public void putCacheElement(ProceedingJoinPoint pjp, Object value) throws Throwable {
        Ehcache cache = getCache(pjp);

        String elementKey = EhcacheHelper.getElementKey(pjp);
        ehcacheService.putCacheElement(cache, elementKey, value);
    }

    @Override
    public void removeCacheElement(Class<?> clazz, String methodName, Object... methodArgs) {
        // This matches a cached entry only when clazz is the target's runtime class and methodArgs
        // render to the same strings as the original call's arguments.
        ehcacheService.removeCacheElement(
                ehcacheService.getCache(EhcacheHelper.getCacheName(clazz)),
                EhcacheHelper.getElementKey(methodName, methodArgs));
    }

    @Autowired
    public void setEhcacheService(EhcacheService ehcacheService) {
        this.ehcacheService = ehcacheService;
    }

}

/*
 * Around advice on methods annotated @Ehcached. It returns a cached value when one exists for the
 * target class and call. Otherwise it runs the method, stores the result through the service and
 * logs region statistics. The service must be injected through the setter before any advised call.
 */
package pl.edu.sybeto.sedno.ehcache;

import net.sf.ehcache.Element;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class EhcacheAspect {

    private static final Logger logger = LoggerFactory.getLogger(EhcacheAspect.class);

    private EhcacheAspectService ehcacheAspectService;

    @Around("@annotation(pl.edu.sybeto.sedno.ehcache.Ehcached)")
    public Object doCache(ProceedingJoinPoint pjp) throws Throwable {

        Element cachedElement = ehcacheAspectService.getCacheElement(pjp);

        if (cachedElement != null) {
            logger.trace("doCache(), regionName:    " + EhcacheHelper.getCacheName(pjp));
            logger.trace("           methodCallKey: " + EhcacheHelper.getElementKey(pjp));
            logger.trace("cache hit.");
            // A hit returns the stored value without invoking the advised method at all.
            return cachedElement.getObjectValue();
        } else {

            logger.debug("doCache(),  regionName:    " + EhcacheHelper.getCacheName(pjp));
            // An exception from proceed propagates before the put, so a failing call leaves
            // nothing in the cache.
            Object value = pjp.proceed();
            ehcacheAspectService.putCacheElement(pjp, value);
            logger.info("cache miss for {}", EhcacheHelper.getElementKey(pjp));
            EhcacheHelper.logRegionStatistics(ehcacheAspectService.getCache(pjp), logger);

            return value;
        }
    }

    public void setEhcacheAspectService(EhcacheAspectService ehcacheAspectService) {
        this.ehcacheAspectService = ehcacheAspectService;
    }
}

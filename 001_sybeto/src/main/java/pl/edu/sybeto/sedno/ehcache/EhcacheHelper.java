/*
 * Builds the cache region names and element keys shared by the aspect and its service, and logs
 * region statistics. A region is named after a class's full name. A key is the method name
 * followed by each argument rendered in order: a cache key for CacheAware arguments, ArrayUtils
 * formatting for arrays and toString for anything else.
 */
package pl.edu.sybeto.sedno.ehcache;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Statistics;

import org.apache.commons.lang.ArrayUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;

import pl.edu.sybeto.sedno.aop.CacheAware;

abstract class EhcacheHelper {

    private EhcacheHelper() {
        throw new IllegalStateException();
    }

    public static String getCacheName(ProceedingJoinPoint pjp) {
        // This uses the runtime class of the target object, so the same method called on different
        // subclasses lands in different regions.
        return getCacheName(pjp.getTarget().getClass());
    }

    public static String getCacheName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getElementKey(ProceedingJoinPoint pjp) {

        String methodName = pjp.getSignature().getName();
        Object[] args = pjp.getArgs();
        return getElementKey(methodName, args);
    }

    public static String getElementKey(String methodName, Object[] args) {
        StringBuilder key = new StringBuilder();
        key.append(methodName);
        key.append("(");
        key.append(getKeyFromArguments(args));
        // Method find with arguments 5 and null gives "find( arg.0:5 arg.1:null )"; with no
        // arguments it gives "find( )".
        key.append(" )");

        return key.toString();
    }

    private static String getKeyFromArguments(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuffer argsValue = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            argsValue.append(" arg." + i + ":");

            Object arg = args[i];

            if (arg == null) {
                argsValue.append("null");
            } else if (arg instanceof CacheAware) {
                argsValue.append(((CacheAware) arg).getCacheKey());
            } else if (arg.getClass().isArray()) {
                // Arrays are rendered by content rather than by identity, so two arrays with equal
                // elements produce the same key.
                argsValue.append(ArrayUtils.toString(arg));
            } else {
                argsValue.append(arg.toString());
            }
        }

        return argsValue.toString();
    }

    static void logRegionStatistics(Ehcache cache, Logger log) {
        // Statistics and configuration are read from the region passed in, so the caller must pass
        // the region the call was cached in.
        Statistics stats = cache.getStatistics();
        log.info("region [" + cache.getName() + "] statistics: ");
        log.info("objectCount: " + stats.getObjectCount() + ", maxTimeToLive:"
                + cache.getCacheConfiguration().getTimeToLiveSeconds() + " s");
        log.info("cacheHits:" + stats.getCacheHits() + ", cacheMisses:" + stats.getCacheMisses()
                + ", inMemoryHits:" + stats.getInMemoryHits());
    }

}

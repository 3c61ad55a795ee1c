package pl.edu.sybeto.sedno.aop;

import java.net.URL;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;

import org.apache.commons.lang.ArrayUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

import pl.edu.sybeto.sedno.common.util.XmlHelper;

/**
 * Warstwa cache'a region=methodkey
 * 
 * 1. beanKey - to różne instancje DAO
 * 2. methodKey
 *    a. nazwa metody z argumentami
 *    b. argument:    classname
 *    
 * UWAGA: < default-lazy-init="true|false" >
 * Aspekt jest strasznie podatny na problemy inicjalizacyjne... 
 * Jeśli w aspektowanym beanie występuje referencja do innego beana, to korzeń problemów - konieczność zainicjalizowania tego drugiego.
 * Potencjalnie gigantyczna kaskadowa inicjalizacja.
 * 
 * Spring is responsible for deciding when to create, inject into, and destroy AspectJ aspects
 * 
 * <aop:aspectj-autoproxy> creates an AnnotationAwareAspectJAutoProxyCreator, which will auto-proxy beans with @AspectJ aspects
 * to autodetect from component-scanning we require component-scan element to scan for classes with @Aspect annotation
 * and <aop:aspectj-autoproxy/> for binding to spring container
 * 
 * Dodatkowo beanklas musi implementować InitializingBean lub atrybut init-method
 */

@Aspect
public class EhcacheAspect implements InitializingBean {

	private static final Logger logger = LoggerFactory.getLogger(EhcacheAspect.class);
	private CacheManager cacheManeger;
	
	public EhcacheAspect(){
	}
	
	
	/**
	 * Runs once after injection. doCache and getRegionStatistics need cacheManeger, so they must
	 * not run before this.
	 */
	public void afterPropertiesSet() throws Exception {
		logger.info("initializing EhcacheAspect ..."); 
	//plik ehcache-aop.xml musi byc na classpath ale zeby nie kryl sie w jarach, 
	//	dlatego zawsze w resources!!		 
		URL configurationURL = XmlHelper.toResourceURL("ehcache-aop.xml");
		logger.info("configurationURL: "+configurationURL);
		cacheManeger=new CacheManager(configurationURL);		
		logger.info("cacheManeger.name: "+cacheManeger.getName());
		logger.info(".");
	}
		
	@Around("@annotation(pl.edu.sybeto.sedno.aop.Ehcached)")
	public Object doCache(ProceedingJoinPoint pjp) throws Throwable {
		
		// One cache region per target class, keyed by method name and arguments, e.g. key "find(
		// arg.0:42 )".
		final String regionName=joinPointKey(pjp);
		final String methodCallKey=methodCallKey(pjp);
		
		Ehcache cache = getCache(regionName); //Ehcache to interfejs ehcache
		Element cachedElement=cacheGet(cache,methodCallKey);
						
		// A null return value is stored too and is returned as null on a later hit.
		if (cachedElement!=null) {
			logger.trace("doCache(), regionName:    "+regionName);
			logger.trace("           methodCallKey: "+methodCallKey);
			logger.trace("cache hit.");
			return cachedElement.getObjectValue();
		}
				
		logger.debug("doCache(),  regionName:    "+regionName);
			
		// If the method throws, the exception propagates and nothing is cached.
		Object retVal = pjp.proceed(); //metodka cache miss
		cachePut(cache,methodCallKey,retVal);
		
		logger.info("cache miss for "+methodCallKey);
		printRegionStatistics(cache);

		return retVal;
	}
	
	private void printRegionStatistics(Ehcache cache) {
		Statistics stats=cache.getStatistics();
		logger.info("region ["+cache.getName()+"] statistics: ");
		logger.info("objectCount: "+stats.getObjectCount()+
				", maxTimeToLive:"+cache.getCacheConfiguration().getTimeToLiveSeconds()+" s");
		logger.info("cacheHits:"+stats.getCacheHits()+
				", cacheMisses:"+stats.getCacheMisses()+
				", inMemoryHits:"+stats.getInMemoryHits());
	}

	private void cachePut(Ehcache region, String methodCallKey, Object retVal) {
		region.put(new Element(methodCallKey,retVal));
	}
	
	private Element cacheGet(Ehcache cache,String methodCallKey) {
		return cache.get(methodCallKey);
		
	}

	private Ehcache getCache(String cacheName) {
		// An unknown region is created on first use with the defaultCache settings from the
		// configuration.
		Ehcache cache=cacheManeger.getEhcache(cacheName);
		//UWAGA: cacheManeger.getCache - To cacheApi 
		if (cache==null) {
			synchronized (this) {
				cache=cacheManeger.getEhcache(cacheName);
				if (cache==null) {
					cacheManeger.addCache(cacheName); //które użyją default
					cache=cacheManeger.getEhcache(cacheName);
					logger.info("cache region ["+cacheName+"] created, params:\n"+cache);
				}
			}
		}
		return cache;
	}
	
	private String joinPointKey(ProceedingJoinPoint pjp) {
		// The region is named after the target object's class, not the proxy's.
		return pjp.getTarget().getClass().getName();		
	}

	private String methodCallKey(ProceedingJoinPoint pjp) {
		String methodName = pjp.getSignature().getName();
		Object[] args = pjp.getArgs();
		StringBuffer key = new StringBuffer();
		
		key.append(methodName);
		key.append("(");
		key.append(getKeyFromArguments(args));
		key.append(" )");
		return key.toString();
	}
	
	
	
	/**
	 * Null gives "null", CacheAware its cache key, arrays their contents, and anything else
	 * toString. Two calls share a key only if these strings match.
	 */
	private String getKeyFromArguments(Object[] args) {
		if (args == null || args.length == 0) 
			return "";		
		
		StringBuffer argsValue = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			argsValue.append(" arg."+i+":");
			Object arg = args[i];
			if (arg == null) {
				argsValue.append("null");
			} else if (arg instanceof CacheAware) {
				argsValue.append(((CacheAware) arg).getCacheKey());
			} else if (arg.getClass().isArray()) {
				argsValue.append(ArrayUtils.toString(arg));
			} else {
				argsValue.append(arg.toString());
			}
		}
		
		return argsValue.toString();
	}

	//=====================================================================
	//konsola - wyswietl bean, pokaz statystyki jego cache'a na kluczach dla metod
	//wykorzystylwane do stat w konsoli
	public Statistics getRegionStatistics(Class advisedClass) {
			// The region name is the class name, as in joinPointKey. Returns null when no region
			// of that name exists yet.
			Ehcache cache=cacheManeger.getEhcache(advisedClass.getName());
			if (cache!=null) {
				return cache.getStatistics();
			}
			return null;
	}
	
}

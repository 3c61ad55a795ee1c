/*
 * Times each method execution matched inside the application's own packages and the Spring
 * remoting classes. It keeps one BeanStats per key, and each entry also records per-method totals.
 * The measure advice finds or creates that entry, runs the call, and adds its wall-clock duration.
 * The query methods take a snapshot list of the entries and wrap all of them, or those filtered by
 * type or package name, in a FacetedStats for reporting.
 */
package pl.edu.sybeto.sedno.aop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * Aspekt, ktory zbiera czasy wykonania metod.
 */
@Aspect
public class PerformanceAspect {

	private static final Logger logger = LoggerFactory.getLogger(PerformanceAspect.class);

	/**
	 * Keyed by joinPointKey. The synchronized wrapper guards single get and put calls, and measure
	 * also locks the map so that lookup and insert act as one step.
	 */
	private Map<String, BeanStats> beanStats = Collections.synchronizedMap(new HashMap());

	@Pointcut("within(pl.edu.sybeto..*)")
	public void withinIcm() {
	}

	@Pointcut("within(org.springframework.remoting..*)")
	public void withinSpringRemoting() {
	}

	@Around("pl.edu.sybeto.sedno.aop.PerformanceAspect.withinIcm() || pl.edu.sybeto.sedno.aop.PerformanceAspect.withinSpringRemoting()")
	public Object measure(ProceedingJoinPoint pjp) throws Throwable {
		log(".. @Around advice - measure()");

		String joinPointKey = joinPointKey(pjp);

		log(".. before joinPoint: " + joinPointKey  + "." + pjp.getSignature().getName());

		BeanStats stats;
		// Holding the map lock across get and put stops two first calls for the same key from
		// creating separate entries. Without it, the later put would discard the counts gathered
		// by the earlier entry.
		synchronized (beanStats) {
			stats = getStats(joinPointKey);

			if (stats == null) {
				stats = new BeanStats(joinPointKey, pjp.getTarget().getClass());
				putStats(joinPointKey, stats);
			}
		}

		long start = new Date().getTime();

		// If the call throws, the exception propagates before incCalls, so failed calls are
		// neither counted nor timed.
		Object retVal = pjp.proceed();

		long stop = new Date().getTime();
		// Methods are keyed by simple name plus (), so overloads of one name share a single entry.
		stats.incCalls(stop - start, pjp.getSignature().getName() + "()");

		log(".. after  joinPoint: " + joinPointKey  +"." + pjp.getSignature().getName());
		return retVal;
	}

	// getters

	public void clearStats() {
		// Entries already fetched by running calls are still updated after this, but they can no
		// longer be reached from the map.
		beanStats.clear();
	}

	public List<BeanStats> getAllStats() {
		beanStats.values();
		// Copies the values into a new list, so callers can sort it without touching the map. The
		// BeanStats objects themselves stay shared and keep updating.
		return new ArrayList(beanStats.values());
	}

	public FacetedStats getAllStatsFacet() {
		return new FacetedStats("all beans", getAllStats());
	}

	public FacetedStats getByInterface(Class parentClassOrInterface) {
		List<BeanStats> retList = new ArrayList();
		for (BeanStats bean : getAllStats()) {
			// Matches the given type itself, its subclasses and its implementers.
			if (parentClassOrInterface.isAssignableFrom(bean.getTargetClass())) {
				retList.add(bean);
			}
		}

		return new FacetedStats("instances of " + parentClassOrInterface.getSimpleName(), retList);
	}

	public FacetedStats getByPackage(String packageNamePattern) {
		List<BeanStats> retList = new ArrayList();
		for (BeanStats bean : getAllStats()) {
			// A plain substring match: the pattern dao matches both a.dao and a.daoimpl.
			if (bean.getTargetClass().getPackage().getName().contains(packageNamePattern)) {
				retList.add(bean);
			}
		}

		return new FacetedStats("beans in packages *" + packageNamePattern + "*", retList);
	}

	private BeanStats getStats(String joinPointKey) {
		return beanStats.get(joinPointKey);
	}

	private void putStats(String joinPointKey, BeanStats stats) {
		beanStats.put(joinPointKey, stats);
	}

	private String joinPointKey(ProceedingJoinPoint pjp) {

		// dla eksportera spring-remoting kluczem jest klasa opakowanego serwisu
		if (pjp.getTarget() instanceof HttpInvokerServiceExporter) {
			// Calls through the remoting exporter are keyed by the exported service's class, with
			// a prefix that keeps them apart from direct calls on that class.
			Object unwrappedTarget = ((HttpInvokerServiceExporter)pjp.getTarget()).getService();
			return "/spring-remoting proxy -> " + unwrappedTarget.getClass().getName();
		}

		return pjp.getTarget().getClass().getName();
	}
	private void log(String what) {
		logger.trace(what);
	}
}

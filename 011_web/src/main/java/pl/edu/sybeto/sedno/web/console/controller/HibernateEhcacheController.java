/*
 * Shows Hibernate second-level cache statistics for the "hibernateEhcache" view: counters for each
 * cache region, sorted by region name, plus global hit, miss and put counts. A second endpoint
 * clears all Hibernate statistics and then renders the same page directly.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import java.util.Map;
import java.util.TreeMap;

import org.hibernate.SessionFactory;
import org.hibernate.stat.SecondLevelCacheStatistics;
import org.hibernate.stat.Statistics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class HibernateEhcacheController {
    Logger logger = LoggerFactory.getLogger(HibernateEhcacheController.class);


    @Autowired
    private SessionFactory sessionFactory;


    @RequestMapping(value = "/hibernateEhcache_clearStats" , method=RequestMethod.GET)
    public String clearStats(Model model) {
        // Resets every Hibernate statistic, not just the cache counters, so all counters restart
        // from zero.
        sessionFactory.getStatistics().clear();
        // Renders directly instead of redirecting, so the browser stays on the clear URL and
        // reloading it clears again.
        return showStats(model);
    }


    @RequestMapping(value = "/hibernateEhcache", method = RequestMethod.GET)
    public String showStats(Model model) {

        Statistics stats = sessionFactory.getStatistics();

        // Keyed by region name so the view lists regions alphabetically; an empty region list
        // gives an empty map.
        Map<String, SecondLevelCacheStatistics> slcRegionsStats = new TreeMap<String, SecondLevelCacheStatistics>();

        String[] cacheRegionNames = stats.getSecondLevelCacheRegionNames();
        logger.info("cacheRegionNames: (" + cacheRegionNames.length + ")");
        for(int i=0; i<cacheRegionNames.length; i++) {
            logger.info(i + ". " + cacheRegionNames[i]);
            SecondLevelCacheStatistics slcStat = stats.getSecondLevelCacheStatistics(cacheRegionNames[i]);
            slcRegionsStats.put(cacheRegionNames[i], slcStat);
        }

        model.addAttribute("slcRegionsStats", slcRegionsStats);

        // Counts are passed as strings; if Hibernate statistics collection is disabled, they stay
        // at zero.
        model.addAttribute("secondLevelCacheHitCount", stats.getSecondLevelCacheHitCount() + "");
        model.addAttribute("secondLevelCacheMissCount", stats.getSecondLevelCacheMissCount() + "");
        model.addAttribute("secondLevelCachePutCount", stats.getSecondLevelCachePutCount() + "");

        return "hibernateEhcache";
    }

}

/*
 * Rebuilds the search index from the admin console. It deletes index entries, either all of them
 * or only those of one entity class. It then sets indexedDate to null for that entity, or for
 * every indexable entity, and reports the total row count. Nothing is reindexed here; the output
 * tells the operator to wait for the indexer.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.service.indexer.IndexUpdater;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

/**
 * create a solr index again
 */
@Service
@CoreTool
public class RebuildIndexTool extends AbstractAdminToolWithArg {
    Logger logger = LoggerFactory.getLogger(RebuildIndexTool.class);

    @Autowired
    private SearchService searchService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private IndexUpdater indexUpdater;

    @Override
    public String getName() {
        return "rebuilds yadda-solr index from scratch";
    }

    @Override
    public String getArgDesc() {
        return "indexableEntity (Work|Person|...) or null for ALL entities";
    }

    @Override
    public void execute(String indexableEntity) {
        int all = 0;
        // isBlank treats null, empty and whitespace-only arguments alike, so each of them selects
        // the full rebuild of all entities.
        if (StringUtils.isBlank(indexableEntity)) {
            logger.info("deleting ALL index entries ...");
            searchService.deleteAll(); // delete ALL entries

            for (Class e : indexUpdater.getIndexableEntities()) {
                all += nullifyIndexedDate(e);
            }
        } else {
            Class entityToReindex = null;
            for (Class e : indexUpdater.getIndexableEntities()) {
                // The trimmed argument is compared with each class's simple name ignoring case, so
                // "work " finds Work; the loop does not stop early, so if two classes share a
                // simple name the last one wins.
                if (e.getSimpleName().equalsIgnoreCase(indexableEntity.trim())) {
                    entityToReindex = e;
                }
            }
            if (entityToReindex == null) {
                throw new RuntimeException("no such indexableEntity - "
                        + indexableEntity);
            }

            logger.info("deleting [" + entityToReindex.getSimpleName()
                    + "] index entries ...");
            searchService.deleteAll(entityToReindex); // delete specific [entity]
                                                      // entries

            all += nullifyIndexedDate(entityToReindex);
        }
        setLastOutput("indexedDate nulled in " + all + " row(s), wait for indexer");
        logger.info("done");
    }

    private int nullifyIndexedDate(Class entity) {
        logger.info("updating " + entity.getSimpleName()
                + ".indexedDate to null ...");
        // The update text names the entity by its simple name and has no where clause, so every
        // row of that entity gets a null indexedDate.
        int r = dataObjectDAO.executeUpdate("update " + entity.getSimpleName()
                + " set indexedDate=null", new Object[0]);
        logger.info(r + " row(s) updated");
        return r;
    }
}

package pl.edu.sybeto.sedno.service.candidate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.ServiceUtil;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.CandidateSearchResults;
import pl.edu.sybeto.sedno.services.CandidateService;
import pl.edu.sybeto.sedno.tools.concurrent.CustomizedThreadFactory;

/**
 * Implementation of the {@link CandidateService} service.
 *
 */
public class CandidateServiceImpl implements CandidateService, DisposableBean {
    
    private Logger logger = LoggerFactory.getLogger(CandidateServiceImpl.class);
    
    /**
     * Capacity of the queue between search tasks and the aggregator.
     */
    private static final int MAX_QUEUE_SIZE = 200;
    private static final int DEFAULT_MAX_NUMBER_OF_CANDIDATES = 5;
    /**
     * Used when the caller gives no limits: at most 5 candidates, each scoring at least 0.60.
     */
    private static final double DEFAULT_MINIMAL_SCORE = 0.60;
    
    private final int maxExecutionTimeMs;

    private final ExecutorService executorService;
    
    private final List<PublicationDataSourceFactory> publicationDataSourceFactoryList;

    /**
     * maxExecutionTimeMs bounds the total wait of each request. The pool lives until destroy.
     */
    public CandidateServiceImpl(List<PublicationDataSourceFactory> publicationDataSourceFactoryList, int maxExecutionTimeMs) {
        this.executorService = createExecutorService();
        this.publicationDataSourceFactoryList = publicationDataSourceFactoryList;
        this.maxExecutionTimeMs = maxExecutionTimeMs;
    }
    
    
    
    @Override
    public void destroy() throws Exception {
        logger.info("About to shut down thread pool...");
        try {
            // shutdown stops new submissions but neither waits for nor interrupts running tasks.
            executorService.shutdown();
            logger.info("Thread pool closed OK");
        } catch (Exception e) {
            logger.error("Error while shutting down thread pool", e);
        }
    }

    @Override
    public CandidateSearchResults getCandidates(CandidateSearchCriteria criteria) {
        try {
            // Null limits mean the defaults below.
            return getCandidatesInternal(criteria, null, null);
        } catch (Exception e) {
            logger.error("Error while getting candidate publication list", e);
            // A SednoSystemException is rethrown as it is. Anything else, including
            // InterruptedException, is wrapped.
            throw ServiceUtil.convertToSednoSystemException(e);
        }
    }
    
    @Override
    public CandidateSearchResults getCandidates(CandidateSearchCriteria criteria,
            int maxNumberOfCandidates, double minimalScore) {
        
        try {
            return getCandidatesInternal(criteria, maxNumberOfCandidates, minimalScore);
        } catch (Exception e) {
            logger.error("Error while getting candidate publication list", e);
            throw ServiceUtil.convertToSednoSystemException(e);
        }
    }

    
    private CandidateSearchResults getCandidatesInternal(CandidateSearchCriteria criteria,
            Integer maxNumberOfCandidates, Double minimalScore) throws InterruptedException {

        // Logged before validation, so invalid requests are logged too. getStrRepr tolerates
        // nulls.
        logGetCandidatesRequest(criteria, maxNumberOfCandidates, minimalScore);
        
        // Must come before any use of criteria, since it throws on missing or invalid input.
        validateGetCandidatesRequest(criteria,
                maxNumberOfCandidates, minimalScore);
        
        final long startTime = System.currentTimeMillis();
        // One deadline covers every wait below. E.g. with 3000 ms, a search that takes 1000 ms
        // leaves 2000 ms for the rest.
        final long highTime = startTime + this.maxExecutionTimeMs;
        
        int effectiveMaxNumberOfCandidates = (maxNumberOfCandidates != null) ? maxNumberOfCandidates :
            DEFAULT_MAX_NUMBER_OF_CANDIDATES;

        double effectiveMinimalScore = (minimalScore != null) ? minimalScore : DEFAULT_MINIMAL_SCORE;

        
        // This is where all the partial results are aggregated:
        SharedResultOperator<PartialSearchResult, CandidateSearchResults> operator = 
                new CandidateSearchResultOperator(effectiveMaxNumberOfCandidates, effectiveMinimalScore);
        // One object seen through two roles: the aggregator updates it, and this method reads the
        // final value.
        SharedResultImpl<PartialSearchResult, CandidateSearchResults> sharedResult = 
                new SharedResultImpl<PartialSearchResult, CandidateSearchResults>(operator);

        
        // This part is used to pass data to aggregators:
        SharedResultReader<CandidateSearchResults> sharedResultReader = sharedResult;
        // Only the aggregation task writes results, through this view.
        SharedResultUpdater<PartialSearchResult> sharedResultUpdater = sharedResult;


        // This is the data pipeline (between search tasks and the aggregator task).
        ArrayBlockingQueue<QueueElement<PartialSearchResult>> resultsQueue = 
                new ArrayBlockingQueue<QueueElement<PartialSearchResult>>(MAX_QUEUE_SIZE);

        
        // First, send out the search tasks,
        // all the results will go to the aggregator task.
        List<Future<?>> searchTasks = launchSearchTasks(resultsQueue, criteria, effectiveMinimalScore);
        
        
        // Start the aggregator task
        Future<?> aggregatorTaskFuture = executorService.submit(new AggregationTask<PartialSearchResult>(resultsQueue, sharedResultUpdater));
        // The aggregator starts after the search tasks. The cached pool gives every task its own
        // thread, so it is never starved.
        logger.debug("Aggregation task started !");
        
        
        // Now we wait until all search tasks finish.
        // Note however that a search task might finish because a timeout occured,
        // not because the search was actually finished.
        // It is still OK to do it this way, because of the special nature of what we do:
        // After all the tasks finish, we're only interested in the actual result of the aggregation
        // (not in the flags and similar).
        // Also, after the timeout all the remaining tasks get cancelled.
        for (Future<?> searchTask : searchTasks) {
            // We only wait until highTime.
            // After this time we cancel all tasks and return what we get.
            final long timeLeft = highTime - System.currentTimeMillis();
            logger.debug("Time left: " + timeLeft);
            // Once the deadline passes, remaining tasks are not awaited. They are cancelled below.
            if (timeLeft <= 0) {
                break;
            }
            try {
                // Results a task queued before failing or timing out still count.
                searchTask.get(timeLeft, TimeUnit.MILLISECONDS);
                logger.debug("Search task finished OK");
            } catch (TimeoutException e) {
                // "Time's up" - the next iteration leaves the loop
            } catch (Exception e) {
                // A failed search task is only logged. The other sources still contribute.
                logger.warn("Error while performing get operation on one of the search tasks", e);
            }
        }
        
        
        // The search tasks are finished (or we ran out of time),
        // so we send the terminating message to the aggregator. This will cause it to finish normally.
        // Note that we use normal blocking .put() -
        // there should always be enough space (if not, we will wait only a moment).
        resultsQueue.put(new TerminatingQueueElement<PartialSearchResult>());
        

        // After we sent the terminating message, we wait for the aggregator task to terminate,
        // until the highTime
        final long timeLeft = highTime - System.currentTimeMillis();
        // With no time left there is no wait. The results are whatever was aggregated so far.
        if (timeLeft > 0) {
            try {
                aggregatorTaskFuture.get(timeLeft, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // "Time's up" - we stop waiting
            } catch (Exception e) {
                logger.warn("Error while performing get operation on the aggregation task", e);
            }
        }
        
        // Now we have waited for all tasks to complete,
        // (or we exceeded the highTime),
        // so we simply cancel all tasks. 
        for (Future<?> task : searchTasks) {
            // false: running search tasks are not interrupted and may keep writing to the queue
            // after this method returns. Only tasks that have not started are prevented.
            task.cancel(false);
        }
        
        // true interrupts a still-running aggregator, whose poll then throws and ends it.
        aggregatorTaskFuture.cancel(true);
        
                
        // and now we can return the results.
        return sharedResultReader.getMostRecentResults();
    }
    
    
    
    private List<Future<?>> launchSearchTasks(ArrayBlockingQueue<QueueElement<PartialSearchResult>> resultsQueue,
            CandidateSearchCriteria criteria, double minimalScore) {
        List<Future<?>> result = new ArrayList<Future<?>>();

        int count = 0;
        // One search task per factory. With an empty list, only the terminating element reaches
        // the aggregator.
        for (PublicationDataSourceFactory publicationDataSourceFactory : publicationDataSourceFactoryList) {
            SearchTask task = new SearchTask(resultsQueue, publicationDataSourceFactory, criteria, minimalScore);
            Future<?> future = executorService.submit(task);
            result.add(future);
            ++count;
        }
        logger.debug("Search tasks started ! (" + count + " tasks)");
        
        return result;
    }
    

    
    
    private ExecutorService createExecutorService() {
        ThreadFactory threadFactory = new CustomizedThreadFactory("cand-srv-pool-thread", logger);
        // Threads are created on demand without limit and reused when idle. Each request takes one
        // thread per factory plus one.
        return Executors.newCachedThreadPool(threadFactory);
    }

    

    private void logGetCandidatesRequest(CandidateSearchCriteria criteria,
            Integer maxNumberOfCandidates, Double minimalScore) {
        logger.debug("getCandidates starting, criteria: " + getStrRepr(criteria) +
                    ", maxNumberOfCandidates: " + maxNumberOfCandidates +
                    ", minimalScore:" + minimalScore);

    }

    /**
     * Used only for logging and never throws on missing parts.
     */
    private String getStrRepr(CandidateSearchCriteria criteria) {
        if (criteria == null) {
            return ServiceUtil.NULLSTR;
        }

        Work work = criteria.getWork();
        if (work == null) {
            return "criteria.work=" + ServiceUtil.NULLSTR;
        }

        return "criteria.work.title=" + work.getOriginalTitle() + ", criteria.work.class:" + work.getClass().getSimpleName();
    }
    
    /**
     * Every check relies on throwValidationException throwing, so later dereferences see only
     * non-null values.
     */
    private void validateGetCandidatesRequest(CandidateSearchCriteria criteria,
            Integer maxNumberOfCandidates, Double minimalScore) {

        if (criteria == null) {
            ServiceUtil.throwValidationException("criteria==" + ServiceUtil.NULLSTR);
        }

        if (criteria.getWork() == null) {
            ServiceUtil.throwValidationException("criteria.work==" + ServiceUtil.NULLSTR);
        }

        if (criteria.getWork().getOriginalTitle() == null) {
            ServiceUtil.throwValidationException("criteria.work.title==" + ServiceUtil.NULLSTR);
        }

        // A title made only of whitespace counts as empty.
        if (criteria.getWork().getOriginalTitle().trim().equals("")) {
            ServiceUtil.throwValidationException("criteria.work.title is empty");
        }

        // Null means the default. Zero and negative values are rejected.
        if (maxNumberOfCandidates != null && !(maxNumberOfCandidates > 0)) {
            ServiceUtil.throwValidationException("maxNumberOfCandidates must be > 0");
        }

        // Together with the next check, this confines the score to 0.0 through 1.0 inclusive.
        if (minimalScore != null && minimalScore < 0.0) {
            ServiceUtil.throwValidationException("minimalScore must be >= 0.0");
        }

        if (minimalScore != null && minimalScore > 1.0) {
            ServiceUtil.throwValidationException("minimalScore must be <= 1.0");
        }

    }


}

/*
 * Wraps an OpiService so each call runs through a TimeoutableCaller bounded by the shared
 * timeoutMS. Read calls go through repeatingCaller and addPerson goes through timeoutCaller. Both
 * callers, the delegate service and the timeout are injected by setters and must be set before
 * use. The checked TimeoutException and NoRollbackTimeoutException are rethrown wrapped in
 * RuntimeException. getPersonUpdates adds an outer loop that sleeps between timed-out attempts.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import javax.xml.ws.WebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.OpiConnectionException;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.tools.concurrent.NoRollbackTimeoutException;
import pl.edu.sybeto.sedno.tools.concurrent.TimeoutableCaller;

public class TimeoutableOpiService implements OpiService, WSClientAdmin
{ 
    private final static Logger logger = LoggerFactory.getLogger(TimeoutableOpiService.class);
    private OpiService opiService;
    private TimeoutableCaller repeatingCaller;
    private TimeoutableCaller timeoutCaller;
    /**
     * Read on every call, so setTimeout affects only later calls. It is 0 until set.
     */
    private int timeoutMS;
    /**
     * Only stored and returned through WSClientAdmin; none of the service calls read it.
     */
    private String targetURL;
    
    
    
    
    @Override
    public GetOrgUnitListReplyType getOrgUnitList(final GetOrgUnitListRequestType request)
    {
        try
        {
            // Both checked timeout exceptions become unchecked, so OpiService callers see a
            // RuntimeException that wraps the cause.
            return repeatingCaller.call(timeoutMS, new Callable<GetOrgUnitListReplyType>() { public GetOrgUnitListReplyType call() throws Exception { return opiService.getOrgUnitList(request); } });
        }
        catch (TimeoutException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoRollbackTimeoutException e)
        {
            throw new RuntimeException(e);
        }
    }

    
    
    @Override
    public GetPersonListReplyType getPersonList(final GetPersonListRequestType request)
    {
        try
        {
            return repeatingCaller.call(timeoutMS, new Callable<GetPersonListReplyType>() { public GetPersonListReplyType call() throws Exception { return opiService.getPersonList(request); } });
        }
        catch (WebServiceException e)
        {
            throw new OpiConnectionException(e);
        }
        catch (RuntimeException e)
        {
            throw new OpiConnectionException(e);
        }
        catch (TimeoutException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoRollbackTimeoutException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    
    
    @Override
    public GetPersonDetailsReplyType getPersonDetails(final GetPersonDetailsRequestType request)
    {          
        try
        {
            return repeatingCaller.call(timeoutMS, new Callable<GetPersonDetailsReplyType>() { public GetPersonDetailsReplyType call() throws Exception { return opiService.getPersonDetails(request); } });
        }
        catch (TimeoutException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoRollbackTimeoutException e)
        {
            throw new RuntimeException(e);
        }
    }

    
    
    @Override
    public AddPersonReplyType addPerson(final AddPersonRequestType request)
    {
        try
        {
            // addPerson is the only method here that uses timeoutCaller instead of
            // repeatingCaller.
            return timeoutCaller.call(timeoutMS, new Callable<AddPersonReplyType>() { public AddPersonReplyType call() throws Exception { return opiService.addPerson(request); } });
        }
        catch (TimeoutException e)
        {
            throw new RuntimeException(e);
        }
        catch (NoRollbackTimeoutException e)
        {
            throw new RuntimeException(e);
        }
    }

    
    
    @Override
    public GetPersonUpdatesReplyType getPersonUpdates(final GetPersonUpdatesRequestType request)
    {        
        // Fifteen minutes is 15 * 60 * 1000 = 900000 ms.
        long delay = 15 * 60 * 1000; // 15 minut
        int maxNumberOfDelays = 2;
        int delaysCount = 0;
        
        
        
        
        
        // With maxNumberOfDelays at 2: attempt 0 times out, the count becomes 1 and the thread
        // sleeps. Attempt 1 times out, the count becomes 2, it sleeps again and the loop ends.
        // That means at most two attempts and about 30 minutes of sleeping before the final
        // exception.
        while(delaysCount < maxNumberOfDelays)
        {
            try
            {
                logger.warn("Running repeating caller (delay number: " + delaysCount + ")");
            
                return repeatingCaller.call(timeoutMS, new Callable<GetPersonUpdatesReplyType>() { public GetPersonUpdatesReplyType call() throws Exception { return opiService.getPersonUpdates(request); } });
            }
            catch (TimeoutException e)
            {
                logger.warn("Timeout exception caught. Sleeping for " + delay + " ms");
                
                delaysCount++;
            
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException ex)
                {
                    // An interrupt during the sleep ends the retries at once, wrapped in
                    // RuntimeException.
                    throw new RuntimeException(ex);
                }
            }
            catch (NoRollbackTimeoutException e)
            {
                // Only TimeoutException is retried; NoRollbackTimeoutException fails immediately.
                throw new RuntimeException(e);
            }
        }
        // Reached only after every attempt timed out; the exception carries no cause or message.
        throw new RuntimeException();
    }

    
    
    @Override
    public String getTargetURL()
    {
        return targetURL;
    }

    
    
    @Override
    public int getTimeout()
    {
        return timeoutMS;
    }

    
    
    @Override
    public void setTimeout(int newTimeout)
    {
        // Negative values are rejected; zero is accepted and passed to the callers as it is.
        if (newTimeout < 0)
            throw new RuntimeException("Timeout cannot be <0");
        
        this.timeoutMS = newTimeout;
    }

    
    
    public void setTargetURL(final String targetURL)
    {
        this.targetURL = targetURL;
    }


    
    public void setOpiService(final OpiService opiService)
    {
        this.opiService = opiService;
    }



    public void setRepeatingCaller(final TimeoutableCaller repeatingCaller)
    {
        this.repeatingCaller = repeatingCaller;
    }


    
    public void setTimeoutCaller(final TimeoutableCaller timeoutCaller)
    {
        this.timeoutCaller = timeoutCaller;
    }
}

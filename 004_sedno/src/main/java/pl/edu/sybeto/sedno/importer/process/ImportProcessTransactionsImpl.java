/*
 * Turns each external work read during an import into a saved Work, and keeps the import's
 * bookkeeping records. processNextWork picks a WorkConverter by the exact runtime class of the
 * ExtWork and converts it to a SuperWork. It then swaps publication attributes and the conference
 * country for dictionary entries, assigns institutions and persons whose PBN identifier is given,
 * and hands the Work to WorkService together with the execution context. The converter map is
 * built by setWorkConverters at injection and only read afterwards. ImportExceptions raised along
 * the way get the source ExtWork attached, so saveErrorMessage can record the error against it in
 * the buffer.
 */
package pl.edu.sybeto.sedno.importer.process;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.collection.PrettyPrinter;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.BufferDAO;
import pl.edu.sybeto.sedno.importer.api.ImportProcess;
import pl.edu.sybeto.sedno.importer.api.ImportProcessTransactions;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.inter.InboundWorkError;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.services.dict.PublicationAttributeRepository;
import pl.edu.sybeto.sedno.services.work.MatchType;

@SuppressWarnings("rawtypes")
public class ImportProcessTransactionsImpl implements ImportProcessTransactions, InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(ImportProcessTransactionsImpl.class);
    /**
     * Bulk delete whose positional parameter ?1 is bound to the ImportRun passed to
     * deleteInboundWorks.
     */
    private static final String DELETE_INBOUND_WORKS = "delete InboundWork where importRun = ?1";
    /**
     * Scheme whose identifier value fixInternalIdentifiers reads as the numeric primary key of an
     * Institution or Person.
     */
    private static final String PBN_SCHEME = "PBN";


	@Autowired
    private WorkService workService;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
    @Autowired
    private PublicationAttributeRepository attributes;
	
    @Autowired
    private DictionaryRepository dictionaries;
    
	/**
	 * Keyed by the ExtWork class each converter reports; setWorkConverters replaces this empty
	 * initial map with a new one.
	 */
	private Map<Class<?>, WorkConverter<?>> workConverters = new HashMap<Class<?>, WorkConverter<?>>();

	/**
	 * Runs after injection, so it lists the converters set by setWorkConverters; it only logs and
	 * checks nothing.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		logger.debug("List of configured WorkConverters:");
		for (Map.Entry<Class<?>, WorkConverter<?>> entry : workConverters.entrySet()) {
			String s = "  Entry: key: " + entry.getKey().getName() +
					", value: " + entry.getValue().getClass().getName();
			logger.debug(s);
		}
		logger.debug("End of list of configured WorkConverters");
		
	}


	@Override
    public ImportRun persistImportRun(ImportRun run) {
        // Returns the same instance, so callers keep using the object they passed in once it has
        // been saved or updated.
        dataObjectDAO.saveOrUpdate(run);
        return run;
    }

    /** Processes the next work of the iterator (the converters are this bean's own). */
    @Override
    public SuperWork processNextWork(Iterator<ExtWork> iterator, ImportExecutionContext ctx, ImportProcess importProcess) throws ImportException {
        // Advances the iterator by exactly one element; if the iterator is exhausted, the
        // NoSuchElementException from next propagates.
        return processNextWork(iterator.next(), ctx);
    }

	 /**
     * Converts the input extWork to superWork, and then imports the superWork, following by saving newly updated or created Work.
     */
	
    public SuperWork processNextWork(ExtWork extWork, ImportExecutionContext ctx) throws ImportException {
    	// This check runs before the converter lookup, so a work without a system id fails
    	// validation even if its class has no converter.
    	if (Strings.isNullOrEmpty(extWork.getExtWorkId())) {
    		// filter out only those without specified system identifier
    		throw new ImportException(extWork, ImportException.Category.WORK_VALIDATION, "work.system-identifier.missing");
    	}

        // A missing converter raises SednoSystemException rather than ImportException, so it
        // escapes the catch below and no ExtWork is attached.
        WorkConverter workConverter = getWorkConverter(extWork.getClass());
        logger.info(".. importing " + extWork.getGlobalId() + " ..");
        try {
            // The converter also receives the source system item taken from the context.
            SuperWork superWork = workConverter.convert(extWork, ctx.getInSourceSystem().getItem());
            logger.debug("ExtWork " + extWork.getExtWorkId() + " converted to SuperWork");
            logSuperWork(superWork);
            // Stored in the context before the save, since the same ctx is then passed to
            // updateWorkAsynch.
            ctx.setExternalIdentifiers(superWork.getExternalIdentifiers());
            
            /* Save or update main work */
            Work work = superWork.getWork();
            
            // Dictionary replacement and identifier matching run before the save, so the stored
            // Work refers to repository entries rather than to the objects built by the converter.
            resolveTransientDicts(work);

            /* posprawdz internal identifiers i w razie co je wczytaj */
            fixInternalIdentifiers(superWork);
            
            // The Work returned by the service replaces the local reference and, through
            // updateWorkRef, the one held by the SuperWork, so callers see the returned instance.
            work = workService.updateWorkAsynch(work, ctx);
            superWork.updateWorkRef(work);
            return superWork;
        } catch (ImportException e) {
            /* Note the source ExtWork */
            e.setExtWork(extWork);
            throw e;
        }
    }
    
 
    @Override
    public void saveErrorMessage(ImportException e, BufferDAO bufferDAO) {
        bufferDAO.saveError(e.getExtWork(), e);
    }

    
    @Override
    public void deleteInboundWorks(ImportRun run) {

        dataObjectDAO.executeUpdate(DELETE_INBOUND_WORKS, run);
    }

    
    /**
     * Logs SuperWork on debug level, pretty printing it 
     */
    private void logSuperWork(SuperWork superWork) {
        // The guard skips building the pretty-printed string, which walks the whole identifier
        // map, when debug logging is off.
        if(logger.isDebugEnabled()) {
            logger.debug(getSuperWorkLogRepr(superWork));
        }
    }

    /**
     * Retrieves and sets internal identifiers, if exists (so far only for PBN).
     */
    private void fixInternalIdentifiers(SuperWork superWork) {
        Work work = superWork.getWork();
        Map<DataObject, ExternalIdentifiers> map = superWork.getExternalIdentifiers();
        // The map lookup uses each WorkInstitution object itself as the key. Parts with no
        // identifiers, or with no PBN value, keep their current assignment.
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            ExternalIdentifiers extIds = map.get(workInstitution);
            if (extIds != null) {
                String idValue = extIds.getValue(PBN_SCHEME);
                if (idValue != null) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric value; that
                    // is not an ImportException, so it passes through processNextWork's catch
                    // without an ExtWork attached.
                    Institution institution = dataObjectDAO.get(Institution.class, Integer.parseInt(idValue));
                    workInstitution.assignInstitution(institution, MatchType.IMPORT);
                }
            }
        }
        // Authors are matched the same way: a PBN value selects the Person by id and marks the
        // match as IMPORT.
        for (Contribution contribution : work.getContributions()) {
            ExternalIdentifiers extIds = map.get(contribution);
            if (extIds != null) {
                String idValue = extIds.getValue(PBN_SCHEME);
                if (idValue != null) {
                    Person person = dataObjectDAO.get(Person.class, Integer.parseInt(idValue));
                    contribution.assignPerson(person, MatchType.IMPORT);
                }
            }
        }
    }

    /**
     * Generates a String representation of a SuperWork that is usable in logs.
     */
    private String getSuperWorkLogRepr(SuperWork superWork) {
        if (superWork == null) {
            return "SuperWork: NULL";
        }

        // set rules for printing DataObjects - they appear as keys in a map
        Function<DataObject, String> keyPrinter = new Function<DataObject, String>() {
            public String apply(DataObject arg) {
                // The identity hash keeps two parts of the same class apart in the log, even when
                // they would print alike otherwise.
                return arg.getClass().getSimpleName() + ":" + System.identityHashCode(arg);
            }
        };
        // set rules for printing ExternalIdentifiers - they appear as values in a map
        Function<ExternalIdentifiers, String> valuePrinter =
                new Function<ExternalIdentifiers, String>() {
                    public String apply(ExternalIdentifiers arg) {
                        return PrettyPrinter.toString(arg.getAll(),
                            new Function<ExternalIdentifierDTO, String>() {
                                public String apply(ExternalIdentifierDTO extId) {
                                    // Each identifier prints as ExtId(scheme:value), for example
                                    // ExtId(PBN:42).
                                    return "ExtId(" + extId.getScheme() + ":" + extId.getValue() + ")";
                                }
                            }
                        );
                    }
                };
                
        String extIdsStrRepr = PrettyPrinter.toString(superWork.getExternalIdentifiers(), keyPrinter, valuePrinter);
        
        ExtWork srcExtWork = superWork.getSourceExtWork();
        String srcExtWorkStr;
        if (srcExtWork == null) {
            srcExtWorkStr = "NULL";
        } else {
            srcExtWorkStr = "{class:" + srcExtWork.getClass().getName() +
                ", extWorkId: " + srcExtWork.getExtWorkId() +
                ", inboundBufferId: " + srcExtWork.getInboundBufferId() +
                ", globalId: " + srcExtWork.getGlobalId() + "}";
        }
        String superWorkStr = "SuperWork: externalIdentifiers: " + extIdsStrRepr + 
            ", sourceExtWork: " + srcExtWorkStr;
        return superWorkStr;
    }

    /**
     * Resolves transient dictionaries used by this work (e.g. publication attributes, countries etc.).
     */
    
    private void resolveTransientDicts(Work work) throws ImportException {
        // A ListIterator is used so each attribute can be replaced in place with set, keeping the
        // list's order and size.
        ListIterator<PublicationAttribute> it = work.getPublicationAttributes().listIterator();
        while(it.hasNext()) {
            PublicationAttribute pa = it.next();

            try{
            	// Fetches the repository's attribute by code and work type; the first unknown code
            	// stops the import of this whole work.
            	it.set(attributes.get(pa.getCode(), pa.getWorkType()));
            } catch (ObjectNotFoundException onf) {
            	// The message key is this class's canonical name plus .unknownAttribute, with the
            	// offending code as the only argument.
            	throw new ImportException(ImportException.Category.INPUT_FORMAT, 
            			this.getClass().getCanonicalName()+".unknownAttribute",
            			new Object[]{pa.getCode()});
            }
        }         

        // The country is hydrated only when both the conference and its country are present;
        // otherwise nothing is done.
        if (work.getConference()!=null){
        	/* Okay, now we may be sure there is something there */
        	if (work.getConference().getCountry()!=null){
        		dictionaries.hydrateDictStub(work.getConference().getCountry());
        	}
        }
        
    }



	/**
	 * Tries to find the right WorkConverter for given ExtWork class.
	 */
	private WorkConverter getWorkConverter(Class<?> workClass) {
		// Matching is by exact class, so a subclass of a configured ExtWork class has no converter
		// unless it is registered itself.
		if (workConverters.containsKey(workClass)){
			return workConverters.get(workClass);
		} else {			
			throw new SednoSystemException("WorkConverter not configured for " + workClass);
		}		
	}

	
	@Override
	public void setWorkService(WorkService workService) {
	    this.workService = workService;
	    
	}	

	/**
	 * Spring injects every WorkConverter bean. If two report the same ExtWork class, the one
	 * iterated last wins, because put overwrites the earlier entry.
	 */
	@Autowired
    public void setWorkConverters(Collection<WorkConverter<?>> workConverters) {
        Map<Class<?>, WorkConverter<?>> map = Maps.newHashMap();
        for (WorkConverter<?> converter : workConverters) {
            map.put(converter.getExtWorkClass(), converter);
        }    
        this.workConverters = map;
    }	
	
}

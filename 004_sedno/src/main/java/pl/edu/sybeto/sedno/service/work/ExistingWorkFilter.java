/*
 * Merges an incoming work into its stored counterpart when the identifier registry resolves the
 * work's external id. doFilter loads the stored work and copies changed simple persistent values
 * onto it. It then matches each incoming contribution, and the affiliations of each matched
 * contribution, against the stored ones. Every match records an incoming-to-stored identity-hash
 * pair in the shared mapHashCodes field. After the merge, the context's external identifier map,
 * which is keyed by identity hash, is re-keyed so that its entries point at the stored objects
 * that replace the incoming ones. On a match the stored work is returned; otherwise the input work
 * is returned.
 */
package pl.edu.sybeto.sedno.service.work;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;

import pl.edu.sybeto.crmanager.logic.BCodeGenerator;
import pl.edu.sybeto.crmanager.logic.BCodeGeneratorImpl;
import pl.edu.sybeto.crmanager.logic.MethodType;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.dto.BatchExecutionContext;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.AffiliationInstitution;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.inter.Identifiers;
import pl.edu.sybeto.sedno.model.inter.SourceSystem;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.service.iddict.UnknownIdentifierException;
import pl.edu.sybeto.sedno.services.PreprocessingWorkFilter;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.services.iddict.IdentifierBase;

public class ExistingWorkFilter implements PreprocessingWorkFilter {

    Logger logger = LoggerFactory.getLogger(ExistingWorkFilter.class);

    @Autowired
    private IdentifierBase identifierBase;

    @Autowired
    private WorkService    workService;
    
    @Autowired
    private BCodeGenerator bCodeGenetartor;


    // real hashcode work of -> dbhashcode work
    private Map<Integer,Integer> mapHashCodes = new HashMap<Integer,Integer>();

    /**
     * @param work
     * @param ctx
     * @return the existing work with applied changes, or the input work if none exists
     * @throws ImportException
     */
    @Override
    public Work doFilter(Work work, ExecutionContext ctx) throws ImportException {
        // The cast assumes a batch context; any other ExecutionContext fails here with
        // ClassCastException before any lookup.
        BatchExecutionContext bctx = (BatchExecutionContext) ctx;

        logger.trace("sourceSystem: {}",bctx.getInSourceSystem());

        logger.trace("hashCode {} of work: {}",System.identityHashCode(work),work);
        logger.trace("ExternalIdentifiers list: {}", bctx.getExternalIdentifiers());
        // External identifiers are keyed by System.identityHashCode of the model object, so this
        // lookup finds only the entry registered for this exact instance, not one for an equal
        // copy.
        Identifiers uwId = bctx.getExternalIdentifiers().get(System.identityHashCode(work));

        logger.trace("Work's extId: {}", uwId);
        
        // mapHashCodes is instance state reused across calls; clearing it first keeps pairs
        // recorded for an earlier work out of this call's re-keyed identifier map.
        mapHashCodes.clear();
        try {
            // A positive id means the registry resolved the external id to a stored work. Zero or
            // a negative id takes the no-match branch, and an UnknownIdentifierException is caught
            // below with the same outcome.
            int workId = identifierBase.getDataObjectIdByExtId(uwId,  SourceSystem.SEDNO, work);
            if(workId > 0) {
                // The stored work is the merge target: incoming values are written onto it, never
                // the other way round.
                Work dbObjectState = workService.loadWork(workId);
                logger.info("found existing work for extId {} : {}",uwId, dbObjectState.getGlobalId());

                detectChangesOnWork(work, dbObjectState);

                Contribution dbContribution = null;
                AffiliationInstitution dbAffilation = null;
                Identifiers opi=null;
                String opiId=null;


                // Wrapping the stored contributions lets each match be marked visited. Iteration
                // skips visited entries, so one stored contribution can pair with at most one
                // incoming contribution.
                VisitableList<Contribution> dbContributions = new VisitableList<Contribution>(dbObjectState.getContributions());
                for(Contribution c:work.getContributions()){
                    opi = bctx.getExternalIdentifiers().get(System.identityHashCode(c));
                    // The value stored under the OPI identifier type of this contribution's own
                    // entry is the key for matching; it is read afresh for every contribution.
                    opiId = opi.getValue(opi.getType(SourceSystem.OPI));
                    logger.trace("Contribution map extId: {} to opidId: {}",opi, opiId);
                    dbContribution = findEqualContribution(c, opiId, dbContributions);
                    // A matched contribution has its simple values refreshed. An unmatched one is
                    // attached to the stored work as a new contribution and keeps its incoming
                    // affiliations as they are.
                    if(dbContribution != null){
                        detectChangesOnContributions(c, dbContribution);
                    }else {
                        // add new contribution to work
                        dbObjectState.addContributor(c);
                    }

                    // Affiliations are merged only under a matched stored contribution, because a
                    // newly added contribution already carries its incoming affiliations.
                    if(dbContribution != null){

                        VisitableList<AffiliationInstitution> dbAffilations = new VisitableList<AffiliationInstitution>(dbContribution.getAffiliations());

                        for(AffiliationInstitution a:c.getAffiliations()){
                            opi = bctx.getExternalIdentifiers().get(System.identityHashCode(a));
                            opiId = opi.getValue(opi.getType(SourceSystem.OPI));
                            logger.trace("AffiliationInstitution map extId: {} to opidId: {}",opi, opiId);
                            // An affiliation matches only by OPI institution id. An unmatched
                            // incoming affiliation is appended to the stored contribution.
                            dbAffilation = findEqualAffilation(a, opiId, dbAffilations);
                            if(dbAffilation != null){
                                detectChangesOnAffilation(a, dbAffilation);
                            }else{
                                dbContribution.addAffiliation(a);
                            }
                        }
                        // Stored affiliations left unvisited had no incoming counterpart; here
                        // they are only logged and stay on the stored contribution.
                        List<AffiliationInstitution> dbAffilationToDelete = dbAffilations.getListNotVisited();
                        logger.trace("AffiliationInstitution to delete: {}",dbAffilationToDelete);
                    }
                }

                // Likewise, stored contributions with no incoming match are logged and remain on
                // the stored work.
                List<Contribution> dbContributionToDelete = dbContributions.getListNotVisited();
                logger.trace("Contributions to delete: {}",dbContributionToDelete);

                // From here on, the stored work is the result. The identifier map is rebuilt so
                // that later steps can find identifiers by the stored objects' identity hashes.
                // For example, if incoming contribution hash 101 matched stored hash 202, the
                // entry kept under 101 moves to key 202.
                work = dbObjectState;
                Map<Integer,Identifiers> extIdMap=revalidateIdHashCodes(bctx.getExternalIdentifiers());
                bctx.setExternalIdentifiers(extIdMap);
            }else {
                logger.trace("No existing work for: {}", uwId);
            }
        } catch (UnknownIdentifierException ue) {
            // An unknown identifier is treated like no match, and the input work is returned
            // unchanged.
            logger.trace("No existing work for: {}", uwId);
        } finally{
            // The finally block logs the outcome on every path: the merged stored work, or the
            // untouched input.
            logger.trace("Result work: {}",work);
            logger.trace("Result work's contributions: {}",work.getContributions());
            for(Contribution c:work.getContributions()){
                logger.trace("Result contribution's {} affilation: {}",c ,c.getAffiliations());
            }
            logger.trace("ExternalIdentifiers list: {}", bctx.getExternalIdentifiers());
        }
        return work;
    }

    /**
     * Creating new Map of HashCode(origin) vs ExtId 
     * @param hashMap
     * @return
     */
    private Map<Integer,Identifiers> revalidateIdHashCodes(Map<Integer,Identifiers> hashMap){
        // Builds a new map instead of editing the input. A key found in mapHashCodes is replaced
        // by the stored object's identity hash; any other key is copied as is. If two keys end up
        // the same, the entry put last overwrites the earlier one.
        Map<Integer,Identifiers> result = new HashMap<Integer, Identifiers>();
        logger.trace("input map for revalidate: {}", hashMap);
        logger.trace("maping for revalidate: {}", mapHashCodes);
        for(Integer id:hashMap.keySet()){
            logger.trace("revalide for key {} to {}",id, mapHashCodes.get(id));
            if(mapHashCodes.get(id) != null){
                result.put(mapHashCodes.get(id), hashMap.get(id));
            }else{
                result.put(id, hashMap.get(id));
            }
        }
        logger.trace("result map after revalidate: {}", result);
        return result;
    }

    /**
     * Records the work's hash pair and copies simple values. When both objects are Article, the
     * imported journal is copied from the incoming ext to the stored ext; when both are Chapter,
     * the imported book is copied. Mixed types copy neither.
     */
    private void detectChangesOnWork(Work source, Work dbState){

        logger.trace("detect change beetwean {} and {}", source, dbState);

        mapHashCodes.put(System.identityHashCode(source),System.identityHashCode(dbState));

        applyChangesOnOneModPoint(dbState, source);

        if(source instanceof Article && dbState instanceof Article){
            ((Article) dbState).getExt().setImportedJournal(((Article) source).getExt().getImportedJournal());
        }else if(source instanceof Chapter && dbState instanceof Chapter){
            ((Chapter) dbState).getExt().setImportedBook(((Chapter) source).getExt().getImportedBook());
        }
    }

    /**
     * Scans only unvisited stored contributions. One with an OPI person matches when its OPI id
     * equals sourceOpiId and the roles are equal. One without an OPI person matches by exact first
     * name, last name and role. The first match is marked visited and returned; null means there
     * was no match. Because equals is called on sourceOpiId, it must not be null.
     */
    private Contribution findEqualContribution(Contribution source, String sourceOpiId, VisitableList<Contribution> dbContributions){
        logger.trace("start findEqualContribution: {} on list: {}", source, dbContributions);
        Contribution contrib = null;
        String opiId = null;
        OPIPerson opiPerson = null;
        for(Contribution c:dbContributions ){
            opiPerson = c.getOpiPerson();
            logger.trace("Check opiPerson: {}", opiPerson);
            if(opiPerson != null){
                opiId = opiPerson.getOpiId();
                if(sourceOpiId.equals(opiId) && (source.getRole().equals(c.getRole()))){
                    contrib = c;
                    dbContributions.visit(c);
                    break;
                }
            }else{
                logger.warn("contribution: {} has unresolved opiPerson", c);
                // Name matching needs both stored names, so a stored entry lacking either name
                // cannot be compared and is skipped.
                if(c.getContributorFirstName() == null || c.getContributorLastName() == null){
                    continue;
                }
                if(c.getContributorFirstName().equals(source.getContributorFirstName()) && c.getContributorLastName().equals(source.getContributorLastName())){
                    logger.debug("match contribution's names: {} {}",c.getContributorFirstName() ,c.getContributorLastName());
                    if(source.getRole().equals(c.getRole())){
                        contrib = c;
                        dbContributions.visit(c);
                        break;
                    }
                }
            }
        }
        logger.debug("Result of findEqualContribution: {}", contrib);
        return contrib;
    }

    /**
     * Check diffs for single ?:1 (modpoint) structures.
     * @param source
     * @param dbState
     */
    private void detectChangesOnContributions(Contribution source, Contribution dbState){
        logger.trace("detect change beetwean {} and {}", source, dbState);

        // Records which stored object replaces this incoming contribution, so the external
        // identifier re-keying in doFilter can move its entry.
        mapHashCodes.put(System.identityHashCode(source),System.identityHashCode(dbState));

        applyChangesOnOneModPoint(dbState, source);
    }

    /**
     * Matches an unvisited stored affiliation by OPI institution id alone. Stored affiliations
     * without a resolved institution are skipped, and unlike contributions there is no name
     * fallback.
     */
    private AffiliationInstitution findEqualAffilation(AffiliationInstitution source, String sourceOpiId, VisitableList<AffiliationInstitution> dbAffilations){
        logger.trace("start findEqualAffilation: {} on list: {}", source, dbAffilations);
        AffiliationInstitution affilation = null;
        String opiId = null;
        OPIInstitution opiInstitution = null;
        for(AffiliationInstitution a:dbAffilations ){
            opiInstitution = a.getOpiInstitution();
            logger.trace("Check opiInstitution: {}", opiInstitution);
            if(opiInstitution == null){
                logger.warn("AffiliationInstitution: {} has unresolved opiInstitution", a);
                continue;
            }

            opiId = opiInstitution.getOpiId();
            if(sourceOpiId.equals(opiId)){
                affilation = a;
                dbAffilations.visit(a);
                break;
            }
        }
        logger.debug("Result of findEqualAffilation: {}", affilation);
        return affilation;
    }


    /**
     * Check diffs for single ?:1 (modpoint) structures.
     * @param source
     * @param dbState
     */
    private void detectChangesOnAffilation(AffiliationInstitution source, AffiliationInstitution dbState){
        logger.trace("detect change beetwean {} and {}", source, dbState);

        mapHashCodes.put(System.identityHashCode(source),System.identityHashCode(dbState));

        applyChangesOnOneModPoint(dbState, source);

    }


    /**
     * Apply values from newVersionObject (getProps values) to proper setProps values on this oldVersionObject.<br/>
     * Only persistent getters of simple values are applied.
     * @param oldVersionObject
     * @param newVersionObject
     */
    private void applyChangesOnOneModPoint(DataObject oldVersionObject, DataObject newVersionObject){

        // Both objects are required; a null on either side is rejected before any reflection runs.
        if(oldVersionObject==null){
            throw new IllegalArgumentException("oldVersionObject == null");
        }

        if(newVersionObject==null){
            throw new IllegalArgumentException("newVersionRoot == null");
        }

        // Getters come from the stored object's wrapped class, so only properties that class
        // exposes as persistent are compared. Getters classified as anything other than
        // simpleValue are skipped here.
        for(Method getter : ReflectionUtil.getPersistentGetters(oldVersionObject.getWrappedClass())){
            MethodType mType = BCodeGeneratorImpl.determineMethodType(getter);
            logger.trace(".... doing update on getter:"+getter.getDeclaringClass().getSimpleName()+"."+getter.getName()+"() # "+mType);

            if(mType.equals(MethodType.simpleValue)){
                doUpdateOnValue(getter, oldVersionObject, newVersionObject, mType);
            }
        }

    }

    /**
     * Do update on a simple value of single attrib of single object.
     * @param getter
     * @param mType
     */
    private void doUpdateOnValue(Method getter, DataObject oldVersion, DataObject newVersion, MethodType mType){
        logger.trace(".... doing update on [Value] getter:"+getter.getDeclaringClass().getSimpleName()+"."+getter.getName()+"()");

        Object oldValue = ReflectionUtil.invokeGetter(getter, oldVersion);
        Object newValue = ReflectionUtil.invokeGetter(getter, newVersion);

        // nullSafeEquals treats two nulls as equal, so the setter runs only on a real change,
        // including a change to or from null. For example, if the stored value is null and the
        // incoming value is set, the stored value is overwritten; if both are null, nothing is
        // written.
        if(!ObjectUtils.nullSafeEquals(oldValue, newValue)){
            // The setter is derived from the same getter, so it writes the same property that was
            // just compared.
            Method setter = ReflectionUtil.getterToSetter(getter, null);
            logger.trace(".... doing update on [Value] change value from: {}, to: {}", oldValue, newValue);
            ReflectionUtil.invokeSetter(setter, oldVersion, newValue);
        }
    }

    /* ========================================================================================= */
    /* =================================== inject mappings ===================================== */
    /* ========================================================================================= */


    public void setIdentifierBase(IdentifierBase identifierBase) {
        this.identifierBase = identifierBase;
    }

    public void setWorkService(WorkService workService) {
        this.workService = workService;
    }

    public void setbCodeGenetartor(BCodeGenerator bCodeGenetartor) {
        this.bCodeGenetartor = bCodeGenetartor;
    }
}

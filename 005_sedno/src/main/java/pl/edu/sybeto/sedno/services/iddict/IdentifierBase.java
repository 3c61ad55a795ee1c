package pl.edu.sybeto.sedno.services.iddict;

import java.util.Collection;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.dict.IdentifierDTO;
import pl.edu.sybeto.sedno.model.inter.Identifiers;
import pl.edu.sybeto.sedno.model.inter.SourceSystem;

/**
 * W bazie Sedno są przechowywane identyfikatory, np. DOI: 10.11649/abc/def
 * ale po stronie aplikacji odczytuje sie je w postaci tekstowej DOI 10.11649/abc/def
 */

public interface IdentifierBase {
    /**
     * Gets pref identifier
     * 
     * @param dataObject
     * @param source
     * @return preference of identifier
     * @throws SednoBusinessException
     */
    String getExtId(DataObject dataObject, SourceSystem source) throws SednoBusinessException;

    /**
     * Get array of identifiers ordered W bazie: {doi: abc\\/def} {isbn:
     * 9788392082554} {id: ctx1234} Wyrzuca te same dane, ale w postaci tekstowej
     * doi=abc/def cas=ctx1234
     * 
     * @param dataObject
     * @param source
     * @return identifiers in text form
     * @throws SednoBusinessException
     */

   Collection<String> getExtIds(DataObject dataObject, SourceSystem source) throws SednoBusinessException;

   /**
    * Returns the int id of the data object found by the given identifiers within the given source
    * system.
    */
   int getDataObjectIdByExtId(Identifiers identifiers, SourceSystem sourceSystem, DataObject dataObject);

   /**
    * Saves the given identifiers as one cluster tied to the given data object.
    */
   void saveIdentifiersCluster(Collection<IdentifierDTO> identifiers, DataObject dataObject);
   
   /**
    * Overload that saves the cluster without a data object being passed in.
    */
   void saveIdentifiersCluster(Collection<IdentifierDTO> identifiers);
}

package pl.edu.sybeto.sedno.services.iddict;

import pl.edu.sybeto.sedno.model.inter.SourceSystem;

public interface IdentifierTypeResolver {

    /**
    * We make the assumption that all identifiers will have the same source system
    * passed to this method signature :)
    *
    * e.g. resolve("DOI","239914")
    *
    * @param sourceSystem
    * @param type
    * @return type of identifier for source system
    * 
    */
   String resolve(Object type, SourceSystem sourceSystem);
   /**
    * Same as above, but the source system is given as a String.
    */
   String resolve(Object type, String sourceSystem);
   
   /**
    * Overloads take the source system as the type or as a String, like resolve.
    */
   String changeSourceSystem(String type, SourceSystem sourceSystem);
   String changeSourceSystem(String type, String sourceSystem);

   
   
}

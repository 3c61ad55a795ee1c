package pl.edu.sybeto.sedno.services.work.citation;

import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;

/**
 * Serwis do obslugi importow cytowan ({@link CitationImport}).
 */
public interface CitationImportService {

    /**
     * Zrzeczenie sie wpisow importu, ktore nie zostaly jeszcze przetworzone.
     */
    void resign(int citationImportId);

    /**
     * Przetworzenie wiersza wejsciowego.
     */
    void process(int inputRowId, Work defaultWorkForCitation);

    
    /**
     * Importuje liste cytowan w podanym formacie.
     */
    CitationImport importCitationList(String text, CitationImport.CitationFormat format, SednoUser defaultCitationAuthor) throws CitationParseException;
    
    /**
     * Zamienia import cytowan na prace.
     */
    CitationWorkDTO convertToWork(int citationImportId);
}

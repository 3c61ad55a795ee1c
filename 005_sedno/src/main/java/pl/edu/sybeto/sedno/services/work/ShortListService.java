package pl.edu.sybeto.sedno.services.work;

import java.util.List;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Interfejs usługi ustalającej kandydatów do dopasowania
 * contribów i instytucji przy ręcznym wiązaniu.
 */
public interface ShortListService {

    /**
     * Shared limit of 20 entries for short lists. Nothing in this interface enforces it.
     */
    int MAX_LIST_SIZE = 20;

    /**
     * alternatywna instytucja do zasugerowania użytkownikowi
     * @param wi bindowalna instytucja
     */
    List<Institution> calcShortList(WorkInstitution wi);

    /**
     * alternatywny contrib do zasugerowania użytkownikowi
     * @param c bindowalny contrib
     */
    List<Person> calcShortList(Contribution c);
}

package pl.edu.sybeto.sedno.importer.services;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.importer.api.WorkWithNUKATDataEnricher;
import pl.edu.sybeto.sedno.importer.utils.ContributionFullnamePrinter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class WorkWithNUKATDataEnricherImpl implements WorkWithNUKATDataEnricher{
    
    private static Logger log = LoggerFactory.getLogger(WorkWithNUKATDataEnricherImpl.class);

    
    /**
     * Dodaje do identifiersow surveyWork identifier od nukatu (o ile istnieje) pochodz±cy z nukatWork
     * @param surveyWork -zestaw danych na ktorym ma byc wykonane wzbogacenie magazynowym modelem
     * @param nukatWork -rekord z bazy Nukatowskiej, z ktorego pobierany jest identyfikator
     * @return wzbogacony work
     */
    @Override
    public Work enrichWorkWithNukatId(Work surveyWork, Work nukatWork){
        // Copies only the NUKAT_ID value. surveyWork is changed in place and also returned.
        WorkIdentifier ident = nukatWork.getIdentifier(WorkIdentifierType.NUKAT_ID);
        if(ident!=null){
            surveyWork.addIdentifier(WorkIdentifierType.NUKAT_ID,ident.getValue());
        }
        return surveyWork;
    }

    /**
     * metoda odpowiedzialna za uzupelnienie listy autorow
     * Zalozenia: lista z nukatem robi za zrodlo prawdy
     * 
     * - jesli w pbn nie ma autorow, a sa redaktorzy, nic nie zmieniamy
     * - jesli liczby autorow sie nie zgadzaja (patrz checkNumberOfAuthorsCorrectness), nic nie zmieniamy
     * - jesli pbn nie ma zadnych wspoltworcow, kopiujemy wszystkich autorow z nukatu
     * - w przeciwnym razie dla kazdego autora nukat przegladamy liste pbn:
     *   jesli autor pbn pasuje do autora nukat, to dodaje mu kolejnosc,
     *   jesli autor pbn jest nieokreslony (UNKNOWN), to nadpisuje go danymi nukat;
     *   na koniec lista jest sortowana po polu contribOrder
     *   
     * @param surveyWork -praca bez autorow lub z czesciowo wypelnionymi autorami
     * @param nukatWork -rekord bazy Nukatowskiej z autorami
     * @return wzbogacona praca w brakujacych autorow
     */
    @Override
    public Work enrichWorkWithMissingAuthors(Work surveyWork, Work nukatWork){
        List<Contribution> surveyAuthors = surveyWork.getContributions();
        List<Contribution> nukatAuthors = nukatWork.getContributions();
        // A survey record with editors but no AUTHOR roles is left untouched.
        if(countAuthors(surveyAuthors)==0 && countEditors(surveyAuthors)!=0){
            //jesli nie mamy autorow, a sa redaktorzy, to nie uzupelniamy autorow z nukatu
            return surveyWork;
        }
        // Counts cover all contributions, not only authors. Example: 0 against 3 passes, while 2
        // against 3 or 4 against 3 leave the record unchanged.
        if(!checkNumberOfAuthorsCorrectness(surveyAuthors,nukatAuthors)){
            return surveyWork;
        }
        // With an empty survey list, the NUKAT Contribution objects themselves are added, so both
        // works now hold the same instances.
        if(surveyAuthors.size()==0){
            for(Contribution nukatAuthor : nukatAuthors){
                surveyAuthors.add(nukatAuthor);
            }
            return surveyWork;
        }
        for(Contribution nukatAuthor : nukatAuthors){
            boolean matched = false;
            for(Contribution surveyAuthor : surveyAuthors){
                // Each NUKAT author takes the survey author that matches by name or, failing that,
                // the first "UNKNOWN" one. The break stops one NUKAT author from filling several
                // UNKNOWN entries.
                if(ContributionFullnamePrinter.compareShortAndLongFullname(surveyAuthor, nukatAuthor)){
                    surveyAuthor.setContribOrder(nukatAuthor.getContribOrder());
                    matched = true;
                    break;
                }
            }
            for(Contribution surveyAuthor : surveyAuthors){
                if(matched){
                    break;
                }
                if(surveyAuthor.getContributorLastName().equals("UNKNOWN")){
                    surveyAuthor.setContributorFirstName(nukatAuthor.getContributorFirstName());
                    surveyAuthor.setContributorLastName(nukatAuthor.getContributorLastName());
                    surveyAuthor.setRole(nukatAuthor.getRole());
                    surveyAuthor.setContribOrder(nukatAuthor.getContribOrder());
                    break;
                }
            }
        }
        // kopia, bo sortAuthors moze zwrocic te sama liste, ktora zaraz jest czyszczona
        List<Contribution> sortedAuthors = new ArrayList<Contribution>(sortAuthors(surveyAuthors));
        // Clearing is safe only because sortedAuthors is a separate copy. addAllContributors then
        // refills the list in sorted order.
        surveyAuthors.clear();
        surveyWork.addAllContributors(sortedAuthors);
        return surveyWork;
    }
    
    /**
     * Sprawdzenie poprawnosci liczby autorow
     * @param surveyAuthors lista z polskiej bazy PBN
     * @param nukatAuthors lista z bazy Nukatowskiej
     * @return true jezeli liczby autorow sa zgodne lub false wpp.
     */
    @Override
    public boolean checkNumberOfAuthorsCorrectness(List<Contribution> surveyAuthors, List<Contribution> nukatAuthors){
        // The survey count must equal the NUKAT count or be zero.
        if(surveyAuthors.size()>nukatAuthors.size()){
            return false;
        }
        else if(surveyAuthors.size()<nukatAuthors.size()){
            if(surveyAuthors.size()!=0){
                return false;
            }
        }
        return true;
    }
    
    private int countEditors(List<Contribution> contribs){
        int i=0;
        for(Contribution contrib: contribs){
            if(ContributorRole.EDITOR.equals(contrib.getRole())){
                i++;
            }
        }
        return i;
    }

    private int countAuthors(List<Contribution> contribs){
        int i=0;
        for(Contribution contrib: contribs){
            if(ContributorRole.AUTHOR.equals(contrib.getRole())){
                i++;
            }
        }
        return i;
    }
    
    private boolean checkUnknownAuthors(List<Contribution> authors){
        boolean unknown = false;
        for(Contribution author : authors){
            // True if any AUTHOR-role contribution has the last name "UNKNOWN".
            if(author.getContributorLastName().equals("UNKNOWN")
                    && ContributorRole.AUTHOR.equals(author.getRole())
                    ){
                 unknown = true;
             }
        }
        return unknown;
    }
    
    /**
     * -usuwanie duplikatow (po imieniu i nazwisku)
     */
    @Deprecated
    private static List<Contribution> removeFromListDuplicatedAuthors(List<Contribution> authors){
        // Deduplicates on the "first last" string and keeps the first occurrence.
        List<Contribution> deduplicatedAuthors = new ArrayList<Contribution>();
        List<String> authorsFullnames = new ArrayList<String>();
        for(Contribution author : authors){
           String fullname = author.getContributorFirstName() + " " + author.getContributorLastName(); 
           if(!authorsFullnames.contains(fullname)){
               authorsFullnames.add(fullname);
               deduplicatedAuthors.add(author);
           }
        }
        return deduplicatedAuthors;
    }
    
    /**
     * Sortuje liste autorow jesli wszyscy maja kolejnosc w polu contribOrder
     * W przeciwnym wypadku zwraca t¹ sama liste
     * @param authors
     * @return listê autorów posortowan± za polem contribOrder
     */
    private List<Contribution> sortAuthors(List<Contribution> authors){
        // Pre-filled with nulls so set(index) works. Orders are 1-based, so order 1 goes to
        // index 0; an order out of range or repeated leaves the input list unsorted.
        List<Contribution> sortedAuthors = new ArrayList<Contribution>(authors.size());
        for(int i=0; i< authors.size(); i++ ){
            sortedAuthors.add(null);
        }
        for(Contribution author : authors){
            // If any author has no order, the input list is returned as is, unsorted.
            if(author.getContribOrder() == null){
                return authors;
            }
            int index = author.getContribOrder()-1;
            if(index<0 || index>=sortedAuthors.size() || sortedAuthors.get(index)!=null){
                return authors;
            }
            sortedAuthors.set(index, author);
        }
        return sortedAuthors;
    }
    
    /**
     * Metoda odpowiedzialna za uzupelnienie brakujacego isbn ksiazki danymi z nukatu
     * @param surveyWork -zestaw danych uzyskanych z ankiety lub pbn
     * @param nukatWork -zestaw danych uzyskanych z nukatu
     * @return surveyWork z uzupelnionym isbn
     */
    @Override
    public Work enrichWorkWithMissingIsbn(Work surveyWork, Work nukatWork){
        if(!(surveyWork instanceof Book)){
            log.debug("wywolanie metody dla Work innego niz Book nie ma sensu");
            return surveyWork;
        }
        Book book = (Book)surveyWork;
        String isbn = book.getIsbn();
        // Fills the ISBN only when the survey has none, and never overwrites it. nukatWork is cast
        // to Book without a check.
        if(isbn==null){
            book.setIsbn(((Book)nukatWork).getIsbn());
        }
        return surveyWork;
    }

}

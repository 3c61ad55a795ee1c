/*
 * Seeds publication attributes, the subtypes offered for each work type, from three static tables
 * linked to BOOK, ARTICLE and CHAPTER. A static initializer puts each table into a shared map when
 * the class loads, so the tables are in place before runImport reads them. runImport walks every
 * map entry and turns each row into a PublicationAttribute with labels, descriptions and a
 * position. It passes each one to the repository's addIfNotExists, and only calls returning true
 * count toward the result.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import com.google.common.collect.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.dict.PublicationAttributeRepository;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("publicationAttributeImporter")
public class PublicationAttributeImporter {
    Logger logger = LoggerFactory.getLogger(PublicationAttributeImporter.class);
    
    @Autowired
    private PublicationAttributeRepository publicationAttributeRepository;

    /**
     * Maps each work type to its attribute table. A HashMap gives no fixed iteration order, so the
     * work types may be imported in any order; this does not change positions, because they
     * restart for each type.
     */
    static Map<WorkType, String[][]> workTypeAttributes = Maps.newHashMap();

    // Kolumny: kod, etykieta PL, etykieta EN, opis PL, opis EN
    static String[][] bookAttributes = {
        {"SCHOLARLY_MONOGRAPH", "Monografia naukowa", "Scholarly monograph",
         "Monografia naukowa to spójne tematycznie, wyczerpujące opracowanie naukowe. W PBN za monografie naukowe uważane są również zbiorowe książki pokonferencyjne (tzw. conference proceedings). Jeśli dodajesz zbiorową książkę pokonferencyjną, pamiętaj o tym, by zaznaczyć również pola \"Publikacja zbiorowa\" oraz \"Publikacja konferencyjna\". ",
         "Scholarly monograph is a thematically consistent, comperhensive scholarly treatise. In PBN, conference proceedings books are also considered scholarly monographs. If you are adding a conference proceedings book, please remember to mark also \"Collective publication\" and \"Conference publication\" checkboxes."
        },
        {"ENCYCLOPEDIA_DICTIONARY","Encyklopedia/Słownik/Leksykon", "Encyclopedia/Dictionary/Lexicon", "", ""},
        {"SCHOLARLY_TEXTBOOK","Podręcznik akademicki/skrypt", "Scholarly textbook/script", "", ""},
        {"EDITION_OF_SOURCE_TEXTS","Edycja tekstów źródłowych", "Edition of source texts", "", ""},
        {"ANTHOLOGY","Antologia", "Anthology", "", ""},
        {"BOOK_OF_ABSTRACTS","Książka abstraktów", "Book of abstracts", "", ""},
        {"BIBLIOGRAPHY","Bibliografia", "Bibliography", "", ""},
        {"COMMENTARY_ON_THE_LAW","Komentarz do ustawy", "Commentary on the law", "", ""},
        {"CATALOGUE","Katalog", "Catalogue", "Np. katalog zabytków", "E.g. Catalogue of relics"},
        {"ATLAS_MAPS","Atlas/Mapy", "Atlas/Maps", "", ""},
        {"EXPERTISE_REPORT","Ekspertyza/Raport badawczy", "Expertise/Research report", "", ""},
        {"POPULAR_SCIENCE_BOOK","Książka popularnonaukowa", "Popular science/scholarly book", "", ""},
        {"CRITICAL_EDITION_OF_LITERARY_TEXTS","Opracowanie krytyczne tekstów literackich", "Critical edition of literary texts", "", "" },
    };

    /**
     * Uses the same five columns as the book table. Several codes, such as BIBLIOGRAPHY, also
     * appear in the other tables; each copy becomes a separate attribute because the work type is
     * passed together with the code.
     */
    static String[][] articleAttributes = {
        {"ORIGINAL_ARTICLE", "Oryginalny artykuł naukowy", "Original article",
         "Oryginalny artykuł naukowy przedstawia rezultaty oryginalnych badań naukowych lub eksperymentu.",
         "Original article presents the results of original research or experiment."
        },
        {"REVIEW","Recenzja", "Review", "", ""},
        {"REVIEW_ARTICLE","Artykuł przeglądowy", "Review article", 
         "Artykuł przeglądowy stanowi podsumowanie aktualnego stanu badań w danym obszarze tematycznym.",
         "Review article is a summarization of the current state of the research on a particular subject."
        },
        {"MONOGRAPHIC_ARTICLE","Artykuł monograficzny", "Monographic article", 
         "Artykuł monograficzny to tematycznie spójny, wyczerpujący artykuł naukowy opublikowany w czasopiśmie naukowym.",
         "Monographic article is a thematically conistent, comperhensive paper published in a scholarly journal."
        },
        {"BIBLIOGRAPHY","Bibliografia", "Bibliography", "", ""},
        {"COMMENTARY_ON_THE_LAW","Komentarz do ustawy", "Commentary on the law", "", ""},
        {"EDITION_OF_SOURCE_TEXTS","Edycja tekstów źródłowych", "Edition of source texts", "", ""},
        {"EDITORIAL","Artykuł wstępny/Edytorial", "Editorial", "", ""},
        {"POLEMICS","Polemika", "Polemics", "", ""},
        {"NOTE","Notatka", "Note", "", ""},
        {"LETTER","List", "Letter", "", ""},
        {"ACCOUNT","Sprawozdanie", "Account", "", ""},
        {"COMMUNIQUE","Komunikat", "Communique", "", ""},
        {"MAP","Mapa", "Map", "", ""},
        {"ENCYCLOPAEDIA_ENTRY","Hasło rzeczowe", "Encyclopaedia entry", "Hasło encykolpedyczne/słownikowe/leksykonowe", "Encyclopaedia/dictionary/lexicon entry"},
        {"POPULAR_SCIENCE_ARTICLE","Artykuł popularnonaukowy", "Popular science/scholarly article", "", ""},
        {"JOURNALISTIC_ARTICLE","Artykuł publicystyczny", "Journalistic article", "", ""},
        {"CRITICAL_EDITION_OF_LITERARY_TEXTS","Opracowanie krytyczne tekstów literackich", "Critical edition of literary texts", "", "" },
    };

    /**
     * Chapter attributes use the same five-column layout. Row order here sets each attribute's
     * position, so inserting a row shifts the positions of all rows after it in this table.
     */
    static String[][] chapterAttributes = {
        {"CHAPTER_IN_A_BOOK","Rozdział w książce", "Chapter in a book", "", ""},
        {"INTRODUCTION_PREFACE","Wstęp/Przedmowa", "Introduction/Preface", 
         "Wstęp/Wprowadzenie/Przedmowa", 
         ""
        },
        {"AFTERWORD","Posłowie", "Afterword", "", ""},
        {"TEXT_IN_ANTHOLOGY","Tekst w antologii", "Text in anthology", "", ""},
        {"EDITION_OF_SOURCE_TEXTS","Edycja tekstów źródłowych", "Edition of source texts", "", ""},
        {"BIBLIOGRAPHY","Bibliografia", "Bibliography", "", ""},
        {"MAP","Mapa", "Map", "", ""},
        {"COMMENTARY_ON_THE_LAW","Komentarz do ustawy", "Commentary on the law", "", ""},
        {"COMMUNIQUE","Komunikat", "Communique", "", ""},
        {"ACCOUNT","Sprawozdanie", "Account", "", ""},
        {"ENCYCLOPAEDIA_ENTRY","Hasło rzeczowe", "Encyclopaedia entry", "Hasło encykolpedyczne/słownikowe/leksykonowe", "Encyclopaedia/dictionary/lexicon entry"},
        {"ABSTRACT","Abstrakt", "Abstract", "", ""},
        {"POPULAR_SCIENCE_TEXT","Tekst popularnonaukowy", "Popular science/scholarly publication", "", ""},
        {"CRITICAL_EDITION_OF_LITERARY_TEXTS","Opracowanie krytyczne tekstów literackich", "Critical edition of literary texts", "", "" },
    };

    static Object[][] publicationAttributes = new Object[0][];
    
    static {
        // Runs once when the class is loaded; a table that is not put here is never imported by
        // runImport.
        workTypeAttributes.put(WorkType.BOOK, bookAttributes);
        workTypeAttributes.put(WorkType.ARTICLE, articleAttributes);
        workTypeAttributes.put(WorkType.CHAPTER, chapterAttributes);
    }

    public ImportResult runImport() {
        int added = 0;
        

        for (Map.Entry<WorkType, String[][]> workTypeAttributeEntry : workTypeAttributes.entrySet()) {
            // The position counter restarts for each work type, so positions are zero-based within
            // one table: in the chapter table CHAPTER_IN_A_BOOK gets 0, INTRODUCTION_PREFACE gets
            // 1 and AFTERWORD gets 2.
            int i = 0;
            for (String[] attribute : workTypeAttributeEntry.getValue()) {
                // Every row must have at least five entries, since indexes 0 to 4 are read. A
                // shorter row throws ArrayIndexOutOfBoundsException and stops the import.
                PublicationAttribute publicationAttribute = new PublicationAttribute(workTypeAttributeEntry.getKey(), attribute[0]);
                publicationAttribute.setLabelPl(attribute[1]);
                publicationAttribute.setLabelEn(attribute[2]);
                // Rows without a description carry empty strings, which are passed to the setters
                // as empty strings, not null.
                publicationAttribute.setDescriptionPl(attribute[3]);
                publicationAttribute.setDescriptionEn(attribute[4]);
                // Post-increment assigns the current value and then advances the counter, so the
                // first row of each table gets position 0.
                publicationAttribute.setPosition(i++ );
                // A false return means the repository did not add this attribute, so it is left
                // out of the count.
                boolean nowAdded = this.publicationAttributeRepository.addIfNotExists(publicationAttribute);
                if (nowAdded) {
                    added++;
                }
            }
        }
        // The added count totals newly added rows across all three work types.
        return new ImportResult("PublicationAttribute", added);
    }
}

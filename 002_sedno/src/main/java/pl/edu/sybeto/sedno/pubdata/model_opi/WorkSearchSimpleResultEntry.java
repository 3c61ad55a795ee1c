/*
 * Flattens one search result's field map into a short publication record: identifier, title, type,
 * date, author and editor names, and journal or book details, depending on the work type. The
 * constructor builds the map once through the helper and reads single-valued fields through
 * firstValue. The getter and setter pairs expose each field as a JAXB property.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.SearchResultConverterHelper;

@XmlRootElement(name="publication")
public class WorkSearchSimpleResultEntry {
    
     String pbnId;
     String title;
     /**
      * Author and editor names keep the order in which their contributors appear in the result.
      */
     List<String> author;
     List<String> editor;
     String type;
     String publicationDate;
     String bookTitle;
     String bookId;
     String journalTitle;
     String journalId;
    
    public WorkSearchSimpleResultEntry(){}

    /**
     * The constructor dereferences every field it reads without a null check, including dtype and
     * both contributor fields. Each of these must therefore be present in the result, and the
     * article or chapter fields must be present when that type matches.
     */
    public WorkSearchSimpleResultEntry(SearchResult r){
        Map<String, ResultField> m = SearchResultConverterHelper
                .createSearchResultFieldsMap(r);
        
        this.pbnId = firstValue(m, "workPbnId");
        WorkType wt = null;   // helper for obtaining correct type name
        // Compares each WorkType's class simple name with the dtype values. The loop never stops
        // early, so if several types match, the last in values() order sets both type and wt. If
        // none matches, type stays null and no journal or book fields are filled.
        List<String> tv = Arrays.asList(m.get("dtype").getValues());
        for (WorkType t : WorkType.values()) {
            String typeName = t.getWorkClass().getSimpleName();
            if (tv.contains(typeName)) {
                this.type = typeName;
                wt = t;
            }
        }
        this.title = firstValue(m, "workTitle");
        author = new ArrayList<String>();
        editor = new ArrayList<String>();
        String[] contribuorNames = m.get("workContributorPubName").getValues();
        String[] contributorRoles = m.get("workContributorRoles").getValues();
        // Names and roles are parallel arrays paired by index. For example, roles AUTHOR, EDITOR,
        // OTHER with names A, B, C give author [A] and editor [B], and other roles are dropped.
        // The names array must be at least as long as the roles array.
        for (int i = 0; i < contributorRoles.length; i++) {
            if(ContributorRole.AUTHOR.name().equals(contributorRoles[i])){                
                author.add(contribuorNames[i]);
            }else if(ContributorRole.EDITOR.name().equals(contributorRoles[i])){
                editor.add(contribuorNames[i]);
            }
        }
        
        this.publicationDate = firstValue(m, "workPublicationDate");
        
        // Only articles get journal fields and only chapters get book fields. Any other or
        // unmatched type leaves all four null.
        if(wt==WorkType.ARTICLE) {
            this.journalId = firstValue(m, "articleJournalId");
            this.journalTitle = firstValue(m, "articleJournalTitle");
        }else if(wt==WorkType.CHAPTER) {
            this.bookId = firstValue(m, "chapterBookId");
            this.bookTitle = firstValue(m, "chapterBookTitle");
        }
    }
    
    /**
     * Returns the first value of field f, or null when the field has no values. For example,
     * values x, y give x, and an empty array gives null. The field itself must be in the map.
     */
    private static String firstValue(Map<String, ResultField> m, String f){
        String[] values = m.get(f).getValues();
        String res = null;
        if(values.length>0){
            res = values[0];
        }
        return res;
    }

    public String getPbnId() {
        return pbnId;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getAuthor() {
        return author;
    }

    public void setAuthor(List<String> author) {
        this.author = author;
    }

    public List<String> getEditor() {
        return editor;
    }

    public void setEditor(List<String> editor) {
        this.editor = editor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }
    
    
    
}

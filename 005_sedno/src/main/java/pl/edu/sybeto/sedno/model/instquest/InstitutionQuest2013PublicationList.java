/*
 * Lists of the 2013 institution questionnaire's publication lists, each tied to the Work classes
 * it accepts. The three language lists accept Book and Chapter, and the five article lists accept
 * Article only. The two query methods differ: one needs exact class equality, the other also
 * accepts subclasses.
 */
package pl.edu.sybeto.sedno.model.instquest;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;

public enum InstitutionQuest2013PublicationList {

    LANGUAGE_POLISH(Book.class, Chapter.class),
    LANGUAGE_CONGRESSIONAL(Book.class, Chapter.class),
    LANGUAGE_OTHER(Book.class, Chapter.class),
    ARTICLE_LIST_A(Article.class),
    ARTICLE_LIST_B(Article.class),
    ARTICLE_LIST_C(Article.class),
    ARTICLE_OTHER_JOURNAL(Article.class),
    ARTICLE_WEB_OF_SCIENCE(Article.class);

    /**
     * This is the varargs array from the constructor, and it is the only state a constant carries.
     */
    private Class<?>[] workClasses;
    
    private InstitutionQuest2013PublicationList(Class<?> ... workClass) {
        this.workClasses = workClass;
    }
    
    public List<InstitutionQuest2013PublicationList> getListsForWorkClass(Class<? extends Work> workClass) {
        List<InstitutionQuest2013PublicationList> institutionQuest2013PublicationLists = Lists.newArrayList();
        // Classes must be exactly equal, so a subclass of Book finds nothing. The result is a new
        // list holding this constant once per equal entry: for example [LANGUAGE_POLISH] for
        // LANGUAGE_POLISH with Chapter.class, or an empty list with Article.class.
        for (Class<?> clazz : workClasses) {
            if (clazz.equals(workClass)) {
                institutionQuest2013PublicationLists.add(this);
            }
        }
        return institutionQuest2013PublicationLists;
    }
    
    public boolean isValidForClass(Class<? extends Work> workClass) {
        for (Class<?> clazz : workClasses) {
            // isAssignableFrom also admits subclasses of the listed classes, so a Book subclass is
            // valid for LANGUAGE_OTHER here.
            if (clazz.isAssignableFrom(workClass)) {
                return true;
            }
        }
        return false;
    }
}

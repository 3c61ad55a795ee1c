package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * Converter between instances of {@link WrappedWorkDTO} and instances of
 * {@link WorkFormModel} that is model object for the work form
 */
@Service("wrappedWorkToWorkFormModelConverter")
public class WrappedWorkToWorkFormModelConverter {

    @Autowired
    private WorkFormModelFactory workFormModelFactory;

    /**
     * Create {@link WorkFormModel} basing on {@link WrappedWorkDTO}
     */
    public WorkFormModel convertToWorkFormModel(WrappedWorkDTO wrappedWork) {

        Work work = wrappedWork.getWork();
        WorkFormModel workFormModel = workFormModelFactory.createFromWork(work);
        if (work.getExt().isArticle()) { // no journal linked - fill the journal title field from the wrapper
            // The cast relies on getExt().isArticle() being true only for Article instances.
            Article article = (Article) work;
            // A linked journal takes precedence. The wrapper's journal title fills the form only
            // when the article has no journal.
            if (article.getJournal() == null) {
                workFormModel.setArticleJournalTitle(wrappedWork.getJournalTitle());
            }
        }
        return workFormModel;
    }

}

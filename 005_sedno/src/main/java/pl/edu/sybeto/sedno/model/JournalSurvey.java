/*
 * Persists one survey submission about a journal. It holds the survey document, kept in a text
 * column through a custom Hibernate user type, plus who filed it, in which role and locale, for
 * which year, and whether it is binding. The two-argument constructor copies the year from the
 * document, while journal, role, locale and the representative claim are set afterwards through
 * setters. Ids come from a dedicated sequence, and rows sit in Hibernate's second-level cache in
 * read-write mode. initialize loads the lazy associations so they can be read outside the loading
 * session.
 */
package pl.edu.sybeto.sedno.model;

import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Entity
@Table(name = "SDC_JOURNAL_SURVEY")
@SequenceGenerator(name = "seq_journal_survey", allocationSize = 1, sequenceName = "seq_journal_survey")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@GlobalValidations(beanName = "surveyValidations")
public class JournalSurvey extends ADataObject {

    /**
     * Empty marker interfaces that serve only as names of validation groups.
     */
    public static class ValidationGroup {
        public static interface Basic {
        }

        public static interface Questions {
        }
    }

    private int idJournalSurvey;

    private Journal journal;

    private Integer year;

    private JournalSurveyDocument document;

    private SednoUser author;

    private RoleName roleName;

    private Boolean authorClaimsJournalRepresentative;

    private Locale authorLocale;

    private boolean binding;

    public JournalSurvey() {
    }

    /**
     * The year is read once from the document, so later changes to the document's year do not
     * reach this field. binding starts false and the remaining fields stay null.
     */
    public JournalSurvey(JournalSurveyDocument survey, SednoUser author) {
        this.author = author;
        this.document = survey;

        this.year = survey.getYear();
    }

    /**
     * Author may be null, so the author and its roles collection are loaded only when one is
     * present.
     */
    @Override
    public void initialize() {
        if (getAuthor() != null) {
            Hibernate.initialize(getAuthor());
            Hibernate.initialize(getAuthor().getRoles());
        }

        Hibernate.initialize(getJournal());
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal_survey")
    @Column(name = "id_journal_survey")
    public int getIdJournalSurvey() {
        return idJournalSurvey;
    }

    public Locale getAuthorLocale() {
        return authorLocale;
    }

    public Boolean getAuthorClaimsJournalRepresentative() {
        return authorClaimsJournalRepresentative;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public Journal getJournal() {
        return journal;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public SednoUser getAuthor() {
        return author;
    }

    @Type(type = "pl.edu.sybeto.sedno.model.xstream.JournalSurveyDocumentUserType")
    @Column(columnDefinition = "text")
    @CrmTransparent
    @Valid
    @NotNull
    public JournalSurveyDocument getDocument() {
        return document;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * False both in Java by default and in the column definition used when the schema is
     * generated.
     */
    @Column(name = "is_binding", columnDefinition="boolean default false")
    public boolean isBinding() {
        return binding;
    }

    /**
     * Stored as the constant's name, so renaming a RoleName constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    public RoleName getRoleName() {
        return roleName;
    }

    public void setIdJournalSurvey(int idJournalSurvey) {
        this.idJournalSurvey = idJournalSurvey;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setDocument(JournalSurveyDocument document) {
        this.document = document;
    }

    public void setAuthor(SednoUser author) {
        this.author = author;
    }

    public void setRoleName(RoleName roleName) {
        this.roleName = roleName;
    }

    public void setAuthorClaimsJournalRepresentative(Boolean authorClaimsJournalRepresentative) {
        this.authorClaimsJournalRepresentative = authorClaimsJournalRepresentative;
    }

    public void setAuthorLocale(Locale authorLocale) {
        this.authorLocale = authorLocale;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }
}

// Stand-in for the CoAnSys document model (pl.edu.sybeto.coansys.models.DocumentProtos, protobuf messages in the original): the same
// messages as plain immutable Java objects with protobuf-style builders (newBuilder, setX/addX, build) and getters ("" for unset text,
// as protobuf gives); Serializable so the HBase stand-in can store them.
package pl.edu.sybeto.coansys.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike protobuf-generated messages, none of these classes overrides equals or hashCode, so two
 * messages with the same content compare unequal. None of them has a binary form such as parseFrom
 * or toByteArray.
 */
public final class DocumentProtos {
    private DocumentProtos() {
    }

    /**
     * Turns a null given to a setter into "", so text getters never return null. A generated
     * protobuf builder rejects null in a setter with a NullPointerException instead.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * The builder's list is copied at build time, so later adds on the same builder leave a built
     * message unchanged. Null elements passed to an addX method stay in the list here, while a
     * generated protobuf builder rejects them with a NullPointerException.
     */
    private static <T> List<T> list(List<T> l) {
        return Collections.unmodifiableList(new ArrayList<T>(l));
    }

    public static final class DocumentWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String rowId;
        private final DocumentMetadata documentMetadata;

        /**
         * An unset documentMetadata reads as an empty message, and there is no
         * hasDocumentMetadata. Callers therefore cannot tell unset from empty, as they can with a
         * protobuf message field.
         */
        private DocumentWrapper(Builder b) {
            rowId = text(b.rowId);
            documentMetadata = b.documentMetadata == null ? DocumentMetadata.newBuilder().build() : b.documentMetadata;
        }

        public String getRowId() {
            return rowId;
        }

        public DocumentMetadata getDocumentMetadata() {
            return documentMetadata;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            // Builds a one-line summary in its own layout, unlike protobuf messages, whose
            // toString prints protobuf text format, so logged output differs.
            return "DocumentWrapper{rowId=" + rowId + ", " + documentMetadata + "}";
        }

        public static final class Builder {
            private String rowId;
            private DocumentMetadata documentMetadata;

            public Builder setRowId(String rowId) {
                this.rowId = rowId;
                return this;
            }

            public Builder setDocumentMetadata(DocumentMetadata documentMetadata) {
                this.documentMetadata = documentMetadata;
                return this;
            }

            public DocumentWrapper build() {
                return new DocumentWrapper(this);
            }
        }
    }

    public static final class DocumentMetadata implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String key;
        private final BasicMetadata basicMetadata;
        private final List<Affiliation> affiliations;
        private final List<TextWithLanguage> documentAbstract;
        private final List<KeywordsList> keywords;
        private final List<KeyValue> extId;

        private DocumentMetadata(Builder b) {
            key = text(b.key);
            // As with documentMetadata, there is no hasBasicMetadata, so an unset basicMetadata
            // cannot be told apart from an empty one.
            basicMetadata = b.basicMetadata == null ? BasicMetadata.newBuilder().build() : b.basicMetadata;
            affiliations = list(b.affiliations);
            documentAbstract = list(b.documentAbstract);
            keywords = list(b.keywords);
            extId = list(b.extId);
        }

        public String getKey() {
            return key;
        }

        public BasicMetadata getBasicMetadata() {
            return basicMetadata;
        }

        public List<Affiliation> getAffiliationsList() {
            return affiliations;
        }

        public List<TextWithLanguage> getDocumentAbstractList() {
            return documentAbstract;
        }

        public List<KeywordsList> getKeywordsList() {
            return keywords;
        }

        public List<KeyValue> getExtIdList() {
            return extId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "DocumentMetadata{key=" + key + ", " + basicMetadata + ", affiliations=" + affiliations + ", abstracts="
                    + documentAbstract + ", keywords=" + keywords + ", extIds=" + extId + "}";
        }

        /**
         * The builders here only set single values or append one element at a time. Generated
         * protobuf builders also offer addAllX, clearX and mergeFrom, which these stubs lack.
         */
        public static final class Builder {
            private String key;
            private BasicMetadata basicMetadata;
            private final List<Affiliation> affiliations = new ArrayList<Affiliation>();
            private final List<TextWithLanguage> documentAbstract = new ArrayList<TextWithLanguage>();
            private final List<KeywordsList> keywords = new ArrayList<KeywordsList>();
            private final List<KeyValue> extId = new ArrayList<KeyValue>();

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setBasicMetadata(BasicMetadata basicMetadata) {
                this.basicMetadata = basicMetadata;
                return this;
            }

            public Builder addAffiliations(Affiliation affiliation) {
                affiliations.add(affiliation);
                return this;
            }

            public Builder addDocumentAbstract(TextWithLanguage text) {
                documentAbstract.add(text);
                return this;
            }

            public Builder addKeywords(KeywordsList keywordsList) {
                keywords.add(keywordsList);
                return this;
            }

            public Builder addExtId(KeyValue id) {
                extId.add(id);
                return this;
            }

            public DocumentMetadata build() {
                return new DocumentMetadata(this);
            }
        }
    }

    public static final class BasicMetadata implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<TextWithLanguage> title;
        private final List<Author> author;
        private final String doi;
        private final String isbn;
        private final String issn;
        private final String journal;
        private final String pages;
        private final String volume;
        private final String issue;
        private final String year;

        private BasicMetadata(Builder b) {
            title = list(b.title);
            author = list(b.author);
            doi = text(b.doi);
            isbn = text(b.isbn);
            issn = text(b.issn);
            journal = text(b.journal);
            pages = text(b.pages);
            volume = text(b.volume);
            issue = text(b.issue);
            year = text(b.year);
        }

        public TextWithLanguage getTitle(int index) {
            return title.get(index);
        }

        /**
         * Of the repeated fields, only title has an indexed getter, and none has the getXCount
         * method that protobuf generates; callers must use the list's size().
         */
        public List<TextWithLanguage> getTitleList() {
            return title;
        }

        public List<Author> getAuthorList() {
            return author;
        }

        public String getDoi() {
            return doi;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getIssn() {
            return issn;
        }

        public String getJournal() {
            return journal;
        }

        public String getPages() {
            return pages;
        }

        public String getVolume() {
            return volume;
        }

        public String getIssue() {
            return issue;
        }

        public String getYear() {
            return year;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "BasicMetadata{title=" + title + ", authors=" + author + ", doi=" + doi + ", isbn=" + isbn + ", issn=" + issn
                    + ", journal=" + journal + ", pages=" + pages + ", volume=" + volume + ", issue=" + issue + ", year=" + year + "}";
        }

        public static final class Builder {
            private final List<TextWithLanguage> title = new ArrayList<TextWithLanguage>();
            private final List<Author> author = new ArrayList<Author>();
            private String doi;
            private String isbn;
            private String issn;
            private String journal;
            private String pages;
            private String volume;
            private String issue;
            private String year;

            public Builder addTitle(TextWithLanguage t) {
                title.add(t);
                return this;
            }

            public Builder addAuthor(Author a) {
                author.add(a);
                return this;
            }

            public Builder setDoi(String doi) {
                this.doi = doi;
                return this;
            }

            public Builder setIsbn(String isbn) {
                this.isbn = isbn;
                return this;
            }

            public Builder setIssn(String issn) {
                this.issn = issn;
                return this;
            }

            public Builder setJournal(String journal) {
                this.journal = journal;
                return this;
            }

            public Builder setPages(String pages) {
                this.pages = pages;
                return this;
            }

            public Builder setVolume(String volume) {
                this.volume = volume;
                return this;
            }

            public Builder setIssue(String issue) {
                this.issue = issue;
                return this;
            }

            public Builder setYear(String year) {
                this.year = year;
                return this;
            }

            public BasicMetadata build() {
                return new BasicMetadata(this);
            }
        }
    }

    public static final class Author implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String key;
        private final String name;
        private final String forenames;
        private final String surname;
        private final List<KeyValue> affiliationRef;

        private Author(Builder b) {
            key = text(b.key);
            name = text(b.name);
            forenames = text(b.forenames);
            surname = text(b.surname);
            affiliationRef = list(b.affiliationRef);
        }

        public String getKey() {
            return key;
        }

        /** The whole name as written. */
        public String getName() {
            return name;
        }

        public String getForenames() {
            return forenames;
        }

        public String getSurname() {
            return surname;
        }

        /** References to the document's affiliations; the value is an affiliation id. */
        public List<KeyValue> getAffiliationRefList() {
            return affiliationRef;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "Author{" + forenames + " " + surname + " (" + name + ") " + affiliationRef + "}";
        }

        public static final class Builder {
            private String key;
            private String name;
            private String forenames;
            private String surname;
            private final List<KeyValue> affiliationRef = new ArrayList<KeyValue>();

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setForenames(String forenames) {
                this.forenames = forenames;
                return this;
            }

            public Builder setSurname(String surname) {
                this.surname = surname;
                return this;
            }

            public Builder addAffiliationRef(KeyValue ref) {
                affiliationRef.add(ref);
                return this;
            }

            public Author build() {
                return new Author(this);
            }
        }
    }

    public static final class Affiliation implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String key;
        private final String affiliationId;
        private final String text;

        private Affiliation(Builder b) {
            key = text(b.key);
            affiliationId = text(b.affiliationId);
            text = text(b.text);
        }

        public String getKey() {
            return key;
        }

        public String getAffiliationId() {
            return affiliationId;
        }

        public String getText() {
            return text;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "Affiliation{" + affiliationId + ": " + text + "}";
        }

        public static final class Builder {
            private String key;
            private String affiliationId;
            private String text;

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setAffiliationId(String affiliationId) {
                this.affiliationId = affiliationId;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Affiliation build() {
                return new Affiliation(this);
            }
        }
    }

    public static final class KeyValue implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String key;
        private final String value;

        private KeyValue(Builder b) {
            key = text(b.key);
            value = text(b.value);
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        public static final class Builder {
            private String key;
            private String value;

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            public KeyValue build() {
                return new KeyValue(this);
            }
        }
    }

    public static final class TextWithLanguage implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String text;
        private final String language;

        private TextWithLanguage(Builder b) {
            text = text(b.text);
            language = text(b.language);
        }

        public String getText() {
            return text;
        }

        public String getLanguage() {
            return language;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return text + " [" + language + "]";
        }

        public static final class Builder {
            private String text;
            private String language;

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setLanguage(String language) {
                this.language = language;
                return this;
            }

            public TextWithLanguage build() {
                return new TextWithLanguage(this);
            }
        }
    }

    public static final class KeywordsList implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String language;
        private final List<String> keywords;

        private KeywordsList(Builder b) {
            language = text(b.language);
            keywords = list(b.keywords);
        }

        public String getLanguage() {
            return language;
        }

        public List<String> getKeywordsList() {
            return keywords;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return keywords + " [" + language + "]";
        }

        public static final class Builder {
            private String language;
            private final List<String> keywords = new ArrayList<String>();

            public Builder setLanguage(String language) {
                this.language = language;
                return this;
            }

            public Builder addKeywords(String keyword) {
                keywords.add(keyword);
                return this;
            }

            public KeywordsList build() {
                return new KeywordsList(this);
            }
        }
    }
}

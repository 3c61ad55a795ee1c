/*
 * Checks BeanUtil's two entry points on model beans. mergeProperties copies properties from a
 * source bean into a target under a BeanMergePolicy and returns how many it changed. diff returns
 * PropertyChange records between two beans. Both merge tests start from the same two books, so
 * their counts differ only by the policy.
 */
package pl.edu.sybeto.sedno.common.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

public class BeanUtilTest {

    /** A re-import from another system only fills what the stored work lacks. */
    @Test
    public void updateIfEmptyFillsOnlyEmptyProperties() {
        Book existing = book("Stored title", null, "8301000000");
        Book fresh = book("Imported title", "Imported publisher", null);

        // Source first, target second: only existing changes. Its title stays because it is
        // filled, the publisher is filled in from null, and fresh's null ISBN is not copied, so
        // exactly 1 property changes.
        int changed = BeanUtil.mergeProperties(fresh, existing, BeanMergePolicy.defaultUpdateIfEmpty());

        assertEquals(1, changed);
        assertEquals("Stored title", existing.getOriginalTitle());
        assertEquals("Imported publisher", existing.getPublisherName());
        assertEquals("8301000000", existing.getIsbn());
    }

    /** A re-import from the same system overwrites changed values, but never with empty ones. */
    @Test
    public void smartOverwriteReplacesDifferentValuesButKeepsThoseTheSourceLacks() {
        Book existing = book("Stored title", null, "8301000000");
        Book fresh = book("Imported title", "Imported publisher", null);
        BeanMergePolicy policy = new BeanMergePolicy();
        policy.setOverwritePolicy(BeanMergePolicy.OverwritePolicy.SMART_OVERWRITE);

        // The titles differ, so the title is replaced (1). The publisher is filled in from null
        // (2). Fresh has no ISBN, so the stored one stays, giving 2 changes.
        int changed = BeanUtil.mergeProperties(fresh, existing, policy);

        assertEquals(2, changed);
        assertEquals("Imported title", existing.getOriginalTitle());
        assertEquals("Imported publisher", existing.getPublisherName());
        assertEquals("8301000000", existing.getIsbn());
    }

    /** Metadata changes are listed per map entry: added, removed and changed values. */
    @Test
    public void diffListsMapEntriesAsCollectionChanges() {
        WorkMetadata old = new WorkMetadata();
        old.addTitleTranslation(new Language("en"), "Old English title");
        old.addTitleTranslation(new Language("de"), "Deutscher Titel");
        WorkMetadata changed = new WorkMetadata();
        changed.addTitleTranslation(new Language("en"), "New English title");
        changed.addTitleTranslation(new Language("fr"), "Titre");

        // The policy passes the property subset and WorkMetadata's value classes to diff. The
        // translations map then turns into per-key changes: en changed (VALUE), de removed and fr
        // added, 3 in all and in that order.
        List<PropertyChange> changes = BeanUtil.diff(old, changed, new BeanOperationPolicy(
                BeanOperationPolicy.PropertySubset.DECLARED_ONLY, WorkMetadata.MY_VALUE_CLASSES));

        assertEquals(3, changes.size());
        assertEquals(RecType.VALUE, changes.get(0).getRecType());
        // The change points at the map's getter, not at a single key.
        assertEquals("getTitleTranslations", changes.get(0).getModPointGetterName());
        assertEquals(RecType.REMOVE_FROM_COLLECTION, changes.get(1).getRecType());
        assertEquals(RecType.ADD_TO_COLLECTION, changes.get(2).getRecType());
    }

    /**
     * A null publisher or ISBN stands for an empty property in the merge tests.
     */
    private static Book book(String title, String publisher, String isbn) {
        Book book = new Book(title);
        book.setPublisherName(publisher);
        book.setIsbn(isbn);
        return book;
    }
}

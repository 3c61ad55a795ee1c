/*
 * makeCitation.js - run by web.work.service.CitationService after xmldom.js, xmle4x.js and citeproc.js.
 * Reads the globals the service puts in the scope: works (java.util.List of model.Work), usedStyle (CSL style XML),
 * usedLang ("en-US" / "pl-PL"), englishLocale and polishLocale (CSL locale XML), outputType ("html" / "text")
 * and log (slf4j Logger). Turns each work into a CSL-JSON item and returns an array with one bibliography entry
 * per work, in the order of the list (the callers match entries to works by position).
 */
(function () {

    function str(value) {
        return (value === null || value === undefined) ? undefined : String(value);
    }

    function names(work, role) {
        var result = [];
        var contributions = work.getContributions();
        for (var i = 0; i < contributions.size(); i++) {
            var c = contributions.get(i);
            if (c.getRole() !== null && String(c.getRole().name()) === role) {
                result.push({ family: str(c.getContributorLastName()), given: str(c.getContributorFirstName()) });
            }
        }
        return result;
    }

    function issued(date) {
        if (date === null || date === undefined) {
            return undefined;
        }
        var precision = String(date.getPrecision().name());
        var parts = [date.getYear()];
        if (precision !== "YEAR") {
            parts.push(date.getMonth());
            if (precision !== "YEAR_MONTH") {
                parts.push(date.getDay());
            }
        }
        return { "date-parts": [parts] };
    }

    function toItem(work, id) {
        var type = String(work.getWorkType().name());
        var item = {
            id: id,
            type: type === "ARTICLE" ? "article-journal" : (type === "CHAPTER" ? "chapter" : "book"),
            title: str(work.getOriginalTitle()),
            author: names(work, "AUTHOR"),
            editor: names(work, "EDITOR"),
            translator: names(work, "TRANSLATOR"),
            issued: issued(work.getPublicationDate()),
            DOI: str(work.getExt().getDoiIdentifier())
        };
        if (type === "ARTICLE") {
            var journal = work.getJournal();
            if (journal !== null) {
                item["container-title"] = str(journal.getTitle());
                item.ISSN = str(journal.getIssnOrEissn());
            }
            item.volume = str(work.getVolume());
            item.issue = str(work.getIssueNumber());
            item.page = str(work.getPagesFromTo());
        } else if (type === "CHAPTER") {
            var book = work.getParentWork();
            if (book !== null) {
                item["container-title"] = str(book.getOriginalTitle());
                item.publisher = str(book.getPublisherName());
                item["publisher-place"] = str(book.getPlaceOfPublishing());
                item.ISBN = str(book.getIsbn());
                item["container-author"] = names(book, "AUTHOR");
                if (item.editor.length === 0) {
                    item.editor = names(book, "EDITOR");
                }
            }
            item.page = str(work.getPagesFromTo());
        } else {
            item.publisher = str(work.getPublisherName());
            item["publisher-place"] = str(work.getPlaceOfPublishing());
            item.ISBN = str(work.getIsbn());
            item.volume = str(work.getVolume());
            item.edition = str(work.getEdition());
        }
        for (var key in item) {
            if (item[key] === undefined || (item[key] instanceof Array && item[key].length === 0)) {
                delete item[key];
            }
        }
        return item;
    }

    var items = {};
    var ids = [];
    for (var i = 0; i < works.size(); i++) {
        var id = "work" + i;
        items[id] = toItem(works.get(i), id);
        ids.push(id);
    }

    var lang = String(usedLang);
    var sys = {
        retrieveLocale: function (locale) {
            return String(locale).indexOf("pl") === 0 ? String(polishLocale) : String(englishLocale);
        },
        retrieveItem: function (itemId) {
            return items[itemId];
        }
    };

    var engine = new CSL.Engine(sys, String(usedStyle), lang);
    engine.setOutputFormat(String(outputType));

    var result = [];
    for (var j = 0; j < ids.length; j++) {
        engine.updateItems([ids[j]]);
        var bibliography = engine.makeBibliography();
        // a style without a bibliography gives false: its citation form is used then
        var entry = bibliography ? bibliography[1].join("") : engine.makeCitationCluster([{ id: ids[j] }]);
        result.push(String(outputType) === "text" ? entry.replace(/^\s+|\s+$/g, "") : entry);
    }
    return result;
})();

// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a BWmeta element (a work, journal, book...).
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YElement extends AbstractElementInfo<YElement> implements YExportable {
    private String id;
    private final List<YLanguage> languages = new ArrayList<YLanguage>();
    private final List<YDate> dates = new ArrayList<YDate>();
    private final List<YStructure> structures = new ArrayList<YStructure>();
    private final List<YAffiliation> affiliations = new ArrayList<YAffiliation>();
    private final List<YTagList> tagLists = new ArrayList<YTagList>();
    private final List<YRelation> relations = new ArrayList<YRelation>();
    private final List<YContentEntry> contents = new ArrayList<YContentEntry>();

    public YElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<YLanguage> getLanguages() {
        return languages;
    }

    public YElement addLanguage(YLanguage language) {
        if (language != null) {
            languages.add(language);
        }
        return this;
    }

    public List<YDate> getDates() {
        return dates;
    }

    /** The first date of the given type, or null. */
    public YDate getDate(String type) {
        for (YDate d : dates) {
            if (type == null ? d.getType() == null : type.equals(d.getType())) {
                return d;
            }
        }
        return null;
    }

    public YElement addDate(YDate date) {
        if (date != null) {
            dates.add(date);
        }
        return this;
    }

    public List<YStructure> getStructures() {
        return structures;
    }

    public YElement addStructure(YStructure structure) {
        if (structure != null) {
            structures.add(structure);
        }
        return this;
    }

    public List<YAffiliation> getAffiliations() {
        return affiliations;
    }

    public YElement addAffiliation(YAffiliation affiliation) {
        if (affiliation != null) {
            affiliations.add(affiliation);
        }
        return this;
    }

    public YElement setAffiliations(Collection<YAffiliation> affiliations) {
        this.affiliations.clear();
        if (affiliations != null) {
            for (YAffiliation a : affiliations) {
                addAffiliation(a);
            }
        }
        return this;
    }

    public List<YTagList> getTagLists() {
        return tagLists;
    }

    public YElement addTagList(YTagList tagList) {
        if (tagList != null) {
            tagLists.add(tagList);
        }
        return this;
    }

    public List<YRelation> getRelations() {
        return relations;
    }

    /** The relations of the given type. */
    public List<YRelation> getRelations(String type) {
        List<YRelation> result = new ArrayList<YRelation>();
        for (YRelation r : relations) {
            if (type == null ? r.getType() == null : type.equals(r.getType())) {
                result.add(r);
            }
        }
        return result;
    }

    public YElement addRelation(YRelation relation) {
        if (relation != null) {
            relations.add(relation);
        }
        return this;
    }

    /** The element's content files and directories (full texts...). */
    public List<YContentEntry> getContents() {
        return contents;
    }

    public YElement addContent(YContentEntry content) {
        if (content != null) {
            contents.add(content);
        }
        return this;
    }
}

package pl.edu.sybeto.sedno.importer.institution;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * One line of the institution structure CSV read by {@link InstitutionCsvReader}:
 * unit id, parent unit id (empty for the root), name, level.
 */
public class InstitutionDTO {

    private final String id;
    private final String parentId;
    private final String name;
    private final int level;

    public InstitutionDTO(String id, String parentId, String name, int level) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.level = level;
    }

    /** A new institution holding this record's name. */
    public Institution create() {
        return new Institution(name);
    }

    public boolean isRoot() {
        return StringUtils.isBlank(parentId);
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "InstitutionDTO[id=" + id + ", parentId=" + parentId + ", name=" + name + ", level=" + level + "]";
    }
}

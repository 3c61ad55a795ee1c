/*
 * Adapts a single ChangeRequest to the ChangeFormatter contract. The constructor resolves the
 * getter of the changed property by reflection, once per request. isShown matches that getter
 * against the RevisionFormatter white list. Old and new values are dispatched on the request's
 * value type: most go to the base-class helpers, and references go to fromDataObject, which
 * formats each entity type. The work metadata getter is refused here and handled by
 * WorkMetadataPropertyChangeFormatter.
 */
package pl.edu.sybeto.sedno.web.work.service;

import java.lang.reflect.Method;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.CrmSimpleEmbeddable;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.crmanager.model.ValueType;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

public class ChangeRequestFormatter extends AbstractChangeFormatter {
    
    
    private static Logger log = LoggerFactory.getLogger(ChangeRequestFormatter.class);
    
    private ChangeRequest changeRequest;
    /**
     * Stays null for NEW_OBJECT records, because the lookup is skipped for them. It also stays
     * null when the lookup throws.
     */
    private Method modPointGetter;

    public ChangeRequestFormatter(ChangeRequest cr) {
        this.changeRequest = cr;
        Class modPointClass = ReflectionUtil.forName(cr.getNodeClass());
        // A NEW_OBJECT record has no property getter to resolve. isShown answers false for such
        // records before it reads this field.
        if(cr.getRecType() != RecType.NEW_OBJECT) {
            try {
                this.modPointGetter = ReflectionUtil.findGetter(cr.getGetterName(), modPointClass);
            } catch (Exception e) {
                // A failed lookup is only logged, and construction carries on with no getter.
                log.warn(e.getMessage());
            }
        }
    }

    
    public boolean isShown() {
        // Checked first because the getter is never resolved for new objects.
        if(getRecType() == RecType.NEW_OBJECT) {
            return false;
        }
        return RevisionFormatter.MOD_POINT_GETTERS_WHITE_LIST.contains(modPointGetter);
    }
    
    @Override
    public RecType getRecType() {
        return changeRequest.getRecType();
    }

    @Override
    public boolean isImportant() {
        return changeRequest.isChangeImportant();
    }

    @Override
    public Message getOldSideValueMessage() {
        return getSideValueMessage(changeRequest.getOldValueOrReference());
    }


    @Override
    public Message getNewSideValueMessage() {
        return getSideValueMessage(changeRequest.getNewValueOrReference());
    }
    

    @Override
    public Message getModPointNameCode() {
        // For example, getTitle declared on Work gives "ChangeFormatter.modPoint.Work.getTitle".
        // The declaring class is used, so a getter inherited from a superclass yields the
        // superclass name.
        return fromCode(CHANGE_FORMATTER_OBJECT_CODE_PREFIX + "modPoint." + modPointGetter.getDeclaringClass().getSimpleName() + "." + modPointGetter.getName());
    }

    public String getModPointGetterName() {
        return modPointGetter.getName();
    }
    
    private Message getSideValueMessage(Object valueOrReference) {
        // Metadata changes need their own formatter, so reaching this point with the metadata
        // getter throws instead of formatting a value.
        if(RevisionFormatter.WORK_GET_METADATA.equals(this.modPointGetter))
            throw new RuntimeException("this should be done by " + WorkMetadataPropertyChangeFormatter.class);
        // The raw value is cast to the Java type that matches the declared value type. Any value
        // type not listed here ends in NotImplementedException.
        if(changeRequest.getValueType() == ValueType.BOOLEAN) {
            return fromBoolean((Boolean)valueOrReference);
        } else if(changeRequest.getValueType() == ValueType.STRING) {
            return fromString((String)valueOrReference);
        } else if(changeRequest.getValueType() == ValueType.INT) {
            return fromInt((Integer)valueOrReference);
        } else if(changeRequest.getValueType() == ValueType.STRING_EMBEDDABLE) {
            return fromCrmSimpleEmbeddable((CrmSimpleEmbeddable)valueOrReference);
        } else if(changeRequest.getValueType() == ValueType.REFERENCE) {
            return fromDataObject((DataObject)valueOrReference);
        } else if (changeRequest.getValueType() == ValueType.ENUM) {
            return fromEnum((Enum) valueOrReference);
        }
        throw new NotImplementedException("getSideValueMessage() : valueType " + changeRequest.getValueType() + " not implemented");
    }



    private Message fromDataObject(DataObject value) {
        if(value == null)
            return blank();
        
        // Uses the simple name of the wrapped class rather than the runtime class, so a Journal
        // gives "ChangeFormatter.Journal".
        String baseCode = CHANGE_FORMATTER_OBJECT_CODE_PREFIX + value.getWrappedClass().getSimpleName();
        
        if(value instanceof Contribution) {
            Contribution c = (Contribution)value;
            // A contribution's code also carries its role code, for example
            // "ChangeFormatter.Contribution." plus the role code. The contributor's name is the
            // replacement.
            return fromCodeAndReplacements(baseCode + "." + c.getRole().getCode(), c.getName());
        } else if(value instanceof WorkInstitution) {
            WorkInstitution i = (WorkInstitution)value;
            return fromCodeAndReplacements(baseCode, i.getNameInPublication());
        } else if(value instanceof Person) {
            Person p = (Person)value;
            // People and institutions get two replacements: the name and the numeric id as text.
            return fromCodeAndReplacements(baseCode, p.getFullName(), p.getId() + "");
        } else if(value instanceof Institution) {
            Institution i = (Institution)value;
            return fromCodeAndReplacements(baseCode, i.getName(), i.getId() + "");
        } else if(value instanceof Journal) {
            Journal j = (Journal)value;
            return fromCodeAndReplacements(baseCode, j.getTitle(), j.getIssn());
        } else if(value instanceof Affiliation) {
            Affiliation a = (Affiliation)value;
            // An affiliation without a contribution renders an empty contributor name. Its work
            // institution supplies the second replacement.
            String contributionName = a.getContribution() == null ? "" : a.getContribution().getName();
            return fromCodeAndReplacements(baseCode, contributionName, a.getWorkInstitution().getNameInPublication());
        } else if(value instanceof Work) {
            Work w = (Work)value;
            return fromCodeAndReplacements(baseCode, w.getOriginalTitle());
        } else if(value instanceof Fulltext) {
            Fulltext f = (Fulltext)value;
            // Only the first file's name is shown. It is "" when the list is null, empty, or
            // starts with null. The fulltext kind is appended to the code.
            String fileName = (f.getFiles() == null || f.getFiles().size() == 0 || f.getFiles().get(0) == null) ? "" : f.getFiles().get(0).getFileName();
            String fulltextKindCode = baseCode + "." + f.getKind();
            return fromCodeAndReplacements(fulltextKindCode, fileName);
        } else if(value instanceof FulltextFile) {
            FulltextFile f = (FulltextFile)value;
            return fromCodeAndReplacements(baseCode, f.getFileName());
        }
        // A reference of any other class is rejected.
        throw new NotImplementedException("fromDataObject() : class " + value.getWrappedClass() + " is not supported");
    }

    
    @Override
    public String toString() {
        // Delegates to the request's short description.
        return changeRequest.getShortDesc();
    }
    
}

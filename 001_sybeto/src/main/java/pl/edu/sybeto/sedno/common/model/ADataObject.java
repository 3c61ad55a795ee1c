package pl.edu.sybeto.sedno.common.model;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.Session;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Base of the persistent entities: status (soft delete), creation date and optimistic-lock version.
 * The id is read through the subclass's own @Id getter.
 */
@MappedSuperclass
public abstract class ADataObject implements DataObject, Serializable {

    private static final long serialVersionUID = 1L;

    private int ver;
    private Date createDate = new Date();
    private DataObjectStatus dataObjectStatus = DataObjectStatus.ACTIVE;

    /** Values carried along with the object (import/export), never stored. */
    private transient Map<String, Object> virtualProperties;

    @Override
    @Transient
    public int getId() {
        return (Integer) ReflectionUtil.invokeGetter(ReflectionUtil.getIDGetter(getWrappedClass()), this);
    }

    /** The class name and the id joined by '#', e.g. "pl.edu.sybeto.sedno.model.Article#12". */
    @Override
    @Transient
    public String getGlobalId() {
        return ADataObjectUtil.packGlobalId(getWrappedClass(), getId());
    }

    @Override
    @Transient
    public Class getWrappedClass() {
        return ReflectionUtil.unproxyH(this).getClass();
    }

    @Override
    @Transient
    public boolean isTransient() {
        return getId() == 0;
    }

    /** Persistent objects of one class (proxies unwrapped) and id are equal; a transient object equals itself only. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ADataObject) || isTransient()) {
            return false;
        }
        ADataObject other = (ADataObject) obj;
        return getId() == other.getId() && getWrappedClass() == other.getWrappedClass();
    }

    @Override
    public int hashCode() {
        return isTransient() ? System.identityHashCode(this) : 31 * getWrappedClass().getName().hashCode() + getId();
    }

    @Override
    @Transient
    public boolean isNew() {
        return dataObjectStatus == DataObjectStatus.NEW;
    }

    @Transient
    public boolean isDeleted() {
        return dataObjectStatus == DataObjectStatus.DELETED;
    }

    @Transient
    public boolean isLive() {
        return !isDeleted();
    }

    @Override
    @Enumerated(EnumType.STRING)
    public DataObjectStatus getDataObjectStatus() {
        return dataObjectStatus;
    }

    @Override
    public void setDataObjectStatus(DataObjectStatus dataObjectStatus) {
        this.dataObjectStatus = dataObjectStatus;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Version
    public int getVer() {
        return ver;
    }

    protected void setVer(int ver) {
        this.ver = ver;
    }

    @Transient
    public Object getVirtualProperty(String name) {
        return virtualProperties == null ? null : virtualProperties.get(name);
    }

    public void setVirtualProperty(String name, Object value) {
        if (virtualProperties == null) {
            virtualProperties = new HashMap<String, Object>();
        }
        virtualProperties.put(name, value);
    }

    /**
     * Visits this object only; subclasses pass the visitor on to their components. The visitor's
     * most specific public visit overload for this object's class is called (e.g. WorkVisitor's
     * visit(Book) for a Book), else visit(DataObject).
     */
    @Override
    public void accept(Visitor<DataObject> visitor) {
        for (Class<?> c = getClass(); c != ADataObject.class; c = c.getSuperclass()) {
            Method visit;
            try {
                visit = visitor.getClass().getMethod("visit", c);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                visit.invoke(visitor, this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            }
            return;
        }
        visitor.visit(this);
    }

    /** Nothing to load here; subclasses initialize their lazy references. */
    @Override
    public void initialize() {
    }

    /** Nothing to evict here; subclasses evict their non-cascaded components. */
    @Override
    public void evict(Session session) {
    }
}

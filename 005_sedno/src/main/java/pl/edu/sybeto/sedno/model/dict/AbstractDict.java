/*
 * Base of a single-table dictionary hierarchy. Every subclass row lives in SDC_DICT, told apart by
 * the dtype discriminator, and the unique constraint makes item the key within each subclass.
 * Entries carry Polish and English labels, a sort order and an optional parent, so dictionaries
 * form lazily loaded trees. Identity is the "Name.item" string from value(), used by equals,
 * hashCode and parse. parse turns such a string back into a reflective stub and caches it
 * process-wide.
 */
package pl.edu.sybeto.sedno.model.dict;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/**
 * Klasy pochodne musza posiadac publiczny konstruktor z argumentem String
 * (uzywany przez newInstance()).
 */
@Entity
@Table(name = "SDC_DICT", uniqueConstraints = { @UniqueConstraint(columnNames = { "dtype", "item" }) })
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_dict", allocationSize = 1, sequenceName = "seq_dict")
@Cacheable
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public abstract class AbstractDict extends ADataObject implements Comparable<AbstractDict> {
	
	private static transient Logger logger = LoggerFactory.getLogger(AbstractDict.class);
	
	public static final String NONE_ITEM_NAME = "none";
	
	private int idDict;
	
	private String item;
	
	private String labelPl;
	
	private String labelEn;
	
	// Primary sort key for compareTo and for the ordered children list; ties fall back to item.
	private int ord;
	
	private AbstractDict parent;
	
	private List<AbstractDict> children;
	
	// Maps value() strings to the stubs built by parse. Shown code only adds entries, so a stub
	// lives for the whole process and is shared by every caller.
	private static Map<String, AbstractDict> dictCache = new ConcurrentHashMap<>();
	
	protected AbstractDict() {
		
	}
	
	// The id stays 0 and the labels null until fillStubFrom or the persistence layer fills them.
	public AbstractDict(String item) {
		this.item = item;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_dict")
	public int getIdDict() {
		return idDict;
	}

	public String getItem() {
		return item;
	}

	public int getOrd() {
		return ord;
	}

	// Inverse side of getParent: the rows that point to this entry, ordered by ord and held
	// read-only in the second-level cache.
	@OneToMany(mappedBy = "parent")	
	@Basic(fetch = FetchType.LAZY)
	@OrderBy("ord")
	@Cache(usage=CacheConcurrencyStrategy.READ_ONLY)
	protected List<AbstractDict> getChildren() {
		return children;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	protected AbstractDict getParent() {
		return parent;
	}

	public String getLabelPl() {
		return labelPl;
	}

	public String getLabelEn() {
		return labelEn;
	}
	
	@Transient
	public String getLabel(Locale locale) {
		String label = null;
		
		// Only the language code "pl" selects the Polish label; every other locale gets English. A
		// null locale throws NullPointerException here.
		if (locale.getLanguage().equals("pl")) {
			label = getLabelPl();
		} else {
			label = getLabelEn();
		}
		
		// A null or zero-length label falls back to item, e.g. a Polish locale with labelPl unset
		// returns the item name.
		if (StringUtils.isEmpty(label)) {
			// fall back to getItem()
			label = getItem();
		}
		return label;
	}
	
	// Copies the id (via fullDict.getId()), labels and order into this stub; item, parent and
	// children are left as they are. parse returns one shared instance per string, so filling a
	// parsed stub changes what every later parse of that string returns. A ConstSourceSystem
	// target throws from setIdDict.
	public void fillStubFrom(AbstractDict fullDict) {
		setIdDict(fullDict.getId());
		setLabelEn(fullDict.getLabelEn());
		setLabelPl(fullDict.getLabelPl());
		setOrd(fullDict.getOrd());
		
	}
	
	// E.g. a wrapped class named Country with item PL gives "Country.PL", the form parse reads
	// back.
	public String value() {
		return getWrappedClass().getSimpleName() + "." + getItem();
	}
	
	@Override
	public int compareTo(AbstractDict that) {
		// A null argument throws NullPointerException. Entries of different classes with equal ord
		// and item compare as 0, though equals tells them apart by class name.
		Preconditions.checkNotNull(that, "compareTo(): that is null");
		
		return ComparisonChain.start()
				.compare(this.ord, that.ord)
				.compare(this.item, that.item)
				.result();
	}
	
	/**
	 * Rekurencyjnie przechodzi po dzieciach slownika, inicjalizujac je.
	 */
	public void initDictChildren() {
		// Iterating each child list makes it load lazily, depth-first. It stops at entries whose
		// list is null.
		if (getChildren() == null) {
			return;
		}
		
		for (AbstractDict child : getChildren()) {
			child.initDictChildren();
		}
	}
	
	public void printRecursive() {
		printRec(this, 0);
	}
	
	private void printRec(AbstractDict di, int level) {
		// Each depth level adds two dots, e.g. a grandchild's log line starts with "....".
		String lv = StringUtils.repeat("..", level);
		logger.info(lv + " " + di);
		
		if (di.getChildren() != null) {
			for (AbstractDict ddi : di.getChildren()) {
				printRec(ddi, level + 1);
			}
		}
		
	}
	
	public static AbstractDict parse(String value) {
		// Null or empty input yields null rather than an exception.
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		
		// A repeated string returns the very same cached instance, not a fresh stub.
		if (dictCache.containsKey(value)) {
			return dictCache.get(value);
		}

		// Exactly two dot-separated parts are required. "Country.PL" splits into Country and PL.
		// "A.B.C" gives three parts and "Country." gives one, since trailing empty parts are
		// dropped, so both throw.
		final String[] split = value.split("\\.");
		if (split.length != 2) {
			throw new IllegalArgumentException("error parsing [" + value + "], split.length != 2");
		}

		final String clazzSimpleName = split[0];
		final String item = split[1];
		
		Class clazz = null;
		try {
			// The class is looked up only in this class's package, so names from other packages
			// fail with a wrapped ClassNotFoundException.
			clazz = Class.forName(AbstractDict.class.getPackage().getName() + "." + clazzSimpleName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("error parsing [" + value + "]", e);
		}
		final AbstractDict d = newInstance(clazz, item);
		
		// The stub has only its item set, with no id or labels, until fillStubFrom copies them
		// from a loaded entity.
		dictCache.put(value, d);
		return d;
	}

	// Requires a public constructor taking one String, since getConstructor sees only public ones.
	// A missing constructor, an abstract class or an exception thrown inside the constructor comes
	// back wrapped in RuntimeException.
	public static <T extends AbstractDict> T newInstance(Class<T> clazz, String item) {
		T d = null;
		try {
			Constructor<T> c = clazz.getConstructor(String.class);
			d = c.newInstance(item);
		} catch (Exception e) {
			throw new RuntimeException("error calling Constructor " + clazz.getSimpleName() + "(" + item + ")", e);
		}

		return d;
	}
	
	@Override
	public boolean equals(Object that) {
		// Compares value() strings, so two objects with the same wrapped class name and item are
		// equal whatever their ids, labels or order.
		if (that != null && that instanceof AbstractDict) {
			return Objects.equal(this.value(), ((AbstractDict)that).value());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Derived from the same value() string as equals, so equal entries always share a hash.
		return this.value().hashCode();
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("item", item)
				.add("labelPl", labelPl)
				.add("labelEn", labelEn)
				.toString();
	}
	
	protected void setItem(String item) {
		this.item = item;
	}

	protected void setIdDict(int idDict) {
		this.idDict = idDict;
	}

	public void setLabelEn(String labelEn) {
		this.labelEn = labelEn;
	}

	public void setLabelPl(String labelPl) {
		this.labelPl = labelPl;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	protected void setParent(AbstractDict parent) {
		this.parent = parent;
	}

	protected void setChildren(List<AbstractDict> children) {
		this.children = children;
	}
	
}

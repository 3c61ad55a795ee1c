package pl.edu.sybeto.crmanager.testmodel;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Where;

import pl.edu.sybeto.crmanager.model.ChangeImportant;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

/** A small versioned root for the crmanager tests: a book with chapters. */
@Entity
@Table(name = "CRMTEST_BOOK")
@SequenceGenerator(name = "seq_crmtest", allocationSize = 1, sequenceName = "seq_crmtest")
public class CrmTestBook extends RootDataObject {

	private static final long serialVersionUID = 1L;

	public enum Kind {
		MONOGRAPH, TEXTBOOK
	}

	private int idBook;
	private String title;
	private Integer pages;
	private Kind kind;
	private String note;
	private CrmTestPerson editor;
	private List<CrmTestChapter> chapters = new ArrayList<CrmTestChapter>();

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_crmtest")
	public int getIdBook() {
		return idBook;
	}

	public String getTitle() {
		return title;
	}

	public Integer getPages() {
		return pages;
	}

	@Enumerated(EnumType.STRING)
	public Kind getKind() {
		return kind;
	}

	@CrmTransparent
	public String getNote() {
		return note;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@ChangeImportant
	public CrmTestPerson getEditor() {
		return editor;
	}

	@OneToMany(mappedBy = "book")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE })
	@Where(clause = "data_object_status = 'ACTIVE'")
	public List<CrmTestChapter> getChapters() {
		return chapters;
	}

	public CrmTestChapter addChapter(String name) {
		CrmTestChapter c = new CrmTestChapter();
		c.setBook(this);
		c.setName(name);
		chapters.add(c);
		return c;
	}

	@Override
	public void accept(Visitor<DataObject> visitor) {
		super.accept(visitor);
		for (CrmTestChapter c : getChapters())
			c.accept(visitor);
	}

	protected void setIdBook(int idBook) {
		this.idBook = idBook;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}

	public void setKind(Kind kind) {
		this.kind = kind;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setEditor(CrmTestPerson editor) {
		this.editor = editor;
	}

	protected void setChapters(List<CrmTestChapter> chapters) {
		this.chapters = chapters;
	}
}

package pl.edu.sybeto.crmanager.testmodel;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/** A component of CrmTestBook. */
@Entity
@Table(name = "CRMTEST_CHAPTER")
@SequenceGenerator(name = "seq_crmtest", allocationSize = 1, sequenceName = "seq_crmtest")
public class CrmTestChapter extends ADataObject {

	private static final long serialVersionUID = 1L;

	private int idChapter;
	private CrmTestBook book;
	private String name;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_crmtest")
	public int getIdChapter() {
		return idChapter;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	public CrmTestBook getBook() {
		return book;
	}

	public String getName() {
		return name;
	}

	protected void setIdChapter(int idChapter) {
		this.idChapter = idChapter;
	}

	public void setBook(CrmTestBook book) {
		this.book = book;
	}

	public void setName(String name) {
		this.name = name;
	}
}

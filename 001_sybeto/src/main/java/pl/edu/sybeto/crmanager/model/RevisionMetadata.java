/*
 * Holds a revision's context and detail, embedded as two columns of the revision's table; when
 * built from a change context it copies that context's "context" and "detail" keys.
 */
package pl.edu.sybeto.crmanager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Context of a revision: "context" ("interactive", "import", "process", ... or "unknown" when not
 * given) and an optional "detail".
 */
@Embeddable
public class RevisionMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String UNKNOWN_CONTEXT = "unknown";

	/**
	 * The default marks revisions built with the no-argument constructor as "unknown".
	 */
	private String context = UNKNOWN_CONTEXT;
	private String detail;

	public RevisionMetadata() {
	}

	public RevisionMetadata(ChangeContext ctx) {
		// An absent "context" key falls back to "unknown"; an absent "detail" stays null.
		this.context = ctx.get("context").or(UNKNOWN_CONTEXT);
		this.detail = ctx.get("detail").orNull();
	}

	@Column(name = "meta_context", length = 30)
	public String getContext() {
		return context;
	}

	@Column(name = "meta_detail")
	public String getDetail() {
		return detail;
	}

	protected void setContext(String context) {
		this.context = context;
	}

	protected void setDetail(String detail) {
		this.detail = detail;
	}
}

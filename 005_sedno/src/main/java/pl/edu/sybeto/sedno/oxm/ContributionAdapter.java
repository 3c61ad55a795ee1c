package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;

/**
 * This adapter handles marshal/unmarshal actions for {@link Contribution}
 * objects depending on the {@link ContributorRole role} specified. Such a role
 * is recorded in an XML tag corresponding to the role (see {@link Editor} and 
 * {@link Author}); however, for other roles than editor and author this role
 * is recorded as a tag holding textual value (so that class {@link Contributor}
 * is to be used).
 *
 * @see Contribution
 * @see ContributorRole
 */
public class ContributionAdapter extends XmlAdapter<ContributionAdapter.XMLContribution, Contribution> {

	@XmlSeeAlso({ Author.class, Editor.class, Contributor.class })
	static abstract class XMLContribution {
		// With the "." path, the Contribution's own fields are written directly inside the role
		// element instead of a nested one.
		@XmlPath(".")
		private Contribution c;

		XMLContribution is(Contribution c) {
			this.c = c;
			return this;
		}

		ContributorRole getRole() {
			// The role comes from the subclass name in upper case, so Author gives AUTHOR and
			// Editor gives EDITOR. Renaming a subclass changes which constant valueOf looks for.
			return ContributorRole.valueOf(this.getClass().getSimpleName().toUpperCase());
		}
	}

	@XmlRootElement
	static class Author extends XMLContribution {
	}

	@XmlRootElement
	static class Editor extends XMLContribution {
	}

	@XmlRootElement
	static class Contributor extends XMLContribution {
		@XmlElement
		private String role;

		@Override
		XMLContribution is(Contribution c) {
			// The role code is stored before delegating, so the contributor element carries it as
			// a child.
			role = c.getRole().getCode();
			return super.is(c);
		}

		@Override
		protected ContributorRole getRole() {
			// The code is lower-cased before lookup, so "Translator" and "translator" resolve
			// alike.
			return ContributorRole.byCode(role.toLowerCase());
		}
	}

	@Override
	public Contribution unmarshal(XMLContribution v) {
		// The role implied by the element type overrides any role the unmarshalled Contribution
		// carried.
		v.c.setRole(v.getRole());
		return v.c;
	}

	@Override
	public XMLContribution marshal(Contribution v) {
		// AUTHOR and EDITOR get elements of their own. Every other role becomes a contributor
		// element with a role child.
		switch (v.getRole()) {
		case AUTHOR:
			return new Author().is(v);
		case EDITOR:
			return new Editor().is(v);
		default:
			return new Contributor().is(v);
		}
	}

}

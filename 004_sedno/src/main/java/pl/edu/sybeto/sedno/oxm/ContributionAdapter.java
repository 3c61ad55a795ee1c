/*
 * Maps a Contribution to an XML wrapper element chosen by its role, and back. marshal picks
 * Author, Editor or, for every other role, Contributor; each wrapper embeds the contribution's own
 * fields directly through XmlPath("."). unmarshal takes the role from the wrapper type and sets it
 * back on the contribution. For example, a contribution with role EDITOR is written as an editor
 * element and read back with EDITOR.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;

/**
 * EclipseLink MOXy Adapter for role-polymorphic Contribution
 *<p>
 *The <code>role</code> field decides the XML element of a contribution: author, editor or
 *a generic contributor that carries its role explicitly.
 *</p>
 */
public class ContributionAdapter extends XmlAdapter<ContributionAdapter.XMLContribution, Contribution> {

    @XmlSeeAlso( {Author.class, Editor.class, Contributor.class} )
    static abstract class XMLContribution {
        @XmlPath(".")
        private Contribution c;

        XMLContribution is(Contribution c) {
            this.c = c;
            return this;
        }

        ContributorRole getRole() {
            // The role comes from the class name in upper case, so Author gives AUTHOR. Renaming a
            // subclass changes its role, or makes valueOf throw if no constant matches.
            return ContributorRole.valueOf(getClass().getSimpleName().toUpperCase());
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
        private ContributorRole role;


        @Override
        XMLContribution is(Contribution c) {
            role = c.getRole();
            return super.is(c);
        }

        @Override
        protected ContributorRole getRole() {
            return role;
        }
    }

    @Override
    public Contribution unmarshal(XMLContribution v) {
        v.c.setRole(v.getRole());
        return v.c;
    }

    @Override
    public XMLContribution marshal(Contribution v) {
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

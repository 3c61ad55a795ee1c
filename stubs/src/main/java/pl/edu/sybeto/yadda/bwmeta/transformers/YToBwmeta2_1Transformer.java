// Stand-in for the maker's BWmeta transformers (pl.edu.sybeto.yadda.bwmeta.transformers): writes Y model objects as BWmeta 2.1 XML
// (this library's own simple form: root <bwmeta> in namespace http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd, one <element> per YElement).
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;

public class YToBwmeta2_1Transformer implements MetadataWriter<YExportable> {
    private static final String NS = BwmetaTransformerConstants.BWMETA_2_1_NAMESPACE;

    @Override
    public String write(List<YExportable> objects, Object... hints) throws TransformationException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().newDocument();
            Element root = doc.createElementNS(NS, "bwmeta");
            doc.appendChild(root);
            for (YExportable o : objects) {
                if (!(o instanceof YElement)) {
                    throw new TransformationException("cannot write " + (o == null ? "null" : o.getClass().getName()) + " as BWmeta 2.1");
                }
                root.appendChild(element(doc, (YElement) o));
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (ParserConfigurationException e) {
            throw new TransformationException("cannot create XML document", e);
        } catch (TransformerException e) {
            throw new TransformationException("cannot write XML document", e);
        }
    }

    private Element element(Document doc, YElement y) {
        Element e = child(doc, null, "element");
        attr(e, "id", y.getId());
        elementInfo(doc, e, y);
        for (YLanguage l : y.getLanguages()) {
            attr(child(doc, e, "language"), "code", l.getCode());
        }
        for (YDate d : y.getDates()) {
            Element de = child(doc, e, "date");
            attr(de, "type", d.getType());
            attr(de, "year", Integer.toString(d.getYear()));
            attr(de, "month", Integer.toString(d.getMonth()));
            attr(de, "day", Integer.toString(d.getDay()));
            text(de, d.getText());
        }
        for (YStructure s : y.getStructures()) {
            Element se = child(doc, e, "structure");
            attr(se, "hierarchy", s.getHierarchy());
            for (YAncestor a : s.getAncestors()) {
                Element ae = child(doc, se, "ancestor");
                attr(ae, "level", a.getLevel());
                attr(ae, "identity", a.getIdentity());
                elementInfo(doc, ae, a);
            }
            if (s.getCurrent() != null) {
                Element ce = child(doc, se, "current");
                attr(ce, "level", s.getCurrent().getLevel());
                attr(ce, "position", s.getCurrent().getPosition());
            }
        }
        for (YAffiliation a : y.getAffiliations()) {
            Element ae = child(doc, e, "affiliation");
            attr(ae, "id", a.getId());
            attr(ae, "text", a.getSimpleText());
            attributes(doc, ae, a);
        }
        for (YTagList t : y.getTagLists()) {
            Element te = child(doc, e, "tags");
            attr(te, "type", t.getType());
            lang(te, t.getLanguage());
            for (String v : t.getValues()) {
                text(child(doc, te, "tag"), v);
            }
        }
        for (YRelation r : y.getRelations()) {
            Element re = child(doc, e, "relation");
            attr(re, "type", r.getType());
            attr(re, "target", r.getTarget());
            attributes(doc, re, r);
        }
        for (YContentEntry c : y.getContents()) {
            e.appendChild(content(doc, c));
        }
        return e;
    }

    private Element content(Document doc, YContentEntry c) {
        Element ce;
        if (c instanceof YContentFile) {
            YContentFile f = (YContentFile) c;
            ce = child(doc, null, "file");
            attr(ce, "location", f.getLocation());
            attr(ce, "format", f.getFormat());
            attr(ce, "remote", Boolean.toString(f.isRemote()));
        } else {
            ce = child(doc, null, "directory");
            for (YContentEntry sub : ((YContentDirectory) c).getEntries()) {
                ce.appendChild(content(doc, sub));
            }
        }
        attr(ce, "type", c.getType());
        for (YName n : c.getNames()) {
            nameLike(doc, ce, "name", n.getLanguage(), n.getType(), n.getText());
        }
        return ce;
    }

    private void elementInfo(Document doc, Element e, AbstractElementInfo<?> y) {
        nda(doc, e, y);
        for (YId id : y.getIds()) {
            Element ie = child(doc, e, "id");
            attr(ie, "scheme", id.getScheme());
            attr(ie, "value", id.getValue());
        }
        for (YContributor c : y.getContributors()) {
            Element ce = child(doc, e, "contributor");
            attr(ce, "role", c.getRole());
            attr(ce, "institution", Boolean.toString(c.isInstitution()));
            nda(doc, ce, c);
            for (String ref : c.getAffiliationRefs()) {
                attr(child(doc, ce, "affiliation-ref"), "ref", ref);
            }
        }
    }

    private void nda(Document doc, Element e, AbstractNDA<?> y) {
        for (YName n : y.getNames()) {
            nameLike(doc, e, "name", n.getLanguage(), n.getType(), n.getText());
        }
        for (YDescription d : y.getDescriptions()) {
            nameLike(doc, e, "description", d.getLanguage(), d.getType(), d.getText());
        }
        attributes(doc, e, y);
    }

    private void attributes(Document doc, Element e, AbstractA<?> y) {
        for (YAttribute a : y.getAttributes()) {
            Element ae = child(doc, e, "attribute");
            attr(ae, "key", a.getKey());
            attr(ae, "value", a.getValue());
            attributes(doc, ae, a);
        }
    }

    private void nameLike(Document doc, Element parent, String tag, YLanguage lang, String type, String text) {
        Element ne = child(doc, parent, tag);
        lang(ne, lang);
        attr(ne, "type", type);
        text(ne, text);
    }

    private static void lang(Element e, YLanguage lang) {
        if (lang != null) {
            e.setAttribute("lang", lang.getCode());
        }
    }

    private static Element child(Document doc, Element parent, String tag) {
        Element e = doc.createElementNS(NS, tag);
        if (parent != null) {
            parent.appendChild(e);
        }
        return e;
    }

    private static void attr(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static void text(Element e, String text) {
        if (text != null) {
            e.setTextContent(text);
        }
    }
}

// Stand-in for the maker's BWmeta transformers (pl.edu.sybeto.yadda.bwmeta.transformers): reads BWmeta 2.1 XML (the form that
// YToBwmeta2_1Transformer writes) into Y model objects.
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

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
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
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
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;

public class Bwmeta2_1ToYTransformer implements MetadataReader<YExportable> {
    private static final String NS = BwmetaTransformerConstants.BWMETA_2_1_NAMESPACE;

    @Override
    public List<YExportable> read(String data, Object... hints) throws TransformationException {
        return read(new StringReader(data), hints);
    }

    @Override
    public List<YExportable> read(Reader data, Object... hints) throws TransformationException {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            doc = dbf.newDocumentBuilder().parse(new InputSource(data));
        } catch (ParserConfigurationException e) {
            throw new TransformationException("cannot create XML parser", e);
        } catch (SAXException e) {
            throw new TransformationException("not well-formed XML: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new TransformationException("cannot read XML: " + e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        if (!"bwmeta".equals(root.getLocalName()) || !NS.equals(root.getNamespaceURI())) {
            throw new TransformationException("not a BWmeta 2.1 document: root <" + root.getNodeName() + "> in namespace " + root.getNamespaceURI());
        }
        List<YExportable> result = new ArrayList<YExportable>();
        for (Element e : children(root, null)) {
            if (!"element".equals(e.getLocalName())) {
                throw new TransformationException("unexpected <" + e.getLocalName() + "> in <bwmeta>");
            }
            result.add(element(e));
        }
        return result;
    }

    private YElement element(Element e) {
        YElement y = new YElement(attr(e, "id"));
        elementInfo(e, y);
        for (Element c : children(e, "language")) {
            y.addLanguage(YLanguage.byCode(attr(c, "code")));
        }
        for (Element c : children(e, "date")) {
            y.addDate(new YDate(attr(c, "type"), intAttr(c, "year"), intAttr(c, "month"), intAttr(c, "day"), c.getTextContent()));
        }
        for (Element c : children(e, "structure")) {
            YStructure s = new YStructure(attr(c, "hierarchy"));
            for (Element a : children(c, "ancestor")) {
                YAncestor ya = new YAncestor(attr(a, "level"), attr(a, "identity"));
                elementInfo(a, ya);
                s.addAncestor(ya);
            }
            for (Element cur : children(c, "current")) {
                s.setCurrent(new YCurrent(attr(cur, "level"), attr(cur, "position")));
            }
            y.addStructure(s);
        }
        for (Element c : children(e, "affiliation")) {
            YAffiliation a = new YAffiliation(attr(c, "id"), attr(c, "text"));
            attributes(c, a);
            y.addAffiliation(a);
        }
        for (Element c : children(e, "tags")) {
            YTagList t = new YTagList(lang(c), attr(c, "type"));
            for (Element v : children(c, "tag")) {
                t.addValue(v.getTextContent());
            }
            y.addTagList(t);
        }
        for (Element c : children(e, "relation")) {
            YRelation r = new YRelation(attr(c, "type"), attr(c, "target"));
            attributes(c, r);
            y.addRelation(r);
        }
        for (Element c : children(e, null)) {
            if ("file".equals(c.getLocalName()) || "directory".equals(c.getLocalName())) {
                y.addContent(content(c));
            }
        }
        return y;
    }

    private YContentEntry content(Element c) {
        YContentEntry entry;
        if ("file".equals(c.getLocalName())) {
            entry = new YContentFile(attr(c, "type"), attr(c, "location"), attr(c, "format"), Boolean.parseBoolean(attr(c, "remote")));
        } else {
            YContentDirectory dir = new YContentDirectory(attr(c, "type"));
            for (Element sub : children(c, null)) {
                if ("file".equals(sub.getLocalName()) || "directory".equals(sub.getLocalName())) {
                    dir.addEntry(content(sub));
                }
            }
            entry = dir;
        }
        for (Element n : children(c, "name")) {
            entry.addName(new YName(lang(n), n.getTextContent(), attr(n, "type")));
        }
        return entry;
    }

    private void elementInfo(Element e, AbstractElementInfo<?> y) {
        nda(e, y);
        for (Element c : children(e, "id")) {
            y.addId(new YId(attr(c, "scheme"), attr(c, "value")));
        }
        for (Element c : children(e, "contributor")) {
            YContributor yc = new YContributor(attr(c, "role"), Boolean.parseBoolean(attr(c, "institution")));
            nda(c, yc);
            for (Element ref : children(c, "affiliation-ref")) {
                yc.addAffiliationRef(attr(ref, "ref"));
            }
            y.addContributor(yc);
        }
    }

    private void nda(Element e, AbstractNDA<?> y) {
        for (Element c : children(e, "name")) {
            y.addName(new YName(lang(c), c.getTextContent(), attr(c, "type")));
        }
        for (Element c : children(e, "description")) {
            y.addDescription(new YDescription(lang(c), c.getTextContent(), attr(c, "type")));
        }
        attributes(e, y);
    }

    private void attributes(Element e, AbstractA<?> y) {
        for (Element c : children(e, "attribute")) {
            YAttribute a = new YAttribute(attr(c, "key"), attr(c, "value"));
            attributes(c, a);
            y.addAttribute(a);
        }
    }

    private static YLanguage lang(Element e) {
        return YLanguage.byCode(attr(e, "lang"));
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static int intAttr(Element e, String name) {
        String v = attr(e, name);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            throw new TransformationException("attribute " + name + " of <" + e.getLocalName() + "> is not a number: " + v, ex);
        }
    }

    /** Child elements in the BWmeta namespace, all of them or those with the given local name. */
    private static List<Element> children(Element e, String localName) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && NS.equals(n.getNamespaceURI())
                    && (localName == null || localName.equals(n.getLocalName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }
}

/*
 * Template for readers of XML import files: subclasses supply the schema, format, work element
 * names and id extraction, and readOneFile saves one InboundWork row per work element. The file is
 * read as UTF-8, parsed with the subclass namespace and schema, and split into work elements. Each
 * element's pretty-printed XML, wrapped by the header and footer, is stored with the file name,
 * source system and run.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.util.XmlHelper;
import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.inter.InboundWork;

/**
 * Reads inbound works from one file in schema specifed in {@link #getSchemaResource()}. Follows contract wrote in
 * {@link InboundOneFileReader}
 * 
 */
public abstract class XMLOneFileReader implements InboundOneFileReader {

    private Logger logger = LoggerFactory.getLogger(XMLOneFileReader.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;

    protected abstract String getSchemaResource();

    protected abstract ImportFormat getFormat();

    protected abstract Set<String> getWorkElements();

    /**
     * Header and footer default to empty; subclasses can override them to wrap each stored
     * fragment.
     */
    protected String getXMLHeader() {
        return "";
    }

    protected String getXMLFooter() {
        return "";
    }

    protected String getNamespaceURI() {
        return "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public int readOneFile(File f, SourceSystem inSourceSystem, ImportRun run) {
        try {

            // Read as UTF-8.
            String fileContent = FileUtils.readFileToString(f, "UTF-8");
            Document doc = XmlHelper.parse(fileContent, getNamespaceURI(), getSchemaResource());
            Element root = doc.getRootElement();

            // A root that is itself a work element is the only work; otherwise each root child is
            // one. For example, <works> with three <article> children gives three rows and returns
            // 3.
            List<Element> works = getWorkElements().contains(root.getName())
                    ? Collections.singletonList(root) : (List<Element>) root.getChildren();
            for (Element e : works) {

                // Any non-work child aborts the whole file through the catch below; elements
                // before it were already passed to saveOrUpdate.
                if (!getWorkElements().contains(e.getName())) {
                    throw new RuntimeException("unexpexted element : <" + e.getName() + "> at root.getChildren()");
                }

                InboundWork inWork = new InboundWork(getFormat(), extWorkId(e, inSourceSystem));
                fillFromElement(inWork, e, f, inSourceSystem);
                inWork.setImportRun(run);
                dataObjectDAO.saveOrUpdate(inWork);
            }

            int w = works.size();
            logger.info(".. " + w + " element(s) found");

            return w;

        } catch (Exception e) {
            throw new RuntimeException("error reading file [" + f.getPath() + "]", e);
        }
    }

    /**
     * Returns the external id of the work in the given element.
     */
    protected abstract String extWorkId(Element element, SourceSystem sourceSystem);

    private void fillFromElement(InboundWork inWork, Element e, File f, SourceSystem inSourceSystem) {
        inWork.setInFileName(f.getName());

        String xmlData = getXMLHeader() + XmlHelper.prettyFormat(e) + getXMLFooter();

        inWork.setXmlData(xmlData);
        inWork.setSourceSystem(inSourceSystem);
    }

    @Override
    public Set<ImportFormat> getImportFormats() {
        return Collections.singleton(getFormat());
    }
}

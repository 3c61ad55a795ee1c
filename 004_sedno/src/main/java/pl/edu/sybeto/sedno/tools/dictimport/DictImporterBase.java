/*
 * Base class for dictionary importers. It holds the Spring-injected DictionaryRepository that
 * subclasses insert through, and it offers helpers to load an XML file as a JDOM document and to
 * find child elements by name. It also turns an XML Schema enumeration element into a dictionary
 * item, taking the value from its "value" attribute and the Polish label from its
 * annotation/documentation text.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.util.XmlHelper;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

public abstract class DictImporterBase {
	@Autowired
	protected DictionaryRepository dictionaryRepository;
	
	
	/**
	 * The file path is resourcesDir + "/" + xmlFile. The whole file is read into a string before
	 * XmlHelper parses it. A missing file and any IOException are both raised as RuntimeException.
	 */
	protected Document parseInFile(String resourcesDir, String xmlFile) {
		File inFile = new File(resourcesDir+"/"+xmlFile);
			
        if (!inFile.exists()) {
        	throw new RuntimeException("runImport(): file ["+inFile.getPath()+"] not found");
        }
        
		Document jdom = null;
		try {
			jdom = XmlHelper.parse(FileUtils.readFileToString(inFile));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return jdom;
	}
	
	/**
	 * Walks a slash-separated path one level per recursive call. For "annotation/documentation",
	 * it first takes the first "annotation" child and then recurses with "documentation". Only the
	 * first match is followed at each level, with no backtracking to its siblings. The method
	 * returns null as soon as a step has no match.
	 */
	protected Element getFirstChildByPath(Element parent, String childPath)
		{
		String[] split = childPath.split("/");
		if(split.length==1) 
			return getFirstChild(parent, split[0]);
		
		Element next = getFirstChild(parent, split[0]);
		if(next==null) return null;
		
		String nextPath = "";
		// Joins the remaining path segments back together and trims the trailing slash; "a/b/c"
		// leaves "b/c" for the next call.
		for(int i=1; i<split.length; i++) nextPath += split[i]+"/";
		nextPath = StringUtils.removeEnd(nextPath,"/");
		
		return getFirstChildByPath(next, nextPath);
		}
	
	
	
	/**
	 * Matches on getName, which in JDOM is the local name, so namespace prefixes such as "xs:" are
	 * ignored. Returns the first child with that name, or null if there is none.
	 */
	protected Element getFirstChild(Element parent, String childSimpleName)
		{
		for(Object o: parent.getChildren())
			{
			Element e = (Element)o;
        	if(e.getName().equals(childSimpleName)) return e;
         	}
		return null;
		}
	
	/**
	 * Like getFirstChild, but collects every direct child with the name, in document order.
	 * Returns an empty list when nothing matches.
	 */
	protected List<Element> getChildren(Element parent, String childSimpleName)
		{
		List<Element> ret = new ArrayList<Element>();
		
		for(Object o: parent.getChildren())
			{
			Element e = (Element)o;
        	if(e.getName().equals(childSimpleName)) ret.add(e);
         	}
		return ret;
		}
	
	/**
	 * The enumeration element must carry a "value" attribute and an annotation/documentation
	 * child; if either is absent, this throws NullPointerException. The English label is not set
	 * here.
	 */
	protected <T extends AbstractDict> T fromXsEnumeration(Class<T> desiredClass, Element enumeration, int ord)
		{
		T dict = AbstractDict.newInstance(desiredClass, enumeration.getAttribute("value").getValue());
		
		Element docu = getFirstChildByPath(enumeration,"annotation/documentation");
		
		dict.setOrd(ord);
		dict.setLabelPl(docu.getText());
		return dict;
		}
}

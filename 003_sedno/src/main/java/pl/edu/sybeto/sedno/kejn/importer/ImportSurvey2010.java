/*
 * Imports survey data from three XML exports (units, monographs, publications) into database
 * tables. Each export's "rekord" elements are read into value objects through parseXmlElement, and
 * only after the whole file is parsed are the objects inserted one row at a time through a pooled
 * data source taken from a Spring context. main sets up that data source and then runs the three
 * imports in a fixed order; parseJednostki lets exceptions escape, while the other two log them
 * and return. A deprecated CSV import builds a parent/child institution tree from slash-separated
 * codes, and splitName divides a unit name at " - " into two stored columns.
 */
package pl.edu.sybeto.sedno.kejn.importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVStrategy;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportSurvey2010 {

    final static Logger logger = LoggerFactory.getLogger(ImportSurvey2010.class);

    /**
     * When set to true, parseXmlElement also logs every value it finds, not just the empty ones.
     */
    private static boolean printXMLTags = false;

    /**
     * Read from the system property survey.source.dir, with a built-in fallback directory, so the
     * property must be set before the class is loaded (for example with -D on the command line).
     */
    private static final File SOURCE_DIR = new File(System.getProperty("survey.source.dir", "D:/praca/kejn/kejn"));

    /**
     * nazwa beana, w którym został zdefiniowany bean z rezczywistym
     * datasource'm.
     */
    public static final String DATA_SOURCE_BEAN = "sednoCoreDB";

    /**
     * The three XML paths are resolved against SOURCE_DIR once, at class initialisation.
     */
    private static final String XML_FILE_JEDNOSTKI = new File(SOURCE_DIR, "jednostki.xml").getPath();

    private static final String XML_FILE_MONOGRAFIE = new File(SOURCE_DIR, "monografie.xml").getPath();

    private static final String XML_FILE_PUBLIKACJE = new File(SOURCE_DIR, "publikacje.xml").getPath();
    
    /**
     * An absolute path independent of SOURCE_DIR, read only by parseInstytucje.
     */
    private static final String XML_FILE_INSTYTUCJE = "/home/someuser/Projekty/org/sedno/resources/slowniki_z_opi/instytucjeWszystkie.csv";

    /**
     * Every import calls getConnection on this, so it must be set, as main does, before any parse
     * method runs; otherwise the call throws NullPointerException.
     */
    private BasicDataSource sednoCoreDB = null;

    public static void main(String[] argv) {
        ImportSurvey2010 importer = new ImportSurvey2010();

        // Kept only so the Spring context can be closed once the imports finish.
        ClassPathXmlApplicationContext context = null;
        if (importer.sednoCoreDB == null) {
            context = new ClassPathXmlApplicationContext("spring/applicationContext-database.xml");
            // The bean must be a BasicDataSource, or this cast throws ClassCastException before
            // any import starts.
            importer.sednoCoreDB = (BasicDataSource) context.getBean(DATA_SOURCE_BEAN);
        }

        // Only parseJednostki rethrows, so in practice only its failures reach the catch below;
        // monograph and publication errors are logged inside their own methods and the run still
        // ends with "done".
        try {
            importer.parseJednostki();
            importer.parseMonografie();
            importer.parsePublikacje();
        } catch (Exception e) {
            logger.error("Exception during processing", e);
            // Exiting here skips context.close below.
            System.exit(1);
        }
        logger.debug("done");
        if (context != null) {
            context.close();
        }
    }

	/**
	 * Parses every unit record first and only then inserts them, so a parse failure (for example a
	 * missing or non-numeric ID) aborts the import before any row is written, and the exception
	 * propagates to the caller.
	 */
	public void parseJednostki() throws Exception {

        File file = new File(XML_FILE_JEDNOSTKI);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Turns off resolution of external general and parameter entities, so entity references in
        // the export are not resolved from outside the file.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(file);
        // normalize merges adjacent text nodes, which lets parseXmlElement read a value from the
        // first child node alone.
        doc.getDocumentElement().normalize();

        // getElementsByTagName matches "rekord" at any depth in the document, in document order.
        NodeList nodeLst = doc.getElementsByTagName("rekord");
        logger.info("Number of JEDNOSTKI rekord: {}", nodeLst.getLength());

        Node fstNode = null;
        Element fstElmnt = null;
        Jednostki jednostka = null;

        List<Jednostki> jednostki = new ArrayList<Jednostki>();

        for (int s = 0; s < nodeLst.getLength(); s++) {

            fstNode = nodeLst.item(s);
            if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                fstElmnt = (Element) fstNode;
                jednostka = new Jednostki();

                // ID is mandatory: when it is missing, parseXmlElement returns null and
                // Integer.parseInt(null) throws NumberFormatException.
                jednostka.setId(Integer.parseInt(parseXmlElement(fstElmnt, "ID")));

                String id = parseXmlElement(fstElmnt, "INSTYTUCJE_ID");
                // INSTYTUCJE_ID is optional; when it is absent the setter is not called and the
                // object keeps its own default.
                if (id != null) {
                    jednostka.setIdJednostki(Integer.parseInt(id));
                }
                jednostka.setNazwa(parseXmlElement(fstElmnt, "NAZWA"));
                jednostka.setUlica(parseXmlElement(fstElmnt, "ULICA"));
                jednostka.setNumer(parseXmlElement(fstElmnt, "NUMER"));
                jednostka.setKodPocztowy(parseXmlElement(fstElmnt, "KOD_POCZTOWY"));
                jednostka.setMiasto(parseXmlElement(fstElmnt, "MIASTO"));
                
                jednostki.add(jednostka);
            }
        }

        // Columns 8 and 9 are not in the XML; they hold the two halves of NAZWA produced by
        // splitName.
        String sql = "INSERT INTO s_jednostki_ankiet (ID, ID_JEDNOSTKI, NAZWA, ULICA, NUMER, KOD_POCZTOWY, MIASTO, NAZWA1, NAZWA2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        Connection conn = null;
        try {
            conn = sednoCoreDB.getConnection();
            logger.info("connection: {}", conn);

            PreparedStatement ps = conn.prepareStatement(sql);
            logger.info("statment: {}", ps);

            // Rows are executed one by one without batching; this method does not change
            // auto-commit, so commit behaviour is whatever the pooled connection provides.
            for (Jednostki j : jednostki) {
                logger.debug("Jednostka: {}", j);

                ps.setInt(1, j.getId());
                ps.setInt(2, j.getIdJednostki());
                ps.setString(3, j.getNazwa());
                ps.setString(4, j.getUlica());
                ps.setString(5, j.getNumer());
                ps.setString(6, j.getKodPocztowy());
                ps.setString(7, j.getMiasto());

                // splitName calls replaceAll on the name, so a record without NAZWA throws
                // NullPointerException here, after earlier rows in the loop have already been
                // executed.
                String nameSplitted[] = splitName(j.getNazwa());
                
                ps.setString(8, nameSplitted[0]);
                ps.setString(9, nameSplitted[1]);

                ps.executeUpdate();
            }

            ps.close();
        } finally {
            // The finally block returns the connection to the pool even when an insert fails.
            if (conn != null) {
                conn.close();
            }
        }

    }

    /**
     * Two nested try blocks separate failures: the inner catch logs database errors and the outer
     * catch logs parse errors, so any Exception is logged and never reaches main.
     */
    public void parseMonografie() {

        try {
            File jednostki = new File(XML_FILE_MONOGRAFIE);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(jednostki);
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("rekord");
            logger.info("Number of MONGRAFIE rekord: {}", nodeLst.getLength());

            Node fstNode = null;
            Element fstElmnt = null;
            Monografia monografia = null;

            List<Monografia> monografie = new ArrayList<Monografia>();
            for (int s = 0; s < nodeLst.getLength(); s++) {

                fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    monografia = new Monografia();
                    fstElmnt = (Element) fstNode;

                    // ID and ROK are mandatory; a missing or non-numeric value throws
                    // NumberFormatException to the outer catch, so the whole file is abandoned
                    // before any insert.
                    monografia.setId(Integer.parseInt(parseXmlElement(fstElmnt, "ID")));

                    String id = parseXmlElement(fstElmnt, "ANKIETA_JEDNOSTKI_ID");
                    if (id != null) {
                        monografia.setIdJednostki(Integer.parseInt(id));
                    }
                    monografia.setRok(Integer.parseInt(parseXmlElement(fstElmnt, "ROK")));
                    monografia.setGrupa(parseXmlElement(fstElmnt, "GRUPA"));
                    monografia.setWydawca(parseXmlElement(fstElmnt, "WYDAWCA"));
                    monografia.setTytul(parseXmlElement(fstElmnt, "TYTUL"));

                    monografia.setTytulRozdzialu(parseXmlElement(fstElmnt, "TYTUL_ROZDZIALU"));
                    monografia.setAutorzy(parseXmlElement(fstElmnt, "AUTORZY"));
                    monografia.setMiejsceRokTomStrona(parseXmlElement(fstElmnt, "MIEJSCE_ROK_TOM_STR"));

                    // Only a bad LICZBA_PUNKTOW is contained: the error is logged and the record
                    // is still added without points.
                    try {
                        String liczba = parseXmlElement(fstElmnt, "LICZBA_PUNKTOW");
                        if (liczba != null) {
                            // Decimal commas become dots before parsing, e.g. "12,5" → "12.5" →
                            // 12.5f.
                            monografia.setLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }
                    } catch (NumberFormatException e) {
                        logger.error("LiczbaPunktow failed", e);
                    }

                    monografie.add(monografia);
                }
            }

            String sql = "INSERT INTO s_monografia (ID, ID_JEDNOSTKI, ROK, GRUPA, WYDAWCA, TYTUL, TYTUL_ROZDZIALU, AUTORZY, MIEJSCE_ROK_TOM_STR, LICZBA_PUNKTOW) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            Connection conn = null;
            try {
                conn = sednoCoreDB.getConnection();
                logger.trace("connection: {}", conn);

                PreparedStatement ps = conn.prepareStatement(sql);
                logger.trace("statment: {}", ps);
                
                // A running position used only in the debug log below.
                int i=0;
                
                for (Monografia j : monografie) {
                    i++;
                    logger.debug(i+". Mongrafia: {}", j);

                    ps.setInt(1, j.getId());
                    ps.setInt(2, j.getIdJednostki());
                    ps.setInt(3, j.getRok());
                    ps.setString(4, j.getGrupa());
                    ps.setString(5, j.getWydawca());
                    ps.setString(6, j.getTytul());
                    ps.setString(7, j.getTytulRozdzialu());
                    ps.setString(8, j.getAutorzy());
                    ps.setString(9, j.getMiejsceRokTomStrona());
                    ps.setFloat(10, j.getLiczbaPunktow());

                    ps.executeUpdate();
                }

                ps.close();

            } catch (Exception e) {
                logger.error("Error during load monografie", e);
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
        } catch (Exception e) {
            logger.error("Error during parse monografie", e);
        }
    }

    /**
     * Same two-stage structure as parseMonografie, with extra author-count and maximum-points
     * fields.
     */
    private void parsePublikacje() {

        try {
            File jednostki = new File(XML_FILE_PUBLIKACJE);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(jednostki);
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("rekord");
            logger.info("Number of PUBLIKACJE rekord: {}", nodeLst.getLength());

            Node fstNode = null;
            Element fstElmnt = null;
            Publikacja publikacja = null;

            List<Publikacja> publikacje = new ArrayList<Publikacja>();
            for (int s = 0; s < nodeLst.getLength(); s++) {

                fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    publikacja = new Publikacja();
                    fstElmnt = (Element) fstNode;

                    publikacja.setId(Integer.parseInt(parseXmlElement(fstElmnt, "ID")));

                    String id = parseXmlElement(fstElmnt, "ANKIETA_JEDNOSTKI_ID");
                    if (id != null) {
                        publikacja.setIdJednostki(Integer.parseInt(id));
                    }
                    publikacja.setRok(Integer.parseInt(parseXmlElement(fstElmnt, "ROK")));
                    publikacja.setGrupa(parseXmlElement(fstElmnt, "GRUPA"));
                    publikacja.setCzasopismo(parseXmlElement(fstElmnt, "CZASOPISMO"));
                    publikacja.setTytul(parseXmlElement(fstElmnt, "TYTUL"));

                    publikacja.setAutorzy(parseXmlElement(fstElmnt, "AUTORZY"));
                    publikacja.setRokTomStrona(parseXmlElement(fstElmnt, "ROK_TOM_STR"));
                    publikacja.setCzasopismoMein(parseXmlElement(fstElmnt, "CZASOPISMO_MEIN"));

                    // LICZBA_AUTOROW is parsed outside the inner try, so a non-numeric value
                    // abandons the whole file through the outer catch.
                    String liczba = parseXmlElement(fstElmnt, "LICZBA_AUTOROW");
                    if (liczba != null) {
                        publikacja.setLiczbaAutorow(Integer.parseInt(liczba));
                    }

                    // A decimal comma is accepted here, e.g. "0,5" → 0.5f; a bad value is also
                    // outside the inner try and abandons the file.
                    liczba = parseXmlElement(fstElmnt, "LICZBA_AUTOROW_JEDNOSTKI");
                    if (liczba != null) {
                        publikacja.setLiczbaAutorowJendostki(Float.parseFloat(liczba.replaceAll(",", ".")));
                    }

                    // Both point fields share one try, so when LICZBA_PUNKTOW fails to parse,
                    // MAX_LICZBA_PUNKTOW is not read for that record.
                    try {
                        liczba = parseXmlElement(fstElmnt, "LICZBA_PUNKTOW");
                        if (liczba != null) {
                            publikacja.setLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }

                        liczba = parseXmlElement(fstElmnt, "MAX_LICZBA_PUNKTOW");
                        if (liczba != null) {
                            publikacja.setMaxLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }

                    } catch (NumberFormatException e) {
                        logger.error("LiczbaPunktow failed", e);
                    }

                    publikacje.add(publikacja);
                }
            }

            // Parameter order differs from the field order in the XML: MAX_LICZBA_PUNKTOW is
            // parameter 12 and LICZBA_PUNKTOW is 13, matching the setFloat calls below.
            String sql = "INSERT INTO s_publikacje (ID, ID_JEDNOSTKI, ROK, GRUPA, CZASOPISMO, TYTUL, CZASOPISMO_MEIN, AUTORZY, ROK_TOM_STR, LICZBA_AUTOROW, LICZBA_AUTOROW_JEDNOSTKI, MAX_LICZBA_PUNKTOW, LICZBA_PUNKTOW) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            Connection conn = null;
            try {
                conn = sednoCoreDB.getConnection();
                logger.info("connection: {}", conn);

                PreparedStatement ps = conn.prepareStatement(sql);
                logger.info("statment: {}", ps);
                
                int i=0;
                
                for (Publikacja j : publikacje) {
                    i++;
                    logger.debug(i+". Publikacja: {}", j);

                    ps.setInt(1, j.getId());
                    ps.setInt(2, j.getIdJednostki());
                    ps.setInt(3, j.getRok());
                    ps.setString(4, j.getGrupa());
                    ps.setString(5, j.getCzasopismo());
                    ps.setString(6, j.getTytul());

                    ps.setString(7, j.getCzasopismoMein());
                    ps.setString(8, j.getAutorzy());
                    ps.setString(9, j.getRokTomStrona());
                    ps.setInt(10, j.getLiczbaAutorow());
                    ps.setFloat(11, j.getLiczbaAutorowJendostki());

                    ps.setFloat(12, j.getMaxLiczbaPunktow());
                    ps.setFloat(13, j.getLiczbaPunktow());

                    ps.executeUpdate();
                }

                ps.close();

            } catch (Exception e) {
                logger.error("Error during load publikacje", e);
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
        } catch (Exception e) {
            logger.error("Error during parse publikacje", e);
        }
    }

    /**
     * Scratch state shared by both parseXmlElement overloads and overwritten on every lookup, so
     * one importer instance must not parse from several threads at once.
     */
    NodeList elementList = null;
    Element element = null;
    NodeList nodeList = null;

    /**
     * Returns the node value of the first child of the first descendant element named elementId,
     * searched at any depth under the record. It returns null when that element is missing or has
     * no children, e.g. <NAZWA>Abc</NAZWA> gives "Abc" and <NAZWA/> gives null and a debug line.
     * Per DOM, an element child has a null node value, so null is also returned if the first child
     * is an element.
     */
    private String parseXmlElement(Element fstElmnt, String elementId) {
        elementList = fstElmnt.getElementsByTagName(elementId);
        element = (Element) elementList.item(0);
        if (element != null) {
            nodeList = element.getChildNodes();
            if (nodeList != null && nodeList.getLength() > 0) {
                if (printXMLTags)
                    logger.debug("{} : {}", elementId, nodeList.item(0).getNodeValue());
                return nodeList.item(0).getNodeValue();
             } else {
                logger.debug("{} : null", elementId);
            }
        }
        return null;
    }

    /**
     * Scans every descendant named elementId and returns the value of the first one whose "name"
     * attribute equals atrName and that has a child node. A matching but empty element is logged
     * and the scan continues with the next one.
     */
    private String parseXmlElement(Element fstElmnt, String elementId, String atrName) {
        elementList = fstElmnt.getElementsByTagName(elementId);
        for (int i = 0; i < elementList.getLength(); i++) {
            element = (Element) elementList.item(i);
            String atr = element.getAttribute("name");
            if (printXMLTags)
                logger.debug("check atr: {} : {}", atr, element);

            if (atrName.equals(atr)) {
                nodeList = element.getChildNodes();
                if (nodeList != null && nodeList.getLength() > 0) {
                    if (printXMLTags)
                        logger.debug("{} : {}", elementId, nodeList.item(0).getNodeValue());
                    return nodeList.item(0).getNodeValue();
                } else {
                    logger.debug("{} : null", elementId);
                }
            }
        }
        return null;
    }

    /**
     * Reads a semicolon-separated CSV of institutions (quote '"', comment '#', decoded as
     * windows-1250), builds a map of units keyed by code, and inserts roots first and then every
     * other unit with its parent's database id.
     */
    @Deprecated
    public void parseInstytucje(){

        FileInputStream fs = null;
        try {
            fs = new FileInputStream(XML_FILE_INSTYTUCJE);
        

        CSVStrategy s = new CSVStrategy(';', '"', '#');
        InputStreamReader is=new InputStreamReader(fs, Charset.forName("windows-1250")); 
        
        CSVParser csv = new CSVParser(is,s);

        // the first line is a header
        String[] line = csv.getLine();
        // The first getLine result, the header, is discarded.
        line = csv.getLine();
        
        List<String> root = new ArrayList<String>();
        Map<String, OpiUnit> units = new HashMap<String, OpiUnit>();
        
        String opiId=null,parentId=null;
        OpiUnit unit = null;
        while( line != null){
        	
        	opiId = line[0];
        	logger.debug("Line {}: {}",csv.getLineNumber(),line);
        
        	// Rows with an empty code in column 0 are skipped entirely.
        	if(!StringUtils.isEmpty(opiId)){
        		// Code "0" is widened to eight zeros; such units enter the map and the root list
        		// but are never inserted.
        		if("0".equals(opiId)){
        			opiId = "00000000";
        		}
        	
        		// A code without '/' is a root; otherwise the parent is everything before the last
        		// '/', e.g. "123/45/6" has parent "123/45".
        		if(opiId.indexOf('/')<0){
        			root.add(opiId);
        			units.put(opiId, new OpiUnit(line));      			
        			logger.debug("Add root");
        		}else{
        			int i = opiId.lastIndexOf("/");
        			// A code whose only '/' is at position 0, such as "/5", has no parent prefix
        			// and is skipped.
        			if(i>0){
        				parentId = opiId.substring(0, i);
        				unit = new OpiUnit(line);
        				unit.setParentId(parentId);
        				units.put(opiId, unit);
        				logger.debug("Add child");
        			}else{
        				logger.debug("EMPTY child");
        			}
        			
        		}
        	}
        	
        	line = csv.getLine();
        }
        
        for( Map.Entry<String, OpiUnit> u: units.entrySet()){
        	logger.debug("Unit: {}",u.getValue());
        }
        
        is.close();
        fs.close();
        
        String sql = "INSERT INTO jednostki (id_jednostki, kod, nazwa, id_nadrzedna, hidden) VALUES (?, ?, ?, ?, 0)";
        Connection conn = null;
        try {
            conn = sednoCoreDB.getConnection();
            logger.info("connection: {}", conn);

            PreparedStatement ps = conn.prepareStatement(sql);
            logger.info("statment: {}", ps);
            
            OpiUnit ou = null;
            // Database ids are handed out sequentially from 10, roots first and in CSV order.
            int dbId = 10;
            for(String u: root){
            	ou = units.get(u);
            	ou.setDbId(dbId++);
            	logger.debug("Root unit: {}", ou);
            	
                ps.setInt(1, ou.getDbId());
                ps.setString(2, ou.getOpiId());
                ps.setString(3, ou.getUnitName());
                
                // Roots are stored without a parent.
                ps.setNull(4, Types.INTEGER);
                
            	// Units whose code contains eight zeros still consume an id but are not written.
            	if(ou.getOpiId().indexOf("00000000")<0){
            		 ps.executeUpdate();
            	}
            }
                        
            // units without an assigned id yet are the non-root ones; all of them are numbered
            // before any insert, so a parent's id is known whatever the map order
            for( Map.Entry<String, OpiUnit> u: units.entrySet()){
            	ou = u.getValue();
            	// Any id below 10 counts as unassigned; roots already hold 10 or more.
            	if(ou.getDbId()<10){
            		ou.setDbId(dbId++);
            	}
            }
            // Non-root units are inserted in HashMap iteration order, so a child row may be
            // written before its parent row; the parent's id was already assigned above.
            for( Map.Entry<String, OpiUnit> u: units.entrySet()){
            	ou = u.getValue();
            	if(!root.contains(u.getKey())){
            		// When the parent code is not in the map, no parent id is set, and the check
            		// below writes SQL NULL for any value not greater than zero.
            		if(units.get(ou.getParentId())!=null){
            			ou.setParentdbId(units.get(ou.getParentId()).getDbId());
            		}else{
            			logger.debug("NULL parent: {}", ou);
            		}
	                logger.debug("Unit to DB: {}", ou);
	                ps.setInt(1, ou.getDbId());
	                ps.setString(2, ou.getOpiId());
	                ps.setString(3, ou.getUnitName());
	                if(ou.getParentdbId()>0){
	                	ps.setInt(4, ou.getParentdbId());
	                }else{
	                	ps.setNull(4, Types.INTEGER);
	                }
	                if(ou.getOpiId().indexOf("00000000")<0){
	                	ps.executeUpdate();
	                }
            	}
            }
            
            

            ps.close();
        } catch (Exception e) {
            logger.error("Error during load jednostki", e);
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
        
        
        
        } catch (Exception e) {
            logger.error("Cannt parse instytucje", e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                    logger.error("Cannt close instytucje", e);
                }
            }
        }
    }
    
    /**
     * Converts a comma-separated CSV, read in the platform's default charset, into a script with
     * one INSERT statement per CSV line, using plain text substitution instead of bound
     * parameters.
     */
    private void prepareSql(){
        FileInputStream fs;
		try {
			fs = new FileInputStream("/home/someuser/jednostkiOpi.csv");
			FileWriter fo = new FileWriter("/home/someuser/jednostkiOpi.sql");
	        
	        CSVStrategy s = new CSVStrategy(',', '"', '#');
	        InputStreamReader is=new InputStreamReader(fs);
	        
	        PrintWriter os = new PrintWriter(fo); 
	        
	        CSVParser csv = new CSVParser(is,s);
	
	        // No header skip here: the first CSV line is converted like every other.
	        String[] line = csv.getLine();
	        String sql = "INSERT INTO jednostki (id_jednostki, kod, nazwa, id_nadrzedna, hidden) VALUES (X1, 'X2', 'X3', X4, 0);";
	        
	        String sqliLine = null;
	        while( line != null){
	        	// The log call reads columns 2 and 3, so a line with fewer than four columns
	        	// throws an index exception, which is logged below and ends the conversion.
	        	logger.debug("Line {}, {}, "+line[2]+", "+line[3], line[0], line[1]);
        	
	        	sqliLine=sql;
	        	// placeholders X1..Xn are replaced with the values of the CSV columns
	        	for(int i=0; i<line.length; i++){
	        		String patern = "X"+Integer.toString(i+1);
	        		logger.debug("pattern {} line {}",patern,line[i]);
	        		// String.replace substitutes every literal occurrence, and single quotes are
	        		// doubled to stay valid inside SQL literals, e.g. a'b → a''b.
	        		sqliLine = sqliLine.replace(patern,line[i].replace("'", "''"));
	        	}
	        	logger.debug("sql {}",sqliLine);
	        	os.println(sqliLine);
	        	line = csv.getLine();
	        }
	        // Closing the PrintWriter flushes it and closes the underlying FileWriter.
	        os.close();
	        is.close();
	        fs.close();
		} catch (Exception e) {
            logger.error("Cannt parse instytucje", e);
        	}
        
    }
    
    
    /**
     * Returns a two-element array: the part of the name before the first " - " and the remaining
     * parts rejoined with " - ". For example, "Uniwersytet X - Wydział Y - Katedra Z" gives
     * ["Uniwersytet X", "Wydział Y - Katedra Z"], and a name without the separator gives [name,
     * null].
     */
    protected String[] splitName(String name) {
        // These are regex replacements, and "$" anchors the institute suffix to the end of the
        // name. Inserting " - " can produce a double space (a name with "X - Wydział" becomes "X
        // - Wydział"), so the whitespace collapse must run last. Joining "Technologiczno -
        // Przyrodniczy" keeps that name from being split.
        name = name.replaceAll(" -Instytut", " - Instytut")
                .replaceAll("- Wydział", " - Wydział")
                .replaceAll("- Państwowy Instytut Badawczy$", " - Państwowy Instytut Badawczy")
                .replaceAll("Uniwersytet Technologiczno - Przyrodniczy", "Uniwersytet Technologiczno-Przyrodniczy")
                .replaceAll("\\s+", " ")
                
                ;
                
                
        
        // split drops trailing empty strings, so a name ending in " - " yields one part and n2
        // stays null.
        String names[] = name.split(" - ");

        String n1 = names[0].trim();
        String n2 = null;
        if (names.length > 1) {
            // Joining with the same separator restores any further " - " inside the second part.
            n2 = StringUtils.join(Arrays.copyOfRange(names, 1, names.length), " - ").trim();
        }

        // this institution's own name contains the " - " separator
        String wsbnlu = "Wyższa Szkoła Biznesu - National-Louis University w Nowym Sączu";
        if (name.startsWith(wsbnlu)) {
            n1 = wsbnlu;
            // The +3 skips the " - " that follows the fixed prefix. With nothing beyond it, n2 is
            // null.
            n2 = name.length() > wsbnlu.length()+3 ? name.substring(wsbnlu.length()+3).trim() : null;
        }
        
        // The result always has two elements; the second may be null.
        String[] nameSplitted = new String[2];
        nameSplitted[0] = n1;
        nameSplitted[1] = n2;
        return nameSplitted;
    }

}

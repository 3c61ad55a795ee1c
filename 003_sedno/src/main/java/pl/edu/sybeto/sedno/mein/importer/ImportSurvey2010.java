/*
 * Loads a survey's unit, monograph and publication exports from XML into three database tables,
 * one "rekord" element per row. main takes the data source from a Spring context and then runs the
 * three imports in a fixed order. Each import reads its whole document into a DOM and maps each
 * record to a bean through parseXmlElement. It collects the beans in a list and inserts them one
 * by one with a single prepared statement on one connection. The deprecated methods and prepareSql
 * turn a CSV institution list and a TERYT XML dump into unit rows, a CSV file or SQL script text.
 */
package pl.edu.sybeto.sedno.mein.importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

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

import pl.edu.sybeto.sedno.kejn.importer.Jednostki;
import pl.edu.sybeto.sedno.kejn.importer.Monografia;
import pl.edu.sybeto.sedno.kejn.importer.OpiUnit;
import pl.edu.sybeto.sedno.kejn.importer.Publikacja;

public class ImportSurvey2010 {

    /**
     * Instance logger rather than static; main reaches it through the importer object to log the
     * final message.
     */
    Logger logger = LoggerFactory.getLogger(ImportSurvey2010.class);
    
    /**
     * Gates only the debug logging of found values in both parseXmlElement overloads; missing
     * values are logged as null at debug level regardless.
     */
    private static boolean printXMLTags = false;

    /**
     * Read once when the class is initialised, so the survey.source.dir system property has to be
     * set before that (for example with -D on the command line) to take effect.
     */
    private static final File SOURCE_DIR = new File(System.getProperty("survey.source.dir", "D:/praca/kejn/kejn"));

    /**
     * Bean name main looks up in the Spring context to get the pooled data source.
     */
    public static final String DATA_SOURCE_BEAN = "sednoCoreDB";
    
    /**
     * The three import paths are fixed at class initialisation from SOURCE_DIR; changing the
     * property later has no effect on them.
     */
    private static final String XML_FILE_JEDNOSTKI = new File(SOURCE_DIR, "jednostki.xml").getPath();
    private static final String XML_FILE_MONOGRAFIE = new File(SOURCE_DIR, "monografie.xml").getPath();
    private static final String XML_FILE_PUBLIKACJE = new File(SOURCE_DIR, "publikacje.xml").getPath();
    /**
     * Absolute CSV path used only by parseInstytucje; unlike the three import paths it does not
     * depend on SOURCE_DIR.
     */
    private static final String XML_FILE_INSTYTUCJE = "/home/jdoe/Projekty/org/sedno/resources/slowniki_z_opi/instytucjeWszystkie.csv";
    /**
     * Input for parseTeryt; the converted output is written beside it with ".csv" appended to this
     * path.
     */
    private static String XML_FILE_TERYT = "/home/asmith/Dokumenty/SIMC.xml";
    
    /**
     * Set by main before any import runs; each import method takes one connection from it and
     * closes that connection in its own finally block.
     */
    private BasicDataSource sednoCoreDB;
    
    /**
     * Builds the importer, wires the data source from the Spring context, then runs the three
     * imports in sequence and closes the context at the end.
     */
    public static void main(String[] argv) {
        ImportSurvey2010 importer = new  ImportSurvey2010();
                 
        ClassPathXmlApplicationContext context = null;
        if (importer.sednoCoreDB==null) {
            // The context is kept in a local variable so that it can be closed once all three
            // imports are finished.
            context = new ClassPathXmlApplicationContext("spring/applicationContext-database.xml");
            importer.sednoCoreDB = (BasicDataSource) context.getBean(DATA_SOURCE_BEAN);        
        }
        
        // Each import catches and logs its own exceptions, so a failure in one of them does not
        // stop the later ones from running.
        importer.parseJednostki();
        importer.parseMonografie();
        importer.parsePublikacje();
        importer.logger.debug("done");
        if (context != null) {
            context.close();
        }
    } // end of main    

    /**
     * Parses the unit export into Jednostki beans, then inserts each one into s_jednostki_ankiet
     * and derives the NAZWA1 and NAZWA2 columns by splitting the unit name at hyphens.
     */
    public void parseJednostki() {
        try {
                File file = new File(XML_FILE_JEDNOSTKI);
//            JAXP -Java API for XML Processing
//             Provides methods that allow an application to process XML without using technology-specific API .
//             DocumentBuilder fabric allows applications to obtain a W3C DOM Document from an XML document.            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // These three features stop the parser from fetching external entities or DTDs, so
            // only the given document itself is read.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            // Merges adjacent text nodes, which matters because parseXmlElement reads only the
            // first child node of an element.
            doc.getDocumentElement().normalize();
            // Matches "rekord" elements at any depth, in document order.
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
                    // ID is required: if it is missing, parseInt receives null and throws, the
                    // outer catch logs it, and nothing from this export is inserted.
                    jednostka.setId(Integer.parseInt(parseXmlElement(fstElmnt, "ID")));
                    // INSTYTUCJE_ID is optional; when it is absent the bean's unit id is simply
                    // left unset.
                    String id = parseXmlElement(fstElmnt, "INSTYTUCJE_ID");
                    if (id!=null) {
                        jednostka.setIdJednostki(Integer.parseInt(id));
                    }
                    jednostka.setNazwa(parseXmlElement(fstElmnt, "NAZWA"));
                    jednostka.setUlica(parseXmlElement(fstElmnt, "ULICA"));
                    jednostka.setNumer(parseXmlElement(fstElmnt, "NUMER"));
                    jednostka.setKodPocztowy(parseXmlElement(fstElmnt, "KOD_POCZTOWY"));
                    jednostka.setMiasto(parseXmlElement(fstElmnt, "MIASTO"));
                    
                    jednostki.add(jednostka);
                } // if element
            } // for nodeList
                        
            // Nine columns: the first seven copy bean fields, and NAZWA1 and NAZWA2 are computed
            // from the name in the loop below.
            String sql = "INSERT INTO s_jednostki_ankiet "+
              "(ID, ID_JEDNOSTKI, NAZWA, ULICA, NUMER, KOD_POCZTOWY, MIASTO, NAZWA1, NAZWA2) " +
              "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            Connection conn = null;
            try {
              // One connection and one statement serve every row; each executeUpdate is a separate
              // statement execution, not a batch.
              conn = sednoCoreDB.getConnection();
              logger.info("connection: {}", conn);
              PreparedStatement ps = conn.prepareStatement(sql);
              logger.info("statment: {}", ps);
              
              for (Jednostki j : jednostki) {
                  logger.debug("Jednostka: {}", j);
                  ps.setInt(1, j.getId());
                  ps.setInt(2, j.getIdJednostki());
                  ps.setString(3, j.getNazwa());
                  ps.setString(4, j.getUlica());
                  ps.setString(5, j.getNumer());
                  ps.setString(6, j.getKodPocztowy());
                  ps.setString(7, j.getMiasto());
                  
                  // Split the name at hyphens into NAZWA1 and NAZWA2; known hyphenated
                  // words stay together in the first part.
                  String[] names = j.getNazwa().split("-");
                  logger.debug("names: {}", names);
                  // Checked first because these two full names also contain phrases from the later
                  // lists; here the first three pieces stay together. Example: "Akademia
                  // Techniczno-Humanistyczna w Bielsku-Białej - Wydział X" splits into "Akademia
                  // Techniczno", "Humanistyczna w Bielsku", "Białej ", " Wydział X", giving NAZWA1
                  // "Akademia Techniczno-Humanistyczna w Bielsku-Białej " (untrimmed) and NAZWA2
                  // "Wydział X".
                  if (j.getNazwa().toLowerCase().indexOf("akademia techniczno-humanistyczna w bielsku-białej")>=0 || 
                     j.getNazwa().toLowerCase().indexOf("wyższa szkoła biznesu - national-louis university w nowym sączu")>=0) {
                      String res = names[0]+"-"+names[1]+"-"+names[2];
                          ps.setString(8, res);
                          if (names.length>3) {
                              res = names[3];
                              for (int i=4; i<names.length; i++) {
                                  res = res+"-"+names[i];
                              }
                              ps.setString(9, res.trim());
                          } else {
                              ps.setString(9, null);
                          }                                                                       
                      
                  } else if (j.getNazwa().toLowerCase().indexOf("badawczo-konstrukcyjne")>0 || 
                          j.getNazwa().toLowerCase().indexOf("badawczo-doświadczalny")>0 ||
                          j.getNazwa().toLowerCase().indexOf("badawczo-produkcyjny")>0 ||
                          j.getNazwa().toLowerCase().indexOf("naukowo-badawcze")>0 ||
                          j.getNazwa().toLowerCase().indexOf("naukowo-technologiczny")>0 ||
                          j.getNazwa().toLowerCase().indexOf("-curie")>0 ||
                          j.getNazwa().toLowerCase().indexOf("rolno-spożywczego")>0 ||
                          j.getNazwa().toLowerCase().indexOf("tele-")>0 ||
                          j.getNazwa().toLowerCase().indexOf("badawczo-rozwojowe")>0 ||
                          j.getNazwa().toLowerCase().indexOf("badawczo-rozwojowy")>0) {
                      // Names containing any of these hyphenated words are not split at all: the
                      // whole name goes to NAZWA1 and NAZWA2 is NULL. These tests use >0, so a
                      // phrase found at position 0 of the name does not count.
                      ps.setString(8, j.getNazwa());
                      ps.setString(9, null);                      
                  } else if (j.getNazwa().toLowerCase().indexOf("górniczo-hutnicza")>0 ||
                              j.getNazwa().toLowerCase().indexOf("warmińsko-mazurski")>0 ||
                              j.getNazwa().toLowerCase().indexOf("curie-skłodowskiej")>0 ||
                              j.getNazwa().toLowerCase().indexOf("techniczno-humanistyczna")>0 ||  
                              j.getNazwa().toLowerCase().indexOf("techniczno-ekonomiczna")>0 ||
                              j.getNazwa().toLowerCase().indexOf("technologiczno-przyrodniczy")>0 ||
                              j.getNazwa().toLowerCase().indexOf("technologiczno - przyrodniczy")>0 ||  
                              j.getNazwa().toLowerCase().indexOf("polsko-japo")>=0 ||
                              j.getNazwa().toLowerCase().indexOf("humanistyczno-ekonomiczna")>0 ||  
                              j.getNazwa().toLowerCase().indexOf("filozoficzno-pedagogiczna")>0 ||
                              j.getNazwa().toLowerCase().indexOf("humanistyczno-przyrodniczy")>0) {
                      // The first two pieces are rejoined as NAZWA1 and the rest as NAZWA2.
                      // Example: "Akademia Górniczo-Hutnicza - Wydział Geologii" gives NAZWA1
                      // "Akademia Górniczo-Hutnicza " and NAZWA2 "Wydział Geologii"; with only two
                      // pieces NAZWA2 is NULL.
                      String res = names[0]+"-"+names[1];
                      ps.setString(8, res);
                      if (names.length>2) {
                          res = names[2];
                          for (int i=3; i<names.length; i++) {
                              res = res+"-"+names[i];
                          }
                          ps.setString(9, res.trim());
                      } else {
                          ps.setString(9, null);
                      }
                  } else {
                      // String.split drops trailing empty strings, so a name made only of hyphens
                      // yields an empty array; that case sets NAZWA1 to NULL.
                      if (names.length>0) {                      
                          ps.setString(8, names[0].trim());
                      } else {
                          ps.setString(8, null);
                      }
                      // Default split at the first hyphen, with every later piece rejoined by
                      // hyphens. Example: "Uniwersytet X - Wydział Y-Z" gives NAZWA1 "Uniwersytet
                      // X" and NAZWA2 "Wydział Y-Z"; "A-" leaves one piece, so NAZWA2 is NULL.
                      if (names.length>1) {
                          if (names.length>2) {
                              String res = names[1];
                              for (int i=2; i<names.length; i++) {
                                  res = res+"-"+names[i];
                              }
                              ps.setString(9, res.trim());
                          } else {
                              ps.setString(9, names[1].trim());
                          }
                      } else {
                          ps.setString(9, null);
                      }
                  }
                  // A null name throws before this point, which stops this and all remaining
                  // inserts; rows already executed stay.
                  ps.executeUpdate();
              }
              ps.close();
              // Returning inside the try still runs the finally block, so the connection is closed
              // on both the success and the error paths.
              return;
            } catch (Exception e) {
              // Any failure during the inserts is logged and ends the loop; this code does not
              // roll back rows that have already been executed.
              logger.error("Error during load jednostki", e);
              return;
            } finally {
              if (conn!= null) {
                try { conn.close(); } catch (SQLException e) {}
              }
            }
            
          } catch (Exception e) {
            logger.error("Error during parse jednostki", e);
          }
    } // end of parseJednostki
    
    /**
     * Same pattern as the unit import, for monographs into s_monografia: parse every record, then
     * insert the whole list over one connection.
     */
    public void parseMonografie() {
        try {
                File jednostki = new File(XML_FILE_MONOGRAFIE);
//            JAXP -Java API for XML Processing
//             Provides methods that allow an application to process XML without using technology-specific API .
//             DocumentBuilder fabric allows applications to obtain a W3C DOM Document from an XML document.            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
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
                    // ID and ROK are required integers, so a missing or malformed value aborts the
                    // whole monograph import; the unit reference is optional.
                    monografia.setId(Integer.parseInt(parseXmlElement(fstElmnt, "ID")));
                    String id = parseXmlElement(fstElmnt, "ANKIETA_JEDNOSTKI_ID");
                    if (id!=null) {
                        monografia.setIdJednostki(Integer.parseInt(id));
                    }
                    monografia.setRok(Integer.parseInt(parseXmlElement(fstElmnt, "ROK")));
                    monografia.setGrupa(parseXmlElement(fstElmnt, "GRUPA"));
                    monografia.setWydawca(parseXmlElement(fstElmnt, "WYDAWCA"));
                    monografia.setTytul(parseXmlElement(fstElmnt, "TYTUL"));
                    monografia.setTytulRozdzialu(parseXmlElement(fstElmnt, "TYTUL_ROZDZIALU"));
                    monografia.setAutorzy(parseXmlElement(fstElmnt, "AUTORZY"));
                    monografia.setMiejsceRokTomStrona(parseXmlElement(fstElmnt, "MIEJSCE_ROK_TOM_STR"));
                    
                            
                    // Points use a decimal comma, which is turned into a dot: "12,5" becomes
                    // 12.5f. A value that still fails to parse is only logged, and the record is
                    // kept with points unset.
                    try {
                        String liczba = parseXmlElement(fstElmnt, "LICZBA_PUNKTOW");
                        if (liczba!=null) {
                            monografia.setLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }
                    } catch (NumberFormatException e) {
                        logger.error("LiczbaPunktow failed", e);
                    }
                    monografie.add(monografia);
                } // if element
            } // for nodeList
                        
            String sql = "INSERT INTO s_monografia "+
              "(ID, ID_JEDNOSTKI, ROK, GRUPA, WYDAWCA, TYTUL, TYTUL_ROZDZIALU, AUTORZY, "+
              "MIEJSCE_ROK_TOM_STR, LICZBA_PUNKTOW) " +
              "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            Connection conn = null;
            try {
              conn = sednoCoreDB.getConnection();
              logger.trace("connection: {}", conn);
              PreparedStatement ps = conn.prepareStatement(sql);
              logger.trace("statment: {}", ps);
              // The counter only numbers the debug lines.
              int i=0;
              for (Monografia j : monografie) {
                  i++;
                  logger.debug(i+". Mongrafia: {}", j);
                  ps.setInt(1, j.getId());
                  // Numeric columns always go through setInt or setFloat, and this method never
                  // calls setNull, so it writes no SQL NULL for them.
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
              return;
            } catch (Exception e) {
              logger.error("Error during load monografie", e);
              return;
            } finally {
              if (conn!= null) {
                try { conn.close(); } catch (SQLException e) {}
              }
            }
            
          } catch (Exception e) {
            logger.error("Error during parse monografie", e);
          }
    } // end of parseMonografie
    
    /**
     * Publication import into s_publikacje, with the same parse-then-insert flow as the other two
     * imports.
     */
    private void parsePublikacje() {
        try {
                File jednostki = new File(XML_FILE_PUBLIKACJE);
//            JAXP -Java API for XML Processing
//             Provides methods that allow an application to process XML without using technology-specific API .
//             DocumentBuilder fabric allows applications to obtain a W3C DOM Document from an XML document.            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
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
                    if (id!=null) {
                        publikacja.setIdJednostki(Integer.parseInt(id));
                    }
                    publikacja.setRok(Integer.parseInt(parseXmlElement(fstElmnt, "ROK")));
                    
                    publikacja.setGrupa(parseXmlElement(fstElmnt, "GRUPA"));
                    publikacja.setCzasopismo(parseXmlElement(fstElmnt, "CZASOPISMO"));
                    publikacja.setTytul(parseXmlElement(fstElmnt, "TYTUL"));
                    publikacja.setAutorzy(parseXmlElement(fstElmnt, "AUTORZY"));
                    publikacja.setRokTomStrona(parseXmlElement(fstElmnt, "ROK_TOM_STR"));
                    publikacja.setCzasopismoMein(parseXmlElement(fstElmnt, "CZASOPISMO_MEIN"));
                    
                    // Both author counts are parsed outside the inner try, so a malformed value
                    // here reaches the outer catch and aborts the whole publication import, unlike
                    // a bad points value.
                    String liczba = parseXmlElement(fstElmnt, "LICZBA_AUTOROW");
                    if (liczba!=null) {
                        publikacja.setLiczbaAutorow(Integer.parseInt(liczba));
                    }
                    // Decimal comma again: "2,5" becomes 2.5f.
                    liczba = parseXmlElement(fstElmnt, "LICZBA_AUTOROW_JEDNOSTKI");
                    if (liczba!=null) {
                        publikacja.setLiczbaAutorowJendostki(Float.parseFloat(liczba.replaceAll(",", ".")));
                    }
                            
                    // The two points values share one try block, so if LICZBA_PUNKTOW fails to
                    // parse, MAX_LICZBA_PUNKTOW is not read for that record.
                    try {
                        liczba = parseXmlElement(fstElmnt, "LICZBA_PUNKTOW");
                        if (liczba!=null) {
                            publikacja.setLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }
                        liczba = parseXmlElement(fstElmnt, "MAX_LICZBA_PUNKTOW");
                        if (liczba!=null) {
                            publikacja.setMaxLiczbaPunktow(Float.parseFloat(liczba.replaceAll(",", ".")));
                        }
                    } catch (NumberFormatException e) {
                        logger.error("LiczbaPunktow failed", e);
                    }
                    publikacje.add(publikacja);
                } // if element
            } // for nodeList
                        
            // Thirteen columns; MAX_LICZBA_PUNKTOW comes before LICZBA_PUNKTOW, and parameters 12
            // and 13 below follow that same order.
            String sql = "INSERT INTO s_publikacje "+
              "(ID, ID_JEDNOSTKI, ROK, GRUPA, CZASOPISMO, TYTUL, CZASOPISMO_MEIN, AUTORZY, "+
              "ROK_TOM_STR, LICZBA_AUTOROW, LICZBA_AUTOROW_JEDNOSTKI, "+
              "MAX_LICZBA_PUNKTOW, LICZBA_PUNKTOW) " +
              "VALUES (?, ?, ?, ?, ?, ?, "+
              "?, ?, ?, ?, ?, ?, ?)";
            
            Connection conn = null;
            try {
              conn = sednoCoreDB.getConnection();
              logger.info("connection: {}", conn);
              PreparedStatement ps = conn.prepareStatement(sql);
              logger.info("statment: {}", ps);
              // Counts rows only for the debug log.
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
              return;
            } catch (Exception e) {
              logger.error("Error during load publikacje", e);
              return;
            } finally {
              if (conn!= null) {
                try { conn.close(); } catch (SQLException e) {}
              }
            }
            
          } catch (Exception e) {
            logger.error("Error during parse publikacje", e);
          }
    } // end of parsePublikacje

    /**
     * Scratch holders shared by both parseXmlElement overloads; they carry only the current call's
     * intermediate values and nothing reads them afterwards.
     */
    NodeList elementList = null;
    Element element = null;
    NodeList nodeList = null;
    
    /**
     * Returns the value of the first child node of the first descendant named elementId. It
     * returns null when no such element exists or when it has no children, so an empty element
     * like <NAZWA/> maps to null. If that first child is an element rather than text, DOM
     * getNodeValue returns null too.
     */
    private String parseXmlElement(Element fstElmnt, String elementId) {
        elementList = fstElmnt.getElementsByTagName(elementId);
        element = (Element)elementList.item(0);
        if (element!=null) {
            nodeList = element.getChildNodes();
            if (nodeList!=null && nodeList.getLength()>0) {
                if (printXMLTags) logger.debug("{} : {}",elementId, nodeList.item(0).getNodeValue());
                return nodeList.item(0).getNodeValue();
            } else {
                logger.debug("{} : null", elementId);                    
            }
        } 
        return null;
    }
    
    /**
     * Scans the descendants named elementId for one whose "name" attribute equals atrName and
     * returns its first child's value. A match with no children is logged and the scan continues,
     * so a later match can still supply the value. DOM returns "" for an absent attribute, so such
     * elements match only an empty atrName.
     */
    private String parseXmlElement(Element fstElmnt, String elementId, String atrName) {
        elementList = fstElmnt.getElementsByTagName(elementId);
        for (int i=0; i<elementList.getLength(); i++) {
            element = (Element)elementList.item(i);
            String atr = element.getAttribute("name");
            if (printXMLTags) logger.debug("check atr: {} : {}", atr, element);
            if (atrName.equals(atr)) {
                nodeList = element.getChildNodes();
                if (nodeList!=null && nodeList.getLength()>0) {
                    if (printXMLTags) logger.debug("{} : {}",elementId, nodeList.item(0).getNodeValue());
                    return nodeList.item(0).getNodeValue();
                } else {
                    logger.debug("{} : null", elementId);                    
                }
            }
        } 
        return null;
    }
    
    /**
     * Reads a semicolon-separated windows-1250 CSV of institutions, builds a code hierarchy in
     * which "/" separates levels, numbers the units and inserts them into jednostki with parent
     * links.
     */
    @Deprecated
    public void parseInstytucje() {
        FileInputStream fs = null;
        try { 
            fs = new FileInputStream(XML_FILE_INSTYTUCJE);
            CSVStrategy s = new CSVStrategy(';', '"','#');
            InputStreamReader is = new InputStreamReader(fs, Charset.forName("windows-1250"));
            CSVParser csv = new CSVParser(is, s);
            // The first line is read and discarded as a header; the loop starts from the second
            // line.
            String[] line = csv.getLine();
            line = csv.getLine();
            List<String> root = new ArrayList<String>();
            Map<String, OpiUnit> units = new HashMap<String, OpiUnit>();
            String opiName = null;
            String opiId = null;
            String parentId = null;
            int i;
            OpiUnit unit = null;
            
            while (line!=null) {
                opiId = line[0];
                opiName = line[1];                
                logger.debug("Line {}: {}", csv.getLineNumber(), line);                
                // Lines with an empty code are skipped. The code "0" is widened to "00000000"
                // before the slash test, so it becomes a root that is numbered but never inserted.
                if (!StringUtils.isEmpty(opiId)) {
                    if ("0".equals(opiId)) {
                        opiId = "00000000";
                    }
                    // A code without "/" is a root; otherwise the parent code is everything before
                    // the last slash, so "12/3/7" has parent "12/3". A slash at position 0, as in
                    // "/5", is logged and skipped.
                    if (opiId.indexOf("/")<0) {
                        root.add(opiId);
                        // A repeated code replaces the earlier map entry, while root keeps one
                        // list entry per occurrence.
                        units.put(opiId, new OpiUnit(line));
                        logger.debug("Add root");
                    } else {
                        i = opiId.lastIndexOf("/");
                        if (i>0) {
                            parentId = opiId.substring(0, i);
                            unit = new OpiUnit(line);
                            unit.setParentId(parentId);
                            units.put(opiId, unit);
                            logger.debug("Add child");
                        } else {
                            logger.debug("EMPTY child");
                        }
                    }
                }
                line = csv.getLine();
            }
            // HashMap iteration order is unspecified, so this logging and the child numbering
            // below follow no file order.
            for (Map.Entry<String, OpiUnit> u : units.entrySet()) {
                logger.debug("Unit: {}", u.getValue());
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
              // Roots get ids 10, 11, ... in file order, including skipped "00000000" roots, which
              // still use up a number. The next loop gives each unit whose id is still below 10
              // (in practice the children) the following numbers in map order.
              int dbId = 10;
              for (String u : root) {
                  ou = units.get(u);
                  ou.setDbId(dbId++);
                  logger.debug("Root unit: {}", ou);
                  ps.setInt(1, ou.getDbId());
                  ps.setString(2, ou.getOpiId());
                  ps.setString(3, ou.getUnitName());
                  ps.setNull(4, Types.INTEGER);
                  // Any root whose code contains "00000000" is numbered but not inserted.
                  if (ou.getOpiId().indexOf("00000000")<0) {
                      ps.executeUpdate();
                  }
              }
              for (OpiUnit c : units.values()) {
                  if (c.getDbId()<10) {
                      c.setDbId(dbId++);
                  }
              }
              for (Map.Entry<String, OpiUnit> u : units.entrySet()) {
                  ou = u.getValue();
                  // Every unit is numbered above, so a parent's id is known here.
                  if (!root.contains(u.getKey())) {
                      
                      // The parent is found through the code prefix; if that code never appeared
                      // in the CSV, the parent id is not set and the column is written as NULL
                      // unless the unit's parent id is already above 0.
                      if (units.get(ou.getParentId())!=null) {
                          ou.setParentdbId(units.get(ou.getParentId()).getDbId());
                      } else {
                          logger.debug("NULL parent: {}", ou);
                      }
                      logger.debug("Unit to DB: {}", ou);
                      ps.setInt(1, ou.getDbId());
                      ps.setString(2, ou.getOpiId());
                      ps.setString(3, ou.getUnitName());
                      if (ou.getParentdbId()>0) {
                          ps.setInt(4, ou.getParentdbId());
                      } else {
                          ps.setNull(4, Types.INTEGER);  
                      }
                      // The same "00000000" exclusion applies to children, whose codes contain it
                      // when they sit under the widened "0" root.
                      if (ou.getOpiId().indexOf("00000000")<0) {
                          ps.executeUpdate();
                      }
                  }
              }
              
              ps.close();
              return;
            } catch (Exception e) {
              logger.error("Error during load jednostki", e);
              return;
            } finally {
              if (conn!= null) {
                try { conn.close(); } catch (SQLException e) {}
              }
            }            
            
        } catch (Exception e) {
            logger.error("Cannt parse instytucje", e);            
        } finally {
            if (fs != null) {
                try { fs.close(); } catch (IOException e) {}
            }
        }
    }
    
    @Deprecated
    private void parseTeryt() {
        try {
                  File file = new File(XML_FILE_TERYT);
//              JAXP -Java API for XML Processing
//               Provides methods that allow an application to process XML without using technology-specific API .
//               DocumentBuilder fabric allows applications to obtain a W3C DOM Document from an XML document.            
              DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
              dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
              dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
              dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
              DocumentBuilder db = dbf.newDocumentBuilder();
              Document doc = db.parse(file);
              doc.getDocumentElement().normalize();
              NodeList nodeLst = doc.getElementsByTagName("row");
              logger.info("Number of TERYT rekord: {}", nodeLst.getLength());
              
              Node fstNode = null;
              Element fstElmnt = null;
              Teryt teryt = null;
              List<Teryt> jednostki = new ArrayList<Teryt>();
              for (int s = 0; s < nodeLst.getLength(); s++) {
                  fstNode = nodeLst.item(s);
                  if (fstNode.getNodeType() == Node.ELEMENT_NODE) {                    
                      fstElmnt = (Element) fstNode;
                      teryt = new Teryt();
                      // SYM becomes the code and NAZWA the name; a column that is missing leaves
                      // that field null.
                      teryt.setKod(parseXmlElement(fstElmnt, "col", "SYM"));
                      teryt.setNazwa(parseXmlElement(fstElmnt, "col", "NAZWA"));
                      logger.debug("ADD NEW TERYT: {}", teryt);
                      jednostki.add(teryt);
                  } // if element
              } // for nodeList
     
              // Output path is the input path plus ".csv"; each Teryt writes one line through its
              // toCSV.
              PrintWriter pw = new PrintWriter(new FileWriter(new File(XML_FILE_TERYT+".csv")));
              for (Teryt t : jednostki) {
                  pw.println(t.toCSV());
              }
              pw.close();
            
            } catch (Exception e) {
              logger.error("Error during parse jednostki", e);
            }
        
    }
    
    /**
     * Turns a comma-separated CSV into a SQL script with one INSERT per line. The first line is
     * not skipped, so any header becomes a statement too.
     */
    private void prepareSql() {
        try { 
            FileInputStream fs = new FileInputStream("/home/jdoe/jednostkiOpi.csv");
            FileWriter fo = new FileWriter("/home/jdoe/jednostkiOpi.sql");
            CSVStrategy s = new CSVStrategy(',', '"','#');
            // No charset is given, so the platform default encoding decodes the CSV.
            InputStreamReader is = new InputStreamReader(fs);
            PrintWriter os = new PrintWriter(fo);
            CSVParser csv = new CSVParser(is, s);
            String[] line = csv.getLine();
            // Placeholders X1 to X4 take the CSV columns by position (id, code, name, parent id);
            // extra columns have no placeholder, and a short line leaves the unfilled placeholder
            // text in the output.
            String sql = "INSERT INTO jednostki (id_jednostki, kod, nazwa, id_nadrzedna, hidden) VALUES " +
            		"(X1, 'X2', 'X3', X4, 0);";
            String sqliLine = null;
            String patern;
            while (line!=null) {
                logger.debug("Line {}, {}, "+line[2]+", "+line[3], line[0], line[1]);
                sqliLine = sql;
                for (int i=0; i<line.length; i++) {
                    // Placeholder for column i+1, so index 0 fills X1.
                    patern = "X"+Integer.toString(i+1);
                    logger.debug("pattern {} line {}", patern, line[i]);
                    // Values go into SQL literals, so single quotes are doubled
                    sqliLine = sqliLine.replaceAll(patern, Matcher.quoteReplacement(line[i].replace("'", "''")));
                }
                logger.debug("sql {}", sqliLine);
                // Each finished statement is written as its own line of the script.
                os.println(sqliLine);
                line = csv.getLine();
            }
            os.close();
            is.close();
            fs.close();            
        } catch (Exception e) {
            logger.error("Cannt parse instytucje", e);            
        }        
    }

}

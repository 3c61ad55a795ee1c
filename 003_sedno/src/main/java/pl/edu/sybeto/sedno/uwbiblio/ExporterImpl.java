/*
 * Exports every publication from the DAO as BWmeta XML files, packed into numbered ZIP archives
 * inside a new directory. exportPublications stops if the directory already exists; otherwise it
 * loads all publications and the id of the named unit. generateAndZipXmlFiles then opens one
 * archive per batch, and generateZipFile fills that archive with XML entries. Each XML entry holds
 * up to publicationsPerXML consecutive publications, and generateXMLFile loads their people just
 * before conversion. skipId is instance state that is set once per run and read during XML
 * generation.
 */
package pl.edu.sybeto.sedno.uwbiblio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.uwbiblio.converter.Converter;
import pl.edu.sybeto.sedno.uwbiblio.dao.PublicationDAO;
import pl.edu.sybeto.sedno.uwbiblio.model.Publication;

public class ExporterImpl implements Exporter {

	private Logger logger = LoggerFactory.getLogger(ExporterImpl.class);
	
	/**
	 * Archive and XML numbers are zero-padded to this width, so 7 becomes 000007 and the file
	 * names sort in numeric order.
	 */
	private static final int FORMAT_LENGTH = 6;
	
	/**
	 * The id for this unit name is looked up once per run and passed to every getPeople call.
	 */
	private static final String SKIP_NAME = "Jednostka zewnetrzna"; 
	
	private PublicationDAO publicationDAO;
	private Converter converter;
	private int pubsPerXml;
	private int xmlsPerZip;
	private String zipDirPath;
	
	/**
	 * exportPublications sets this before any XML is generated, and generateXMLFile depends on
	 * that order.
	 */
	private int skipId;
	
	public void exportPublications() {
		// Delegates with the values that were supplied through the setters.
		this.exportPublications(pubsPerXml, xmlsPerZip, zipDirPath);
	}

	public void exportPublications(int publicationsPerXML,
								   int xmlFilesPerZIP,
								   String zipFilesDirectoryPath) {

		// An existing directory stops the export, so earlier archives are never overwritten.
		// Remove or rename the directory before running again.
		if(new File(zipFilesDirectoryPath).exists()) {
			logger.info("Directory " + zipFilesDirectoryPath + " already exists, exiting");
			return;
		}
		// mkdir creates only the last path level. If it cannot, opening the first archive throws
		// FileNotFoundException, which the catch below prints.
		new File(zipFilesDirectoryPath).mkdir();
		logger.debug("Directory " + zipFilesDirectoryPath + " created OK");
		
		// Both queries run after the directory is created. A null or empty result therefore leaves
		// an empty directory behind, and the next run exits at the existence check.
		List<Publication> publications =  publicationDAO.getAllPublications();
		skipId = publicationDAO.getUnitIdByName(SKIP_NAME);
				
		if(publications==null) {
			logger.debug("Publication list is null");
			return;
		}
		if(publications.isEmpty()) {
			logger.debug("There is not any publication");
			return;
		}		
		
		logger.debug("Number of publications: {}", publications.size());
		
		//generate xmls and archive them
		try {
			
			logger.debug("publicationsPerXml={}, xmlFilesPerZip={}", publicationsPerXML, xmlFilesPerZIP);
			generateAndZipXmlFiles(publications,
								   publicationsPerXML,
									xmlFilesPerZIP,
									zipFilesDirectoryPath);
		} catch (FileNotFoundException e) {
			// Failures are printed, not rethrown, so the caller returns normally and a partly
			// written directory may remain.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ArchiveException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
	}
	
	
	private void generateAndZipXmlFiles(List<Publication> publications,
										int publicationsPerXML,
										int xmlFilesPerZIP,
										String zipFilesDirectoryPath) throws IOException, ArchiveException {
		
		
		// Example: 2500 publications at 1000 per XML give ceil(2.5) = 3 XML files. With 2 XML
		// files per ZIP, zips = ceil(1.5) = 2.
		int xmls = (int)Math.ceil(publications.size()/(double)publicationsPerXML);
		int zips = (int)Math.ceil(Math.ceil(xmls/(double)xmlFilesPerZIP));
		logger.debug("xmls={}, zips={}", xmls, zips);
		
		ArchiveStreamFactory archiveStreamFactory = new ArchiveStreamFactory();
		
		
		// Distance between the first publications of consecutive archives. With 1000 per XML and 2
		// per ZIP it is 2000, so archive 2 starts at index 2000.
		int publicationsPerZip = xmlFilesPerZIP*publicationsPerXML;
		for (int i=1, index=0;
				i <= zips;
				++i, index += publicationsPerZip) {
			// Archive i is written as uwbiblio-bwmeta-00000i.zip directly under the target
			// directory.
			String zipName = "uwbiblio-bwmeta-"+format(i);
			String zipPath = zipFilesDirectoryPath + '/' + zipName + ".zip";

			//prepare zip
			OutputStream out = new FileOutputStream(zipPath);
			try {
			// The archive stream wraps out. finish writes the end of the ZIP, and the finally
			// block closes the file stream even when generation throws.
			ArchiveOutputStream os = archiveStreamFactory.createArchiveOutputStream(ArchiveStreamFactory.ZIP, out);
			
			logger.debug("invoked generateZipFile for {}", zipPath);			
			// XML numbering continues across archives: with 2 XML files per ZIP, archive 2 starts
			// at bwmeta-000003.xml.
			generateZipFile(os,
							publicationsPerXML,
							xmlFilesPerZIP,
							(i-1)*xmlFilesPerZIP+1,
							index,
							publications,
							"metadata/bwmeta-2.1.0");
			
			//finish & close zip
			os.finish();
			os.close();
			} finally {
				out.close();
			}
			
		}
		
	}

	private void generateZipFile(ArchiveOutputStream os,
								 int publicationsPerXML,
								 int xmlFilesPerZIP,
								 int firstXmlNumber,
								 int firstPub,
								 List<Publication> publications,
								 String dirName) throws IOException {
		
		int j=1, i=firstXmlNumber, index=firstPub;
		// Stops after xmlFilesPerZIP entries or when the publications run out, so the last archive
		// can be smaller. With 2500 publications, archive 2 starts at index 2000 and holds only
		// XML 3, with the last 500 publications.
		while(j<=xmlFilesPerZIP && index<publications.size()) {
			
			String xmlPath = null;
			ZipArchiveEntry zae = null;
			ByteArrayOutputStream baos = null;
			ByteArrayInputStream bais = null;
			
			xmlPath = dirName + "/bwmeta-" + format(i) + ".xml";
			//prepare xml
			zae = new ZipArchiveEntry(xmlPath);
			logger.debug("{} generating", xmlPath);
			// The whole XML is built in memory, then copied into the open entry.
			baos = generateXMLFile(index, publications, publicationsPerXML);
			bais = new ByteArrayInputStream(baos.toByteArray());
			
			//put xml in ZIP
			os.putArchiveEntry(zae);
			IOUtils.copy(bais, os);
			os.closeArchiveEntry();
			
			j++;
			index += publicationsPerXML;
			i++;
		}
		
	}

	
	private ByteArrayOutputStream generateXMLFile(int index, List<Publication> publications, int publicationsPerXML) {
		// subList is a view of the full list, clipped at its end. setPeople below therefore
		// changes the Publication objects held in that list.
		List<Publication> pubs = publications.subList(index, Math.min(index+publicationsPerXML, publications.size()));
				
		for(Publication p : pubs){
			// One DAO call per publication, using the skipId loaded earlier in the same run.
			p.setPeople(publicationDAO.getPeople(p, skipId));
		}
		return converter.format(pubs);
	}

	private String format(int num) {
		return format(num, FORMAT_LENGTH);
	}

	/**
	 * Left-pads with zeros up to the given length. Longer numbers are kept whole, so 1234567 stays
	 * seven digits.
	 */
	private String format(int num, int length) {
		String s = ""+num;
		while (s.length() < length) {
			s="0"+s;
		}
		return s;
	}
	
	/**
	 * These setters are the only way the DAO, the converter and the defaults are supplied.
	 */
	public void setConverter(Converter converter) {
		this.converter = converter;
	}

	public void setPublicationDAO(PublicationDAO publicationDAO) {
		this.publicationDAO = publicationDAO;
	}

	public void setPubsPerXml(int pubsPerXml) {
		this.pubsPerXml = pubsPerXml;
	}

	public void setXmlsPerZip(int xmlsPerZip) {
		this.xmlsPerZip = xmlsPerZip;
	}

	public void setZipDirPath(String zipDirPath) {
		this.zipDirPath = zipDirPath;
	}
	
}

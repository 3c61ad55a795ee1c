/*
 * Drives the file-reading step of the work import on two fixture files, in a rolled-back
 * transaction. The reader is assembled by hand from a format recognizer and a single
 * MappedWorkFileReader. readOneFile returns the number of works it buffered as InboundWork rows
 * tied to the given source and run. The first test also turns a buffered row back into a work
 * through the mapped work factory and converter.
 */
package pl.edu.sybeto.sedno.importer.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.inter.InboundWork;

/**
 * The file-reading step of the work import (as ImportProcessImpl's inboundOneFileReader in
 * applicationContext-backend.xml): a works file as 006 BWmetaConverter / 009 write it is recognized
 * as SEDNO_SIMPLE, validated against sedno-simple.xsd and buffered as InboundWork rows (rolled back),
 * which MappedWorkConverter reads back as works.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext-database.xml")
@Transactional
public class InboundFileReaderTest {

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private ApplicationContext context;

    @Test
    public void aWorksFileInTheBibliographyNamespaceIsBufferedWorkByWork() throws Exception {
        InboundFileReader reader = reader();
        SourceSystem source = new SourceSystem("HIMPORT");
        ImportRun run = new ImportRun();
        // The source and the run are saved first, because the buffered rows refer to the run and
        // the HQL below filters on it.
        dataObjectDAO.saveOrUpdate(source, run);

        File works = new File(getClass().getResource("/importer/works.xml").toURI());
        // works.xml holds two works, so readOneFile reports 2 and buffers two rows, with external
        // ids a1 and b1.
        assertEquals(2, reader.readOneFile(works, source, run));

        // Ordering by extWorkId puts a1 before b1, so the rows can be checked by index.
        @SuppressWarnings("unchecked")
        List<InboundWork> buffered = dataObjectDAO.findByHQL(
                "from InboundWork w where w.importRun = ?1 order by w.extWorkId", run);
        assertEquals(2, buffered.size());
        assertEquals("a1", buffered.get(0).getExtWorkId());
        assertEquals("b1", buffered.get(1).getExtWorkId());
        assertEquals(ImportFormat.SEDNO_SIMPLE, buffered.get(1).getImportFormat());

        // the buffered element is what the process step unmarshals (IMPORT style of 005 JAXB)
        InboundWork article = buffered.get(0);
        // The stored XML, the external id and the row id go into MappedWorkFactory. The converter
        // also takes the source's item, and the external identifier comes out keyed by HIMPORT.
        SuperWork converted = new MappedWorkConverter().convert(new MappedWorkFactory().fromInboundWork(
                article.getXmlData(), article.getExtWorkId(), article.getId()), source.getItem());
        assertEquals("On things", converted.getWork().getOriginalTitle());
        assertEquals("a1", converted.getExternalIdentifiers(converted.getWork()).getValue("HIMPORT"));
    }

    @Test
    public void aFileWhoseRootIsOneArticleIsBufferedAsThatWork() throws Exception {
        InboundFileReader reader = reader();
        SourceSystem source = new SourceSystem("HIMPORT");
        ImportRun run = new ImportRun();
        dataObjectDAO.saveOrUpdate(source, run);

        File article = new File(getClass().getResource("/importer/article.xml").toURI());
        // A file whose root element is one article gives a single buffered row, with external id
        // a2.
        assertEquals(1, reader.readOneFile(article, source, run));

        @SuppressWarnings("unchecked")
        List<InboundWork> buffered = dataObjectDAO.findByHQL("from InboundWork w where w.importRun = ?1", run);
        assertEquals(1, buffered.size());
        assertEquals("a2", buffered.get(0).getExtWorkId());
    }

    private InboundFileReader reader() {
        InboundFileReader reader = new InboundFileReader(new SednoImportFormatRecognizer());
        // createBean instantiates MappedWorkFileReader and autowires it from the test context,
        // while the outer reader and the recognizer are built with plain constructors.
        reader.setReaders(Arrays.<InboundOneFileReader>asList(
                context.getAutowireCapableBeanFactory().createBean(MappedWorkFileReader.class)));
        return reader;
    }
}

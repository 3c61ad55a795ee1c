/*
 * Sends works to an HBase-backed store, gated by the coansysExport flag: when it is off,
 * initialize, destroy and exportWork do nothing. The loader is opened in initialize and closed in
 * destroy. Each export replaces the work's id with the next number from a counter kept per work
 * type, converts the work using a fixed document id prefix, and puts the result through the
 * loader.
 */
package pl.edu.sybeto.sedno.importer.coansys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.sedno.importer.converter.XmlToPBNModelConverter;
import pl.edu.sybeto.sedno.inter.coansys.bw2proto.PbnToBw2ProtoWorkConverter;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;

public class WorkToExportToCoansys {
	
	protected final static Logger log = LoggerFactory.getLogger(WorkToExportToCoansys.class);
	
	private static final String docIdPrefix = "pbn_quest_2013_";
	
	private PbnToBw2ProtoWorkConverter pbnWorkConverter;
	
	private HBaseCoansysDataLoader coansysWorkLoader;

    private boolean coansysExport;

    /**
     * Each counter is advanced by one per export of its type, so the first Article gets 100000 and
     * the next 100001.
     */
    private int coansysCurrentArticleId = 100000;
    private int coansysCurrentChapterId = 500000;
    private int coansysCurrentBookId = 700000;

    public void initialize(){
    	if(coansysExport){
    		log.info("COANSYS: inicjalizacja HBASE");
    		coansysWorkLoader.init();
    	}
    }
    public void destroy(){
    	if(coansysExport){
    		log.info("COANSYS: zamkniecie HBASE");
    		coansysWorkLoader.close();
    	}
    }
    
	public void exportWork(Work work){
    	if(!coansysExport)return;
    			
    	log.info("COANSYS: "+work.getOriginalTitle());
    	// The id is set on the caller's Work object itself, before conversion, so the converted
    	// document carries the new id.
    	work.setIdWork(getNewWorkId(work));
		pbnWorkConverter.setDocIdPrefix(docIdPrefix);
		DocumentProtos.DocumentWrapper data = pbnWorkConverter.convertWork(work);
		coansysWorkLoader.put(data);
	}
	
	/**
	 * Types are tested in order Article, Chapter, Book; any other Work is logged and gets 0
	 * without advancing a counter.
	 */
	private int getNewWorkId(Work work) {
		
		if(work instanceof Article){ 
			return coansysCurrentArticleId++;
		}
    	if(work instanceof Chapter){
    		return coansysCurrentChapterId++;
    	}
    	if(work instanceof Book){ 
    		return coansysCurrentBookId++;
    	}
		log.error("cos nie tak");
		return 0;
	}
    

    
    public void setPbnWorkConverter(PbnToBw2ProtoWorkConverter converter){
        this.pbnWorkConverter = converter;
    }
    public PbnToBw2ProtoWorkConverter getPbnWorkConverter(){
        return this.pbnWorkConverter;
    }
    
    public void setCoansysWorkLoader(HBaseCoansysDataLoader loader){
        this.coansysWorkLoader = loader;
    }
    public HBaseCoansysDataLoader getCoansysWorkLoader(){
        return this.coansysWorkLoader;
    }
    public void setCoansysExport(boolean exportOn){
        this.coansysExport = exportOn;
    }
    public boolean getCoansysExport(){
        return this.coansysExport;
    }
}

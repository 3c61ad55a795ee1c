/*
 * Fills the ArtsAndHumanitiesDiscipline dictionary from a list of names built into the class. Each
 * name gets its 1-based position in the list as its sort order, and the method returns how many of
 * them the repository reported as newly added.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.ArtsAndHumanitiesDiscipline;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service
public class ArtsAndHumanitiesDisciplineImporter extends DictImporterBase
{
	Logger logger = LoggerFactory.getLogger(ArtsAndHumanitiesDisciplineImporter.class);

	/**
	 * The array order sets the sort order: the first entry gets ord 1, the second ord 2, and so
	 * on. Inserting a name in the middle shifts the ord of every name after it. Each string is
	 * passed unchanged to the dictionary constructor.
	 */
	static String[] data = new String[] {        
		"ARCHAEOLOGY",                                          
		"ARCHITECTURE",                                         
		"ART",                                                  
		"ASIAN STUDIES",                                        
		"CLASSICS",                                             
		"CULTURAL STUDIES",                                     
		"DANCE",                                                
		"FILM, RADIO, TELEVISION",                              
		"FOLKLORE",                                             
		"HISTORY",                                              
		"HISTORY & PHILOSOPHY OF SCIENCE",                      
		"HUMANITIES, MULTIDISCIPLINARY",                        
		"LANGUAGE & LINGUISTICS",                               
		"LITERARY REVIEWS",                                     
		"LITERARY THEORY & CRITICISM",
		"LITERATURE",                                           
		"LITERATURE, AFRICAN, AUSTRALIAN, CANADIAN",            
		"LITERATURE, AMERICAN",                                 
		"LITERATURE, BRITISH ISLES",                            
		"LITERATURE, GERMAN, DUTCH, SCANDINAVIAN",              
		"LITERATURE, ROMANCE",                                  
		"LITERATURE, SLAVIC",                                   
		"MEDIEVAL & RENAISSANCE STUDIES",                       
		"MUSIC",                                                
		"PHILOSOPHY",                                           
		"POETRY",                                               
		"RELIGION",                                             
		"THEATER"        	                                              
	};
	
	
	/**
	 * Needs the dictionaryRepository that Spring injects through DictImporterBase. The result is
	 * labelled "ArtsAndHumanitiesDiscipline" and carries the number of inserts. When every name
	 * already exists, the count is 0.
	 */
	public ImportResult runImport()
	{
		int added = 0;
		
		int i=0;
		for(String item : data)
			{
			// The counter is incremented before it is used, so ord starts at 1; the third entry,
			// "ART", gets ord 3.
			i++;
			ArtsAndHumanitiesDiscipline dict = new ArtsAndHumanitiesDiscipline(item);
			dict.setOrd(i);
			// addIfNotExists returns true only when it inserted the item, so an item that already
			// exists adds nothing to the count.
			boolean nowAdded = dictionaryRepository.addIfNotExists(dict);
			if(nowAdded) added++;			
			}
		return new ImportResult("ArtsAndHumanitiesDiscipline", added);
	}

	
	
}

/*
 * Fills the JcrScienceDiscipline dictionary from a list of names built into the class. Each name
 * gets its 1-based position in the list as its sort order, and the method returns how many of them
 * the repository reported as newly added. It reads no files, so AllDictImporter calls it without
 * the resources directory.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.JcrScienceDiscipline;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service
public class JcrScienceDisciplineImporter extends DictImporterBase
{
	Logger logger = LoggerFactory.getLogger(JcrScienceDisciplineImporter.class);

	/**
	 * The array order is the sort order: "ACOUSTICS" gets ord 1 and each following entry gets the
	 * next number. Adding or removing a name anywhere except at the end changes the ord of every
	 * later name. Each string, including its commas and ampersands, is passed unchanged as the
	 * dictionary value. "HISTORY & PHILOSOPHY OF SCIENCE" also appears in the arts and humanities
	 * list, where it is stored as a different dictionary class.
	 */
	static String[] data = new String[] {                                  
		"ACOUSTICS",                                              
		"AGRICULTURAL ECONOMICS & POLICY",                        
		"AGRICULTURAL ENGINEERING",                               
		"AGRICULTURE, DAIRY & ANIMAL SCIENCE",                    
		"AGRICULTURE, MULTIDISCIPLINARY",                         
		"AGRONOMY",                                               
		"ALLERGY",                                                
		"ANATOMY & MORPHOLOGY",                                   
		"ANDROLOGY",                                              
		"ANESTHESIOLOGY",                                         
		"ASTRONOMY & ASTROPHYSICS",                               
		"AUTOMATION & CONTROL SYSTEMS",                           
		"BEHAVIORAL SCIENCES",                                    
		"BIOCHEMICAL RESEARCH METHODS",                           
		"BIOCHEMISTRY & MOLECULAR BIOLOGY",                       
		"BIODIVERSITY CONSERVATION",                              
		"BIOLOGY",                                                
		"BIOPHYSICS",                                             
		"BIOTECHNOLOGY & APPLIED MICROBIOLOGY",                   
		"CARDIAC & CARDIOVASCULAR SYSTEMS",                       
		"CELL & TISSUE ENGINEERING",                              
		"CELL BIOLOGY",                                           
		"CHEMISTRY, ANALYTICAL",                                  
		"CHEMISTRY, APPLIED",                                     
		"CHEMISTRY, INORGANIC & NUCLEAR",                         
		"CHEMISTRY, MEDICINAL",                                   
		"CHEMISTRY, MULTIDISCIPLINARY",                           
		"CHEMISTRY, ORGANIC",                                     
		"CHEMISTRY, PHYSICAL",                                    
		"CLINICAL NEUROLOGY",                                     
		"COMPUTER SCIENCE, ARTIFICIAL INTELLIGENCE",              
		"COMPUTER SCIENCE, CYBERNETICS",                          
		"COMPUTER SCIENCE, HARDWARE & ARCHITECTURE",              
		"COMPUTER SCIENCE, INFORMATION SYSTEMS",                  
		"COMPUTER SCIENCE, INTERDISCIPLINARY APPLICATIONS",       
		"COMPUTER SCIENCE, SOFTWARE ENGINEERING",                 
		"COMPUTER SCIENCE, THEORY & METHODS",                     
		"CONSTRUCTION & BUILDING TECHNOLOGY",                     
		"CRITICAL CARE MEDICINE",                                 
		"CRYSTALLOGRAPHY",                                        
		"DENTISTRY, ORAL SURGERY & MEDICINE",                     
		"DERMATOLOGY",                                            
		"DEVELOPMENTAL BIOLOGY",                                  
		"ECOLOGY",                                                
		"EDUCATION, SCIENTIFIC DISCIPLINES",                      
		"ELECTROCHEMISTRY",                                       
		"EMERGENCY MEDICINE",                                     
		"ENDOCRINOLOGY & METABOLISM",                             
		"ENERGY & FUELS",                                         
		"ENGINEERING, AEROSPACE",                                 
		"ENGINEERING, BIOMEDICAL",                                
		"ENGINEERING, CHEMICAL",                                  
		"ENGINEERING, CIVIL",                                     
		"ENGINEERING, ELECTRICAL & ELECTRONIC",                   
		"ENGINEERING, ENVIRONMENTAL",                             
		"ENGINEERING, GEOLOGICAL",                                
		"ENGINEERING, INDUSTRIAL",                                
		"ENGINEERING, MANUFACTURING",                             
		"ENGINEERING, MARINE",                                    
		"ENGINEERING, MECHANICAL",                                
		"ENGINEERING, MULTIDISCIPLINARY",                         
		"ENGINEERING, OCEAN",                                     
		"ENGINEERING, PETROLEUM",                                 
		"ENTOMOLOGY",                                             
		"ENVIRONMENTAL SCIENCES",                                 
		"EVOLUTIONARY BIOLOGY",                                   
		"FISHERIES",                                              
		"FOOD SCIENCE & TECHNOLOGY",                              
		"FORESTRY",                                               
		"GASTROENTEROLOGY & HEPATOLOGY",                          
		"GENETICS & HEREDITY",                                    
		"GEOCHEMISTRY & GEOPHYSICS",                              
		"GEOGRAPHY, PHYSICAL",                                    
		"GEOLOGY",                                                
		"GEOSCIENCES, MULTIDISCIPLINARY",                         
		"GERIATRICS & GERONTOLOGY",                               
		"HEALTH CARE SCIENCES & SERVICES",                        
		"HEMATOLOGY",                                             
		"HISTORY & PHILOSOPHY OF SCIENCE",                        
		"HORTICULTURE",                                           
		"IMAGING SCIENCE & PHOTOGRAPHIC TECHNOLOGY",              
		"IMMUNOLOGY",                                             
		"INFECTIOUS DISEASES",                                    
		"INSTRUMENTS & INSTRUMENTATION",                          
		"INTEGRATIVE & COMPLEMENTARY MEDICINE",                   
		"LIMNOLOGY",                                              
		"MARINE & FRESHWATER BIOLOGY",                            
		"MATERIALS SCIENCE, BIOMATERIALS",                        
		"MATERIALS SCIENCE, CERAMICS",                            
		"MATERIALS SCIENCE, CHARACTERIZATION & TESTING",          
		"MATERIALS SCIENCE, COATINGS & FILMS",                    
		"MATERIALS SCIENCE, COMPOSITES",                          
		"MATERIALS SCIENCE, MULTIDISCIPLINARY",                   
		"MATERIALS SCIENCE, PAPER & WOOD",                        
		"MATERIALS SCIENCE, TEXTILES",                            
		"MATHEMATICAL & COMPUTATIONAL BIOLOGY",                   
		"MATHEMATICS",                                            
		"MATHEMATICS, APPLIED",                                   
		"MATHEMATICS, INTERDISCIPLINARY APPLICATIONS",            
		"MECHANICS",                                              
		"MEDICAL ETHICS",                                         
		"MEDICAL INFORMATICS",                                    
		"MEDICAL LABORATORY TECHNOLOGY",                          
		"MEDICINE, GENERAL & INTERNAL",                           
		"MEDICINE, LEGAL",                                        
		"MEDICINE, RESEARCH & EXPERIMENTAL",                      
		"METALLURGY & METALLURGICAL ENGINEERING",                 
		"METEOROLOGY & ATMOSPHERIC SCIENCES",                     
		"MICROBIOLOGY",                                           
		"MICROSCOPY",                                             
		"MINERALOGY",                                             
		"MINING & MINERAL PROCESSING",                            
		"MULTIDISCIPLINARY SCIENCES",                             
		"MYCOLOGY",                                               
		"NANOSCIENCE & NANOTECHNOLOGY",                           
		"NEUROIMAGING",                                           
		"NEUROSCIENCES",                                          
		"NUCLEAR SCIENCE & TECHNOLOGY",                           
		"NURSING",                                                
		"NUTRITION & DIETETICS",                                  
		"OBSTETRICS & GYNECOLOGY",                                
		"OCEANOGRAPHY",                                           
		"ONCOLOGY",                                               
		"OPERATIONS RESEARCH & MANAGEMENT SCIENCE",               
		"OPHTHALMOLOGY",                                          
		"OPTICS",                                                 
		"ORNITHOLOGY",                                            
		"ORTHOPEDICS",                                            
		"OTORHINOLARYNGOLOGY",                                    
		"PALEONTOLOGY",                                           
		"PARASITOLOGY",                                           
		"PATHOLOGY",                                              
		"PEDIATRICS",                                             
		"PERIPHERAL VASCULAR DISEASE",                            
		"PHARMACOLOGY & PHARMACY",                                
		"PHYSICS, APPLIED",                                       
		"PHYSICS, ATOMIC, MOLECULAR & CHEMICAL",                  
		"PHYSICS, CONDENSED MATTER",                              
		"PHYSICS, FLUIDS & PLASMAS",                              
		"PHYSICS, MATHEMATICAL",                                  
		"PHYSICS, MULTIDISCIPLINARY",                             
		"PHYSICS, NUCLEAR",                                       
		"PHYSICS, PARTICLES & FIELDS",                            
		"PHYSIOLOGY",                                             
		"PLANT SCIENCES",                                         
		"POLYMER SCIENCE",                                        
		"PRIMARY HEALTH CARE",                                    
		"PSYCHIATRY",                                             
		"PSYCHOLOGY",                                             
		"PUBLIC, ENVIRONMENTAL & OCCUPATIONAL HEALTH",            
		"RADIOLOGY, NUCLEAR MEDICINE & MEDICAL IMAGING",          
		"REHABILITATION",                                         
		"REMOTE SENSING",                                         
		"REPRODUCTIVE BIOLOGY",                                   
		"RESPIRATORY SYSTEM",                                     
		"RHEUMATOLOGY",                                           
		"ROBOTICS",                                               
		"SOIL SCIENCE",                                           
		"SPECTROSCOPY",                                           
		"SPORT SCIENCES",                                         
		"STATISTICS & PROBABILITY",                               
		"SUBSTANCE ABUSE",                                        
		"SURGERY",                                                
		"TELECOMMUNICATIONS",                                     
		"THERMODYNAMICS",                                         
		"TOXICOLOGY",                                             
		"TRANSPLANTATION",                                        
		"TRANSPORTATION SCIENCE & TECHNOLOGY",                    
		"TROPICAL MEDICINE",                                      
		"UROLOGY & NEPHROLOGY",                                   
		"VETERINARY SCIENCES",                                    
		"VIROLOGY",                                               
		"WATER RESOURCES",                                        
		"ZOOLOGY"
	};
	
	
	/**
	 * Needs the dictionaryRepository that Spring injects through DictImporterBase. Every name is
	 * offered to the repository on each run, and the returned count covers only the inserts, so a
	 * rerun against a filled store gives 0.
	 */
	public ImportResult runImport()
	{
		// Counts only the names that addIfNotExists reports as newly inserted, not every name in
		// the list.
		int added = 0;
		
		// Holds the current position; the loop increments it before use, so the sort order runs
		// from 1 to the length of the array.
		int i=0;
		for(String item : data)
			{
			// The counter is incremented first, so the second entry, "AGRICULTURAL ECONOMICS &
			// POLICY", gets ord 2.
			i++;
			// The name becomes the dictionary value given to the JcrScienceDiscipline constructor.
			JcrScienceDiscipline dict = new JcrScienceDiscipline(item);
			// ord is recomputed from the position on every run. Whether a name that already exists
			// gets the new ord depends on addIfNotExists.
			dict.setOrd(i);
			// A false result means the item was not inserted, and the count stays the same.
			boolean nowAdded = dictionaryRepository.addIfNotExists(dict);
			if(nowAdded) added++;			
			}
		// The label "JcrScienceDiscipline" names this dictionary's share when AllDictImporter
		// merges all the results.
		return new ImportResult("JcrScienceDiscipline", added);
	}

	
	
}

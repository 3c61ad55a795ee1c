/*
 * Holds an institution's name, its acronyms and names paths, and its id, built either from plain
 * strings or from a search hit. Getters expose each value, and toString shows only the id and the
 * name.
 */
package pl.edu.sybeto.sedno.services.work;

import com.google.common.base.Objects;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;

/**
 * Klasa reprezentuj¹ca instytucjê jako obiekt pomocniczy dla algorytmów matchowania
 * 
 */
public class InstitutionDTO {
	
	String name;
	String acronymsPath;
	String namesPath;
	int idInstitution;
	
	/**
	 * idInstitution stays 0 in both string constructors.
	 */
	public InstitutionDTO(String name){
		this.name=name;
	}

	public InstitutionDTO(String name, String acronymsPath, String namesPath){
		this.name=name;
		this.acronymsPath=acronymsPath;	
		this.namesPath=namesPath;
	}
	
	/**
	 * The id is unpacked from the hit's document id. Each field is matched by name and only its
	 * first value is kept, so an absent field stays null and a repeated field keeps its last
	 * occurrence. An empty values array throws.
	 */
	public InstitutionDTO(SearchResult institution){
		this.idInstitution=ADataObjectUtil.unpackGlobalId_Id(institution.getDocId());
		for (ResultField field : institution.getFields()) {
			if ("institutionName".equals(field.getName())) {
				this.name=field.getValues()[0];
			}
			if ("institutionAcronymsPath".equals(field.getName())) {
				this.acronymsPath=field.getValues()[0];
			}
			if ("institutionNamesPath".equals(field.getName())) {
				this.namesPath=field.getValues()[0];
			}
		}
	}
	
	@Override
	public String toString() {
		  return Objects.toStringHelper(InstitutionDTO.class)
				    .add("id", this.idInstitution)
		        .add("name", this.name)
		        .toString();
		}

	public String getName() {
		return name;
	}

	public String getAcronymsPath() {
		return acronymsPath;
	}

	public int getIdInstitution() {
		return idInstitution;
	}
	
	public String getNamesPath() {
		return namesPath;
	}
	

}

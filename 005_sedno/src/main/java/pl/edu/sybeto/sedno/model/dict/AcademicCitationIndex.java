/*
 * Enum of citation indexes; WEB_OF_SCIENCE is its only constant.
 */
package pl.edu.sybeto.sedno.model.dict;

public enum AcademicCitationIndex{
	
	WEB_OF_SCIENCE;
	
}

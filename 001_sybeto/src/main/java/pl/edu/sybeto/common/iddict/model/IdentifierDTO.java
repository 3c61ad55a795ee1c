/*
 * Base for transfer objects that convert back into an Identifier entity.
 */
package pl.edu.sybeto.common.iddict.model;

public abstract class IdentifierDTO {

	public abstract Identifier fromMe();
	
}

/*
 * Registers an empty validations service under the name workMetadataValidations; it defines no
 * checks.
 */
package pl.edu.sybeto.sedno.validation;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.validation.AbstractGlobalValidations;

@Service("workMetadataValidations")
public class WorkMetadataValidations extends AbstractGlobalValidations {
    
}

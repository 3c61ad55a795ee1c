package pl.edu.sybeto.sedno.service.updater.inst;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * This class translates the representation of an institution from OPI form into
 * model form.
 */
public interface InstitutionConverter extends Function<OrgUnitType, Institution>{



}

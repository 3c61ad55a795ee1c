/*
 * Translates an external role string into a PBN role name by looking up the ExternalRoleName enum
 * and taking its corresponding role. When that lookup returns null, the string is logged as an
 * error and null is returned instead of an exception.
 */
package pl.edu.sybeto.sedno.service.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.users.ExternalRoleName;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.RoleNameMapper;

public class EnumRoleNameMapper implements RoleNameMapper {

    private Logger log = LoggerFactory.getLogger(EnumRoleNameMapper.class);

    @Override
    public RoleName getPbnRoleName(String externalRoleName) {
        ExternalRoleName externalRoleNameEnum = ExternalRoleName.getExternalRoleName(externalRoleName);
        if (externalRoleNameEnum == null) {
            log.error("the external role '"+ externalRoleName +"' has been received for the user but the role is not supported in PBN");
            return null;
        } else {
            return externalRoleNameEnum.getCorrespondingPbnRoleName();
        }

    }
}

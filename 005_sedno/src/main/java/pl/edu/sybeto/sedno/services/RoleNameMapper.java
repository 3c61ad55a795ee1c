/*
 * Maps a PBN role string to a RoleName value.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.users.RoleName;

public interface RoleNameMapper {
	public RoleName getPbnRoleName(String pbnRole);
}

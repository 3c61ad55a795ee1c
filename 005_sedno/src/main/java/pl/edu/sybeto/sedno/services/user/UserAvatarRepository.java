/*
 * Stores, reads, versions and deletes a user's avatar image bytes, keyed by integer user id.
 */
package pl.edu.sybeto.sedno.services.user;

import pl.edu.sybeto.sedno.model.users.UserAvatar;

public interface UserAvatarRepository {
  
  void saveOrUpdateUserAvatar(int userId, byte[] avatarData);

  UserAvatar getUserAvatar(int userId);

  Integer getUserAvatarVersion(int userId);

  void deleteUserAvatar(int userId);

}

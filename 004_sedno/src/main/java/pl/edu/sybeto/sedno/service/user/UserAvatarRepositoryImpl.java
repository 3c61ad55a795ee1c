/*
 * Keeps one avatar image per user through the shared data DAO. Saving loads the user, then either
 * replaces the image of the avatar found for that user or creates a new avatar, and stores it.
 * Lookups by id match on the user's id property, while the save path matches on the loaded user
 * entity.
 */
package pl.edu.sybeto.sedno.service.user;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.users.UserAvatar;
import pl.edu.sybeto.sedno.services.user.UserAvatarRepository;

/**
 * This class is used to operate on user avatars
 * 
 * 
 */
public class UserAvatarRepositoryImpl implements UserAvatarRepository {


	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Override
	public void saveOrUpdateUserAvatar(int sednoUserId, byte[] image) {
		SednoUser sednoUser = dataObjectDAO.get(SednoUser.class, sednoUserId);
		UserAvatar userAvatar = getUserAvatar(sednoUser);
		if (userAvatar == null) {
			userAvatar = new UserAvatar(sednoUser, image);
		} else {
			userAvatar.setImage(image);
		}
		// A single saveOrUpdate call covers both the newly created and the already stored avatar.
		dataObjectDAO.saveOrUpdate(new DataObject[]{userAvatar});

	}

	@Override
	public UserAvatar getUserAvatar(int sednoUserId) {
		return dataObjectDAO.getOneByParameter(UserAvatar.class, "sednoUser.idSednoUser", sednoUserId);
	}

	@Override
	public Integer getUserAvatarVersion(int sednoUserId) {
		// Packs id and version into one number, e.g. id 3 with ver 7 gives 30007.
		return (Integer) dataObjectDAO.getOneByHQL("select 10000*userAvatar.idUserAvatar + userAvatar.ver from UserAvatar userAvatar where userAvatar.sednoUser.idSednoUser = ?1", sednoUserId);
	}

	@Override
	public void deleteUserAvatar(int sednoUserId) {
		UserAvatar userAvatar = getUserAvatar(sednoUserId);
		dataObjectDAO.delete(userAvatar);

	}

	public UserAvatar getUserAvatar(SednoUser sednoUser) {
		return dataObjectDAO.getOneByParameter(UserAvatar.class, "sednoUser", sednoUser);
	}

}

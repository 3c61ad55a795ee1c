/*
 * Serves HTTP endpoints that upload, fetch and delete a user's avatar image, storing the raw bytes
 * through UserAvatarRepository keyed by the SednoUser id. Upload and delete always act on the
 * logged-in user taken from WebappHelper, while fetching takes any user id from the path. An
 * upload is checked for size and decodability before it is saved, and its reply carries the avatar
 * version read from the repository after the save. Fetching guesses the content type from the
 * stored bytes.
 */
package pl.edu.sybeto.sedno.web.user;

import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.users.UserAvatar;
import pl.edu.sybeto.sedno.services.user.UserAvatarRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Controller
public class UserAvatarController {

    private static final Logger                log = LoggerFactory.getLogger(UserAvatarController.class);
    
    @Autowired
    private DataObjectDAO                      dataObjectDAO;
    @Autowired
    private UserAvatarRepository               userAvatarRepository; 
    
    /**
     * Upper bound in bytes, checked against file.getSize(); a file of exactly this size is
     * accepted.
     */
    @Value("${userAvatarImageMaxSize}")
    private int userAvatarImageMaxSize;
    

    /**
     * Uploads and updates an avatar
     */
    @RequestMapping(value = "/uploadUserAvatar", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<List<Map<String, Object>>> uploadUserAvatar(@RequestParam("files[]") MultipartFile file, HttpServletRequest request) throws IOException {
        log.info("file: size={}B, type={}, name={}", file.getSize(), file.getContentType(), file.getOriginalFilename());
        // Fails with IllegalArgumentException before any content is read. For example, with a
        // limit of 102400, a 150000-byte file is rejected here.
        Preconditions.checkArgument(file.getSize() <= userAvatarImageMaxSize, "the file is too big");
        try (InputStream imageInput = file.getInputStream()) {
            // ImageIO.read returns null when no installed reader recognises the data. The decoded
            // image is discarded, and the bytes are read again by getBytes below.
            Preconditions.checkArgument(ImageIO.read(imageInput) != null, "unknown image format");
        }
        SednoUser sednoUser = WebappHelper.getCurrentSednoUser();
        userAvatarRepository.saveOrUpdateUserAvatar(sednoUser.getIdSednoUser(), file.getBytes());
        // The version is read only after the save, so the reply reflects the new avatar.
        return createAvatarUploadAnswer(file, sednoUser);
    }
    
    /**
     * Returns avatar of given user
     */
    @RequestMapping(value = "/users/{sednoUserId}/avatar/{version}")
    public ResponseEntity<byte[]> getUserAvatar(@PathVariable("sednoUserId") int sednoUserId) {
        // The {version} path segment is matched but never bound, so any version value returns the
        // same stored image.
        UserAvatar userAvatar = userAvatarRepository.getUserAvatar(sednoUserId);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(guessAvatarMediaType(userAvatar.getImage()));
        return new ResponseEntity<>(userAvatar.getImage(), headers, HttpStatus.OK);
    }

    /**
     * URLConnection.guessContentTypeFromStream inspects only the leading bytes; for example, a PNG
     * signature yields image/png. Unrecognised data gives null and, like an IOException, falls
     * back to image/jpeg.
     */
    private static MediaType guessAvatarMediaType(byte[] image) {
        try {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
            return type != null ? MediaType.parseMediaType(type) : MediaType.IMAGE_JPEG;
        } catch (IOException e) {
            return MediaType.IMAGE_JPEG;
        }
    }
    
    /**
     * Deletes avatar of current user
     */
    @RequestMapping(value = "/deleteUserAvatar", method = RequestMethod.POST)
    public ResponseEntity<String> deleteUserAvatar() {
        // Takes no id, so only the caller's own avatar is removed; the reply is an empty 200.
        userAvatarRepository.deleteUserAvatar(WebappHelper.getCurrentSednoUser().getIdSednoUser());
        return new ResponseEntity<>(HttpStatus.OK);
    }
    
    /**
     * Builds a one-element list, e.g. [{name=me.png, userAvatarVersion=3}], sent with a text/plain
     * content type.
     */
    private ResponseEntity<List<Map<String, Object>>> createAvatarUploadAnswer(MultipartFile file, SednoUser sednoUser) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);

        Map<String, Object> rBody = new HashMap<String, Object>();
        rBody.put("name", file.getOriginalFilename());
        rBody.put("userAvatarVersion", userAvatarRepository.getUserAvatarVersion(sednoUser.getIdSednoUser()));
        return new ResponseEntity<>(Collections.singletonList(rBody), headers, HttpStatus.OK);
    }
    
    /**
     * Same shape as the success reply, but with an error message in place of the version and with
     * status 500.
     */
    private ResponseEntity<List<Map<String, Object>>> createErrorUploadAnswer(MultipartFile file, String errorMessage, SednoUser sednoUser) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);

        Map<String, Object> rBody = new HashMap<String, Object>();
        rBody.put("name", file.getOriginalFilename());
        rBody.put("error", errorMessage);
        return new ResponseEntity<>(Collections.singletonList(rBody), headers, HttpStatus.INTERNAL_SERVER_ERROR);
    }
    
    
}

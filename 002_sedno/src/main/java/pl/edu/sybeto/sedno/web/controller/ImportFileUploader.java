/*
 * Hands uploaded bytes to WorkImportService under the user's id. It then wraps the id the service
 * returns, with the file's size and MD5, in a TemporaryFile. It applies no type or size checks of
 * its own.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.WorkImportService;

public class ImportFileUploader implements FileUploader {

    private final WorkImportService importService;

    public ImportFileUploader(WorkImportService importService) {
        this.importService = importService;
    }

    @Override
    public TemporaryFile uploadFile(int userId, MultipartFile file,
            HttpServletRequest request) throws IOException {

        byte[] bytes = file.getBytes();
        // The service result is turned into a String id by concatenating it to an empty string.
        String fileId = ""+importService.uploadFile(userId, file.getOriginalFilename(), bytes);

        Long fileSize = bytes!=null ? Long.valueOf(bytes.length) : null;
        String fileMD5 = bytes!=null ? Md5Generator.doMd5(bytes) : null;

        return new TemporaryFile(file.getOriginalFilename(), fileId, fileSize, fileMD5, request.getRemoteAddr(), null);

    }
}

/*
 * Stores uploaded PDF files through FulltextService. It accepts a file only by its name extension
 * and a byte limit set in the constructor. For each accepted file it creates a random id and
 * computes an MD5 checksum. It then returns a TemporaryFile that describes the stored bytes.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.FulltextService;

public class FulltextFileUploader implements FileUploader{

    private Logger logger = LoggerFactory.getLogger(FulltextFileUploader.class);

    private final FulltextService fulltextService;
    private final long maxFileSize;

    public FulltextFileUploader(FulltextService fulltextService, long maxFileSize) {
        this.fulltextService = fulltextService;
        this.maxFileSize = maxFileSize;
    }

    @Override
    public TemporaryFile uploadFile(int userId, MultipartFile file,
            HttpServletRequest request) throws IOException {
        logger.info("FulltextFileUploader starting...");

        String originalFilename = file.getOriginalFilename();

        // file fulltextFileId = digital object public id in fulltext module
        // we might generate it by complex logic, but for the moment we just use GUID
        if(!originalFilename.toLowerCase().endsWith(".pdf")){//TODO do concrete file type validation
            throw new SednoBusinessException("uploadedBytes", new Object[0]);
        }
        // The id is "FULLTEXT_" followed by a random UUID with its dashes turned into underscores.
        String fulltextFileId = "FULLTEXT_"+UUID.randomUUID().toString().replace('-', '_');

        byte[] bytes = file.getBytes();
        String fileMD5 = bytes!=null ? Md5Generator.doMd5(bytes) : null;
        Long fileSize = bytes!=null ? Long.valueOf(bytes.length) : null;

        // The size is checked after the bytes are read but before anything is stored. For example,
        // with maxFileSize 1048576, a 2000000-byte file is rejected and nothing reaches
        // fulltextService.
        if(fileSize>maxFileSize){
            throw new SednoBusinessException("uploadedFileIsTooLarge", new Object[0]);
        }

        logger.info("File size: "+fileSize+" bytes, MD5: "+fileMD5);

        // TODO: consider something like events and logging

        fulltextService.createFulltextFile(fulltextFileId, bytes);
        logger.info("FulltextFileUploader finishes OK");

        // The TemporaryFile records the client's remote address along with the name, id, size and
        // checksum.
        return new TemporaryFile(originalFilename, fulltextFileId, fileSize, fileMD5, request.getRemoteAddr(), null);
    }

}

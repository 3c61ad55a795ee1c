/*
 * A strategy for taking one uploaded multipart file for a user and recording it as a
 * TemporaryFile.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.model.work.TemporaryFile;

/**
 * Protocol for uploading bytes into repository.
 */
public interface FileUploader {

    public TemporaryFile uploadFile(int userId, MultipartFile file, HttpServletRequest request) throws IOException;
}

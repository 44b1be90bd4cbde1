/*
 * Pass-through sanitizer that copies input bytes unchanged to the output. The upload sanitization
 * service falls back to it for file types without their own sanitizer. Neither stream is closed
 * here.
 */
package fun.obnorio.framework.poplar.web.file.service;

import fun.obnorio.framework.poplar.web.file.exception.FileUploadException;
import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class DefaultFileSanitizationService extends FileSanitizationPsa {

    @Override
    public void sanitize(InputStream inputStream, OutputStream outputStream) {
        try {
            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            throw new FileUploadException(e);
        }
    }
}

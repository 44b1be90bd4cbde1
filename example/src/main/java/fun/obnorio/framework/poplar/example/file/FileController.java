/*
 * Accepts an upload, decides its type, and rejects it when the file does not match that type. It
 * then passes the bytes through the sanitization service and stores only metadata. The request
 * flows from the type check to sanitizing into memory and then to the save, and find reads the
 * metadata back by the generated id. The sanitized bytes themselves are dropped once their length
 * is recorded.
 */
package fun.obnorio.framework.poplar.example.file;

import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;
import fun.obnorio.framework.poplar.web.file.bean.po.WebFileUploadPo;
import fun.obnorio.framework.poplar.web.file.psi.FileUploadValidationPsi;
import fun.obnorio.framework.poplar.web.file.psi.WebFileMetaDataPsi;
import fun.obnorio.framework.poplar.web.file.service.FileUploadSanitizationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.validation.Valid;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

/**
 * 文件上传：校验类型、消毒、保存元数据
 */
@RestController
@RequestMapping("/files")
public class FileController {

    @Autowired
    private FileUploadValidationPsi fileUploadValidationPsi;

    @Autowired
    private FileUploadSanitizationService fileUploadSanitizationService;

    @Autowired
    private WebFileMetaDataPsi webFileMetaDataPsi;

    @PostMapping
    public WebFileMetaDataModel upload(@Valid WebFileUploadPo po) throws IOException {
        MultipartFile file = po.getFile();
        // An explicit fileType wins unless it is null or blank, and otherwise the extension of the
        // client file name is used, so report.pdf gives pdf.
        String fileType = StringUtils.defaultIfBlank(po.getFileType(), FilenameUtils.getExtension(file.getOriginalFilename()));
        // The check runs before anything is saved, so PNG bytes sent as report.pdf end here with
        // 400 and leave no metadata.
        if (!fileUploadValidationPsi.fileTypeValidate(fileType, file)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "文件类型不符: " + fileType);
        }
        WebFileMetaDataModel model = new WebFileMetaDataModel();
        // The id is a fresh random UUID, and it is the key that find expects later.
        model.setFileId(UUID.randomUUID().toString());
        // Without a given name the base name is taken, so report.pdf is stored as report.
        model.setFileName(StringUtils.defaultIfBlank(po.getFileName(), FilenameUtils.getBaseName(file.getOriginalFilename())));
        model.setFileType(fileType);
        // This length is provisional and is replaced below by the sanitized length, but the
        // sanitization service sees it while it runs.
        model.setFileLength(file.getSize());
        ByteArrayOutputStream sanitized = new ByteArrayOutputStream();
        // Try-with-resources closes the upload stream even when sanitization throws, and a throw
        // also means the save below is never reached.
        try (InputStream in = file.getInputStream()) {
            fileUploadSanitizationService.sanitize(model, in, sanitized);
        }
        // the example keeps no file content: the metadata holds the sanitized length
        model.setFileLength((long) sanitized.size());
        // Saving only after sanitizing means a stored record always carries the sanitized length.
        webFileMetaDataPsi.save(model);
        return model;
    }

    @GetMapping("/{fileId}")
    public WebFileMetaDataModel find(@PathVariable String fileId) {
        return webFileMetaDataPsi.getByFileId(fileId);
    }
}

/*
 * Runs the whole example context to check the web file module: the upload endpoint, the type
 * rules, metadata storage and lookup, and the sanitizers. Helper methods build real PDF and image
 * bytes, so the checks look at actual content rather than names. Shout and the nested MappedType
 * class test a sanitizer wired purely from properties.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;
import fun.obnorio.framework.poplar.web.file.bean.model.WebFileMetaDataModel;
import fun.obnorio.framework.poplar.web.file.config.WebFileConfig;
import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;
import fun.obnorio.framework.poplar.web.file.psi.FileUploadValidationPsi;
import fun.obnorio.framework.poplar.web.file.psi.WebFileMetaDataPsi;
import fun.obnorio.framework.poplar.web.file.service.DefaultFileUploadValidationService;
import fun.obnorio.framework.poplar.web.file.service.FileUploadSanitizationService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FileTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private FileUploadValidationPsi validation;
    @Autowired
    private FileUploadSanitizationService sanitization;
    @Autowired
    private WebFileMetaDataPsi metaData;

    /**
     * Builds a one-page A5 PDF holding the text secret, so a sanitized copy can be checked for
     * both page size and lost text.
     */
    static byte[] pdf() throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(PDRectangle.A5);
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 12);
                content.newLineAtOffset(50, 500);
                content.showText("secret");
                content.endText();
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Produces a blank 4 by 4 RGB image in the given ImageIO format, giving real image bytes that
     * can be sent under a wrong name or type.
     */
    static byte[] image(String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    static MockMultipartFile file(String name, String contentType, byte[] content) {
        // The part name file is what binds to the upload object's file field.
        return new MockMultipartFile("file", name, contentType, content);
    }

    /**
     * Calls the sanitization service directly, with only the file type set on the model, and
     * returns the bytes it wrote.
     */
    private byte[] sanitize(String type, byte[] content) {
        WebFileMetaDataModel model = new WebFileMetaDataModel();
        model.setFileType(type);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sanitization.sanitize(model, new ByteArrayInputStream(content), out);
        return out.toByteArray();
    }

    @Test
    void uploadIsCheckedSanitizedAndItsMetadataKept() throws Exception {
        // No fileType parameter is sent, so pdf comes from the file name's extension.
        String body = mvc.perform(multipart("/files").file(file("report.pdf", "application/pdf", pdf())))
                .andExpect(jsonPath("$.fileType").value("pdf")).andReturn().getResponse().getContentAsString();
        String id = ObjectMapperConfig.OBJECT_MAPPER.readTree(body).get("fileId").asText();
        // The stored name is the base name, so report.pdf becomes report.
        mvc.perform(get("/files/" + id)).andExpect(jsonPath("$.fileName").value("report"));
        // PNG bytes under a .pdf name fail the content check and give 400.
        mvc.perform(multipart("/files").file(file("fake.pdf", "application/pdf", image("png")))).andExpect(status().isBadRequest());

        WebFileMetaDataModel other = new WebFileMetaDataModel();
        other.setFileId("other");
        metaData.save(other);
        // The batch lookup keeps input order and gives null for an unknown id, so the ids id,
        // missing and other map to id, null and other.
        assertEquals(Arrays.asList(id, null, "other"), metaData.getByFileIds(Arrays.asList(id, "missing", "other")).stream()
                .map(model -> model == null ? null : model.getFileId()).collect(Collectors.toList()));
        metaData.delByFileId(id);
        // After deletion the single lookup returns null rather than throwing.
        assertNull(metaData.getByFileId(id));
    }

    @Test
    void typeRules() throws Exception {
        // Real PDF content sent with a PNG content type is refused, so the declared content type
        // counts as well.
        assertFalse(validation.fileTypeValidate("pdf", file("a.pdf", "image/png", pdf())));
        // A genuine GIF is refused under the example's own settings, unlike with the
        // default-config validator below.
        assertFalse(validation.fileTypeValidate("gif", file("a.gif", "image/gif", image("gif"))));
        assertTrue(validation.fileTypeValidate("jpeg", file("a.jpeg", "image/jpeg", image("jpg"))));
        // An empty txt with no content type passes while the same for exe fails, so here the
        // verdict rests on the type itself.
        assertTrue(validation.fileTypeValidate("txt", file("a.txt", null, new byte[0])));
        assertFalse(validation.fileTypeValidate("exe", file("a.exe", null, new byte[0])));

        // Built by hand with a default WebFileConfig, setting the private field and calling init
        // by reflection, since no container manages this instance.
        DefaultFileUploadValidationService all = new DefaultFileUploadValidationService();
        ReflectionTestUtils.setField(all, "webFileConfig", new WebFileConfig());
        ReflectionTestUtils.invokeMethod(all, "init");
        assertTrue(all.fileTypeValidate("gif", file("a.gif", "image/gif", image("gif"))));
        // Under default settings a PNG named as pdf is still refused.
        assertFalse(all.fileTypeValidate("pdf", file("a.pdf", "application/pdf", image("png"))));
    }

    @Test
    void pdfBecomesPageImagesAtTheDpiAndOtherTypesAreCopied() throws Exception {
        // The upper-case PDF type still selects the PDF sanitizer, and its output must load as a
        // PDF again.
        try (PDDocument doc = PDDocument.load(sanitize("PDF", pdf()))) {
            PDPage page = doc.getPage(0);
            assertEquals(1, doc.getNumberOfPages());
            // The page keeps its A5 size.
            assertEquals(PDRectangle.A5.toString(), page.getMediaBox().toString());
            // No text survives, so the word secret was not carried over as text.
            assertEquals("", new PDFTextStripper().getText(doc).trim());
            // Takes the first image resource, expected to be the rendered page. A5 is 148 mm wide,
            // about 419.5 points, so after the int cast the image must be 419 pixels wide.
            PDImageXObject image = (PDImageXObject) page.getResources().getXObject(page.getResources().getXObjectNames().iterator().next());
            // the example sets dpi 72: one pixel a point
            assertEquals((int) PDRectangle.A5.getWidth(), image.getWidth());
        }
        // A txt file comes out byte for byte as it went in.
        assertArrayEquals("plain".getBytes(), sanitize("txt", "plain".getBytes()));
        // Starting a second application with a sanitizer entry of type doc and no class fails at
        // start-up, and port 0 keeps it off any fixed port.
        Throwable noClass = assertThrows(Exception.class, () -> new SpringApplicationBuilder(ExampleApplication.class)
                .run("--server.port=0", "--poplar.web.file.upload.sanitization.services[0].type=doc"));
        // The failure arrives wrapped in start-up exceptions, so the loop walks down to the root
        // cause, whose message names doc.
        while (noClass.getCause() != null) {
            noClass = noClass.getCause();
        }
        assertEquals("找不到对应类型的消毒服务, type: doc", noClass.getMessage());
    }

    /**
     * Test sanitizer named by class in properties: it reads the whole input as text, upper-cases
     * it and appends the suffix parameter, or a question mark when none is set.
     */
    public static class Shout extends FileSanitizationPsa {
        @Override
        public void sanitize(InputStream inputStream, OutputStream outputStream) {
            try {
                String text = new String(org.apache.commons.io.IOUtils.toByteArray(inputStream)).toUpperCase();
                outputStream.write((text + getParamValue("suffix", "?")).getBytes());
            } catch (IOException e) {
                // sanitize declares no checked exception, so read and write failures are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A nested context with its own properties maps txt to Shout with suffix !. The class name
     * uses $ because Shout is a nested class and its binary name needs it.
     */
    @Nested
    @SpringBootTest(properties = {"poplar.web.file.upload.sanitization.services[0].type=txt",
            "poplar.web.file.upload.sanitization.services[0].clazz=fun.obnorio.framework.poplar.example.FileTest$Shout",
            "poplar.web.file.upload.sanitization.services[0].params.suffix=!"})
    class MappedType {
        @Autowired
        private FileUploadSanitizationService mapped;

        @Test
        void usesTheNamedClassWithItsParams() {
            WebFileMetaDataModel model = new WebFileMetaDataModel();
            model.setFileType("txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mapped.sanitize(model, new ByteArrayInputStream("hi".getBytes()), out);
            // hi becomes HI plus the configured suffix, showing that both the class and its params
            // came from properties.
            assertEquals("HI!", out.toString());
        }
    }
}

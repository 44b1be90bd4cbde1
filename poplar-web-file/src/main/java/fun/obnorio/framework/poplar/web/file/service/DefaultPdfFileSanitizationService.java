/*
 * Rebuilds an uploaded PDF as image-only pages. It loads the source, renders each page to a bitmap
 * at the configured DPI, and draws that bitmap onto a new page with the same media box. The new
 * document is then saved to the output stream. Both documents are closed by try-with-resources,
 * while the caller's streams are left open.
 */
package fun.obnorio.framework.poplar.web.file.service;

import fun.obnorio.framework.poplar.web.file.exception.FileSanitizationException;
import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPdfFileSanitizationService extends FileSanitizationPsa {

    private static final Logger logger = LoggerFactory.getLogger(DefaultPdfFileSanitizationService.class);

    public static final String DEFAULT_PDF_PAGE_IMAGE_DPI = "120";

    @Override
    public void sanitize(InputStream inputStream, OutputStream outputStream) {
        // Reads the "dpi" parameter with 120 as the fallback; a non-numeric value throws
        // NumberFormatException before the document is read.
        float dpi = Float.valueOf(getParamValue("dpi", DEFAULT_PDF_PAGE_IMAGE_DPI));
        // Each page is rendered to an image and re-embedded, dropping any active content
        try (PDDocument oriDoc = PDDocument.load(inputStream); PDDocument newDoc = new PDDocument()) {
            PDFRenderer renderer = new PDFRenderer(oriDoc);
            for (int i = 0; i < oriDoc.getNumberOfPages(); i++) {
                PDPage oriPage = oriDoc.getPage(i);
                PDRectangle oriRect = oriPage.getMediaBox();
                // Rendering scales points by dpi/72, so an A4 page of 595×842 points at 120 dpi
                // becomes an image of about 992×1403 pixels.
                BufferedImage pageImage = renderer.renderImageWithDPI(i, dpi);
                PDPage newPage = new PDPage(oriRect);
                newDoc.addPage(newPage);
                PDImageXObject pdImage = LosslessFactory.createFromImage(newDoc, pageImage);
                try (PDPageContentStream pageContent = new PDPageContentStream(newDoc, newPage)) {
                    // The bitmap is stretched back to the original page size in points, so page
                    // dimensions stay the same whatever the DPI.
                    pageContent.drawImage(pdImage, 0, 0, oriRect.getWidth(), oriRect.getHeight());
                }
                // Releases the page bitmap's resources before the next page, so memory does not
                // grow with page count.
                pageImage.flush();
                pdImage = null;
            }
            newDoc.save(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            // The cause is only logged; callers get a fixed message for any load, render or save
            // failure.
            throw new FileSanitizationException("上传失败：pdf文件异常！");
        }
    }
}

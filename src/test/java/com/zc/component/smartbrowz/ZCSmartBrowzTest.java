/*
 * Checks ZCSmartBrowz by decoding what it returns: PDFBox loads PDFs down to text or page size,
 * and ImageIO reads images, told apart by their first byte. The tests cover HTML and URL
 * conversion with options, screenshots, and a reused convert-details object. They also cover
 * templates by id and by options, null checks, and the three dataverse lookups called through
 * ZCSmartBrowz.
 */
package com.zc.component.smartbrowz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zc.common.StandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZCSmartBrowzTest {

    /**
     * Template id whose body has customer and amount placeholders, as the two template tests show.
     */
    static final Long INVOICE_TEMPLATE = 52000000000201L;
    static ZCSmartBrowz smartBrowz;

    @BeforeAll
    static void setUp() throws Exception {
        StandIn.project();
        smartBrowz = ZCSmartBrowz.getInstance();
    }

    static PDDocument pdf(InputStream in) throws Exception {
        // Reads the whole stream; the caller owns the returned document and must close it.
        return Loader.loadPDF(in.readAllBytes());
    }

    static String text(InputStream in) throws Exception {
        try (PDDocument document = pdf(in)) {
            // Collapses each whitespace run to one space and trims, so line breaks in the PDF text
            // compare as single spaces.
            return new PDFTextStripper().getText(document).replaceAll("\\s+", " ").trim();
        }
    }

    /** The image and its format's first byte: 0x89 for PNG, 0xFF for JPEG. */
    static Map.Entry<BufferedImage, Integer> image(InputStream in) throws Exception {
        byte[] bytes = in.readAllBytes();
        // Masking turns the signed byte into 0 to 255, so 0x89 compares as 137 instead of -119.
        return Map.entry(ImageIO.read(new ByteArrayInputStream(bytes)), bytes[0] & 0xFF);
    }

    @Test
    void convertsHtmlToPdf() throws Exception {
        assertEquals("Quarterly report Sales grew by 4%",
                text(smartBrowz.convertToPdf("<html><body><h1>Quarterly report</h1><p>Sales grew by 4%</p></body></html>")));
    }

    @Test
    void convertsUrlToPdfWithOptions() throws Exception {
        ZCSmartBrowzPDFOptions options = ZCSmartBrowzPDFOptions.getInstance();
        options.setFormat("Letter");
        options.setLandscape(true);
        try (PDDocument document = pdf(smartBrowz.convertToPdf("https://shop.example.com/pricing", options,
                ZCSmartBrowzPageOptions.getInstance(), ZCSmartBrowzNavigationOptions.getInstance()))) {
            PDRectangle page = document.getPage(0).getMediaBox();
            // Landscape Letter: 11 by 8.5 inches at 72 points per inch gives width 792 and height
            // 612.
            assertEquals(List.of(792f, 612f), List.of(page.getWidth(), page.getHeight()));
            // For a URL source the returned PDF's text is the URL itself, which this equality
            // relies on.
            assertEquals("https://shop.example.com/pricing", new PDFTextStripper().getText(document).trim());
        }
    }

    @Test
    void takesScreenshotWithOptions() throws Exception {
        ZCSmartBrowzScreenshotOptions screenshot = ZCSmartBrowzScreenshotOptions.getInstance();
        screenshot.setType("jpeg");
        ZCSmartBrowzPageOptions page = ZCSmartBrowzPageOptions.getInstance();
        page.setWidth(640);
        page.setHeight(360);
        // Null navigation options are accepted; the 640 by 360 page becomes the image size, and
        // the jpeg type gives first byte 0xFF.
        Map.Entry<BufferedImage, Integer> image = image(smartBrowz.takeScreenshot("<h1>Dashboard</h1>", screenshot, page, null));
        assertEquals(List.of(640, 360, 0xFF), List.of(image.getKey().getWidth(), image.getKey().getHeight(), image.getValue()));
        // Without options the image is PNG, hence 0x89.
        assertEquals(0x89, image(smartBrowz.takeScreenshot("https://shop.example.com")).getValue());
    }

    @Test
    void convertAndScreenshotForceTheirOutputTypeOnAReusedDetailsObject() throws Exception {
        ZCSmartBrowzConvertDetails details = ZCSmartBrowzConvertDetails.getInstance();
        details.setHtml("<p>Reused</p>");
        assertEquals("Reused", text(smartBrowz.convertToPdf(details)));
        // The PDF, PNG, PDF order shows each call sets its own output type over whatever the
        // previous call left on the shared object.
        assertEquals(0x89, image(smartBrowz.takeScreenshot(details)).getValue());
        assertEquals("Reused", text(smartBrowz.convertToPdf(details)));
    }

    @Test
    void generatesFromTemplateId() throws Exception {
        // Without template input, the placeholders come back as literal text.
        assertEquals("Invoice for {{customer}} Amount due: {{amount}}", text(smartBrowz.generateFromTemplate(INVOICE_TEMPLATE)));
    }

    @Test
    void generatesFromTemplateOptions() throws Exception {
        ZCSmartBrowzTemplateOptions template = ZCSmartBrowzTemplateOptions.getInstance();
        template.setTemplateId(INVOICE_TEMPLATE);
        template.setTemplateInput(Map.of("customer", "Acme Tools", "amount", "120.00"));
        assertEquals("Invoice for Acme Tools Amount due: 120.00", text(smartBrowz.generateFromTemplate(template)));
        ZCSmartBrowzConvertOutputOptions output = ZCSmartBrowzConvertOutputOptions.getInstance();
        output.setOutputType(ZC_CONVERT_OUTPUT_TYPE.SCREENSHOT);
        template.setOutputDetails(output);
        // SCREENSHOT output on the same template switches the result from a PDF to a PNG image.
        assertEquals(0x89, image(smartBrowz.generateFromTemplate(template)).getValue());
    }

    @Test
    void rejectsANullSourceOrTemplateId() {
        assertEquals("source cannot be null",
                assertThrows(IllegalArgumentException.class, () -> smartBrowz.convertToPdf((String) null)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> smartBrowz.takeScreenshot(null, null, null, null));
        assertEquals("templateId Cannot be Null",
                assertThrows(IllegalArgumentException.class, () -> smartBrowz.generateFromTemplate((Long) null)).getMessage());
    }

    static HashMap<String, String> lead(String field, String value) {
        // Copied into a HashMap because the dataverse methods take HashMap, not Map.
        return new HashMap<>(Map.of(field, value));
    }

    @Test
    void getsEnrichedLead() throws Exception {
        assertEquals("acmetools.example", smartBrowz.getEnrichedLead(lead("name", "acme tools")).getWebsite());
    }

    @Test
    void findsTechStack() throws Exception {
        assertEquals(List.of("Java", "PostgreSQL", "nginx"),
                smartBrowz.findTechStack("https://www.acmetools.example/").getTechnologies());
    }

    @Test
    void getsSimilarCompanies() throws Exception {
        // The list is compared in order, as the server returns it.
        assertEquals(List.of("Acme Tools", "Cobalt Fabrication"),
                smartBrowz.getSimilarCompanies(lead("website", "borealis.example")));
    }
}

/*
 * Collects each page's drawn text and writes it out as a small text-only PDF when writeTo is
 * called.
 */
package pdf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for PdfDocument's native writer, which the host (Robolectric) lacks: its own PdfDocument
 * reports "document is closed!" at the first page. It hands the app a canvas for each page, keeps
 * the text drawn on it, and writes the pages as a plain PDF that pdfinfo and pdftotext read back.
 * Put in force for every run by src/test/resources/robolectric.properties (shadows=).
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {
    /** A page's canvas: keeps each text the app draws, with its place. */
    public static final class TextCanvas extends Canvas {
        public final List<Object[]> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(new Object[]{text, x, y});
        }
    }

    private final List<List<Object[]>> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ReflectionHelpers.ClassParameter.from(Canvas.class, new TextCanvas()),
                ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(((TextCanvas) page.getCanvas()).texts);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        int count = pages.size();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < count; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < count; i++) {
            StringBuilder content = new StringBuilder();
            for (Object[] t : pages.get(i)) {
                String escaped = ((String) t[0]).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                content.append(String.format(Locale.ROOT, "BT /F1 9 Tf %.1f %.1f Td (%s) Tj ET%n", t[1], 842 - (float) t[2], escaped));
            }
            // Every page gets a fixed 595 by 842 MediaBox whatever the PageInfo asks for, unlike
            // Android, which sizes the page from the PageInfo's width and height.
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.toString().getBytes("windows-1252").length + " >>\nstream\n" + content + "endstream");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes("windows-1252"));
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(pdf.toByteArray());
    }

    @Implementation
    protected void close() {
    }
}

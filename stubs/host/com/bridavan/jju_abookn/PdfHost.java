// Part of the host: Robolectric has no native PDF writer (PdfDocument's native calls do nothing, so the document is
// "closed" from the start); this shadow plays the native side and writes a plain PDF of the finished pages (their sizes; no drawing).
package com.bridavan.jju_abookn;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class PdfHost {
    private static long nextPage = 1;

    @RealObject
    private PdfDocument realDocument;

    @Implementation
    protected long nativeCreateDocument() {
        // Every document gets the fixed handle 1 here, whereas the platform's native side returns
        // a separate handle per document.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long doc, int width, int height, int left, int top, int right, int bottom) {
        return nextPage++;
    }

    @Implementation
    protected void nativeFinishPage(long doc) {
    }

    @Implementation
    protected void nativeClose(long doc) {
    }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
        List<PdfDocument.PageInfo> pages = realDocument.getPages();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(b, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(3 + i).append(" 0 R ");
        String[] objs = new String[2 + pages.size()];
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>";
        for (int i = 0; i < pages.size(); i++) {
            objs[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pages.get(i).getPageWidth() + " " + pages.get(i).getPageHeight() + "] >>";
        }
        for (int i = 0; i < objs.length; i++) {
            offsets.add(b.size());
            write(b, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int xref = b.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) x.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", o));
        write(b, x + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        out.write(b.toByteArray());
    }

    private static void write(ByteArrayOutputStream b, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        b.write(a, 0, a.length);
    }
}

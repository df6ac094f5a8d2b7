/* Stand-in for Pdfium, whose native libraries cannot load here: PDFBox reads the file, pages are drawn white. */
package com.shockwave.pdfium;

public class PdfDocument {
    final org.apache.pdfbox.pdmodel.PDDocument document;

    PdfDocument(org.apache.pdfbox.pdmodel.PDDocument document) {
        this.document = document;
    }

    /**
     * Holds none of Pdfium's title, author or other document fields.
     */
    public static class Meta {
    }

    /** The stand-in reads no outline. */
    public static class Bookmark {
    }

    /** The stand-in reads no links. */
    public static class Link {
    }
}

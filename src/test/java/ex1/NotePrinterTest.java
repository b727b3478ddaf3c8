package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;

import org.junit.Test;

public class NotePrinterTest {

    @Test(timeout = 20000)
    public void longLinesWrapOntoFollowingPages() throws Exception {
        StringBuilder notes = new StringBuilder();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            notes.append("line").append(i).append('\n');
            words.add("line" + i);
        }
        // a word wider than the page, then a line that wraps past the bottom of the first page
        String wide = "x".repeat(120);
        notes.append(wide);
        words.add(wide);
        for (int i = 0; i < 1500; i++) {
            notes.append(" w").append(i);
            words.add("w" + i);
        }
        NotePrinter printer = new NotePrinter("Crop notes", "corn.crop");
        try {
            printer.printNotes(notes.toString());
        } catch (HeadlessException e) {
            // the print dialog cannot open in a test; the notes are read by then
        }

        PageFormat pf = new PageFormat();
        double bottom = pf.getImageableY() + pf.getImageableHeight() - 24;
        List<String> body = new ArrayList<>();
        Graphics g = new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()) {
            @Override
            public void drawString(String s, int x, int y) {
                if (y > 100 && y < 700) {
                    assertTrue(y < bottom);
                    body.add(s);
                }
            }
        };
        int page = 0;
        while (printer.print(g, pf, page) == Printable.PAGE_EXISTS) {
            if (page == 0) {
                // the printing system may ask for a page again
                body.clear();
                printer.print(g, pf, 0);
            }
            page++;
        }
        assertTrue(page > 2);
        assertEquals(words, List.of(String.join(" ", body).trim().split(" +")));
    }
}

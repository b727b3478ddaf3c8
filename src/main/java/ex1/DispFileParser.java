/*
 * Reads a display file with SAX, after a DefnFileParser has been built. It groups that parser's
 * ParamDefs into categories in file order, so that isInCategory can tell whether a parameter shows
 * on a given tab. Names not found in the definition index are reported to ErrorSink and skipped. A
 * failed parse prints its stack trace and keeps the categories read so far.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a display file: an ordered list of categories, each naming the
 * parameters it shows. Category n is shown on tab n. All parsing happens inside the constructor.
 */
public class DispFileParser extends DefaultHandler {

    private final DefnFileParser pNames;
    /**
     * Category n's parameters, in the order their paramname elements appear.
     */
    private final ArrayList<ArrayList<ParamDef>> categories = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();

    public DispFileParser(DefnFileParser listing, String dispFile, boolean isCrop) {
        pNames = listing;
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new TFile(dispFile), this);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
        text.setLength(0);
        if (qName.equals("category")) {
            categories.add(new ArrayList<>());
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        if (qName.equals("paramname")) {
            String name = text.toString().trim();
            // Lookup is by registered name, so operation names must carry the process id suffix.
            ParamDef p = pNames.getParamDef(name);
            if (p == null) {
                ErrorSink.add("Could not match parameter name in DISPLAY and DEFN files: " + name);
            } else {
                // Adds to the most recently opened category, so each paramname must sit inside a
                // category.
                categories.get(categories.size() - 1).add(p);
            }
        }
    }

    @Override
    public void characters(char[] buf, int offset, int len) throws SAXException {
        text.append(buf, offset, len);
    }

    public boolean isInCategory(ParamDef p, int tab) {
        // A tab past the last category has no parameters.
        return tab < categories.size() && categories.get(tab).contains(p);
    }
}

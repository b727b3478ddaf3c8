/*
 * Reads a language XML file with SAX and copies its per-parameter text into the definitions held
 * by a DefnFileParser. The constructor runs the whole parse, with this object as the handler.
 * startElement raises a grab flag and clears the matching buffer, characters appends text to
 * whichever buffer is active, and endElement trims or parses that text. When a paramlang element
 * closes, the collected values are applied to the matching definition, or an error is sent to
 * ErrorSink. All of this state is shared across callbacks and depends on SAX's start, characters,
 * end order.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LangFileParser extends DefaultHandler 
{
    //===========================================================
    // Private members
    //===========================================================
    private final DefnFileParser pNames;
    private boolean grabName;
    private boolean grabPrompt;
    private boolean grabUnit;
    private boolean grabFactor;
    private boolean grabChoice;
    private boolean grabAdder;
    private boolean grabId;
    private int choiceIndex;
    private int lastChoice;
    /**
     * Choice values and their labels for the current paramlang, stored in document order up to
     * lastChoice. A parameter with more than 100 choices runs past the end of these arrays.
     */
    private final int[] choicesInx;
    private final String[] choicesName;
    private String name;
    private String prompt;
    private String unit;
    private String factorStr;
    private String adderStr;
    private String choiceStr;
    private float factor;
    private float adder;
    private boolean hasAltUnit;
    private boolean hasFactor;
    private boolean hasAddEnd;
    private String idStr;
    private final boolean isCropXml;

    //===========================================================
    // Constructor
    //===========================================================
    public LangFileParser( DefnFileParser listing, String langFile, boolean isCrop ) 
	{
        pNames = listing;
        isCropXml = isCrop;
        grabId = false;
        grabAdder = false;
        grabChoice = false;
        grabFactor = false;
        grabUnit = false;
        grabPrompt = false;
        grabName = false;
        hasAddEnd = false;
        hasFactor = false;
        hasAltUnit = false;
        lastChoice = 0;
        choicesInx = new int[100];
        choicesName = new String[100];

        TFile wf = new TFile(langFile);
        if (!wf.exists()) JOptionPane.showMessageDialog(null, "Error: File not found", wf.getAbsolutePath(), JOptionPane.INFORMATION_MESSAGE);
        
        // Create the SAX PArser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// XInclude processing needs a namespace-aware parser, so both settings are made before the
		// parser is created.
		factory.setNamespaceAware(true);
		factory.setXIncludeAware(true);
		SAXParser saxParser;
		try {
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			// Parse errors are only printed, so the constructor returns normally and keeps
			// whatever definitions were updated before the failure.
			saxParser.parse(wf, this);
		} catch (IOException | ParserConfigurationException | SAXException t) {
			t.printStackTrace();
		}
    }

    //===========================================================
    // SAX handler callbacks
    //===========================================================
    @Override
    public void startDocument() throws SAXException 
	{
    }

    @Override
    public void endDocument() throws SAXException 
	{
    }

    @Override
    public void startElement( String namespaceURI, String lName, String qName, Attributes attrs ) throws SAXException 
	{
        // The local name is empty when the parser supplies only qualified names, so the qualified
        // name is used instead.
        String eName = lName; // element name, assume not namespace
        if ("".equals(eName)) {
			eName = qName;
		}
        switch ( eName ) {
            case "paramlang":
                // The presence flags are cleared per parameter, so an optional element from an
                // earlier parameter is never applied to this one.
                hasAddEnd = false;
                hasFactor = false;
                hasAltUnit = false;
                break;
            case "paramname":
                grabName = true;
                name = "";
                break;
            case "paramprompt":
                grabPrompt = true;
                prompt = "";
                break;
            case "paramaltunit":
                grabUnit = true;
                unit = "";
                break;
            case "factor":
                factorStr = "";
                grabFactor = true;
                break;
            case "paramchoice":
                grabChoice = true;
                choiceStr = "";
                if ( attrs != null ) {
                    for (int i = 0; i < attrs.getLength(); ++i) {
						String aName = attrs.getLocalName( i ); // Attr name
						if ("".equals(aName)) {
							aName = attrs.getQName( i );
						}
						if (aName.equals("value")) {
							// A paramchoice element with no value attribute keeps the index left
							// over from the previous choice.
							choiceIndex = Integer.parseInt( attrs.getValue( i ) );
						}
                    }
                }   break;
            case "addend":
                grabAdder = true;
                adderStr = "";
                break;
            case "id":
                grabId = true;
                idStr = "";
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException
	{
        String eName = sName; // element name
        if ("".equals(eName)) {
			eName = qName; // not namespace - aware
		}
        switch ( eName ) {
            case "paramlang":
				// Outside crop files, parameter names are unique only when combined with their
				// process or group id. For example, name "Speed" with id "03" becomes "Speed3",
				// because parseInt drops the leading zero.
				String parmName = name;
				if ( !isCropXml ) {
					int intId = Integer.parseInt(idStr);
					parmName = parmName.concat(Integer.toString(intId));
				}
				// Does this parameter name exist in the DEFN file ?
				if (pNames.getParamDef(parmName) == null) {
					String estr = "";
					if (!isCropXml) {
						estr = "Could not match parameter name in LANG and DEFN files: " + name + " in process/group " + idStr;
					}
					else {
						estr = "Could not match parameter name in LANG and DEFN files: " + name;
					}
					ErrorSink.add(estr);
				}
				else
				{
					// The prompt is always set, but unit, addend and factor are set only when
					// their elements held text. Choices are added in document order.
					pNames.setPromptName(parmName, prompt);
					if (hasAltUnit) {
						pNames.setAltUnit(parmName, unit);
					}
					if (hasAddEnd) {
						pNames.setAddEnd(parmName, adder);
					}
					if (hasFactor) {
						pNames.setFactor(parmName, factor);
					}
					if (lastChoice > 0) {
						for (int i = 0; i < lastChoice; ++i) {
							pNames.setChoice(parmName, choicesInx[i], choicesName[i]);
						}
					}
				}
				// The choice count is reset whether or not the name matched, so choices never
				// carry over to the next parameter.
				lastChoice = 0;
				break;
            case "paramname":
                grabName = false;
                // Trimming happens only at the element end, because characters may deliver the
                // text in several pieces with surrounding whitespace.
                name = name.trim();
                break;
            case "paramprompt":
                grabPrompt = false;
                prompt = prompt.trim();
                break;
            case "paramaltunit":
                grabUnit = false;
                unit = unit.trim();
                break;
            case "factor":
                grabFactor = false;
                // Text is parsed only at the element end because characters may deliver it in
                // several pieces. An empty element sets no factor.
                if (hasFactor) {
                    factor = Float.parseFloat( factorStr );
                }
                break;
            case "paramchoice":
                grabChoice = false;
                // Each closed paramchoice fills the next slot, and the count is increased after
                // the label is stored, so the index and label share one slot.
                choicesInx[ lastChoice ] = choiceIndex;
                choicesName[ lastChoice++ ] = choiceStr.trim();
                break;
            case "addend":
                grabAdder = false;
                // Addend text is parsed at the element end for the same reason as the factor, and
                // an empty element sets no addend.
                if (hasAddEnd) {
                    adder = Float.parseFloat( adderStr );
                }
                break;
            case "id":
                grabId = false;
                idStr = idStr.trim();
                break;
        }
    }

    @Override
    public void characters(char[] buf, int offset, int len) throws SAXException 
	{
        // Only the first raised flag, in this order, receives the text. Text outside any grabbed
        // element, such as whitespace between tags, is dropped.
        String s = new String(buf, offset, len);
        if (grabName) {
            name = name.concat(s);
        }
        else if (grabPrompt) {
            prompt = prompt.concat(s);
        } 
		else if (grabUnit) {
			unit = unit.concat(s);
            // The flag is set only when text arrives, so an empty paramaltunit element counts as
            // having no alternate unit.
            hasAltUnit = true;
        }
		else if (grabFactor) {
			factorStr = factorStr.concat(s);
            hasFactor = true;
        }
		else if (grabChoice) {
            choiceStr = choiceStr.concat(s);
        }
		else if (grabAdder) {
			adderStr = adderStr.concat(s);
			hasAddEnd = true;
		}
		else if (grabId) {
			idStr = idStr.concat(s);
		}
    }
}

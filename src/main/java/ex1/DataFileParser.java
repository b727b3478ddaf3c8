/*
 * A SAX handler that reads one parameter data XML file into a WepsDBFile. addXmlFile sets the
 * current file and runs a parse with this handler. startElement raises a flag for the element
 * whose text is wanted, characters appends text to the flagged buffer, and endElement trims or
 * stores it. A param element adds one parameter to the file. An actionvalue element is opened on
 * the file and later closed with the action found in the definitions by the code and id collected
 * in the identity section. Problems with individual parameters or actions go to ErrorSink, and the
 * parse carries on.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//
// This class is for reading a parameter data
// file from the database. It makes the assumption
// that the parameter definitions and widget information
// already exists, and pulls out the data from that stream.
// The param defns/widgets/display info should have been read prior
// to making a call to read in the data. The
// main WEPSDB model class is responsible for making sure that the
// cfg files are read in the correct sequence.

public class DataFileParser extends DefaultHandler
{
    /**
     * Definitions used to look up the operation action for each actionvalue element.
     */
    DefnFileParser pListing;

    /**
     * These flags are raised on element start and lowered on element end. characters checks them
     * in a fixed order.
     */
    private boolean grabName;
    private boolean grabValue;
    private boolean grabObjectName;
    private String name;
    private String theVal;
    /**
     * Copied to currentFile.objectName when an operationname or cropname element closes.
     */
    public String objectName;
    
    /**
     * Code and id text is collected only between identity start and end.
     */
    private boolean grabId;
    private boolean grabCode;
    private boolean inIdSection;
    private String theCode;
    private String theId;
    
    private final String mcrew_cfg;
    /**
     * In crop files parameter names are used as read. In other files the numeric id is appended to
     * each name.
     */
    private final boolean isCropXml;
    private WepsDBFile currentFile;

    public DataFileParser(final DefnFileParser listing, String topdir,final boolean isCrop)
    {
        pListing = listing;
        isCropXml = isCrop;
        // Adds a trailing separator, so "cfg" becomes "cfg/" and file names can be appended
        // directly.
        if ( !topdir.endsWith("/") && !topdir.endsWith("\\"))
        {    topdir = topdir + "/";}
        mcrew_cfg = topdir;
    }

    public void addXmlFile(WepsDBFile xfile)
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();

        TFile wf = new TFile(xfile.getPathName());

        // Must be set before parsing, because every callback writes into the current file.
        currentFile = xfile;
        try (TFileInputStream in = new TFileInputStream(wf))
        {
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(in, this);
        }
        catch (IOException | ParserConfigurationException | SAXException e)
        {
            // The exception is only printed. The caller still keeps the file with whatever values
            // were added before the failure.
            e.printStackTrace();
        }

    }

    // on start of doc reset the identity section state
    public void startDocument() throws SAXException
    {
        inIdSection = false;
        
    }

    public void endDocument() throws SAXException
    {
        currentFile.checkName();
    }

    // external entities are looked up by file name in the cfg directory
    public InputSource resolveEntity(String publicID, String sysID)
    {
        // Only the last name of the system id is kept. So "some/dir/crop.dtd" resolves to crop.dtd
        // inside mcrew_cfg.
        TFile base = new TFile(sysID);
        return new InputSource("file:" + mcrew_cfg + base.getName());
    }

    // on start element, begin collecting the text of the element.
    public void startElement(final String namespaceURI, final String lName, final String qName, Attributes attrs)
            throws SAXException
    {
        // The local name is empty when the parser is not namespace-aware, so the qualified name is
        // used instead.
        String eName = lName;
        if ("".equals(eName))
        {
            eName = qName;
        }

        switch(eName)
        {
        case "operationname":
            objectName = "";
            grabObjectName = true;
            break;
        case "cropname":
            objectName = "";
            grabObjectName = true;
            break;
        case "name":
            name = "";
            grabName = true;
            break;
        case "value":
            theVal = "";
            grabValue = true;
            break;
        case "actionvalue":
            currentFile.startActionNode();
            break;
        case "identity":
            inIdSection = true;
            break;
        case "code":
            // code and id elements outside an identity section are ignored.
            if (inIdSection)
            {
                grabCode = true;
                theCode = "";
            }
            break;
        case "id":
            if (inIdSection)
            {
                grabId = true;
                theId = "";
            }
            break;
        }
    }

    // At element end, store the collected text.
    public void endElement(final String namespaceURI, final String sName, final String qName) throws SAXException
    {
        String eName = sName;
        if ("".equals(eName))
        {
            eName = qName;
        }

        if (eName.equals("operationname"))
        {
            grabObjectName = false;
            currentFile.objectName = objectName;
        }
        else if (eName.equals("cropname"))
        {
            grabObjectName = false;
            currentFile.objectName = objectName;
        }
        else if (eName.equals("param"))
        {
            String parmName=name;
            if ( !isCropXml )
            {
                // The id is parsed as an integer before appending. So name "rate" with id "07"
                // becomes "rate7". A non-numeric id throws NumberFormatException.
                int intId=Integer.parseInt(theId);
                parmName=parmName.concat(Integer.toString(intId));
            }
            // A parameter the file rejects is reported to ErrorSink and skipped. Parsing
            // continues.
            if ( !currentFile.addParm(parmName, theVal))
            {
                String estr="";
                if ( !isCropXml )
                {    estr="Could not set parameter: '" + name + "' to " + theVal +
                                                   " in process/group " + theId +
                                                   ". Source file: '" + currentFile.getFileName() + "'";
                estr=estr.concat("\nReason: Parameter not in defn file/not necessary.\n");
                }else
                {    estr="Could not set parm value: '" + parmName + "' to " + theVal + " source file: " + currentFile.getFileName();
                }
                ErrorSink.add(estr);
            }
        }    
        else if (eName.equals("identity"))
        {
            inIdSection = false;
        }
        else if (eName.equals("actionvalue"))
        {
            // Uses the code and id most recently collected. If no action matches, the error is
            // logged and the action node is never ended.
            OpAction action=pListing.findOpAction(theCode, theId);
            if (action == null) {

                String estr="Could not find process/group: " + theCode + " " + theId + " source file: " + currentFile.getFileName();
                ErrorSink.add(estr);
            }
            else
            {
                currentFile.endActionNode(action);
            }
        }
        else if (eName.equals("name"))
        {
            grabName = false;
            // Trimmed only at the end, because the text may arrive over several characters calls
            // with surrounding whitespace.
            name = name.trim();

        }
        else if (eName.equals("value"))
        {
            grabValue = false;
            theVal = theVal.trim();
        }
        else if (eName.equals("code") && inIdSection)
        {
            theCode = theCode.trim();
            grabCode = false;
        }
        else if (eName.equals("id") && inIdSection)
        {
            grabId = false;
            theId = theId.trim();
        }
    }

    // On chars, save off the text of the element being collected
    public void characters(char buf[], int offset, int len) throws SAXException
    {
        // SAX may split an element's text across calls, so each piece is appended. Only the first
        // raised flag in this order receives the text.
        String s = new String(buf, offset, len);
        if (grabName)
            name = name.concat(s);
        else if (grabValue)
            theVal = theVal.concat(s);
        else if (grabCode)
            theCode = theCode.concat(s);
        else if (grabId)
            theId = theId.concat(s);
        else if (grabObjectName)
            objectName=objectName.concat(s);
    }
}

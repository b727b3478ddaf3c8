/*
 * Writes model data back to crop or operation XML files through a DOM. saveFile parses an existing
 * file, overwrites only the value text of matching params and adds params it lacks; createFile
 * builds a fresh document from the model; cloneFile copies a file under a new name. Reading
 * resolves external entities through a DataFileParser on the cfg directory. Writing keeps the
 * document's DOCTYPE system id and indents only newly built documents. For operations, the model's
 * processes map onto actionvalue elements by position.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes one database file in the format DataFileParser reads: a name element, then param
 * elements (name, value), which in operation files stand inside one actionvalue element per
 * process after its identity (code, id).
 */
public class SaveXML {

    private final String cfgDir;
    private final DefnFileParser parms;
    /**
     * The in-memory file whose values are written; cloneFile also sets its objectName.
     */
    private final WepsDBFile wf;
    private final boolean isCropXml;

    public SaveXML(String mcrewCfgDir, DefnFileParser parser, WepsDBFile file, boolean isCrop) {
        cfgDir = mcrewCfgDir;
        parms = parser;
        wf = file;
        isCropXml = isCrop;
    }

    /**
     * Updates the file in place: each parameter's value is set from the model, a parameter the
     * file lacks is added, and everything else in the file is kept.
     */
    public boolean saveFile(String path) {
        try {
            Document doc = read(path);
            if (isCropXml) {
                setParms(doc.getDocumentElement(), wf.getAllParms());
            } else {
                // Elements and processes are paired by position: element n takes process n's
                // values, and an element beyond the model's processes is left as it is.
                NodeList avs = doc.getElementsByTagName("actionvalue");
                for (int n = 0; n < avs.getLength(); n++) {
                    ActionValue av = wf.getAction(n);
                    if (av != null) {
                        setParms((Element) avs.item(n), actionParms(av));
                    }
                }
            }
            // Written without indenting, so the layout parsed from the file is kept.
            write(doc, path, false);
            return true;
        } catch (IOException | SAXException | ParserConfigurationException | TransformerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites the whole file from the model, as after a process was inserted, deleted, changed
     * or moved.
     */
    public boolean createFile(String path) {
        try {
            // The root and name element come from newDocument, followed either by all crop params
            // or by one actionvalue per process.
            Document doc = newDocument(wf.objectName);
            Element root = doc.getDocumentElement();
            if (isCropXml) {
                setParms(root, wf.getAllParms());
            } else {
                for (int n = 0; n < wf.getActionCount(); n++) {
                    ActionValue av = wf.getAction(n);
                    // Each actionvalue starts with identity (code, then id), so the process can be
                    // matched again when the file is read.
                    Element ave = add(root, "actionvalue", null);
                    Element identity = add(ave, "identity", null);
                    add(identity, "code", av.getCode());
                    add(identity, "id", av.getID());
                    setParms(ave, actionParms(av));
                }
            }
            write(doc, path, true);
            return true;
        } catch (IOException | ParserConfigurationException | TransformerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies src to dst with the name element set to dst's file name without its extension and,
     * with stripActions, no processes. When src does not exist, dst gets just the name element.
     */
    public void cloneFile(String src, String dst, boolean stripActions) {
        // For example, dst "/db/crops/maize.crop" gives the name "maize"; a name whose only dot is
        // at position 0 is kept whole.
        String name = new TFile(dst).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        try {
            Document doc;
            // A missing source gives a new document holding just the name element, which is
            // indented when written.
            boolean created = !new TFile(src).exists();
            if (created) {
                doc = newDocument(name);
            } else {
                doc = read(src);
                // Sets the first name element, which an existing source is expected to contain.
                doc.getElementsByTagName(nameTag()).item(0).setTextContent(name);
                if (stripActions) {
                    NodeList avs = doc.getElementsByTagName("actionvalue");
                    // getElementsByTagName returns a live list, so removing from the end keeps
                    // valid the indices of the elements still to be removed.
                    for (int i = avs.getLength() - 1; i >= 0; i--) {
                        Node av = avs.item(i);
                        av.getParentNode().removeChild(av);
                    }
                }
            }
            // The model takes the new name, because the cloned file now carries it.
            wf.objectName = name;
            write(doc, dst, created);
        } catch (IOException | SAXException | ParserConfigurationException | TransformerException e) {
            e.printStackTrace();
        }
    }

    private String nameTag() {
        return isCropXml ? "cropname" : "operationname";
    }

    /**
     * Values come in the OpAction's parameter order; parameters that have no value in av are left
     * out.
     */
    private ArrayList<ParameterVal> actionParms(ActionValue av) {
        ArrayList<ParameterVal> list = new ArrayList<>();
        for (int i = 0; i < av.getAction().getNumChildParms(); i++) {
            ParameterVal pv = av.getVal(i);
            if (pv != null) {
                list.add(pv);
            }
        }
        return list;
    }

    /**
     * getElementsByTagName searches every descendant, so for a crop the root finds every param in
     * the file, and for an operation only those inside its actionvalue. A param is matched by its
     * trimmed name text against actualName, and the first match wins. An unmatched value gets a
     * new param appended with name and value. Each existing param is expected to contain both name
     * and value children.
     */
    private void setParms(Element container, Collection<ParameterVal> vals) {
        for (ParameterVal pv : vals) {
            Node value = null;
            NodeList params = container.getElementsByTagName("param");
            for (int i = 0; i < params.getLength() && value == null; i++) {
                Element param = (Element) params.item(i);
                if (param.getElementsByTagName("name").item(0).getTextContent().trim().equals(pv.getActualName())) {
                    value = param.getElementsByTagName("value").item(0);
                }
            }
            if (value == null) {
                Element param = add(container, "param", null);
                add(param, "name", pv.getActualName());
                value = add(param, "value", null);
            }
            // setTextContent replaces all children of value with the raw text.
            value.setTextContent(pv.getRawVal());
        }
    }

    /**
     * A null text leaves the element empty, as for containers and for a value filled in later.
     */
    private static Element add(Element parent, String tag, String text) {
        Element e = parent.getOwnerDocument().createElement(tag);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    private Document newDocument(String name) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement(isCropXml ? "crop" : "operation");
        doc.appendChild(root);
        add(root, nameTag(), name);
        return doc;
    }

    private Document read(String path) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // external entities are looked up by file name in the cfg directory, as when reading
        db.setEntityResolver(new DataFileParser(parms, cfgDir, isCropXml));
        try (InputStream in = new TFileInputStream(new TFile(path))) {
            return db.parse(in);
        }
    }

    private static void write(Document doc, String path, boolean indent) throws IOException, TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The system id is carried over so the written file keeps referring to the same DTD; a
        // document without a DOCTYPE is written without one.
        if (doc.getDoctype() != null) {
            t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
        }
        if (indent) {
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // Two spaces per nesting level, for transformers that honor this property.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        }
        // The stream is closed after the transform, whether the transform succeeds or throws.
        try (OutputStream out = new TFileOutputStream(new TFile(path))) {
            t.transform(new DOMSource(doc), new StreamResult(out));
        }
    }
}

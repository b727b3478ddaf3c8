/*
 * Reads a crop or operation definition file with SAX. It builds one ParamDef per paramdefn and,
 * for operations, one OpAction per actiondefn that owns that process's parameters. Parsing runs to
 * completion in the constructor, so the lookup and setter methods only ever see a fully built
 * index; a failed parse prints its stack trace and leaves whatever was collected up to that point.
 * After construction, a caller decorates parameters by their registered name with prompts,
 * alternate units, factors, addends and choices. The getters then map table columns onto
 * parameters: for crops by column minus the three fixed columns, for operations per process tab.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a definition file into ParamDefs and, for operations, OpActions. All
 * parsing happens inside the constructor. An operation parameter is registered under its name
 * followed by its process id ("ofuel0" in process O3 is "ofuel03"); actualName keeps the name as
 * written in data files.
 */
public class DefnFileParser extends DefaultHandler {

    /**
     * Headers of table columns 0 to 2; its length of three is the offset that every col - 3 below
     * subtracts.
     */
    private static final String[] FIXED_COLUMNS = {"Num", "Name", "Subdirectory"};
    /**
     * Decides whether each finished paramdefn becomes a crop column or belongs to the enclosing
     * actiondefn.
     */
    private final boolean isCropXml;
    /**
     * Crop parameters are keyed by their written name, operation parameters by name plus process
     * id; a later parameter with the same key replaces the earlier one.
     */
    private final HashMap<String, ParamDef> parmsByName = new HashMap<>();
    private final ArrayList<ParamDef> cropParms = new ArrayList<>();
    private final ArrayList<OpAction> actions = new ArrayList<>();
    /**
     * Parameters of the actiondefn being read; they are registered only when that actiondefn ends.
     */
    private ArrayList<ParamDef> actionParms;
    private OpAction curAction;
    private ParamDef curParm;
    /**
     * True between the start and end of prereq, so that code and id fill a prerequisite slot
     * instead of the process's own identity.
     */
    private boolean inPrereq;
    /**
     * Bounds of the current paramdefn, kept as text until paramdefn ends and all four go into one
     * InputLimits.
     */
    private String absMin;
    private String absMax;
    private String recMin;
    private String recMax;
    /**
     * Text of the element being read; characters may deliver it in several pieces, so they are
     * appended.
     */
    private final StringBuilder text = new StringBuilder();

    public DefnFileParser(String file, boolean isCrop) {
        isCropXml = isCrop;
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new TFile(file), this);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
        // Cleared at every start tag, so an end tag sees only the text after the most recent
        // start; only leaf elements are read for their text.
        text.setLength(0);
        switch (qName) {
            case "actiondefn":
                // Placeholder code and id, replaced when the code and id elements are read.
                curAction = new OpAction("", '?', -1);
                actionParms = new ArrayList<>();
                break;
            case "prereq":
                inPrereq = true;
                break;
            case "paramdefn":
                curParm = new ParamDef();
                // Each parameter gets its own choice list, so that setChoice can append to it
                // later.
                curParm.choices = new ArrayList<>();
                // An empty bound means no limit on that side.
                absMin = absMax = recMin = recMax = "";
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        String s = text.toString().trim();
        switch (qName) {
            case "actionname":
                curAction.name = s;
                break;
            case "code":
                if (inPrereq) {
                    // A prerequisite's code and id go to slot groups. The counter groups advances
                    // only when prereq closes, so both values must appear inside the same prereq;
                    // for example, the first prereq fills slot 0 and leaves groups at 1.
                    curAction.groupCode[curAction.groups] = s.charAt(0);
                } else {
                    curAction.code = s.charAt(0);
                }
                break;
            case "id":
                if (inPrereq) {
                    curAction.groupId[curAction.groups] = Integer.parseInt(s);
                } else {
                    curAction.id = Integer.parseInt(s);
                }
                break;
            case "prereq":
                inPrereq = false;
                curAction.groups++;
                break;
            case "paramname":
                // Name, data-file name and prompt all start as the written name; for operations
                // name later gets the id suffix, and setPromptName may replace prompt.
                curParm.actualName = s;
                curParm.name = s;
                curParm.prompt = s;
                break;
            case "paramtype":
                // The type text is upper-cased to match the enum constant, so "float" becomes
                // FLOAT.
                curParm.setType(ParamDef.ColumnType.valueOf(s.toUpperCase()));
                break;
            case "paramunit":
                curParm.units = s;
                break;
            case "absmin":
                absMin = s;
                break;
            case "absmax":
                absMax = s;
                break;
            case "recmin":
                recMin = s;
                break;
            case "recmax":
                recMax = s;
                break;
            case "decomp":
                curParm.setDecomp(Boolean.parseBoolean(s));
                break;
            case "paramdefn":
                // Only the four optional bounds come from this paramdefn; the other four limits
                // are null.
                curParm.il = new InputLimits(absMin, absMax, recMin, recMax, null, null, null, null);
                if (isCropXml) {
                    cropParms.add(curParm);
                    parmsByName.put(curParm.name, curParm);
                } else {
                    actionParms.add(curParm);
                }
                break;
            case "actiondefn":
                // The suffix is added here, when actiondefn ends, so it is this process's own id
                // wherever its id element appeared; name becomes actualName followed by the id in
                // decimal, and actualName is left as written.
                for (ParamDef p : actionParms) {
                    p.name = p.actualName + Integer.toString(curAction.id);
                    parmsByName.put(p.name, p);
                }
                curAction.addParmList(actionParms);
                actions.add(curAction);
                break;
        }
    }

    @Override
    public void characters(char[] buf, int offset, int len) throws SAXException {
        text.append(buf, offset, len);
    }

    /**
     * Returns null for an unregistered name; operation names need the id suffix.
     */
    public ParamDef getParamDef(String name) {
        return parmsByName.get(name);
    }

    /**
     * These setters take a registered name and expect it to be present in the index.
     */
    public void setPromptName(String name, String prompt) {
        parmsByName.get(name).prompt = prompt;
    }

    public void setAltUnit(String name, String unit) {
        parmsByName.get(name).altUnits = unit;
    }

    public void setFactor(String name, float factor) {
        parmsByName.get(name).factor = factor;
    }

    public void setAddEnd(String name, float addEnd) {
        parmsByName.get(name).addEnd = addEnd;
    }

    /**
     * Choices are appended in call order, so the order of setChoice calls is the order by which
     * getChoice indexes them.
     */
    public void setChoice(String name, int value, String choice) {
        parmsByName.get(name).choices.add(new ChoiceParm(choice, value));
    }

    //===========================================================
    // Crops: parameter i, or table column col (parameter col - 3)
    //===========================================================
    public int getParmCount() {
        return cropParms.size();
    }

    public ParamDef getColumn(int i) {
        return (i >= 0 && i < cropParms.size()) ? cropParms.get(i) : null;
    }

    /**
     * Columns 0 to 2 give the fixed headers. Later columns give the prompt with the unit in
     * parentheses, using the alternate unit when altUnits is set and one is defined. For example,
     * "Plant population" with unit "#/m^2" gives "Plant population (#/m^2)"; with no unit it is
     * just the prompt, and a column past the parameters gives "".
     */
    public String getParmPrompt(int col, boolean altUnits) {
        if (col < FIXED_COLUMNS.length) {
            return FIXED_COLUMNS[col];
        }
        ParamDef p = getColumn(col - 3);
        if (p == null) {
            return "";
        }
        String unit = (altUnits && p.altUnits != null) ? p.altUnits : p.units;
        return (unit == null || unit.isEmpty()) ? p.prompt : p.prompt + " (" + unit + ")";
    }

    public ParamDef.ColumnType getType(int col) {
        // Fixed columns and columns past the parameters have no ParamDef, so they report FLOAT.
        ParamDef p = getColumn(col - 3);
        return p == null ? ParamDef.ColumnType.FLOAT : p.getType();
    }

    public int getChoiceCount(int col) {
        ParamDef p = getColumn(col - 3);
        return p == null ? 0 : p.choices.size();
    }

    public String getChoice(int col, int ch) {
        // Expects col to be a parameter column and ch a valid index into its choices.
        return getColumn(col - 3).choices.get(ch).choice;
    }

    //===========================================================
    // Operations: a tab is one process of the definition
    //===========================================================
    public int getActionNameCount() {
        return actions.size();
    }

    public String getActionName(int i) {
        return actions.get(i).name;
    }

    public String getFullActionName(int i) {
        return actions.get(i).getFullName();
    }

    /**
     * For example, code "O" and id "3" with no matching process give "O3".
     */
    public String getFullActionName(String code, String id) {
        OpAction a = findOpAction(code, id);
        return a == null ? code + id : a.getFullName();
    }

    public OpAction getAction(int i) {
        return actions.get(i);
    }

    /**
     * The char code is compared as a one-character string and the id numerically, so id must be
     * decimal integer text. The first match in definition order wins, and null is returned if
     * there is none.
     */
    public OpAction findOpAction(String code, String id) {
        for (OpAction a : actions) {
            if (String.valueOf(a.code).equals(code) && a.id == Integer.parseInt(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * tab indexes the processes in definition order, so tab n is process n.
     */
    public int getOpParmCount(int tab) {
        return actions.get(tab).getNumChildParms();
    }

    public int getOpParmCode(int tab) {
        return actions.get(tab).id;
    }

    public char getOpParmCodeType(int tab) {
        return actions.get(tab).code;
    }

    /**
     * The type of parameter col - 3 in the first process whose parameter there accepts value,
     * else that of the first process that has such a parameter.
     */
    public ParamDef.ColumnType getOprnType(int col, String value) {
        // Column col - 3 can hold parameters of different types in different processes, so the
        // value picks the type it fits. For example, "abc" passes over a FLOAT parameter and lands
        // on a STRING one further on; if no process has the column at all, the result is STRING.
        ParamDef first = null;
        for (OpAction a : actions) {
            ParamDef p = a.getColumn(col - 3);
            if (p != null) {
                if (accepts(p, value)) {
                    return p.getType();
                }
                if (first == null) {
                    first = p;
                }
            }
        }
        return first == null ? ParamDef.ColumnType.STRING : first.getType();
    }

    /**
     * Numeric types accept text that parses; CHOICE accepts any text for which findChoiceVal does
     * not answer -2; every other type accepts all text.
     */
    private static boolean accepts(ParamDef p, String value) {
        try {
            switch (p.getType()) {
                case FLOAT:
                    Float.valueOf(value);
                    return true;
                case INTEGER:
                    Integer.valueOf(value);
                    return true;
                case CHOICE:
                    return p.findChoiceVal(value) != -2;
                default:
                    return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

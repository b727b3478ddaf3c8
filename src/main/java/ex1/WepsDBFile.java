/*
 * Keeps one crop or operation database file in memory so a table editor can read, edit, rate and
 * save it. Crop files hold one value per parameter definition in a map. Operation files hold an
 * ordered list of action nodes, each built by startActionNode, then addParm calls, then
 * endActionNode. Every edit that changes a value sets modified and re-rates TableStatus as the
 * worst rating of the numeric values. Edits to the action order set actionSequenceChanged, which
 * makes a save rebuild the file instead of updating it. checkProcesses enforces the ordering rules
 * for operations and records the result in outOfOrder.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;

import ex1.InputLimits.TableStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.openide.util.Exceptions;

public class WepsDBFile {

    /**
     * Full path as given; changeName replaces it, and getPathOnly tests it against dbDir.
     */
    private String file;
    /**
     * Order matters: checkProcesses looks at the first entry and at what precedes each entry, and
     * getSub and getValueAt count matching entries from the front.
     */
    private final ArrayList<ActionValue> actions;
    private final boolean isCropFile;
    /**
     * Resolves parameter names and table indexes to ParamDef and OpAction objects.
     */
    private final DefnFileParser parms;
    /**
     * TrueZIP handle used for the name, parent, write check, move and delete of the file.
     */
    private TFile theFile;
    private HashMap<ParamDef, ParameterVal> cropParms;  // nonNULL if iscropfile
    /**
     * Set by any edit that changes a value or the action order; cleared only after a save that
     * succeeds.
     */
    private boolean modified;
    /**
     * Node being filled between startActionNode and endActionNode; addParm on an operation file
     * writes into it, so startActionNode must come first.
     */
    private ActionValue currentActionNode;
    /**
     * Set by insert, change, delete and move; when set, a save calls createFile instead of
     * saveFile.
     */
    private boolean actionSequenceChanged;
    /**
     * Result of the last checkProcesses call; moves do not update it.
     */
    private boolean outOfOrder;
    /**
     * Set by checkName and cleared by changeName.
     */
    private boolean nameMisMatched;
    /**
     * Names of actions rated NOSAVE while loading; setValueAt sets it to null, so dive returns
     * null after such an edit.
     */
    private ArrayList<String> outHard;
    /**
     * Worst rating over the crop parameters; used only for crop files.
     */
    private TableStatus status;
    /**
     * When true, any parameter whose definition is not flagged for decomposition is rated OKAY
     * whatever its value.
     */
    private boolean decomp;
    /**
     * Database root prefix that getPathOnly removes from the parent directory.
     */
    private String dbDir;
    /**
     * Parameter name of the crop development notes.
     */
    private final String cropDevNotes = "crop_devnotes";
    /**
     * Maps each of the five initial operation actions to the parameter name of its development
     * notes.
     */
    private final HashMap<OpAction, String> opDevNotes;
    /**
     * Compared with the file name by checkName and reset from the new name by changeName.
     */
    public String objectName;   // no extension, for crops and operations only, used to match file to data in file

    /**
     * cropParms is created only for crop files, so for operation files it stays null and
     * getAllParms returns null.
     */
    public WepsDBFile(String path, boolean isCrop, DefnFileParser parser, String dbBase) {
        file = path;
        theFile = new TFile(path);
        actions = new ArrayList<>();

        isCropFile = isCrop;
        parms = parser;

        if (isCrop) {
            cropParms = new HashMap<>();
        }

        modified = false;
        actionSequenceChanged = false;
        outOfOrder = false;
        outHard = new ArrayList<>();
        status = TableStatus.OKAY;
        opDevNotes = initDevNotes();
        dbDir = dbBase;
    }

    /**
     * Keys are new OpAction instances, so a lookup with an action's OpAction finds an entry only
     * when OpAction's equality matches these keys.
     */
    private HashMap<OpAction, String> initDevNotes() {

        HashMap<OpAction, String> devNotes = new HashMap<>();
        devNotes.put(new OpAction("Initialization", 'O', 0), "op_devnotes000");
        devNotes.put(new OpAction("Direction and Speed", 'O', 1), "op_devnotes101");
        devNotes.put(new OpAction("Others", 'O', 2), "op_devnotes202");
        devNotes.put(new OpAction("Energy STIR Direction Speed", 'O', 3), "op_devnotes303");
        devNotes.put(new OpAction("Energy STIR Others", 'O', 4), "op_devnotes404");

        return devNotes;
    }

    /**
     * Asks TrueZIP whether the file can be written.
     */
    public boolean isReadOnly() {
        return !theFile.canWrite();
    }

    /**
     * Replaces any unfinished node; addParm calls and then endActionNode must follow.
     */
    public ActionValue startActionNode() {
        currentActionNode = new ActionValue();
        return currentActionNode;
    }

    /**
     * Returns how many earlier entries share a's OpAction instance, counting up to a itself. For
     * example, with actions X, Y, X, X and a being the entry at index 3, the count is 2. It
     * returns 0 when a is not in the list.
     */
    public int getSub(ActionValue a) {
        OpAction opa = a.getAction();
        int sub = 0;

        for (ActionValue av : actions) {
            if (av != null) {

                // Identity comparison: an equal but distinct node is not a match.
                if (av == a) {
                    return sub;
                } else if (av.getAction() == opa) {
                    sub++;

                }
            }
        }

        return 0;
    }

    /**
     * The node is appended before evaluate runs, because evaluate reads the action of the last
     * list entry.
     */
    public ActionValue endActionNode(OpAction act) {
        currentActionNode.setAction(act);
        actions.add(currentActionNode);
        evaluate();
        return currentActionNode;
    }

    /**
     * Returns the first node whose OpAction is the same instance as a, or null when there is none.
     */
    public ActionValue find(OpAction a) {
        for (ActionValue av : actions) {
            if (av != null) {
                if (av.getAction() == a) {
                    return av;
                }
            }
        }
        return null;
    }

    /**
     * Returns false and stores nothing when the parser has no definition for name. For crops, a
     * new value replaces any earlier one for the same definition. For operations, the value goes
     * into the current node, and a repeated parameter is reported to ErrorSink.
     */
    public boolean addParm(String name, String val) {
        ParamDef p = parms.getParamDef(name);
        if (p != null) {
            if (isCropFile) {
                ParameterVal pv = new ParameterVal(p, val);
                cropParms.put(p, pv);

                // decomp is set before the re-rating below, so it already ignores parameters not
                // flagged for decomposition.
                if (name.equals("idc")) {
                    // Only the strings "0" and "-1" turn decomposition on; any other idc value
                    // turns it off.
                    decomp = val.equals("0") || val.equals("-1");
                }
                // Every stored crop parameter is re-evaluated from OKAY on each add.
                updateStatus();

            } else {
                currentActionNode.addParm(p, val);
                if (currentActionNode.operationOverwrite) {

                    ErrorSink.add(file + "\nParameter overwrite:  " + p.name);
                }

            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Fills in missing crop notes, which getValue reports as "???". setValue ignores definitions
     * that have no entry, so a placeholder is stored first. The real text can then go through
     * setValue, which can mark the file modified and re-rate it.
     */
    public void updateCropNotes() {

        String name = cropDevNotes;

        ParamDef p = parms.getParamDef(name);

        if (getValue(p, false).equals("???")) {

            ErrorSink.outDate("Outdated File:  " + getFileName());
            String val = "Initializing to this, hopefully this will never display";
            ParameterVal pv = new ParameterVal(p, val);
            cropParms.put(p, pv);

            val = "Enter dev notes here.";
            setValue(p, val, false);
        }
    }

    /**
     * The notes parameter is chosen by the kind of the first action, so the list must not be
     * empty. The value is set directly on the ParameterVal, so its modified state is copied into
     * the file's flag.
     */
    public void updateOpNotes() {

        ActionValue act = getAction(0);
        String name = opDevNotes.get(act.getAction());
        ParamDef p = parms.getParamDef(name);

        if (act.getVal(p) == null) {
            ErrorSink.outDate("Outdated File:  " + getFileName());
            String val = "Initializing to this, hopefully this will never display";
            act.addParm(p, val);
            val = "Enter dev notes here.";
            ParameterVal pVal = act.getVal(p);
            pVal.setVal(val, false);
            modified = pVal.isModified();
        }
    }

    /**
     * Adds up each action's count for the given code and type, but reports at least 1. For
     * example, when no action matches, the total is 0 and 1 is returned.
     */
    public int getRowsSpanned(int code, char ty) {

        int count = 0;

        for (ActionValue a : actions) {
            count += a.actionCounts(code, ty);
        }

        if (count == 0) {
            count = 1;
        }
        return count;
    }

    /**
     * sub picks which matching action to read, and col - 3 maps the table column to a parameter
     * index, so the first three columns are not parameters. For example, sub 1 and col 5 read
     * parameter 2 of the second matching action. It returns "???" when that action lacks the
     * parameter and "--" when fewer than sub + 1 actions match.
     */
    public String getValueAt(int tab, int col, int sub, boolean altUnits) {
        OpAction a = parms.getAction(tab);
        int numFound = 0;
        for (ActionValue aa : actions) {
            if (aa.sameOpAction(a)) {
                if (numFound == sub) {
                    ParameterVal pv = aa.getVal(col - 3);
                    if (pv != null) {
                        return pv.getVal(altUnits);
                    } else {
                        return "???";
                    }
                } else {
                    numFound++;
                }
            }
        }
        return "--";
    }

    /**
     * Uses the same lookup as getValueAt. It returns true only when the ParameterVal reports
     * itself modified after the set; only then is the file marked modified and re-rated.
     */
    public boolean setValueAt(int tab, int col, int sub, String val, boolean altUnits) {
        OpAction a = parms.getAction(tab);
        int numFound = 0;
        for (ActionValue aa : actions) {
            if (aa.sameOpAction(a)) {
                if (numFound == sub) {
                    ParameterVal pv = aa.getVal(col - 3);
                    if (pv != null) {
                        pv.setVal(val, altUnits);
                        if (pv.isModified()) {
                            modified = true;
                            updateStatus();
                            outHard = null;
                            return true;
                        }
                    }
                    return false;
                } else {
                    numFound++;
                }
            }
        }
        return false;
    }

    /**
     * The returned collection is a view of the map, so later puts show through it; its order is
     * unspecified.
     */
    public Collection<ParameterVal> getAllParms() {
        if (isCropFile) {
            return cropParms.values();
        } else {
            return null;
        }
    }

    /**
     * Returns "???" for operation files and for parameters with no stored value.
     */
    public String getValue(ParamDef p, boolean altUnits) {
        if (isCropFile) {
            ParameterVal pv = cropParms.get(p);
            if (pv != null) {
                return pv.getVal(altUnits);
            }
        }
        return "???";
    }

    /**
     * Returns true in every case, even when the file is not a crop or the parameter has no entry.
     */
    public boolean setValue(ParamDef p, String val, boolean altUnits) {
        if (isCropFile) {
            ParameterVal pv = cropParms.get(p);
            if (pv != null) {
                pv.setVal(val, altUnits);
                if (pv.isModified()) {
                    modified = true;

                    updateStatus();

                }
            }
        }
        return true;
    }

    public int getActionCount() {
        return actions.size();
    }

    /**
     * Returns null for an index at or past the end; a negative index makes ArrayList throw.
     */
    public ActionValue getAction(int inx) {
        if (inx < actions.size()) {
            return actions.get(inx);
        }
        return null;
    }

    /**
     * Crop files give "Crop" for every index.
     */
    public String getActionName(int index) {
        if (isCropFile) {
            return "Crop";
        } else {
            if (index < actions.size()) {
                ActionValue a = actions.get(index);
                if (a != null) {
                    return a.getName();
                }
            }
        }
        return "--";
    }

    /**
     * Builds the name as the action's code followed by its ID.
     */
    public String getShortActionName(int index) {
        if (isCropFile) {
            return "Crop";
        } else {
            if (index < actions.size()) {
                ActionValue a = actions.get(index);
                if (a != null) {
                    return a.getCode() + a.getID();
                }
            }
        }
        return "--";
    }

    public String getFileName() {
        return theFile.getName();
    }

    public String getPathName() {
        return file;
    }

    /**
     * Inside the database root, returns the parent directory with the dbDir prefix removed. For
     * example, dbDir "/db" and file "/db/crops/corn.crop" give "/crops". Outside the root, returns
     * the full parent directory.
     */
    public String getPathOnly() {

        if (file.startsWith(dbDir)) {
            String path = theFile.getParent();
            return path.substring(dbDir.length());
        } else {

            return theFile.getParent();
        }

    }

    /**
     * Only the five-character extensions .CROP, .UPGM and .OPRN are recognised, in any case. For
     * example, "corn.crop" gives "corn". Any other name, or one of five characters or fewer, gives
     * null.
     */
    public String getBaseName() {

        String fileName = theFile.getName();
        String baseName = null;

        String[] legalExtensions = {".CROP", ".UPGM", ".OPRN"};
        int len = fileName.length();

        if (len > 5) {

            String extension = fileName.substring(len - 5, len);
            for (String legalExtension : legalExtensions) {
                if (extension.equalsIgnoreCase(legalExtension)) {
                    baseName = fileName.substring(0, len - 5);
                }
            }
        }

        return baseName;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * For operations, a failed process check asks whether to save anyway. Only NO cancels, and
     * that returns false; closing the dialog counts as going ahead.
     */
    public boolean saveFile(SavePanelSingle parent, String mcrewCfgDir) {
        boolean rc = false;
        SaveXML xs = new SaveXML(mcrewCfgDir, parms, this, isCropFile);

        if (!isCropFile && !checkProcesses(parent, true)) {
            String msg = getFileName() + " does not have a valid process order. Save file anyway?";
            if (JOptionPane.showConfirmDialog(parent, msg, "Invalid Process Order", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return rc;
            }
        }

        // An unchanged sequence lets SaveXML update the existing file; a changed one makes it
        // create the file again.
        if (actionSequenceChanged == false) {
            rc = xs.saveFile(file);
        } else {
            rc = xs.createFile(file);
        }
        // The flags are cleared only on success, so a failed save leaves the file dirty.
        if (rc == true) {
            modified = false;
            actionSequenceChanged = false;
        }
        return rc;
    }

    /**
     * Same as the other saveFile, but its dialogs have no owner component.
     */
    public boolean saveFile(String mcrewCfgDir) {
        boolean rc = false;
        SaveXML xs = new SaveXML(mcrewCfgDir, parms, this, isCropFile);

        if (!isCropFile && !checkProcesses(true)) {
            String msg = getFileName() + " does not have a valid process order. Save file anyway?";
            if (JOptionPane.showConfirmDialog(null, msg, "Invalid Process Order", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return rc;
            }
        }

        if (actionSequenceChanged == false) {
            rc = xs.saveFile(file);
        } else {
            rc = xs.createFile(file);
        }
        if (rc == true) {
            modified = false;
            actionSequenceChanged = false;
        }
        return rc;
    }

    /**
     * Copies the file at wf's path onto this file's path through SaveXML; stripActions is passed
     * on to cloneFile.
     */
    public void createClone(String mcrewCfgDir, WepsDBFile wf, boolean stripActions) {

        SaveXML xs = new SaveXML(mcrewCfgDir, parms, this, isCropFile);
        xs.cloneFile(wf.getPathName(), file, stripActions);
    }

    /**
     * The directory is found by cutting the file name off the end of the path. For example,
     * "/db/ops/till.oprn" minus "till.oprn" gives "/db/ops/", and then newName is added. newName
     * must contain a dot: without one, lastIndexOf returns -1 and substring throws, and that
     * exception is not caught here.
     */
    public boolean changeName(String mcrewCfgDir, String newName) {

        try {
            String f = getFileName();
            int len = f.length();
            int len2 = file.length();
            String dir = file.substring(0, len2 - len);

            dir = dir.concat(newName);
            TFile nfile = new TFile(dir);
            theFile.mv(nfile);

            file = dir;
            theFile = nfile;

            String temp = nfile.getName();
            temp = temp.substring(0, temp.lastIndexOf("."));

            objectName = temp;
            nameMisMatched = false;

            SaveXML xs = new SaveXML(mcrewCfgDir, parms, this, isCropFile);
            xs.cloneFile(file, dir, false);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * Only the file on disk is removed; the in-memory data stays as it is.
     */
    public boolean deleteFile() {
        try {
            theFile.rm();
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    // if av == null a new action with default parameters is created
    public boolean changeProcess(int procNum, int newProc, ActionValue av) {

        // create new action node
        boolean rc = true;

        ActionValue act;

        // With no template, the action comes from the parser's table index and gets default
        // parameter values; otherwise av is wrapped through the ActionValue copy constructor.
        if (av == null) {
            OpAction a = parms.getAction(newProc);

            act = new ActionValue();
            act.setAction(a);
            act.fillWithDefaultParms();
        } else {
            act = new ActionValue(av);
        }

        // An index outside the list makes ArrayList throw before any flag is set.
        actions.set(procNum, act);

        // set modified
        modified = true;
        actionSequenceChanged = true;

        // The check's result is kept only in outOfOrder and the dialog; this method returns true
        // in every case.
        checkProcesses(true);

        return rc;
    }

    // if av == null a new action with default parameters is created
    public boolean insertProcess(int procNum, int newProc, boolean before, ActionValue av) {

        // create new action node
        boolean rc = true;
        ActionValue act;

        if (av == null) {
            OpAction a = parms.getAction(newProc);

            act = new ActionValue();
            act.setAction(a);
            act.fillWithDefaultParms();
        } else {
            act = new ActionValue(av);
        }

        // "After" means at procNum + 1, appending at the end when that is past the last entry. For
        // example, with 3 entries and procNum 2, the new action is appended as the fourth.
        if (before) {
            actions.add(procNum, act);
        } else {
            procNum++;
            if (procNum >= actions.size()) {
                actions.add(act);
            } else {
                actions.add(procNum, act);
            }
        }

        // set modified
        modified = true;
        actionSequenceChanged = true;

        checkProcesses(true);

        return rc;
    }

    /**
     * An index at or past the end returns false, but the flags are still set and the check still
     * runs; a negative index makes ArrayList throw.
     */
    public boolean deleteProcess(int index) {
        boolean rc = false;
        if (actions.size() > index) {

            actions.remove(index);
            rc = true;
        }
        // set modified
        modified = true;
        actionSequenceChanged = true;

        checkProcesses(true);

        return rc;
    }

    public boolean checkProcesses(boolean displayMessage) {

        String msg = null;
        if (actions.size() > 0) {
            ActionValue a = actions.get(0);
            // The XOR passes an O entry (false ^ false) and P100 (true ^ true), and fails any
            // other entry (true ^ false).
            if (!a.isCode('O') ^ (a.isCode('P') && "100".equals(a.getID()))) {
                msg = "First entry in process list must be O0, O1, O2, O3, O4, or UPGM P100";
            } else {
                // An entry with groups passes when some earlier entry matches one of its groups.
                // For example, an entry needing P100 or O1 at index 2 passes if index 0 or 1 is
                // one of those. If all of its group IDs are -1, hasPredecessor is never called and
                // the entry is reported.
                for (int i = 0, count = actions.size(); i < count; i++) {
                    a = actions.get(i);
                    int groups = a.getGroups();
                    if (groups > 0) {
                        boolean predOk = false;
                        for (int j = 0; j < groups; j++) {
                            if (a.getGroupId(j) != -1) {
                                if (hasPredecessor(a, i)) {
                                    predOk = true;
                                    break;
                                }
                            }
                        }
                        if (!predOk) {

                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < groups; j++) {

                                String reqName = parms.getFullActionName(a.getGroupCode(j), Integer.toString(a.getGroupId(j)));
                                // Each required prerequisite is also written to standard output.
                                System.out.println("required prereq: " + reqName);
                                sb.append(reqName);
                                if (groups > 1 && j != groups - 1) {
                                    sb.append(" or \n    ");
                                }
                            }

                            // Failures from several actions are joined into one message, one per
                            // line.
                            if (msg != null) {
                                msg += "\n" + a.getName() + " requires:\n    " + sb.toString() + "\nto appear before it in the process list.";
                            } else {
                                msg = a.getName() + " requires:\n    " + sb.toString() + "\nto appear before it in the process list.";
                            }

                        }
                    }
                }
            }
        } else {

            // An empty list always fails.
            msg = "Requires at least an O0, O1, O2, O3, O4, or UPGM P100";

        }

        if (msg != null) {

            msg += "\n\nFor this to be a valid WEPS operation, the process ordering must be corrected.";

            String title = "Operation: " + getFileName() + " does not have a valid process order";

            if (displayMessage) {
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
            }

            // outOfOrder is recorded whether or not the dialog is shown.
            outOfOrder = true;
            return false;
        }

        outOfOrder = false;
        return true;
    }

    /**
     * Same checks as checkProcesses(boolean), but the dialog is owned by parent and the
     * alternatives share one line.
     */
    public boolean checkProcesses(SavePanelSingle parent, boolean displayMessage) {

        String msg = null;
        if (actions.size() > 0) {
            ActionValue a = actions.get(0);
            if (!a.isCode('O') ^ (a.isCode('P') && "100".equals(a.getID()))) {
                msg = "First entry in process list must be O0, O1, O2, O3, O4, or UPGM P100";
            } else {
                for (int i = 0, count = actions.size(); i < count; i++) {
                    a = actions.get(i);
                    int groups = a.getGroups();
                    if (groups > 0) {
                        boolean predOk = false;
                        for (int j = 0; j < groups; j++) {
                            if (a.getGroupId(j) != -1) {
                                if (hasPredecessor(a, i)) {
                                    predOk = true;
                                    break;
                                }
                            }
                        }
                        if (!predOk) {

                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < groups; j++) {

                                sb.append(parms.getFullActionName(a.getGroupCode(j), Integer.toString(a.getGroupId(j))));
                                if (groups > 1 && j != groups - 1) {
                                    sb.append(" or     ");
                                }
                            }

                            if (msg != null) {
                                msg += "\n" + a.getName() + " requires:\n    " + sb.toString() + " to appear before it in the process list";
                            } else {
                                msg = a.getName() + " requires:\n    " + sb.toString() + " to appear before it in the process list";
                            }

                        }
                    }
                }
            }
        } else {

            msg = "Requires at least an O0, O1, O2, O3, O4, or UPGM P100";

        }

        if (msg != null) {

            msg += "\n\nFor this to be a valid WEPS operation the process ordering must be corrected.";

            String title = "Operation: " + getFileName() + " does not have a valid process order";

            if (displayMessage) {
                JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
            }

            outOfOrder = true;
            return false;
        }

        outOfOrder = false;
        return true;
    }

    /**
     * The name matches when the file name starts with objectName and a dot. For example, "corn"
     * matches "corn.crop" but not "corn2.crop". If objectName is null, the prefix becomes "null.".
     */
    public boolean checkName() {
        nameMisMatched = !theFile.getName().startsWith(objectName + ".");
        return !nameMisMatched;
    }

    /**
     * Scans only the entries before index limit. A match needs both the integer ID to equal the
     * group ID and the group code to equal the entry's code.
     */
    private boolean hasPredecessor(ActionValue a, int limit) {

        for (int i = 0; i < limit; i++) {

            ActionValue av = actions.get(i);
            for (int j = 0; j < a.getGroups(); j++) {

                if (av.getIdInt() == a.getGroupId(j)) {
                    String gcode = a.getGroupCode(j);
                    if (gcode.equals(av.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps an entry with the next one; the last entry, or any index past it, is ignored.
     */
    public void moveRight(int col) {

        if (col >= actions.size() - 1) {
            return;
        }

        ActionValue av = actions.get(col);
        ActionValue avr = actions.get(col + 1);

        actions.set(col + 1, av);
        actions.set(col, avr);

        modified = true;
        actionSequenceChanged = true;
    }

    /**
     * Swaps an entry with the previous one; index 0 or below is ignored, and an index past the end
     * makes ArrayList throw.
     */
    public void moveLeft(int col) {

        if (col <= 0) {
            return;
        }

        ActionValue av = actions.get(col);
        ActionValue avr = actions.get(col - 1);

        actions.set(col - 1, av);
        actions.set(col, avr);

        modified = true;
        actionSequenceChanged = true;
    }

    public boolean isOutOfOrder() {

        return outOfOrder;
    }

    public boolean isNameMismatched() {
        return nameMisMatched;
    }

    /**
     * For a first action O3 or O4, the fuel parameter name is built from its ID, so ID "3" gives
     * "ofuel03". A missing value is added as a single space; the list must not be empty.
     */
    public void fixupOperation() {

        ActionValue action = getAction(0);
        if (action.isCode('O')) {
            if (action.getIdInt() == 3 || action.getIdInt() == 4) {
                ParamDef def = parms.getParamDef("ofuel0" + action.getID());
                ParameterVal value = action.getVal(def);
                if (value == null) {
                    // fill in the missing fuel value with a space
                    action.addParm(def, " ");
                }
            }
        }

    }

    private void evaluate() {

        // This is the node endActionNode just appended, so it is the same as currentActionNode.
        OpAction opAct = actions.get(actions.size() - 1).getAction();
        int maxInd = opAct.getNumChildParms();
        TableStatus accumulate = TableStatus.OKAY;

        for (int index = 0; index < maxInd; index++) {
            ParamDef pDef = opAct.getColumn(index);

            InputLimits il = pDef.il;
            ParameterVal curVal = currentActionNode.getVal(pDef);

            // Parameters not set on this node are skipped, as are values that do not parse as
            // numbers.
            if (curVal == null) {
                continue;
            }

            try {

                // parse value as a double, and evaluate it; take the worst value
                double hardVal = Double.parseDouble(curVal.getVal(false));

                TableStatus attempt;
                if (decomp && !pDef.getDecomp()) {
                    attempt = TableStatus.OKAY;
                } else {
                    attempt = il.evaluateInput(hardVal);
                }

                // Keeps the worst rating seen: a rating replaces the current one only when
                // lessThan says it is higher.
                if (accumulate.lessThan(attempt)) {
                    accumulate = attempt;
                }

            } catch (NumberFormatException e) {
                // parsing failed, skip
            }
        }

        currentActionNode.setStatus(accumulate);
        // Actions rated NOSAVE are recorded for dive.
        if (accumulate == TableStatus.NOSAVE) {
            outHard.add(opAct.name);
        }

    }

    /**
     * Crop files recompute the worst status of their values from OKAY. Operation files recompute
     * each action's status from OKAY.
     */
    private void updateStatus() {

        if (isCropFile) {
            status = TableStatus.OKAY;

            // The map's iteration order does not matter, because the worst rating does not depend
            // on order.
            for (ParamDef key : cropParms.keySet()) {

                InputLimits il = key.il;
                ParameterVal curVal = cropParms.get(key);

                if (curVal == null) {
                    continue;
                }

                try {
                    // parse value as a double, and evaluate it; take the worst value
                    double hardVal = Double.parseDouble(curVal.getVal(false));

                    TableStatus attempt;
                    if (decomp && !key.getDecomp()) {
                        attempt = TableStatus.OKAY;
                    } else {
                        attempt = il.evaluateInput(hardVal);
                    }

                    if (status.lessThan(attempt)) {
                        status = attempt;
                    }

                } catch (NumberFormatException e) {
                    // parsing failed, skip
                }

            }

        } else {
            // Operation files store a rating on each action; neither the status field nor outHard
            // is touched.
            for (ActionValue act : actions) {

                OpAction opAct = act.getAction();
                int maxInd = opAct.getNumChildParms();
                TableStatus accumulate = TableStatus.OKAY;

                for (int index = 0; index < maxInd; index++) {

                    ParamDef pDef = opAct.getColumn(index);
                    InputLimits il = pDef.il;
                    ParameterVal curVal = act.getVal(pDef);

                    if (curVal == null) {
                        continue;
                    }

                    try {
                        // parse value as a double, and evaluate it; take the worst value
                        double hardVal = Double.parseDouble(curVal.getVal(false));

                        TableStatus attempt;
                        if (decomp && !pDef.getDecomp()) {
                            attempt = TableStatus.OKAY;
                        } else {
                            attempt = il.evaluateInput(hardVal);
                        }

                        if (accumulate.lessThan(attempt)) {
                            accumulate = attempt;
                        }

                    } catch (NumberFormatException e) {
                        // parsing failed, skip
                    }
                }

                act.setStatus(accumulate);

            }
        }

    }

    /**
     * Crop files return the cached rating; operation files rate every value again on each call
     * instead of using the stored ratings.
     */
    public TableStatus getTotalStatus() {

        if (isCropFile) {
            return status;
        } else {
            TableStatus accumulate = TableStatus.OKAY;
            for (ActionValue act : actions) {

                OpAction opAct = act.getAction();
                int maxInd = opAct.getNumChildParms();

                for (int index = 0; index < maxInd; index++) {

                    ParamDef pDef = opAct.getColumn(index);

                    InputLimits il = pDef.il;
                    ParameterVal curVal = act.getVal(pDef);

                    if (curVal == null) {
                        continue;
                    }

                    try {
                        // parse value as a double, and evaluate it; take the worst value
                        double hardVal = Double.parseDouble(curVal.getVal(false));

                        TableStatus attempt;
                        if (decomp && !pDef.getDecomp()) {
                            attempt = TableStatus.OKAY;
                        } else {
                            attempt = il.evaluateInput(hardVal);
                        }

                        if (accumulate.lessThan(attempt)) {
                            accumulate = attempt;
                        }

                    } catch (NumberFormatException e) {
                        // parsing failed, skip
                    }
                }
            }
            return accumulate;
        }
    }

    /**
     * Returns the stored rating of the first action with that name; an unknown name gives OKAY.
     */
    public TableStatus getStatus(String name) {

        for (ActionValue act : actions) {
            if (act.getAction().name.equals(name)) {
                return act.getStatus();
            }
        }

        return TableStatus.OKAY;
    }

    /**
     * Returns the list itself, not a copy; it may be null after setValueAt.
     */
    public ArrayList<String> dive() {
        return outHard;
    }

    /**
     * Nothing is re-rated here; stored ratings reflect the new flag only after the next
     * updateStatus or evaluate.
     */
    public void setDecomp(boolean input) {
        decomp = input;
    }

    public boolean getDecomp() {
        return decomp;
    }
}

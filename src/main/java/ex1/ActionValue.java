package ex1;

import ex1.InputLimits.TableStatus;

import java.util.ArrayList;

/**
 * One process inside an operation file: its OpAction and the values of its parameters, kept in
 * the order they were added.
 */
public class ActionValue {

    private OpAction action;
    private final ArrayList<ParameterVal> values;
    private TableStatus status;
    /**
     * Set by addParm when the parameter already had a value, which the new one replaces.
     */
    public boolean operationOverwrite;

    public ActionValue() {
        values = new ArrayList<>();
        status = TableStatus.OKAY;
    }

    /**
     * The copy holds its own ParameterVals, so editing it leaves the original unchanged.
     */
    public ActionValue(ActionValue other) {
        this();
        action = other.action;
        status = other.status;
        for (ParameterVal pv : other.values) {
            values.add(new ParameterVal(pv.getInfo(), pv.getRawVal()));
        }
    }

    public void setAction(OpAction act) {
        action = act;
    }

    public OpAction getAction() {
        return action;
    }

    public void addParm(ParamDef p, String val) {
        ParameterVal old = getVal(p);
        operationOverwrite = old != null;
        if (operationOverwrite) {
            values.set(values.indexOf(old), new ParameterVal(p, val));
        } else {
            values.add(new ParameterVal(p, val));
        }
    }

    public ParameterVal getVal(ParamDef p) {
        for (ParameterVal pv : values) {
            if (pv.getInfo() == p) {
                return pv;
            }
        }
        return null;
    }

    /**
     * index is a position in the OpAction's parameter list; past its end gives null.
     */
    public ParameterVal getVal(int index) {
        ParamDef p = action.getColumn(index);
        return p == null ? null : getVal(p);
    }

    public int actionCounts(int id, char code) {
        return (action.id == id && action.code == code) ? 1 : 0;
    }

    public boolean sameOpAction(OpAction a) {
        return action.equals(a);
    }

    public String getName() {
        return action.name;
    }

    public String getCode() {
        return String.valueOf(action.code);
    }

    public String getID() {
        return Integer.toString(action.id);
    }

    public int getIdInt() {
        return action.id;
    }

    public boolean isCode(char c) {
        return action.code == c;
    }

    public int getGroups() {
        return action.getGroups();
    }

    public int getGroupId(int j) {
        return action.getGroupId(j);
    }

    public String getGroupCode(int j) {
        return String.valueOf(action.getGroupCode(j));
    }

    public void fillWithDefaultParms() {
        for (int i = 0; i < action.getNumChildParms(); i++) {
            ParamDef p = action.getColumn(i);
            addParm(p, p.getPseudoVal());
        }
    }

    public void setStatus(TableStatus s) {
        status = s;
    }

    public TableStatus getStatus() {
        return status;
    }
}

/*
 * Shared base of the crop and operation Swing table models. It holds one WepsDBFile per row in
 * xmlFiles, the definition parser, and the unit and edit switches that subclasses read. On top of
 * the subclass's getValueAt, it sorts rows by a column's text. It also answers status queries: the
 * worst status over all rows, and the first row and column at a given status, with columns counted
 * after the three fixed ones.
 */
package ex1;

import ex1.InputLimits.TableStatus;

import java.util.ArrayList;
import java.util.IdentityHashMap;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the crop and operation table models: one row per database file, after the three fixed
 * columns Num, Name and Subdirectory.
 */
public abstract class WepsTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    public enum TableEnum { Crop, Operation }

    /**
     * Filled by the subclass; firstColumn reads crop parameters from it.
     */
    protected DefnFileParser parms;
    protected DataFileParser pData;
    /**
     * Row r of the table is element r; sort reorders this list in place.
     */
    protected ArrayList<WepsDBFile> xmlFiles;
    protected boolean altUnits;
    protected boolean allowEdits;
    protected String dbDir;
    protected String mcrewCfgDir;

    public WepsTableModel(String cfgDir, String dbMainDir) {
        mcrewCfgDir = cfgDir;
        dbDir = dbMainDir;
        xmlFiles = new ArrayList<>();
    }

    public abstract int getLogicalRow(int tab, int row);

    public abstract ParamDef.ColumnType getColumnType(int col);

    public abstract void addXmlFile(String file);

    public abstract boolean isModified(int row);

    public abstract String saveAll();

    public abstract void copy(String name, int row);

    public abstract boolean nameMismatched(int row);

    public abstract boolean outOfOrder(int row);

    public abstract TableEnum getType();

    public abstract String getTypeString();

    public abstract String getTypeFileExtension();

    public void setAltUnits(boolean val) {
        altUnits = val;
    }

    public void setEdit(boolean val) {
        allowEdits = val;
    }

    public DefnFileParser getParamDef() {
        return parms;
    }

    public String getFileName(int row) {
        return row < xmlFiles.size() ? xmlFiles.get(row).getFileName() : "???";
    }

    /**
     * Reorders the files by the text of column col: status 1 ascending, -1 descending, 0 leaves
     * the order unchanged.
     */
    public void sort(int col, int status) {
        // Keys are read before sorting because getValueAt reads by row position, which changes
        // while the list is sorted. The identity map ties each key to its own file object, even if
        // two files compare equal.
        IdentityHashMap<WepsDBFile, String> keys = new IdentityHashMap<>();
        for (int row = 0; row < xmlFiles.size(); row++) {
            keys.put(xmlFiles.get(row), String.valueOf(getValueAt(row, col)));
        }
        ParamCompare<String> cmp = new ParamCompare<>();
        // List.sort is stable, so with status 0 every comparison is 0 and the order stays. Status
        // -1 only negates each comparison, so equal keys keep their relative order in both
        // directions.
        xmlFiles.sort((a, b) -> status * cmp.compare(keys.get(a), keys.get(b)));
    }

    public TableStatus getTableStatus(int row) {
        return xmlFiles.get(row).getTotalStatus();
    }

    public TableStatus getTableStatus() {
        // Keeps the highest status seen, as ranked by lessThan; an empty table is OKAY.
        TableStatus accumulate = TableStatus.OKAY;
        for (WepsDBFile wf : xmlFiles) {
            TableStatus current = wf.getTotalStatus();
            if (accumulate.lessThan(current)) {
                accumulate = current;
            }
        }
        return accumulate;
    }

    public int getFirstRedRow() {
        return firstRow(TableStatus.NOSAVE);
    }

    public int getFirstYellowRow() {
        return firstRow(TableStatus.WARNSAVE);
    }

    public int getFirstRedColumn(int row) {
        return firstColumn(row, TableStatus.NOSAVE);
    }

    public int getFirstYellowColumn(int row) {
        return firstColumn(row, TableStatus.WARNSAVE);
    }

    public int getFirstRedColumn() {
        return firstColumn(firstRow(TableStatus.NOSAVE), TableStatus.NOSAVE);
    }

    public int getFirstYellowColumn() {
        return firstColumn(firstRow(TableStatus.WARNSAVE), TableStatus.WARNSAVE);
    }

    /**
     * With no row at that status the result is 0, the same as when the first row matches.
     */
    private int firstRow(TableStatus status) {
        for (int row = 0; row < xmlFiles.size(); row++) {
            if (xmlFiles.get(row).getTotalStatus() == status) {
                return row;
            }
        }
        return 0;
    }

    /**
     * For a crop, the column of the first parameter whose value its limits rate so, with decomp
     * judged as WepsDBFile judges it; for an operation, the column of the first such process.
     */
    private int firstColumn(int row, TableStatus status) {
        // An out-of-range row, including 0 in an empty table, gives column 0.
        if (row >= xmlFiles.size()) {
            return 0;
        }
        WepsDBFile wf = xmlFiles.get(row);
        if (getType() == TableEnum.Crop) {
            for (int i = 0; i < parms.getParmCount(); i++) {
                ParamDef p = parms.getColumn(i);
                try {
                    // Values are read without alternate units, so the limits are compared against
                    // stored values.
                    double val = Double.parseDouble(wf.getValue(p, false));
                    TableStatus attempt = (wf.getDecomp() && !p.getDecomp()) ? TableStatus.OKAY : p.il.evaluateInput(val);
                    if (attempt == status) {
                        // Parameter i is table column i + 3, after the fixed columns; process j is
                        // likewise column j + 3.
                        return i + 3;
                    }
                } catch (NumberFormatException e) {
                    // not a number, never rated
                }
            }
        } else {
            for (int j = 0; j < wf.getActionCount(); j++) {
                if (wf.getAction(j).getStatus() == status) {
                    return j + 3;
                }
            }
        }
        return 0;
    }
}

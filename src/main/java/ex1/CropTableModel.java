/*
 * A Swing table model in which each row is one crop data file and each column is either a reserved
 * field or one defined crop parameter. The constructor builds the definition parser first and
 * hands it to the language, display and data parsers, which fill it in or read against it. Each
 * file is read by the data parser before it becomes a row. Cell reads and writes go through the
 * parameter definition for the column, shifted past the three reserved columns. Save, copy and
 * status queries walk the same list of files.
 */
package ex1;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CropTableModel extends WepsTableModel
{
    private static final long serialVersionUID = 1L;
    /**
     * Display parser; getVisibleList uses it to sort parameters into visible and hidden per tab.
     */
    private final DispFileParser pDisp;

    public CropTableModel(String cfgDir, String dbMainDir)
    {
        super(cfgDir, dbMainDir);
        // The definitions must exist before the other three parsers, because each is given parms
        // and reads against it.
        parms = new DefnFileParser(cfgDir+"/crop_defn.xml", true);
        new LangFileParser(parms, cfgDir+"/crop_lang.xml", true);
        pDisp = new DispFileParser(parms, cfgDir+"/crop_display.xml", true);
        pData = new DataFileParser(parms, cfgDir, true);
    }
    
    public DispFileParser getDispFileParser()
    {
        return pDisp;
    }

    /**
     * With 40 defined parameters the table has 43 columns.
     */
    public int getColumnCount()
    {
        // 0 = Number
        // 1 = file name (cannot be edited)
        // 2 = pathname (cannot be edited)
        // 3 ---->
        return parms.getParmCount() + 3;
    }

    public int getRowCount()
    {
        return xmlFiles.size();
    }

    public String getColumnName(int col)
    {
        return parms.getParmPrompt(col, altUnits);
    }

    public int getLogicalRow(int tab, int row)
    {
        return row;
    }

    public Object getValueAt(int row, int col)
    {
        // Row numbers shown are 1-based, so row 0 displays "1".
        if (col == 0)
            return Integer.toString(row + 1);
        if (col == 1)
            return getFileName(row);
        if (col == 2 && row < xmlFiles.size())
        {
            WepsDBFile w = xmlFiles.get(row);
            return w.getPathOnly();
        }
        // Parameter columns start at 3, so column 3 reads parameter 0. A row past the end, a
        // missing definition or a null file all show "???".
        if (row < xmlFiles.size())
        {
            // shift by 3 for the reserved columns.
            ParamDef p = parms.getColumn(col - 3);
            if (p != null)
            {
                WepsDBFile wf = xmlFiles.get(row);
                if (wf != null)
                    return wf.getValue(p, altUnits);
                else
                    return "???";
            }
            else
                return "???";
        }
        else
            return "???";
    }

    public void setValueAt(Object value, int row, int col)
    {
        if (col <= 1) // first two cols can't be edited
            return;

        // The value must be a String; any other type throws a ClassCastException here.
        String pstr = (String) value;

        if (pstr != null && row < xmlFiles.size())
        {
            ParamDef p = parms.getColumn(col - 3);
            if (p != null)
            {
                WepsDBFile wf = xmlFiles.get(row);
                if (wf != null)
                    wf.setValue(p, pstr, altUnits);
            }
        }
    }

    public ParamDef.ColumnType getColumnType(int col)
    {
        return parms.getType(col);
    }

    public Class<?> getColumnClass(int c)
    {
        // The column class comes from the first row's value and falls back to String when that
        // value is null.
        Object p = getValueAt(0, c);
        if (p != null)
            return p.getClass();
        else
            return String.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        // The number, name and path columns are never editable, nor are rows of read-only files.
        // Otherwise the shared allowEdits flag decides.
        if (col <= 2)
            return false;

        if (row < xmlFiles.size())
        {
            WepsDBFile wf = xmlFiles.get(row);
            if (wf.isReadOnly())
                return false;
        }

        return allowEdits;
    }

    public int getChoiceCount(int col)
    {
        return parms.getChoiceCount(col);
    }

    public String getChoice(int col, int ch)
    {
        return parms.getChoice(col, ch);
    }

    @Override
    public void addXmlFile(String file)
    {
        TFile wf = new TFile(file);

        // Only an existing file is added. The data parser fills its values before it is appended
        // as the last row. A missing file only shows a dialog and adds nothing.
        if (wf.exists())
        {
            WepsDBFile w = new WepsDBFile(file, true, parms, dbDir);
            pData.addXmlFile(w);

            xmlFiles.add(w);

        }
        else
            JOptionPane.showMessageDialog(null, "Can not find file: " + file);

    }

    @Override
    public String saveAll()
    {
        // Only modified files are written, into mcrewCfgDir. The same message is returned even
        // when nothing was saved.
        for (WepsDBFile wf : xmlFiles)
        {
            if (wf != null && wf.isModified())
                wf.saveFile(mcrewCfgDir);
        }
        return "Files Saved.";
    }

    public boolean isModified(int row)
    {
        WepsDBFile wf = xmlFiles.get(row);
        if (wf != null)
            return wf.isModified();
        else
            return false;
    }

    public boolean nameMismatched(int row)
    {
        WepsDBFile wf = xmlFiles.get(row);
        if (wf != null)
            return wf.isNameMismatched();
        else
            return false;

    }

    public boolean outOfOrder(int row)
    {
        return false;
    }

    public void copy(String name, int row)
    {
        // The new file is cloned from the given row's file, then read by the data parser, then
        // appended as the last row.
        WepsDBFile wf = new WepsDBFile(name, true, parms, dbDir);
        wf.createClone(mcrewCfgDir, xmlFiles.get(row), false);
        pData.addXmlFile(wf);
        xmlFiles.add(wf);
    }

    public void getVisibleList(ArrayList<Integer> visible,
            ArrayList<Integer> hidden, int tab)
    {
        // The indices are zero-based parameter indices, not table columns. Both lists are appended
        // to without being cleared.
        int count = parms.getParmCount();
        for (int i = 0; i < count; i++)
        {
            ParamDef p = parms.getColumn(i);
            if (pDisp.isInCategory(p, tab))
                visible.add(i);
            else
                hidden.add(i);
        }
    }

    public TableEnum getType()
    {
        return TableEnum.Crop;
    }

    @Override
    public String getTypeString()
    {
        return "crop";
    }
    @Override
    public String getTypeFileExtension()
    {
        return ".crop";
    }

    @Override
    public InputLimits.TableStatus getTableStatus()
    {
        // Keeps the worst status over all files, raising it whenever lessThan ranks the current
        // one higher. With no files the result is OKAY.
        InputLimits.TableStatus accumulate = InputLimits.TableStatus.OKAY;
        for (WepsDBFile file : xmlFiles)
        {
            InputLimits.TableStatus current = file.getTotalStatus();
            if (accumulate.lessThan(current))
            {
                accumulate = current;
            }
        }
        return accumulate;
    }

    @Override
    public int getFirstRedRow()
    {
        // This checks the base class's table status, not the override above. When that status
        // ranks below NOSAVE there is no red cell to find, so 0 is returned without searching.
        if (super.getTableStatus().lessThan(InputLimits.TableStatus.NOSAVE))
        {
            return 0;
        }
        return super.getFirstRedRow();
    }

    @Override
    public int getFirstRedColumn()
    {
        if (super.getTableStatus().lessThan(InputLimits.TableStatus.NOSAVE))
        {
            return 0;
        }
        return super.getFirstRedColumn();
    }

    @Override
    public int getFirstRedColumn(int row)
    {
        if (super.getTableStatus().lessThan(InputLimits.TableStatus.NOSAVE))
        {
            return 0;
        }
        return super.getFirstRedColumn(row);
    }

    @Override
    public int getFirstYellowRow()
    {
        // Same as the red lookups, but the threshold is WARNSAVE.
        if ( super.getTableStatus().lessThan(InputLimits.TableStatus.WARNSAVE))
        {
            return 0;
        }
        return super.getFirstYellowRow();
    }

    @Override
    public int getFirstYellowColumn()
    {
        if ( super.getTableStatus().lessThan(InputLimits.TableStatus.WARNSAVE))
        {
            return 0;
        }
        return super.getFirstYellowColumn();
    }

    @Override
    public int getFirstYellowColumn(int row)
    {
        if ( super.getTableStatus().lessThan(InputLimits.TableStatus.WARNSAVE))
        {
            return 0;
        }
        return super.getFirstYellowColumn(row);
    }
}

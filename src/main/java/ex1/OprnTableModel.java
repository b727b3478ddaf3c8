package ex1;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JOptionPane;

/** 
 * This class is the subclass of WepsTableModel that handles Operations.  
 * It will keep track of the tab, to determine the column of data.  The 
 * number of rows is the number of rows in this tab, since different 
 * Actions may span different numbers of rows.  The rowMapInfo provides 
 * the index into the XML File to get data from.  The subRowInfo
 * provides the index in between the index passed to setValueAt and 
 * the ParamVal array.
 *
 */
public class OprnTableModel extends WepsTableModel  {
	private static final long serialVersionUID = 1L;
    /**
     * For each tab, rowMapInfo holds an array indexed by the row shown on that tab, whose entries
     * are indices into xmlFiles. subRowInfo holds the matching sub-row within that file. Both
     * arrays for a tab have the same length and are valid only for the xmlFiles order they were
     * built from.
     */
    private final HashMap<Integer,int[]> rowMapInfo;
	private final HashMap<Integer,int[]> subRowInfo;
	private final Hashtable<String, InputLimits.TableStatus> archival;
	/**
	 * detailSet is the live key view of archival, so statuses archived later are seen by
	 * getTableStatus without refreshing it.
	 */
	private final Set<String> detailSet;
	private boolean shortNames;

   /**
    * Constructor.  Reads the operation definition, language and data files.
    */
   public OprnTableModel(String cfgDir,String dbMainDir) {
	   super(cfgDir,dbMainDir);
       rowMapInfo = new HashMap<Integer,int[]>();
       subRowInfo = new HashMap<Integer,int[]>();
	   // parms is built first because the language and data parsers both take it.
	   parms = new DefnFileParser(cfgDir+"/operation_defn_db.xml",false);
       // for now we are implicitly reading in another file
       new LangFileParser(parms,cfgDir+"/operation_lang_db.xml",false);
       pData = new DataFileParser(parms,cfgDir,false);
       shortNames = false;
       archival = new Hashtable<String, InputLimits.TableStatus>();
       detailSet = archival.keySet();
   }

   /**
    * Constructor.  The configuration files are only read when initData is true.
    */
   public OprnTableModel(String cfgDir,String dbMainDir, boolean initData) {
	   super(cfgDir,dbMainDir);
	   // When initData is false, parms and pData are not assigned by this constructor, so they
	   // must be supplied before anything that reads them runs, such as addXmlFile or
	   // computeRowMaps.
	   if (initData) {
		   parms = new DefnFileParser(cfgDir+"/operation_defn_db.xml",false);
		   // for now we are implicitly reading in another file
		   new LangFileParser(parms,cfgDir+"/operation_lang_db.xml",false);
		   pData = new DataFileParser(parms,cfgDir,false);
	   }
       rowMapInfo = new HashMap<Integer,int[]>();
       subRowInfo = new HashMap<Integer,int[]>();
       shortNames = false;
       archival = new Hashtable<String, InputLimits.TableStatus>();
       detailSet = archival.keySet();
   }
   
   /** 
    * number of columns in our data set.  We have the three standard
    * columns, plus the maximum number of processes in any file.
    */
   @Override
   public int getColumnCount() {
       int maxProcs = 0;
       for (WepsDBFile f : xmlFiles) {
           int count = f.getActionCount();
           if (count > maxProcs) maxProcs = count;
       }
       // There are three fixed columns plus the widest process list. For example, files with 2, 5
       // and 4 actions give 8 columns, and no files give 3.
       return maxProcs+3;
   }
   
   /** 
    * number of rows in our data set.
    */
   @Override
   public int getRowCount() {
       // There is one row per file here; the tab-based views use getRowCount(tab), where a file
       // can span several rows or none.
       return xmlFiles.size();
   }
   
   /**
    * number of rows in our data set given a tab.  This is the sum over
    * all files of the number of rows used for this particular operation.
    * @param tab
    * @return
    */
   public int getRowCount(int tab) {
	   int count = 0;
	   int code = parms.getOpParmCode(tab);
	   char ty = parms.getOpParmCodeType(tab);
	   for (WepsDBFile wf : xmlFiles) {
		   // For example, spans of 1, 0 and 3 give 4 rows, and the file spanning 0 rows does not
		   // appear on this tab.
		   count += wf.getRowsSpanned(code, ty);
	   }
	   return count;
   }
   
   /** 
    * getEdit - routine to check whether the full dataset may be edited.
    */

   public boolean getEdit() {
	   return allowEdits;	   
   }
   
   /**
    * computeRowMaps - we need to set up our mapping from our logical
    * rows to the underlying WepsDBFile and subrows with each table.
    * Do this for every tab.
    */
   public void computeRowMaps() {
	   // Both maps are cleared first, and tabs with no parameter columns get no entry, so the
	   // tab-based getters and setValueAt must only be used for tabs that have one.
	   rowMapInfo.clear();
	   subRowInfo.clear();
	   for (int k = 0;k<getActionNameCount();k++) {
		   DefnFileParser p = getParamDef();
		   int cols = p.getOpParmCount(k);
		   if (cols > 0) computeRowInfo(k);
	   }

   }
   
   /**
    * computeRowInfo - given the tab number we need to go through the internal
    * list of XML Files and determine the mapping needed.
    * @param tab
    */
   public void computeRowInfo(int tab) {
	   int span = 0;
	   int physRow = 0;
	   int code = parms.getOpParmCode(tab);
	   char ty = parms.getOpParmCodeType(tab);
	   // The arrays are sized from the same code and type used below, so physRow ends exactly at
	   // count. For example, spans 2, 0 and 1 give rowMap {0,0,2} and subMap {0,1,0}.
	   int count = getRowCount(tab);
	   int[] rowMap = new int[count];
	   int[] subMap = new int[count];
	   for (int i=0;i<xmlFiles.size();i++) {
		   WepsDBFile wf = xmlFiles.get(i);
		   span = wf.getRowsSpanned(code, ty);
		   if (span > 0) {
			   for (int k=0;k<span;k++) {
				   subMap[physRow] = k;
				   rowMap[physRow++] = i;
			   }
		   }
	   }
	   rowMapInfo.put(tab, rowMap);
	   subRowInfo.put(tab, subMap);
   }
   


   /**
    * getColumnName - return the name of the column.  For the first three
    * columns we have names, the others are numbered processes.
    */
   @Override
   public String getColumnName(int col) {
      if (col == 0) return "Num";
      else if (col == 1) return "Name";
      else if (col == 2) return "Subdirectory";
      // Process columns are numbered from 1: column 3 is "Process 1", or "1" with short names.
      if (shortNames) return String.valueOf(col-2);
      return "Process "+String.valueOf(col-2);
   }

   /** 
    * getValueAt - for the first three columns, our data is relatively
    * easy.  For the others it is the action name of that process in the file.
    */   
   @Override
   public Object getValueAt(int row,int col) {
	   // Sequence numbers are 1-based.
	   if (col == 0) return Integer.toString(row+1);
       else if (col == 1) return getFileName(row);
       else if (col == 2) return getFilePathOnly(row);
       WepsDBFile w = xmlFiles.get(row);
       // Column 3 maps to the file's action 0.
       if (shortNames) return w.getShortActionName(col-3);
       return w.getActionName(col-3);
   }
   
   /** 
    * getValueAt - the user lives in GUI space, where a tabbled pane is a separate
    * way of subdividing our data in to user digestable panels.  Each tab is effectively
    * a different set of columns in our data, but the overall columns remains the same.
    * This routine provides the much simplified model and gets the correct value based
    * on the tab and the logical row in that tab.
    */

   public Object getValueAt(int tab, int row,int col) {
	   int[] rows = rowMapInfo.get(tab);
	   int[] subs = subRowInfo.get(tab);
	   // This translates the tab row to its file and the sub-row within that file. Only sub-row 0
	   // shows the number, name and directory, and the file's further rows leave them blank so
	   // they read as one group. The number is the file index plus one, matching the untabbed
	   // view.
	   int fileRow = rows[row];
	   int subRow = subs[row];
	   
	   if (col == 0) { // Seq num
		   if (subRow == 0) return Integer.toString(fileRow+1);
		   else return "";
	   } else if (col == 1) {// Filename
		   if (subRow == 0) {
			   WepsDBFile w = xmlFiles.get(fileRow);
			   return w.getFileName();
		   }
		   else return "";
	   }
	   else if (col == 2) { // Directory
		   if (subRow == 0) {
			   WepsDBFile w = xmlFiles.get(fileRow);
			   return w.getPathOnly();
		   }
		   else return "";
	   }
	   WepsDBFile wf = xmlFiles.get(fileRow);
	   // Parameter columns are resolved by the file itself from the tab, column and sub-row.
	   return wf.getValueAt(tab, col, subRow,altUnits);
   }
   
   /**
    * setValueAt - we don't allow setting of the first three columns in a table.
    * For the other columns the setValueAt depends on the tab.
    * We use the row map info in this instance.
    * @param o set the value in the XML file
    * @param tab - the tab we are modifying
    * @param row - the row getting modified
    * @param col - the column getting modified
    */
   public void setValueAt(Object o,int tab, int row,int col) {
	   // The first three columns are read-only, and writes to them are ignored without notice.
	   if (col <= 2) return;
	   int[] rows = rowMapInfo.get(tab);
	   int[] subs = subRowInfo.get(tab);
	   int fileRow = rows[row];
	   int subRow = subs[row];	   
	   // The value must be a String; null is ignored, and any other type throws
	   // ClassCastException.
	   String pstr = (String)o;
	   
	   if (pstr == null) return;
	   WepsDBFile wf = xmlFiles.get(fileRow);
	   wf.setValueAt(tab, col, subRow, pstr,altUnits);
   }
   
   /**
    * getLogicalRow - used for mapping from the GUI row on the selected tab to the logical
    * row in our data.  This will be used for error checking.
    * @param tab - pane number - including process columns and total column
    * @param row - index into this tab pane.
    * @return the logical row in our data.
    */
   @Override
   public int getLogicalRow(int tab,int row) {
	   int[] rows = rowMapInfo.get(tab);
	   // This returns the index into xmlFiles. The sub-row is dropped, so every row of a multi-row
	   // file gives the same value.
	   return rows[row];
   }
   
   /**
    * getLogicalSub - used for mapping from the GUI row on the selected tab to the logical
    * within the an action value. 
    * @param tab - pane number - including process columns and total column
    * @param row - index into this tab pane.
    * @return the logical row in our data.
    */
   public int getLogicalSub(int tab,int row) {
	   int[] subs = subRowInfo.get(tab);
	   return subs[row];
   }
   
   /**
    * getColumnType - return the type of data allowed including
    * Choice, which is an integer with specific values.  This will
    * work for columns that have the same type from operation
    * to operation.  Note that our first three data columns are
    * also float, although we call them all strings - but these
    * are any time.
    */
   @Override
   public ParamDef.ColumnType getColumnType(int col) {
	   // Every process column holds an action name picked from a list, hence CHOICE; the first
	   // three are reported as FLOAT.
	   if (col > 2) return ParamDef.ColumnType.CHOICE;
	   return ParamDef.ColumnType.FLOAT;
   }
   
   /**
    * getColumnTypeValidate - return the type of data allowed including
    * Choice, which is an integer with specific values.  This version
    * is used by the validate routine which does not have a current tab
    * value, instead it must pass off to the parms to see if one 
    * operation contains what the user just typed
    */

   public ParamDef.ColumnType getColumnTypeValidate(int col, String value) {
	   return parms.getOprnType(col, value);
   }
   
   /** 
    * getColumnClass - we are using if for getting alignment, which convienently 
    * is also the return type.  As this is a string, this is the right thing to do.
    */
   @Override
   public Class<?> getColumnClass(int c) {
       return String.class;
   }

   /**
    * isCellEditable - cells in this table are never edited directly.
    */
   @Override
   public boolean isCellEditable(int row, int col) {
       // Edits go through the tab-based setValueAt rather than through cell editing.
       return false;
   }
   
   /**
    * getChoiceCount - number of choices that we have based on this type
    * of data.  For operation, this is the number of action names.
    * @return
    */
   public int getChoiceCount() {
	   return getActionNameCount();
   }

   /**
    * getChoice - return the value passed on the list of choices as
    * known by the parameter parser.
    * @param ch
    * @return
    */
   public String getChoice(int ch) {
	   return getFullActionName(ch);
   }
   
   /**
    * addXmlFile - routine to allow a new controller XML file to be
    * added to this implementation of WepsTableModel.
    */
   @Override
   public void addXmlFile(String file) {
       TFile wf = new TFile(file);
       // A missing file only shows a message, and nothing is added. The new file is registered
       // with pData and fixed up before it joins xmlFiles, so the table never lists it
       // unprocessed. The row maps are not rebuilt here, so computeRowMaps must run before the tab
       // views show it.
       if (wf.exists()) {
           WepsDBFile w = new WepsDBFile(file,false,parms,dbDir);
           pData.addXmlFile(w);
           w.fixupOperation();
           xmlFiles.add(w);
       } else {
    	   JOptionPane.showMessageDialog(null, "Can not find file: "+file);
      }
   }
   
   /**
    * setXmlFiles - Set the list of files per user request.  This is used at
    * initialization time.
    */
   public void setXmlFiles(ArrayList<WepsDBFile> li) {
       // The caller's list itself is kept, so later changes through either reference are shared.
       // The row maps still describe the old list until computeRowMaps runs.
       xmlFiles = li;
   }
   
   public int getActionNameCount() {
       return parms.getActionNameCount();
   }

   public String getActionName(int ind) {
       return parms.getActionName(ind);
   }
   
   public String getFullActionName(int ind) {
       return parms.getFullActionName(ind);
   }
   
   /**
    * isModified - has the specified row been modified by the user
    * @param row
    */
   @Override
   public boolean isModified(int row) {
       // Rows past the end, and null entries, count as unmodified.
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) return wf.isModified();
       }
       return false;
   }
   
   /**
    * saveAll - for the subtype controller files we need to save all the operations.
    * This routine does this and keeps track of any errors, which are then returned
    * in a constructed string.
    */
   @Override
   public String saveAll() {
       boolean rc = true;
       String notSaved = null;
       String saved = null;
       int numSaved = 0;
       // Only modified files are written. rc turns false on the first failure, but the loop still
       // tries the rest.
       for (WepsDBFile wf : xmlFiles) {
           if (wf != null) {
               if (wf.isModified()) {
                   if (!wf.saveFile(mcrewCfgDir)) {
                       rc = false;
                       if (notSaved == null) notSaved = wf.getFileName();
                       else notSaved += "\n"+wf.getFileName();
                   } else {
                       numSaved++;
                       if (saved == null) saved = wf.getFileName();
                       else saved += "\n"+wf.getFileName();
                   } 
               } 
           }
       }
       // For example, two successful saves give "2 files saved."; any failure instead lists the
       // saved and unsaved names, one per line.
       if (rc) {
           if (numSaved > 0) return Integer.toString(numSaved)+" files saved.";
           else return "No files were modified, none saved.";
       } else {
           String msg = "Some files were not saved.\n\n";
           if (saved != null) 
               msg += "Operations Saved:\n"+saved+"\n\n";
           msg += "Operations Not Saved:\n"+notSaved;
           return msg;
       }
   }
   
   /**
    * getFileName - return the filename of this row.
    */
   @Override
   public String getFileName(int row) {
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) return wf.getFileName();
           else return "???";
       } else {
           return "???";
       }      
   }
   
   /**
    * getFilePathOnly - return the path of the file name of this row.
    */
   public String getFilePathOnly(int row) {
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) return wf.getPathOnly();
           else return "???";
       } else {
           return "???";
       }      
   }

   /**
    * addBlankOperation - This will add a new XML File and select the current 
    * filename as the file to open from.  This allows the user to copy this
    * new file to a new location.  Default values are used.
    */
   public void addBlankOperation(String name) {
       WepsDBFile wf = new WepsDBFile(name,false,parms,dbDir);
       // The new file is appended before cloning, so get(0) exists even when the list was empty.
       // The first file in the list serves as the template.
       xmlFiles.add(wf);
       wf.createClone(mcrewCfgDir, xmlFiles.get(0),true);
   }
   
   /** 
    * Creates a copy of the specified file in the specified row.
    * @param name
    * @param row
    */
   @Override
   public void copy(String name,int row) {
       WepsDBFile wf = new WepsDBFile(name,false,parms,dbDir);
       // This clones the file at row, then registers and fixes it up in the same order as
       // addXmlFile. The copy is appended at the end, not next to row.
       wf.createClone(mcrewCfgDir, xmlFiles.get(row),false);
       pData.addXmlFile(wf);
       wf.fixupOperation();
       xmlFiles.add(wf);
   }
   
   /**
    * deletes a specific process--we just need the row and the column
    * should the user be modifying this file so the remaining parameters
    * can be shifted left.
    * @param row
    * @param procNum - skipping the first three columns
    * @return true if success, false if failure
    */
   public boolean deleteProcess(int row,int procNum) {
       boolean rc = false;
       // Process 0 is the file's Operation level process and can never be deleted.
       if (procNum == 0) {
           JOptionPane.showMessageDialog(null,"All Operations must have exactly one Operation level process.  Cannot delete.",
               "Operation Process",JOptionPane.INFORMATION_MESSAGE);
           return false;
       }
       WepsDBFile wf = xmlFiles.get(row);
       if (wf != null) return wf.deleteProcess(procNum);
       return rc;
   }
   
   /**
    * changes a specific process.  Only the first process may be an
    * Operation level process.
    * @param row
    * @param procNum
    * @param newProc
    */
   public boolean changeProcess(int row,int procNum,int newProc) {
       boolean rc = false;
       OpAction a = parms.getAction(newProc);
       // Slot 0 must hold an action with code 'O', and no other slot may. For example, putting a
       // non-'O' action in slot 0, or an 'O' action in slot 2, is refused.
       if ((procNum == 0) ^ (a.code == 'O')) {
           JOptionPane.showMessageDialog(null,"All Operations must have exactly one Operation level process.  Cannot change.",
               "Operation Process",JOptionPane.INFORMATION_MESSAGE);
           return false;
       }
       WepsDBFile wf = xmlFiles.get(row);
       if (wf != null) {
    	   // The first matching action value from any file, in list order, is passed along, or
    	   // null when no file has it.
    	   ActionValue av = findSameAction(a);
    	   return wf.changeProcess(procNum, newProc,av);
       }
       return rc;
   }
   
   /**
    * findSameAction - search through the current file list
    * to see if the specified action is already there.  If it is, return
    * it, otherwise return null.
    */
   
   private ActionValue findSameAction(OpAction a) {
	   for (WepsDBFile wf : xmlFiles) {
		   ActionValue av = wf.find(a);
		   if (av != null) {
			   return av;
		   }
	   }	   
	   return null;
   }
   
   /**
    * insertProcess - adds an extra process to the file.  An Operation level
    * process may only be inserted after a process other than the first one.
    * @param row
    * @param procNum
    * @param newProc
    * @param before
    * @return
    */
   public boolean insertProcess(int row,int procNum,int newProc,boolean before) {
	   boolean rc = false;
       OpAction a = parms.getAction(newProc);
       // An 'O' action is refused at slot 0 or when inserting before any slot, so it can only go
       // after a slot above 0.
       if (((procNum == 0) || (before)) && (a.code == 'O')) {
           JOptionPane.showMessageDialog(null,"All Operations must have exactly one Operation level process.  Cannot change.",
               "Operation Process",JOptionPane.INFORMATION_MESSAGE);
           return false;
       }
       WepsDBFile wf = xmlFiles.get(row);
       if (wf != null) {
    	   ActionValue av = findSameAction(a);
    	   return wf.insertProcess(procNum, newProc,before,av);
       }
	   return rc;
   }
   
   /**
    * insertFirstProcess - add another level of operation for the 
    * case where one does not exist.  We will set it in after the new
    * value has been selected.
    */
   public boolean insertFirstProcess(int row,int procNum,int newProc,boolean before) {
	   boolean rc = false;
       OpAction a = parms.getAction(newProc);
       WepsDBFile wf = xmlFiles.get(row);
       // Only a file with no processes at all may take this path; the action's code is not checked
       // here.
       if (wf.getActionCount() > 0) {
           JOptionPane.showMessageDialog(null,"All Operations must have exactly one Operation level process.  Cannot change.",
               "Operation Process",JOptionPane.INFORMATION_MESSAGE);
           return false;
       }
       if (wf != null) {
    	   ActionValue av = findSameAction(a);
    	   return wf.insertProcess(procNum, newProc,before,av);
       }
	   return rc;
   }
   
   public WepsDBFile getFile(int row) {
       if (row < xmlFiles.size()) return xmlFiles.get(row);
       else return null;
   }
   
   /**
    * moveProcess - routine allowing us to move one column either left or right at our
    * specified row.  The Operation level process in column 0 cannot be moved or
    * swapped.
    * @param row
    * @param col
    * @param isRight
    */
   public void moveProcess(int row,int col,boolean isRight) {
       WepsDBFile wf = xmlFiles.get(row);
       // Moving column 0 right or column 1 left would swap with the Operation level process, so
       // both are refused.
       if (((col == 0) && (isRight)) ||
           ((col == 1) && (!isRight))) {
           JOptionPane.showMessageDialog(null,"All Operations must have exactly one Operation level process.  Cannot move.",
               "Operation Process",JOptionPane.INFORMATION_MESSAGE);
           return;
       }
       if (wf != null) {
           if (isRight)
               wf.moveRight(col);
           else
               wf.moveLeft(col);
       }
   }

   /**
    * nameMismatched - has the specified row been mismatched between filename and internal name
    * @param row
    */
   @Override
   public boolean nameMismatched(int row) {
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) return wf.isNameMismatched();
       }
       return false;
   }

    /**
    * outOfOrder - are the processes of the specified row out of order
    * @param row
    */
   @Override
   public boolean outOfOrder(int row) {
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) return wf.isOutOfOrder();
       }
       return false;
   }
   
   public boolean checkOneOperation(int row, boolean display) {
       if (row < xmlFiles.size()) {
           WepsDBFile wf = xmlFiles.get(row);
           if (wf != null) {
        	   return wf.checkProcesses(display);
           }
       }
       return false;   
   }

   /**
    * sort - overriding the superclass routine because we need to be able to resort
    * our mapping information about the physical rows already set.
    */
   @Override
   public void sort(int col,int status) { 
	   super.sort(col,status);
	   // The row maps hold indices into xmlFiles, so they are rebuilt after the superclass sort.
	   computeRowMaps();
   }
   
   public void setShortNames(boolean val) {
	   shortNames = val;
   }

   /**
    * getType - return the type (Operation in our case) of our table implementation.
    */
   @Override
   public TableEnum getType() {
	   return WepsTableModel.TableEnum.Operation;
   }

   /** 
    * getTypeString - returns string representing result of getType.
    */
   @Override
   public String getTypeString() {
	   return "operation";
   }
   
   /** 
    * getTypeFileExtension - returns string with extension for files.
    */
   @Override
   public String getTypeFileExtension() {
	   return ".oprn";
   }
   
   /**
    * archive - put the specified status into our archive of worse table values
    * from our contents.
    * @param key
    * @param value
    */
   public void archive(String key,InputLimits.TableStatus value) {
	   // A second archive under the same key replaces the earlier status rather than keeping the
	   // worse one.
	   archival.put(key, value);
   }

   /**
    * getTableStatus - Return either the current table status, or 
    * the archived item if that is higher.
    */
   @Override
   public InputLimits.TableStatus getTableStatus() {
	   // This starts from the table's own status and raises it to the worst archived value. An
	   // empty archive returns the superclass status unchanged.
	   InputLimits.TableStatus accumulate = super.getTableStatus();
	   for (String item : detailSet ) {
		   InputLimits.TableStatus attempt = archival.get(item);
		   if (accumulate.lessThan(attempt)) accumulate = attempt;
	   }
	   return accumulate;
   }

   /**
    * getTableStatus - return the total status of the file in the given row.
    */
   @Override
   public InputLimits.TableStatus getTableStatus(int row) {
	   WepsDBFile current = xmlFiles.get(row);
	   return current.getTotalStatus();
	   
   }

   /**
    * getFirstRedRow - if the table itself is not NOSAVE and has rows, the red
    * status can only come from archived values, so row 0 is returned.
    */
   @Override
   public int getFirstRedRow() {
	   // An empty table always defers to the superclass.
	   if ((super.getTableStatus() != InputLimits.TableStatus.NOSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstRedRow();
   }

   /**
    * getFirstRedColumn - if the red status comes only from archived values,
    * return 0 for our column value to force us to tab 0.
    */
   @Override
   public int getFirstRedColumn() {
	   if ((super.getTableStatus() != InputLimits.TableStatus.NOSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstRedColumn();
   }

   /**
    * getFirstRedColumn - if the table itself is not NOSAVE, then return column 0
    * since we cannot do a better job than that.
    */
   @Override
   public int getFirstRedColumn(int row) {
	   if ((super.getTableStatus() != InputLimits.TableStatus.NOSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstRedColumn(row);
   }
   
   /**
    * getFirstYellowRow - if the table itself is not WARNSAVE and has rows, the
    * yellow status can only come from archived values, so row 0 is returned.
    */
   @Override
   public int getFirstYellowRow() {
	   if ((super.getTableStatus() != InputLimits.TableStatus.WARNSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstYellowRow();
   }

   /**
    * getFirstYellowColumn - if the yellow status comes only from archived values,
    * return 0 for our column value to force us to tab 0.
    */
   @Override
   public int getFirstYellowColumn() {
	   if ((super.getTableStatus() != InputLimits.TableStatus.WARNSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstYellowColumn();
   }

   /**
    * getFirstYellowColumn - if the table itself is not WARNSAVE, then return column 0
    * since we cannot do a better job than that.
    */
   @Override
   public int getFirstYellowColumn(int row) {
	   if ((super.getTableStatus() != InputLimits.TableStatus.WARNSAVE) && (xmlFiles.size() > 0)) return 0;
	   return super.getFirstYellowColumn(row);
   }
}

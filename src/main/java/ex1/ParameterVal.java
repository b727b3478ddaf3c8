package ex1;

import javax.swing.JOptionPane;

/**
 * ParameterVal - this class implements a pair of parameter definition
 * and values.
 */
public class ParameterVal {
    private final ParamDef info;
    private String value;
    private boolean modified;
    
    ParameterVal(ParamDef p,String val) {
        info = p;
        value = val;
        modified = false;
    }
    
    public String getVal(boolean altUnits) {
        ParamDef.ColumnType columnType = info.getType();
        if (columnType == ParamDef.ColumnType.CHOICE) {            
            int ind;
            try {
                // An unparsable stored code is logged to ErrorSink and shown as "???", as is a
                // code with no matching choice.
                ind = Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                String estr = "Error in number: '"+value+"' for parameter "+info.name;
                ErrorSink.add(estr);
                ind = -999;
            }
            if (ind != -999) {
                String pstr = info.findChoiceString(ind);
                if (pstr != null) return pstr;
            }
            return "???";
        } else {
       	   if (!altUnits) {
       		   return value;
       	   }
           // Alternate units convert only non-choice columns; choice codes never pass through the
           // factor.
           return info.getAltValue(value);
        }
    }

    /**
     * getRawVal - provide the raw string that contains the value
     * as represented in the XML file.  In this case, for choice columns
     * this will be an integer.
     */
    public String getRawVal() {
    	return value;
    }
    
    /**
     * setVal -- set the value of this parameter to the provide one.
     * If the parameter is a choice type, then the caller needs 
     * provide the choice string, which is stored as its integer value.
     * A choice string that is not found leaves the value unchanged.
     * @param val
     * @return false if the value is not a valid number, o/w true
     */
    public boolean setVal(String val,boolean altUnits) {
        boolean rc = true;
        // Only FLOAT and INTEGER are checked, and STRING and CHOICE text is accepted as is.
        // Validation uses the text as entered, before conversion back from alternate units.
        switch (info.getType()) {
        case FLOAT:
            try {
                Float.valueOf(val);
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(null,"You must enter a float value for this parameter",
                    "Invalid Float Number",JOptionPane.ERROR_MESSAGE);
                rc = false;
            }
            break;
        case INTEGER:
            try {
                Integer.valueOf(val);
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(null,"You must enter an integer value for this parameter",
                    "Invalid Integer Number",JOptionPane.ERROR_MESSAGE);
                rc = false;
            }
            break;
        }
        if (!rc) return rc; 
        String val2 = val;
        // For example, with factor 2.0 and addEnd 1.0, entering "7" stores "3.0". A choice name
        // never passes through the factor.
        if (altUnits && info.getType() != ParamDef.ColumnType.CHOICE) val2 = info.getAltRevValue(val);
        if (info.getType() != ParamDef.ColumnType.CHOICE) {
            // modified is set only when the stored text changes, and the comparison is by text, so
            // "1.0" replacing "1" counts as a change. It is never cleared here.
            if (!value.equals(val2)) {
                modified = true;
                value = val2;
            }
        } else {
            int inx = info.findChoiceVal(val2);
            // findChoiceVal returns -2 for an unknown choice, which leaves the value unchanged yet
            // still returns true; -1 is stored like any other code.
            if (inx >= -1) {
                String temp = String.valueOf(inx);
                if (!value.equals(temp)) {
                    modified = true;
                    value = temp;
                }
            }
        }
        return true;
    }
    
    /** 
     * isModified - the setVal above records whether this 
     * parameter was modified by the user.
     */
    public boolean isModified() {
    	return modified;
    }
    
    /**
     * getName - simple routine to provide the parameter name.  Used by
     * the dialog when displaying information.
     * @return
     */
    public String getName() {
        return info.name;
    }
    
    /**
     * getInfo - simple routine to provide the parameter defn.  Used
     * by the validation routine to check this parameter value against
     * others that together result in unique values.
     * @return ParamDef
     */
    public ParamDef getInfo() {
        return info;
    }
    
    /**
     * getActualName - simple routine to all the name.  Used by our
     * parsers, which doesn't really care about the parameter type.
     * @return
     */
    public String getActualName() {
        return info.actualName;
    }
}

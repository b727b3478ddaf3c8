package ex1;

import java.util.ArrayList;

/**
 * ParamDef is simply a structure (implemented as a class) designed to 
 * keep all the information from the defnition file for a specific
 * parameter.
 *
 */
public class ParamDef {
   public String actualName;
   public String name;
   public String prompt;
   public String units;
   public String altUnits;
   private ColumnType type;
   public float factor;
   public float addEnd;
   public ArrayList<ChoiceParm> choices;
   public InputLimits il;
   private boolean decomp = false;
   
   public void setDecomp(boolean input) {
	   decomp = input;
   }
   
   public boolean getDecomp() {
	   return decomp;
   }
   
   public String getAltValue(String pstr) {      
	   // A factor or addEnd at or below -99990 means unset, and the constructor uses -99999. For
	   // example, factor 2.0 and addEnd 1.0 turn "3" into "7.0".
	   if (factor > -99990.0f) {
		   Float val;
		   try {
			   val = Float.valueOf(pstr);
		   } catch (NumberFormatException nfe) {
			   // Non-numeric text is shown unchanged.
			   return pstr;
		   }
		   float val2 = val;
		   val2 *= factor;
		   if (addEnd > -99990.0f) {
			   val2 += addEnd;
		   }
		   return Float.toString(val2);
	   } else { 
		   return pstr;
	   }
   }
   
   public String getAltRevValue(String pstr) {	   
       if (factor > -99990.0f) { 
           // This reverses getAltValue, subtracting before dividing, so "7.0" gives "3.0". Unlike
           // getAltValue, non-numeric text throws NumberFormatException here.
           Float val = Float.valueOf(pstr);
           float val2 = val;
           if (addEnd > -99990.0f) {
        	   val2 -= addEnd;
           }
           val2 /= factor;   
           return Float.toString(val2);
       } else { 
           return pstr;
       }
   }
   
   public ParamDef() {
       factor = -99999.0f;
       addEnd = -99999.0f;
       type = ColumnType.FLOAT;
   }
   
   public void setType(ColumnType val) {
	   type = val;
   }
   
   public ColumnType getType() { return type; }
   
   public int findChoiceVal(String ch) {
       for (ChoiceParm pc : choices) {
           if (pc.choice.equals(ch)) return pc.val;
       }
       // -2 means not found; setVal accepts -1 as a real choice value.
       return -2;
   }
   
   public String findChoiceString(int ind) {
       for (ChoiceParm pc : choices) {
           if (pc.val == ind) return pc.choice;
       }
       return null;
   }
   
   /**
    * getPseudoVal - sometimes we need a default value that is at least
    * in the range for our data.  This routine will provide that value.
    */
   public String getPseudoVal() {
	   if (type == ColumnType.FLOAT) return "0.0";
       else if (type == ColumnType.INTEGER || type == ColumnType.CHOICE) {
    	   // Choice and integer columns default to the first listed choice value, or "0" when
    	   // there are none; STRING gets "???".
    	   if (choices.size() > 0) {
    		   ChoiceParm pc = choices.get(0);
    		   return Integer.toString(pc.val);
    	   }
    	   return "0";
       }
       return "???";
   }
   /**
    * ColumnType - we need to know what kind of data is allowed in a column.
    * We also have the special type Choice, which is an integer value
    * shown to the user as its associated string.
    *
    */
   public enum ColumnType {FLOAT,INTEGER,STRING,CHOICE};
}

package ex1;

import java.util.ArrayList;

public class OpAction 
{
    public String name;
    public char code;
    public int id;
    public char[] groupCode;
    public int[] groupId;
    public int groups = 0;
    public ArrayList<ParamDef> childParms;

	/**
	 * Constructs an OpAction, and takes the following 
	 * parameters:
	 * 
	 * @param theName The name of the operation.
	 * @param theCode The specially assigned alphabetical code.
	 * @param theId The operation's ID number.
	 */
	public OpAction(String theName, char theCode, int theId)
	{
        this.name = theName;
        this.code = theCode;
        this.id = theId;
        // Room for 10 groups; unused slots hold '?' and -1, and groups counts the slots that are
        // filled.
        this.groupCode = new char[10];
        this.groupId = new int[10];
        for (int i = 0; i< 10; i++){
            this.groupCode[i] = '?';
            this.groupId[i] = -1;
        }
        this.groups = 0;
    }

	/**
	 * Sets the list of child parameters
	 * @param parms The list to use
	 */
	public void addParmList(ArrayList<ParamDef> parms) { childParms = parms; }

	public String getFullName() {
        // Code 'A', id 5 and name "Plow" give "A5 - Plow".
        return String.valueOf(code) + String.valueOf(id) + " - " +this.name;  // Output the Op-Action code followed by the name
    }

	public ParamDef getColumn(int col) {
        // Returns null past the last parameter. addParmList must be called first.
        if (col<childParms.size()){
            return childParms.get(col);
        }
        return null;
    }

	public int getNumChildParms() { return childParms.size(); }

	public int getGroupId(int index) { return this.groupId[index]; }

	public char getGroupCode(int index) { return this.groupCode[index]; }

	public int getGroups() { return this.groups; }

	@Override
	public int hashCode(){ return 73 * this.code + this.id; }

	@Override
	public boolean equals(Object otherIn){  
		if (!(otherIn instanceof OpAction)) return false;
		OpAction other = (OpAction)otherIn;
		if (this.code == other.code && this.id == other.id) return true;
		return false;
	}
}

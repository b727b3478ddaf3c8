package ex1;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Modal dialog listing file names. After it closes, isSelected tells whether OK was pressed and
 * getSelected gives the chosen indices.
 */
public class NameDlg extends JDialog implements ActionListener 
{

	private static final long serialVersionUID = 1L;
	private final String[] names;
    private int totalNames;
    private boolean applyChanges;
    /**
     * Stays null until OK is pressed, so getSelected is only usable when isSelected is true.
     */
    private int[] rows;

    /**
     * Creates new form NameDlg
     *
	 * @param parent the parent frame
	 * @param modal whether the dialog is modal
	 * @param entries the maximum number of file names
     */
    public NameDlg(Frame parent, boolean modal, int entries) 
	{
        super(parent, modal);
        initComponents();
        OKButton.addActionListener(this);
        CancelButton.addActionListener(this);
        applyChanges = false;
        totalNames = 0;
        // Fixed capacity: more than entries calls to addFile overflow the array. Slots that are
        // never filled stay null and are still passed to the list.
        names = new String[entries];
    }

	/**
	 * Add's a file name to the list of displayed names
	 *
	 * @param file the file which the names will be generated from
	 */
	public void addFile(WepsDBFile file) {
        names[totalNames++] = file.getFileName();
    }

    @Override
    public void setVisible(boolean val) 
	{
        // The list is reloaded on every show, so files added after construction appear.
        fileList.setListData(names);
        super.setVisible(val);
    }

	/**
	 * returns: a boolean of whether is selected or not
	 * @return a boolean of whether is selected or not
	 */
	public boolean isSelected() {
        return applyChanges;
    }

	/**
	 * returns: An array of ints representing the selected file indices.
	 *
	 * @return an array of ints of the selected files
	 */
	public int[] getSelected() { return rows.clone(); }

    public JList<String> fileList;
    public JButton OKButton;
    public JButton CancelButton;
    public JScrollPane jScrollPane1;
    public JPanel jPanel1;

	/**
	 * Builds the dialog's list and buttons.
	 */
    private void initComponents() 
	{
        jScrollPane1 = new JScrollPane();
        fileList = new JList<>();
        jPanel1 = new JPanel();
        OKButton = new JButton();
        CancelButton = new JButton();

        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        setTitle("Select Files to Promote");
        setModal(true);

        jScrollPane1.setBackground(UIManager.getDefaults().getColor("List.background"));
        jScrollPane1.setPreferredSize(new Dimension(460, 300));
        jScrollPane1.setViewportView(fileList);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        OKButton.setText("OK");
        jPanel1.add(OKButton);

        CancelButton.setText("Cancel");
        jPanel1.add(CancelButton);

        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        pack();
    }

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) 
	{
		new JDialog( new JFrame(), true ).setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String state = e.getActionCommand();
		// The commands are the button texts set in initComponents; changing a button's text
		// changes what this compares against.
		if( "OK".equals( state ) ) {
			applyChanges = true;
			rows = fileList.getSelectedIndices();
			this.dispose();
		} else if( "Cancel".equals( state ) ) {
			this.dispose();
		}
	}
}

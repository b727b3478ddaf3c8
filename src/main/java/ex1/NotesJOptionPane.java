package ex1;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Supplies a modal notes viewer and editor with a print button.
 */
class NotesJOptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Shows a modal dialog for viewing, editing and printing notes.
	 *
	 * @param title the dialog title
	 * @param message the label shown above the notes
	 * @param origData the initial notes text
	 * @param allowEdits whether the notes can be edited and saved
	 * @param viewingCrops whether the notes belong to a crop rather than an operation
	 * @param recName the record name printed with the notes
	 * @return the edited text if OK was pressed, otherwise null
	 */
	public static String showInputDialog(String title, final String message, String origData, boolean allowEdits, boolean viewingCrops, String recName) {
        // The constructor blocks in setVisible(true) until the dialog is disposed, so getData is
        // read only after the user has closed it.
        class GetData extends JDialog implements ActionListener {

			private static final long serialVersionUID = 1L;
			JTextArea ta = new JTextArea(20, 80);
            final JScrollPane jsp = new JScrollPane(ta);
            JButton btnOK = new JButton("   OK   ");
            JButton btnCancel = new JButton("Cancel");
            JButton btnPrint = new JButton(" Print ");
            String result = null;

			public GetData(String originalData, boolean allowEdits) {
                setTitle(title);
                if (!allowEdits) { ta.setEditable(false); }
                ta.append(originalData);
                ta.setCaretPosition(0);
                setModal(true);
                getContentPane().setLayout(new BorderLayout());
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                setLocation(400, 300);
                getContentPane().add(new JLabel(message), BorderLayout.NORTH);
                getContentPane().add(jsp, BorderLayout.CENTER);
                JPanel jp = new JPanel();
                btnOK.addActionListener(this);
                btnCancel.addActionListener(this);
                btnPrint.addActionListener(this);
                // With edits disabled OK cannot be pressed, so a read-only view always returns
                // null.
                btnOK.setEnabled(allowEdits);
                jp.add(btnOK);
                jp.add(btnCancel);
                jp.add(btnPrint);
                getContentPane().add(jp, BorderLayout.SOUTH);
                // Starts the view at the top-left of the notes.
                jsp.getHorizontalScrollBar().setValue(0);
                jsp.getVerticalScrollBar().setValue(0);
                pack();
                setVisible(true);
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                // result is set only here; Cancel or closing the window leaves it null.
                if (ae.getSource() == btnOK) {
                    result = ta.getText();
                    dispose();
                }
                else if (ae.getSource() == btnCancel) {
                    dispose();
                }
                else if (ae.getSource() == btnPrint) {
                    String type = "";
                    if (viewingCrops) {
                        type = "Crop";
                    }
                    else {
                        type = "Operation";
                    }
                    // Printing keeps the dialog open and labels the output "Crop" or "Operation".
                    NotePrinter notesPrinter = new NotePrinter(type, recName);
                    notesPrinter.printNotes(ta.getText());
                }
            }

            public String getData() {
                return result;
            }
        }
        return new GetData(origData, allowEdits).getData();
    }
}

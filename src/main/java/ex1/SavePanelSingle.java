package ex1;

import javax.swing.JPanel;

/**
 * The panel that parents the save and process-order dialogs of a data file.
 */
public class SavePanelSingle extends JPanel {
    private static final long serialVersionUID = 1L;
}

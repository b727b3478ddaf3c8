package ex1;

import javax.swing.table.AbstractTableModel;

/**
 * Wraps an existing AbstractTableModel, exposing a fixed number of columns
 * and passing all other requests through to the wrapped model.
 */
public class FixedTableModel extends AbstractTableModel 
{

	private static final long serialVersionUID = 1L;
	/**
	 * Every call except getColumnCount is forwarded to this model, so rows, names, values and
	 * editability all follow it.
	 */
	private final AbstractTableModel model;

	public FixedTableModel(AbstractTableModel ct) { model = ct; }

	FixedTableModel() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

/**
 * returns: The total number of columns in the model.
 *
 * @return an int of the total number of columns
 */
	@Override
	public int getColumnCount() { return 3; }

/**
 * returns: The total number of rows in the model.
 *
 * @return an int of the total number of rows
 */
	@Override
	public int getRowCount() { return model.getRowCount(); }

/**
 * Obtains the name of the column at column index.
 * @param col the column index
 * @return the column name of a given col(umn).
 */
	@Override
	public String getColumnName(int col) { return model.getColumnName(col); }

	@Override
	public Object getValueAt(int row, int col) {
		// Indices pass through unchanged, so columns 0 to 2 here are columns 0 to 2 of the wrapped
		// model.
		return model.getValueAt(row, col);
	}

	@Override
	public void setValueAt(Object obj, int row, int col) {
		model.setValueAt(obj, row, col);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return model.isCellEditable(row, col);
	}
}

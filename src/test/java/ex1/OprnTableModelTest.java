/*
 * Runs the operation table model against a fresh copy of the sample database with three operation
 * files, read both as one row per file and, after computeRowMaps, as per-process tabs with one row
 * per occurrence. setUp copies the database into a temporary folder before loading it, so the
 * saves, renames and deletes in one test never reach the next. Most tests check a change through
 * the model and then reload the files from disk with a new model to see what was written.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ex1.InputLimits.TableStatus;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rows: 0 bale (O1, A30), 1 chisel (O0, S10), 2 mulch (O3, S10, A30, A30). Tabs: O0..O4, S10, A30. */
public class OprnTableModelTest {

    /**
     * Tab index of S10: it follows the five tabs O0..O4, so it sits at index 5.
     */
    private static final int S10 = 5;
    /**
     * A30 is the last tab, index 6.
     */
    private static final int A30 = 6;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Root of this test's database copy; tests build file paths from it and reload models from it.
     */
    private String db;
    private OprnTableModel oprns;

    @Before
    public void setUp() throws Exception {
        // The copy must exist before the model loads, since oprns reads the files from the copied
        // folder.
        db = TestDb.copy(tmp);
        oprns = TestDb.oprns(db);
    }

    @Test
    public void tableListsProcessesPerFile() {
        // Processes start at column 3; mulch's four processes fill columns 3 to 6, giving 7
        // columns, so bale with two processes shows "--" in column 5.
        assertEquals(7, oprns.getColumnCount());
        assertEquals("Process 1", oprns.getColumnName(3));
        assertEquals("Energy STIR Direction Speed", oprns.getValueAt(2, 3));
        assertEquals("--", oprns.getValueAt(0, 5));
        assertEquals("A30 - Add residue", oprns.getChoice(A30));
        // a missing O3 fuel is filled with a space on load
        ParamDef fuel = oprns.getParamDef().getParamDef("ofuel03");
        assertEquals(" ", oprns.getFile(2).getAction(0).getVal(fuel).getRawVal());
        assertFalse(oprns.checkOneOperation(0, false));
        assertTrue(oprns.checkOneOperation(2, false));
    }

    @Test
    public void tabRowMapsShowEachProcessOccurrence() {
        // Tab rows exist only after computeRowMaps; A30 gets four rows: bale, chisel (shown with
        // "--"), and two for mulch's two A30 processes.
        oprns.computeRowMaps();
        assertEquals(4, oprns.getRowCount(A30));
        assertEquals("bale.oprn", oprns.getValueAt(A30, 0, 1));
        assertEquals("???", oprns.getValueAt(A30, 0, 4));
        assertEquals("--", oprns.getValueAt(A30, 1, 3));
        assertEquals("3", oprns.getValueAt(A30, 2, 0));
        // Mulch's second A30 row leaves column 0 blank and maps back to file row 2, occurrence 1.
        assertEquals("", oprns.getValueAt(A30, 3, 0));
        assertEquals("Stalks", oprns.getValueAt(A30, 3, 4));
        assertEquals(2, oprns.getLogicalRow(A30, 3));
        assertEquals(1, oprns.getLogicalSub(A30, 3));
        // an unchanged value leaves the next A30 of the same file alone
        oprns.setValueAt("Straw", A30, 2, 4);
        assertEquals("Stalks", oprns.getValueAt(A30, 3, 4));
        assertFalse(oprns.isModified(2));

        oprns.setAltUnits(true);
        // The converted value comes back as text, so it is parsed and compared within 1e-4.
        assertEquals(1.9685, Double.parseDouble((String) oprns.getValueAt(S10, 2, 3)), 1e-4);
        oprns.setAltUnits(false);
        // 600 is out of range for chisel's S10; chisel holds O0 then S10, so the first red cell is
        // row 1, column 4.
        oprns.setValueAt("600", S10, 1, 3);
        assertEquals("600", oprns.getValueAt(S10, 1, 3));
        assertEquals(TableStatus.NOSAVE, oprns.getTableStatus(1));
        assertEquals(1, oprns.getFirstRedRow());
        assertEquals(4, oprns.getFirstRedColumn());
    }

    @Test
    public void insertMoveChangeAndDeleteKeepOrderCheck() {
        WepsDBFile chisel = oprns.getFile(1);
        // The inserted A30 becomes chisel's third process, shown in column 5 and stored as action
        // 2.
        assertTrue(oprns.insertProcess(1, 1, A30, false));
        assertEquals("Add residue", oprns.getValueAt(1, 5));
        // the new process copies the first one already in the table, with its own values
        assertEquals("0.2", chisel.getAction(2).getVal(0).getRawVal());
        // Changing the copy leaves bale's own A30 value at 0.2, so the copied values are separate
        // objects.
        chisel.getAction(2).getVal(0).setVal("0.7", false);
        assertEquals("0.2", oprns.getFile(0).getAction(1).getVal(0).getRawVal());

        // Moving the process out of place breaks the order check until it is moved back.
        oprns.moveProcess(1, 2, false);
        assertFalse(oprns.checkOneOperation(1, false));
        assertTrue(oprns.outOfOrder(1));
        oprns.moveProcess(1, 1, true);
        assertTrue(oprns.checkOneOperation(1, false));

        // Changing A30 to S10 and then deleting it leaves column 5 empty again, but chisel stays
        // modified.
        assertTrue(oprns.changeProcess(1, 2, S10));
        assertEquals("Soil disturbance", oprns.getValueAt(1, 5));
        assertTrue(oprns.deleteProcess(1, 2));
        assertEquals("--", oprns.getValueAt(1, 5));
        assertTrue(oprns.isModified(1));

        chisel.moveLeft(1);
        assertFalse(chisel.checkProcesses(false));
    }

    @Test
    public void saveAfterSequenceChangeRewritesFile() {
        oprns.insertProcess(1, 1, A30, false);
        oprns.computeRowMaps();
        oprns.setValueAt("Straw", A30, 3, 4);
        // Two files are written: chisel, changed by the insert, and mulch, whose second A30 is tab
        // row 3 once chisel's new A30 takes row 1.
        assertEquals("2 files saved.", oprns.saveAll());

        OprnTableModel again = TestDb.oprns(db);
        again.computeRowMaps();
        assertEquals("Add residue", again.getValueAt(1, 5));
        assertEquals("0.2", again.getValueAt(A30, 1, 3));
        assertEquals("Straw", again.getValueAt(A30, 3, 4));
        assertTrue(again.checkOneOperation(1, false));
        assertFalse(again.nameMismatched(1));
    }

    @Test
    public void blankOperationTakesAFirstProcess() throws Exception {
        // The operation name in the written file comes from the file name, and no action values
        // are written yet.
        oprns.addBlankOperation(db + "/operations/blank.oprn");
        String text = Files.readString(Paths.get(db, "operations/blank.oprn"));
        assertTrue(text.contains("<operationname>blank</operationname>"));
        assertFalse(text.contains("actionvalue"));

        // A model with no files loaded; the blank operation fails the check until a first process
        // is inserted.
        OprnTableModel empty = new OprnTableModel(TestDb.CFG, db);
        empty.addBlankOperation(db + "/new.oprn");
        assertFalse(empty.checkOneOperation(0, false));
        assertTrue(empty.insertFirstProcess(0, 0, 0, true));
        assertEquals("1 files saved.", empty.saveAll());

        OprnTableModel again = TestDb.load(new OprnTableModel(TestDb.CFG, db), db, "new.oprn");
        assertEquals("Initialization", again.getValueAt(0, 3));
        assertFalse(again.nameMismatched(0));
        assertTrue(again.checkOneOperation(0, false));
    }

    @Test
    public void renameMovesFileAndDeleteRemovesIt() {
        WepsDBFile chisel = oprns.getFile(1);
        // Renaming moves the file on disk, and reloading under the new name finds the name and
        // file matching.
        assertTrue(chisel.changeName(TestDb.CFG, "ripper.oprn"));
        assertEquals("ripper.oprn", oprns.getValueAt(1, 1));
        assertFalse(Files.exists(Paths.get(db, "operations/chisel.oprn")));
        OprnTableModel again = TestDb.load(new OprnTableModel(TestDb.CFG, db), db, "operations/ripper.oprn");
        assertFalse(again.nameMismatched(0));
        assertEquals("Soil disturbance", again.getValueAt(0, 4));

        assertTrue(chisel.deleteFile());
        assertFalse(Files.exists(Paths.get(db, "operations/ripper.oprn")));
        // renaming a file that is gone fails and keeps its path
        assertFalse(chisel.changeName(TestDb.CFG, "chisel.oprn"));
        assertEquals(db + "/operations/ripper.oprn", chisel.getPathName());
    }

    @Test
    public void sortRebuildsTabRowMaps() {
        oprns.computeRowMaps();
        // Sorting column 1 descending puts mulch first and bale last, and the A30 tab rows are
        // rebuilt to follow, moving bale from tab row 0 to row 3.
        oprns.sort(1, -1);
        assertEquals("mulch.oprn", oprns.getValueAt(0, 1));
        assertEquals("mulch.oprn", oprns.getValueAt(A30, 0, 1));
        assertEquals("bale.oprn", oprns.getValueAt(A30, 3, 1));
    }

    @Test
    public void devNotesAreAddedToTheFirstProcess() {
        WepsDBFile bale = oprns.getFile(0);
        // Bale gets the default dev notes on its first process and becomes modified, while chisel
        // is left unmodified.
        bale.updateOpNotes();
        assertTrue(bale.isModified());
        ParamDef notes = oprns.getParamDef().getParamDef("op_devnotes101");
        assertEquals("Enter dev notes here.", bale.getAction(0).getVal(notes).getRawVal());

        WepsDBFile chisel = oprns.getFile(1);
        chisel.updateOpNotes();
        assertFalse(chisel.isModified());
    }
}

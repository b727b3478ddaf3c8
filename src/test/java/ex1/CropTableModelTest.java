/*
 * JUnit tests of CropTableModel over a crop database that TestDb copies into a temporary folder
 * before each test, so saves and new files change only that copy. They check what the model shows
 * with and without alternate units, and how edits raise and lower row and table status. They also
 * check where the first red and yellow cells are found, that saves, copies and dev notes reach the
 * files, and how rows sort and split into display categories.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ex1.InputLimits.TableStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CropTableModelTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String db;
    private CropTableModel crops;

    @Before
    public void setUp() throws Exception {
        db = TestDb.copy(tmp);
        crops = TestDb.crops(db);
    }

    @Test
    public void loadsNamesValuesChoicesAndAlternateUnits() {
        // The three fixed columns plus the crop parameters give eight columns.
        assertEquals(8, crops.getColumnCount());
        assertEquals("Subdirectory", crops.getColumnName(2));
        assertEquals("Plant population (#/m^2)", crops.getColumnName(4));
        assertEquals("corn.crop", crops.getValueAt(0, 1));
        assertEquals("/residue", crops.getValueAt(2, 2));
        assertEquals("Annual", crops.getValueAt(0, 3));
        assertEquals("Perennial", crops.getChoice(3, 2));
        // A parameter that the file lacks shows as "???".
        assertEquals("???", crops.getValueAt(1, 7));
        crops.setAltUnits(true);
        assertEquals("Minimum temperature (F)", crops.getColumnName(5));
        // Corn's stored 10 (as the empty-factor test shows) times factor 1.8 plus addend 32 gives
        // 50.0.
        assertEquals("50.0", crops.getValueAt(0, 5));
        // Column 4 is unchanged under alternate units.
        assertEquals("8", crops.getValueAt(0, 4));
    }

    @Test
    public void editRaisesStatusAndFindsFirstRedAndYellowCells() {
        assertFalse(crops.isCellEditable(0, 4));
        crops.setEdit(true);
        assertTrue(crops.isCellEditable(0, 4));
        // straw: plant_pop 0 is below the recommended minimum; mature_days 999 is not rated
        // because its idc switches decomp on
        assertEquals(TableStatus.WARNSAVE, crops.getTableStatus());
        assertEquals(TableStatus.WARNSAVE, crops.getTableStatus(2));
        assertEquals(2, crops.getFirstYellowRow());
        // Column 4 is where straw's plant_pop of 0 is rated.
        assertEquals(4, crops.getFirstYellowColumn());
        // No row is NOSAVE here, so the first-row search gives 0.
        assertEquals(0, crops.getFirstRedRow());

        // Per the definition's limits, row 1 column 6 is rated NOSAVE at 900 and OKAY at 240; the
        // table status then falls back to straw's WARNSAVE.
        crops.setValueAt("900", 1, 6);
        assertTrue(crops.isModified(1));
        assertEquals(TableStatus.NOSAVE, crops.getTableStatus());
        assertEquals(1, crops.getFirstRedRow());
        assertEquals(6, crops.getFirstRedColumn());
        // Row 0 has no red cell, so its first red column is 0.
        assertEquals(0, crops.getFirstRedColumn(0));

        crops.setValueAt("240", 1, 6);
        assertEquals(TableStatus.OKAY, crops.getTableStatus(1));
        assertEquals(TableStatus.WARNSAVE, crops.getTableStatus());
        assertEquals(0, crops.getFirstRedRow());
    }

    @Test
    public void valueBeforeIdcIsRatedUnderItsDecomp() throws Exception {
        // mature_days is written before idc, and the row is still expected to be OKAY.
        Files.write(Paths.get(db, "crops/late.crop"), ("<crop><cropname>late</cropname>"
                + "<param><name>mature_days</name><value>999</value></param>"
                + "<param><name>idc</name><value>0</value></param></crop>").getBytes());
        crops.addXmlFile(db + "/crops/late.crop");
        assertEquals(TableStatus.OKAY, crops.getTableStatus(3));
    }

    @Test
    public void emptyFactorAndAddendSetNoAlternateValue() throws Exception {
        Path cfg = tmp.newFolder("cfg").toPath();
        for (String f : new String[] {"crop_defn.xml", "crop_lang.xml", "crop_display.xml"}) {
            Files.copy(Paths.get(TestDb.CFG, f), cfg.resolve(f));
        }
        Path lang = cfg.resolve("crop_lang.xml");
        // The factor and addend are left empty in a private copy of the config.
        Files.writeString(lang, Files.readString(lang).replace("<factor>1.8</factor>", "<factor/>")
                .replace("<addend>32</addend>", "<addend></addend>"));
        CropTableModel model = TestDb.load(new CropTableModel(cfg.toString(), db), db, "crops/corn.crop");
        model.setAltUnits(true);
        // With no factor or addend, the alternate-units view shows the stored 10 unchanged, and
        // column 6 keeps its primary unit.
        assertEquals("10", model.getValueAt(0, 5));
        assertEquals("Days to maturity (days)", model.getColumnName(6));
    }

    @Test
    public void saveWritesEditsAndKeepsTheRest() throws Exception {
        crops.setAltUnits(true);
        // 68 entered in alternate units is stored as (68 - 32) / 1.8 = 20.0, which the reloaded
        // model shows as "20.0".
        crops.setValueAt("68", 0, 5);
        crops.setAltUnits(false);
        // The choice is set by its text; the file stores its integer, which the test expects to be
        // 2.
        crops.setValueAt("Perennial", 0, 3);
        assertEquals("Files Saved.", crops.saveAll());
        assertFalse(crops.isModified(0));

        CropTableModel again = TestDb.crops(db);
        assertEquals("20.0", again.getValueAt(0, 5));
        assertEquals("Perennial", again.getValueAt(0, 3));
        // The notes column, which was not edited, survives the save.
        assertEquals("Grain corn, typical population.", again.getValueAt(0, 7));
        assertTrue(Files.readString(Paths.get(db, "crops/corn.crop")).contains("<value>2</value>"));
    }

    @Test
    public void copyClonesRowUnderNewName() throws Exception {
        // The clone gets the name element "maize", so its row is not flagged as mismatched.
        crops.copy(db + "/crops/maize.crop", 0);
        assertEquals(4, crops.getRowCount());
        assertEquals("maize.crop", crops.getValueAt(3, 1));
        assertEquals("8", crops.getValueAt(3, 4));
        assertFalse(crops.nameMismatched(3));
        assertTrue(Files.readString(Paths.get(db, "crops/maize.crop")).contains("<cropname>maize</cropname>"));
    }

    @Test
    public void displayCategoriesSplitColumns() {
        ArrayList<Integer> visible = new ArrayList<>();
        ArrayList<Integer> hidden = new ArrayList<>();
        // The test expects category 1 to make columns 2 and 4 visible and the rest hidden.
        crops.getVisibleList(visible, hidden, 1);
        assertEquals(Arrays.asList(2, 4), visible);
        assertEquals(Arrays.asList(0, 1, 3), hidden);
    }

    @Test
    public void devNotesAreAddedToAnOutdatedFileAndSaved() {
        WepsDBFile wheat = crops.xmlFiles.get(1);
        // Wheat's notes cell starts as "???", so updateCropNotes adds the default note and marks
        // the file modified; corn already has notes and stays unmodified.
        wheat.updateCropNotes();
        assertTrue(wheat.isModified());
        crops.saveAll();
        assertEquals("Enter dev notes here.", TestDb.crops(db).getValueAt(1, 7));

        WepsDBFile corn = crops.xmlFiles.get(0);
        corn.updateCropNotes();
        assertFalse(corn.isModified());
    }

    @Test
    public void nameMismatchIsFlaggedOnLoad() throws Exception {
        // The copy still names corn inside, so its file name maize.crop mismatches.
        Files.copy(Paths.get(db, "crops/corn.crop"), Paths.get(db, "crops/maize.crop"));
        crops.addXmlFile(db + "/crops/maize.crop");
        assertFalse(crops.nameMismatched(0));
        assertTrue(crops.nameMismatched(3));
    }

    @Test
    public void sortOrdersRowsByColumnText() {
        crops.sort(4, 1);
        assertEquals(Arrays.asList("straw.crop", "corn.crop", "wheat.crop"), names());
        crops.sort(4, -1);
        assertEquals(Arrays.asList("wheat.crop", "corn.crop", "straw.crop"), names());
        // Status 0 leaves the previous descending order untouched.
        crops.sort(1, 0);
        assertEquals(Arrays.asList("wheat.crop", "corn.crop", "straw.crop"), names());
    }

    private java.util.List<Object> names() {
        java.util.List<Object> list = new ArrayList<>();
        for (int row = 0; row < crops.getRowCount(); row++) {
            list.add(crops.getValueAt(row, 1));
        }
        return list;
    }
}

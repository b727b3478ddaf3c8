/*
 * Builds each test's own database by copying the db folder under a temporary root, then loads
 * fixed sets of files into the models.
 */
package ex1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.rules.TemporaryFolder;

/** Copies the sample database into a temporary folder and loads its files into the models. */
final class TestDb {

    /**
     * Configuration name passed to model constructors and to file renames.
     */
    static final String CFG = "cfg";

    static String copy(TemporaryFolder tmp) throws IOException {
        Path from = Paths.get("db");
        Path to = tmp.getRoot().toPath().resolve("db");
        try (Stream<Path> walk = Files.walk(from)) {
            // Files.walk lists each folder before its contents, so copying a folder creates it
            // before its files are copied.
            for (Path p : (Iterable<Path>) walk::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
        return to.toString();
    }

    /**
     * Returns the same model type it was given, so callers keep the subtype's methods.
     */
    static <T extends WepsTableModel> T load(T model, String db, String... files) {
        for (String f : files) {
            model.addXmlFile(db + "/" + f);
        }
        return model;
    }

    static CropTableModel crops(String db) {
        return load(new CropTableModel(CFG, db), db, "crops/corn.crop", "crops/wheat.crop", "residue/straw.crop");
    }

    static OprnTableModel oprns(String db) {
        return load(new OprnTableModel(CFG, db), db, "harvest/bale.oprn", "operations/chisel.oprn", "operations/mulch.oprn");
    }
}

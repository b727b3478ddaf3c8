/*
 * Command-line tool that builds a crop and an operation table model from the config and database
 * folders. It loads each file under the database folder into whichever model's extension the file
 * ends with. It then prints each table's header and rows, and for every operation row whether
 * checkOneOperation accepts its process order.
 */
package ex1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Example: loads every crop and operation file under a database folder and prints both tables.
 * Usage: PrintDatabase cfgDir dbDir
 */
public class PrintDatabase {

    public static void main(String[] args) throws IOException {
        CropTableModel crops = new CropTableModel(args[0], args[1]);
        OprnTableModel oprns = new OprnTableModel(args[0], args[1]);
        List<Path> files;
        // Files.walk descends into subfolders; sorting the paths makes the load order, and so the
        // row order, lexical and repeatable. The stream is closed to release its directory
        // handles.
        try (Stream<Path> walk = Files.walk(Paths.get(args[1]))) {
            files = walk.sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            String name = f.toString();
            // A path matching neither extension, including each directory, is skipped.
            if (name.endsWith(crops.getTypeFileExtension())) {
                crops.addXmlFile(name);
            } else if (name.endsWith(oprns.getTypeFileExtension())) {
                oprns.addXmlFile(name);
            }
        }
        print(crops);
        print(oprns);
        for (int row = 0; row < oprns.getRowCount(); row++) {
            System.out.println(oprns.getFileName(row) + " process order valid: " + oprns.checkOneOperation(row, false));
        }
    }

    private static void print(WepsTableModel model) {
        System.out.println(model.getTypeString() + " table, status " + model.getTableStatus());
        List<String> cells = new ArrayList<>();
        for (int col = 0; col < model.getColumnCount(); col++) {
            cells.add(model.getColumnName(col));
        }
        System.out.println(String.join(" | ", cells));
        for (int row = 0; row < model.getRowCount(); row++) {
            cells.clear();
            for (int col = 0; col < model.getColumnCount(); col++) {
                // String.valueOf prints "null" for a null cell rather than failing.
                cells.add(String.valueOf(model.getValueAt(row, col)));
            }
            System.out.println(String.join(" | ", cells));
        }
        System.out.println();
    }
}

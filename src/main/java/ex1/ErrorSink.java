package ex1;

/**
 * Collects the messages of the parsers and data files; each one goes to standard error.
 */
public class ErrorSink {

    public static void add(String msg) {
        System.err.println(msg);
    }

    public static void outDate(String msg) {
        System.err.println(msg);
    }
}

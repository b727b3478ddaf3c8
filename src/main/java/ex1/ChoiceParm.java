package ex1;

/**
 * One choice of a choice parameter: the text shown to the user and the integer stored in files.
 */
public class ChoiceParm {
    public String choice;
    public int val;

    public ChoiceParm(String text, int value) {
        choice = text;
        val = value;
    }
}

/**
 * Plain holder that pairs a text string with an integer index.
 */
public class TextEntry {
    public String text;
    public int index;
}

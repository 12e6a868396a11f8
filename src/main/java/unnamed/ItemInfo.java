package unnamed;

/**
 * Plain holder for a position and two strings.
 */
public class ItemInfo {
    public int questId;
    public int questState;
    public String label;
    public String hint;
}

package unnamed;

/**
 * Plain holder for a quest id, its quest state and two strings.
 */
public class ItemInfo {
    public int questId;
    public int questState;
    public String label;
    public String hint;
}

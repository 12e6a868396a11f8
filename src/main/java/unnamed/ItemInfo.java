package unnamed;

/**
 * Plain holder for a position and two strings.
 */
public class ItemInfo {
    public int posX;
    public int posY;
    public String label;
    public String hint;
}

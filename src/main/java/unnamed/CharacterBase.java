package unnamed;

/**
 * Shared fields that the data loader fills for items and gear.
 */
public class CharacterBase {

    public byte type;
    public String name;
    public String text;
    public byte kind;
    public int price;
    
    public CharacterBase() {}
}

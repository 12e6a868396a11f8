package unnamed;

//数据记录项
public class DataEntry {
    /**
     * Plain record, filled and read elsewhere.
     */
    public String name;
    public String title;
    public String summary;
    public byte type;   //数据类型
    public byte index;  //数据编号
    public boolean locked;  //数据是否被锁定
    public boolean visible; //数据是否可见
}

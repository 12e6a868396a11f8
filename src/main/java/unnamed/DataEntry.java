package unnamed;

//数据记录项
public class DataEntry {
    /**
     * Plain record, filled and read elsewhere.
     */
    public String name;
    public String title;
    public String label;    //确认购买时显示的说明
    public byte total;  //购买所需短信条数
    public int sent;    //已发送成功的条数
    public byte index;  //数据编号
    public boolean locked;  //数据是否被锁定
    public boolean visible; //数据是否可见
    public boolean enabled; //已开通
    public boolean hidden;  //已买断，不能再买
    public boolean selected; //列表中标为已开通
}

package unnamed;

// 可选择项通用接口：读写范围与当前选择状态
public interface Selectable {
	
	public byte getKind();
	
	public void setRange(int dx,int dy);
	
	public int getCount();
	
	public int getIndex();

	public void reset();

}

/*
 * Holds int, String and short arrays, left null, and a size that starts at 0.
 */
package unnamed;

public class TableData {

	public int[] values;
	public String[] names;
	public short[] codes;

	public int size;

	public TableData()
	{
		size = 0;
	}
}

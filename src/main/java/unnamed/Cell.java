package unnamed;

/**
 * One of GameCanvas2's 70 cell-keyed script slots: the slot number, the map cell the script sits
 * on (column, row) and the script itself. A removed slot holds -1 in all three
 * numbers and no script.
 */
public class Cell {
    public int index;           //槽位编号
    public int column;          //所在列
    public int row;             //所在行
    public TableData script;    //绑定的脚本
}

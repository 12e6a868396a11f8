package unnamed;

/**
 * One of GameCanvas2's 70 cell-keyed script slots: the slot number, the map cell the script sits
 * on (column in level, row in score) and the script itself. A removed slot holds -1 in all three
 * numbers and no script.
 */
public class Cell {
    public int index;           //槽位编号
    public int level;           //所在列
    public int score;           //所在行
    public TableData profile;   //绑定的脚本
}

/*
 * Holds date fields, a state, a name and an opened flag, plus two parallel target arrays that
 * setType rebuilds from a fixed table keyed by type. Each setType call allocates fresh arrays, so
 * any reference taken earlier keeps the old values.
 */
package unnamed;

/**
 * Plain letter record; setType fills targetIds and targetCounts from the type.
 */
public class StageConfig {
    public int year;
    public int type;
    public int month;
    public int day;
    public int state;
    public int[] targetIds;
    public int[] targetCounts;
    public String name;
    public boolean opened;

    // Fills the target ids and counts that belong to the given type
    public void setType(int type) {
        this.type = type;
        // Both arrays always have length 2, and targetIds[i] pairs with targetCounts[i] by index.
        this.targetIds = new int[2];
        this.targetCounts = new int[2];

        // Types with one target leave index 1 of both arrays at 0. Types with no case here, such
        // as 4 to 8, leave both arrays all zeros.
        switch (type) {
            case 0:
                this.targetIds[0] = 526;
                this.targetCounts[0] = 1;
                break;
            case 1:
                this.targetIds[0] = 502;
                this.targetIds[1] = 506;
                this.targetCounts[0] = 2;
                this.targetCounts[1] = 2;
                break;
            case 2:
                // Types 2 and 13 store -1 in targetIds[0] rather than an id, with counts of 300
                // and 800.
                this.targetIds[0] = -1;
                this.targetCounts[0] = 300;
                break;
            case 3:
                this.targetIds[0] = 526;
                this.targetCounts[0] = 1;
                break;
            case 9:
                this.targetIds[0] = 540;
                this.targetCounts[0] = 1;
                break;
            case 10:
                this.targetIds[0] = 511;
                this.targetCounts[0] = 1;
                break;
            case 11:
                this.targetIds[0] = 534;
                this.targetIds[1] = 516;
                this.targetCounts[0] = 1;
                this.targetCounts[1] = 2;
                break;
            case 12:
                this.targetIds[0] = 551;
                this.targetCounts[0] = 1;
                break;
            case 13:
                this.targetIds[0] = -1;
                this.targetCounts[0] = 800;
                break;
            case 14:
                this.targetIds[0] = 511;
                this.targetCounts[0] = 2;
                break;
            case 15:
                this.targetIds[0] = 535;
                this.targetCounts[0] = 1;
                break;
            case 16:
                this.targetIds[0] = 511;
                this.targetCounts[0] = 2;
                break;
            case 17:
                this.targetIds[0] = 548;
                this.targetCounts[0] = 1;
                break;
            case 18:
                this.targetIds[0] = 533;
                this.targetCounts[0] = 1;
                break;
        }
    }
}

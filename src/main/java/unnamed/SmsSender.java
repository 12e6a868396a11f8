package unnamed;

/**
 * Sends the purchase SMS for a row of /s.bin and follows how far the row is paid. A row's name is
 * the command the message carries, its title the service number it goes to, its label the text
 * the confirm screen shows and its total the number of messages the row costs; sent counts the
 * messages that went through. Each send runs on an AsyncLoader thread and goes to the operator's
 * billing (SmsBilling). getResult gives 0 while a message is on its way, then 1 when it was paid,
 * -1 when it was not and 2 when the phone cannot send SMS at all.
 */
public class SmsSender {

    private DataEntry[] rows;
    private int row;            //当前购买的行
    private byte status;        //最近一次发送的结果
    private boolean sending;    //短信正在发送
    private boolean enabled;    //是否允许发送

    public SmsSender(DataEntry[] rows, int row) {
        this.rows = rows;
        this.row = row;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sends one message for the row. A start while a message is still on its way is ignored.
     */
    public void start(int row) {
        if (sending) {
            return;
        }
        this.row = row;
        status = 0;
        sending = true;
        new AsyncLoader(this, rows[row].name, rows[row].title).start();
    }

    public int getResult() {
        return status;
    }

    /**
     * Clears the result once the screen has acted on it.
     */
    public void reset() {
        status = 0;
    }

    /**
     * True when every message the row costs has gone through.
     */
    public boolean isDone() {
        return !hasMore();
    }

    /**
     * True while the row still needs messages.
     */
    public boolean hasMore() {
        return rows[row].sent < rows[row].total;
    }

    /**
     * True when no message is on its way, so the row's count can be closed.
     */
    public boolean canComplete() {
        return !sending;
    }

    /**
     * A row already bought for good (hidden) needs no message.
     */
    static boolean hasFinished(SmsSender owner) {
        return owner.rows[owner.row].hidden;
    }

    /**
     * Ends a send with its result; a paid message counts towards the row.
     */
    static void setStatus(SmsSender owner, byte status) {
        if (status == 1) {
            owner.rows[owner.row].sent++;
        }
        owner.sending = false;
        owner.status = status;
    }

    /**
     * Hands the message to the operator's billing and returns its answer; a sender that is not
     * enabled sends nothing and answers -1.
     */
    static byte sendSmsFor(SmsSender owner, String code, String number) {
        return owner.enabled ? SmsBilling.send(code, number) : -1;
    }
}

/*
 * Stand-in for the operator's SMS billing, which is not rebuilt here. On a phone the purchase
 * message goes to the operator, who charges for it and answers whether it was paid. This stand-in
 * sends nothing and always answers unpaid (-1), so no purchase goes through and every purchase
 * gate of the game stays closed.
 */
package unnamed;

public class SmsBilling {

    /**
     * Answers -1 (not paid) for every message, whatever its command and number.
     */
    public static byte send(String code, String number) {
        return -1;
    }
}

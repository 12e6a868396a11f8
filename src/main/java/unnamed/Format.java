package unnamed;

/**
 * Number formatting for the date labels that Utils builds.
 */
public class Format {

    /**
     * The number with a leading zero below 10, so 7 gives "07" and 12 gives "12"; larger numbers
     * such as a year pass through whole.
     */
    public static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}

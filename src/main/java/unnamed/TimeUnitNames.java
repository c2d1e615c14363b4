/*
 * Maps the codes m, h and d to unit names, and anything else to Unknown.
 */
package unnamed;

public class TimeUnitNames {
    public static String toUnitName(String str) {
        return str.equals("m") ? "Min"
                : str.equals("h") ? "Hour"
                : str.equals("d") ? "Day" : "Unknown";
    }
}

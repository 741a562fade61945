/*
 * Serializable purchase option. Id, name, unit, price, day count and amount are all kept as
 * strings.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Purchases implements Serializable {
    public String ID;
    public String Name;
    public String Unit;
    public String Price;
    public String Day;
    public String Amount;
}

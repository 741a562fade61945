/*
 * Plain data holder for one Qoins transaction line. Dates, paid and topped-up Qoins, text, amount,
 * value and running total are all kept as strings.
 */
package obvovia.com.qper.model;

public class Transaction {
    public String numDate;
    public String logDate;
    public String payQoins;
    public String topupQoins;
    public String TransactionText;
    public String tHB;
    public String TransactionValue;
    public String totalQoins;
}

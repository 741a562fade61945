/*
 * Plain data holder for one bank record: its id, code, names and icon, all kept as strings.
 */
package obvovia.com.qper.model;

public class Bank {
    public String BankID;
    public String BankCode;
    public String BankName;
    public String BankNameEn;
    public String BankIcon;
}

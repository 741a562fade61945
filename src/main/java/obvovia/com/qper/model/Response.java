/*
 * Plain holder for an int status and a message string.
 */
package obvovia.com.qper.model;

public class Response {
    public int status;
    public String message;
}

/*
 * Checked exception that only hands its message string to Exception.
 */
package veltatec;

public class YOUFUCKEDUP extends Exception{
    public YOUFUCKEDUP(String s){super(s);}
}

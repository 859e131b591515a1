/*
 * Plain holder of six public string fields, each null until assigned.
 */
package app.model;

public class TextRecord {
    public String code;
    public String name;
    public String type;
    public String label;
    public String value;
    public String note;
}

// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a typed date (0 = unknown month/day).
package pl.edu.sybeto.model.bwmeta.y;

public class YDate {
    private String type;
    private int year;
    private int month;
    private int day;
    private String text;

    public YDate(String type, int year, int month, int day, String text) {
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getText() {
        return text;
    }
}

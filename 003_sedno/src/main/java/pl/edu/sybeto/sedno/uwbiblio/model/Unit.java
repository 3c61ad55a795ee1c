package pl.edu.sybeto.sedno.uwbiblio.model;

/** A unit (jednostki row) of the uwbiblio database. */
public class Unit {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

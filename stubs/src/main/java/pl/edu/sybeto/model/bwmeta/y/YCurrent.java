// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): the element's own level and position in a structure.
package pl.edu.sybeto.model.bwmeta.y;

public class YCurrent {
    private String level;
    private String position;

    public YCurrent(String level) {
        this.level = level;
    }

    public YCurrent(String level, String position) {
        this.level = level;
        this.position = position;
    }

    public String getLevel() {
        return level;
    }

    public String getPosition() {
        return position;
    }

    public YCurrent setPosition(String position) {
        this.position = position;
        return this;
    }
}

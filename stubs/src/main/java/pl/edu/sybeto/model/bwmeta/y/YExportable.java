// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): an object that a BWmeta document carries.
package pl.edu.sybeto.model.bwmeta.y;

public interface YExportable {
    String getId();
}

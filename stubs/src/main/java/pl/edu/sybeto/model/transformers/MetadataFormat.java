// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers): names a metadata format and its version;
// T is the type of the objects a document of the format is read into or written from.
package pl.edu.sybeto.model.transformers;

public final class MetadataFormat<T> {
    private final String name;
    private final String version;

    public MetadataFormat(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetadataFormat)) {
            return false;
        }
        MetadataFormat<?> f = (MetadataFormat<?>) o;
        return name.equals(f.name) && (version == null ? f.version == null : version.equals(f.version));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        return version == null ? name : name + "-" + version;
    }
}

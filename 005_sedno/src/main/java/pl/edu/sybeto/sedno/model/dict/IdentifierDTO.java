package pl.edu.sybeto.sedno.model.dict;

import java.io.Serializable;

import com.google.common.base.Objects;

/**
 * An identifier as a pair of type (e.g. a source system's id type) and value; equal when both
 * are equal.
 */
public class IdentifierDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final String value;

    public IdentifierDTO(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IdentifierDTO)) {
            return false;
        }
        IdentifierDTO other = (IdentifierDTO) obj;
        return Objects.equal(type, other.type) && Objects.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value);
    }

    @Override
    public String toString() {
        return type + "#" + value;
    }
}

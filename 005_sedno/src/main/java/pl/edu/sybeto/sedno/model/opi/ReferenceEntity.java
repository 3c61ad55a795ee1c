package pl.edu.sybeto.sedno.model.opi;

/**
 * An empty marker interface for reference entities.
 */
public interface ReferenceEntity {

}

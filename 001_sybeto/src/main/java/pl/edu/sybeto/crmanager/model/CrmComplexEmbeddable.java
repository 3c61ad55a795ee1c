package pl.edu.sybeto.crmanager.model;

/**
 * Marker of an embeddable of several columns; change requests keep its values whole.
 */
public interface CrmComplexEmbeddable {
}

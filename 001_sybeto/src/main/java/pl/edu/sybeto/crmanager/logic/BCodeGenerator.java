package pl.edu.sybeto.crmanager.logic;

/**
 * Classifies the persistent getters of versioned objects (see
 * {@link BCodeGeneratorImpl#determineMethodType(java.lang.reflect.Method)}).
 */
public interface BCodeGenerator {
}

package pl.edu.sybeto.sedno.model.users;

/**
 * Przynależność profilu do instytucji
 * TODO: implementacja
 */
public class ProfileAffiliation {

}

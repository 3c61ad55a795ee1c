package pl.edu.sybeto.sedno.model.fulltext;

/**
 * Persisted by name in Fulltext.kind, so renaming constants breaks stored rows.
 */
public enum FulltextKind {
    //na uczelni czy na Sednie - brak rozroznienia - hybryda
    PRIMARY,    
    
      //na uczelni / w bazie
    FINAL,    
    
    // na wydawnictwie
    PUBLISHED
}

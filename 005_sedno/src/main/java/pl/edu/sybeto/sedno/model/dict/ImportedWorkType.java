/*
 * Types of imported works, each with a numeric code; byCode maps a code back to its constant, and
 * unknown codes as well as 0 give Undefined.
 */
package pl.edu.sybeto.sedno.model.dict;

public enum ImportedWorkType {
    
	JournalPublication(1),
	Book(2),
	BookPublication(3),
	CollectiveWork(4),
	Undefined(0);
    
    private Integer code;
    
    ImportedWorkType(int code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
    
    public static ImportedWorkType byCode(int code) {
    	for (ImportedWorkType workType : ImportedWorkType.values()) {
    		if (workType.getCode().equals(code)) {
    			return workType;
    		}
    	}
    	return Undefined;
    }
}

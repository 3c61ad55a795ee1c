package pl.edu.sybeto.sedno.mein.model;

/**
 * id is the s_jednostki_ankiet row id that publications join on, and idNP comes from its
 * id_jednostki column.
 */
public class Institution {

	private int id; // id w liscie s_jednostki_ankiet
	private int idNP; // id wg NP z API 
	private String name;
	
	public Institution(int id, int idNP, String name) {
		this.id = id;
		this.idNP = idNP;
		this.name = name;
	}

	
	public int getId() {
		return this.id;
	}
	
	public int getNPId() {
		return this.idNP;
	}
	
	public String getName() {
		return this.name;
	}


}

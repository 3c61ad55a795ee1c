/*
 * Persists one CAS server setting as a JPA entity in SDC_CAS_SERVER, with a sequence-generated id
 * and a unique constraint on the inherited code column. The mapping annotations sit on the
 * getters, so the provider reads and writes state through each getter/setter pair, not through the
 * fields. Each row holds a URL prefix and a flag that marks logins from that server as a real
 * PESEL.
 */
package pl.edu.sybeto.sedno.model.authentication;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import pl.edu.sybeto.sedno.model.DynamicDict;

/**
 * Serwer CAS.
 * 
 * Parametr peselAsLogin informuje, ze login dla danej instancji CAS-a
 * jest 'prawdziwym' peselem (lub np. passportID). Nie mylic tego z wypelnianiem w systemie pola
 * pesel - tu chodzi o parametr *logowan*.
 */
@Entity
@Table(name = "SDC_CAS_SERVER", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
@SequenceGenerator(name = "seq_cas_server", allocationSize = 1, sequenceName = "seq_cas_server")
public class CasServer extends DynamicDict {
	
	private String urlPrefix;
	
	/**
	 * Domyslnie false.
	 */
	private boolean peselAsLogin;
	
	private int idCasServer;

	public CasServer() {
		
	}
	
	// Sets the inherited code and the prefix. The id stays 0 until the sequence assigns one on
	// persist, and peselAsLogin stays false.
	public CasServer(String code, String urlPrefix) {
		this.code = code;
		this.urlPrefix = urlPrefix;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_cas_server")		
	public int getIdCasServer() {
		return idCasServer;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	// The DDL default false matches the Java default of the field, so rows created either way
	// start with the flag off.
	@Column(name = "is_pesel_as_login", columnDefinition = "boolean default false")
	public boolean isPeselAsLogin() {
		return peselAsLogin;
	}
	
	@Override
	public String toString() {
		// Appends only the prefix to the inherited text, so the PESEL flag does not appear in
		// logs.
		return super.toString() + "[urlPrefix:" + urlPrefix + "]";
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public void setPeselAsLogin(boolean peselAsLogin) {
		this.peselAsLogin = peselAsLogin;
	}

	// Under property access the provider writes the generated id through this setter.
	protected void setIdCasServer(int idCasServer) {
		this.idCasServer = idCasServer;
	}

}

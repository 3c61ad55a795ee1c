/*
 * Persists one SAML identity provider setting in SDC_SAML_SERVER, shaped like the CAS server
 * entity. It has a sequence id, a unique inherited code, a URL prefix and the same PESEL-as-login
 * flag. It adds a metadata URL. Annotations on the getters make the provider use property access,
 * so every persisted value needs its getter/setter pair.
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

@Entity
@Table(name = "SDC_SAML_SERVER", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
@SequenceGenerator(name = "seq_saml_server", allocationSize = 1, sequenceName = "seq_saml_server")
public class SamlServer extends DynamicDict {
	
	/**
	 * url używany przy loginie oraz logout etc
	 */
	private String urlPrefix;
	
	/**
	 * Ten url służy do pobrania metadanych z odpowiedniego IDP
	 */
	private String metadataUrl;
	
	/**
	 * @see pl.edu.sybeto.sedno.model.authentication.CasServer#isPeselAsLogin()
	 */
	private boolean peselAsLogin;
	
	private int idSamlServer;
	
	public SamlServer() {
		
	}
	
	// Leaves metadataUrl null and peselAsLogin false; set them afterwards when needed.
	public SamlServer(String code, String urlPrefix) {
		this.code = code;
		this.urlPrefix = urlPrefix;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_saml_server")		
	public int getIdSamlServer() {
		return idSamlServer;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	// Has no @Column, so the column name comes from the default naming for the property.
	public String getMetadataUrl() {
		return metadataUrl;
	}
	
	// Same column name and DDL default as the CAS entity, so the flag starts false for both kinds
	// of server.
	@Column(name = "is_pesel_as_login", columnDefinition = "boolean default false")
	public boolean isPeselAsLogin() {
		return peselAsLogin;
	}
	
	@Override
	public String toString() {
		// Only the prefix is appended; metadataUrl and the flag stay out of the text.
		return super.toString() + "[urlPrefix:" + urlPrefix + "]";
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public void setPeselAsLogin(boolean peselAsLogin) {
		this.peselAsLogin = peselAsLogin;
	}

	public void setMetadataUrl(String metadataUrl) {
		this.metadataUrl = metadataUrl;
	}

	protected void setIdSamlServer(int idSamlServer) {
		this.idSamlServer = idSamlServer;
	}
}

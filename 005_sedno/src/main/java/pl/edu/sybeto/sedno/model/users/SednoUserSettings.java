/*
 * JPA entity holding one user's settings as two maps: integer intervals keyed by packable message
 * type, and free-form string key/value pairs, each stored in its own collection table that links
 * back to this row's id. Getters create an empty map on first use, so callers can add entries
 * without null checks. initialize loads both collections so they can be read after the Hibernate
 * session closes.
 */
package pl.edu.sybeto.sedno.model.users;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Persists global sedno user settings, such as notification queuing periods (frequence).
 *
 */
@Entity
@Table(name = "SDC_SEDNO_USER_SETTINGS")
@SequenceGenerator(name = "seq_sedno_user_settings", allocationSize = 1, sequenceName = "seq_sedno_user_settings")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class SednoUserSettings extends ADataObject{

	   private static final long serialVersionUID = 1L;
		    
		/**
		 * Stays 0 until the sequence assigns an id when the entity is persisted.
		 */
		private int idSednoUserSettings;
		
		private Map<PackableMessageType, Integer> messageIntervals;
		private Map<String, String> variousSettings;
		
        @Override
        public void initialize() {
                // Going through the getters means a null field is first replaced by an empty map
                // before Hibernate.initialize loads it.
                Hibernate.initialize(getMessageIntervals());
                Hibernate.initialize(getVariousSettings());                
        }

        @Override
        public final void accept(Visitor<DataObject> visitor) {
                // Marked final so subclasses cannot change how visitors are dispatched; handling
                // is left to ADataObject.
                super.accept(visitor);
        }

		
		/**
		 * Mapping annotations sit on getters, so Hibernate uses property access and reads and
		 * writes every column through these getters and setters.
		 */
		@Id
		@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_sedno_user_settings")
		public int getIdSednoUserSettings() {
		    return idSednoUserSettings;
		}
		
		public void setIdSednoUserSettings(int idSednoUserSettings) {
		    this.idSednoUserSettings = idSednoUserSettings;
		}
		
		
		/**
		 * default: empty map
		 * will never be null
		 */
        @ElementCollection
        @CollectionTable(name = "SDC_SEDNO_USER_MSGPREFS", joinColumns = @JoinColumn(name = "fk_sedno_user_settings"))
        public Map<PackableMessageType, Integer> getMessageIntervals() {
        	// A new, unsaved object gets an empty map here; saving it with no entries writes no
        	// rows.
        	if(messageIntervals==null){
        		messageIntervals=new HashMap<PackableMessageType, Integer>();
        	}
			return messageIntervals;
		}


		/**
		 * Accepts null; the next getMessageIntervals call then swaps in a new empty map.
		 */
		public void setMessageIntervals(Map<PackableMessageType, Integer> messageIntervals) {
			this.messageIntervals = messageIntervals;
		}

		/**
		 * default: empty map
		 * will never be null
		 */
        @ElementCollection
        @CollectionTable(name = "SDC_SEDNO_USER_VARPREFS", joinColumns = @JoinColumn(name = "fk_sedno_user_settings"))
		public Map<String, String> getVariousSettings() {
        	// Same lazy default as getMessageIntervals.
        	if(variousSettings==null){
        		variousSettings=new HashMap<String, String>();
        	}
			return variousSettings;
		}

		/**
		 * Accepts null; the next getVariousSettings call then swaps in a new empty map.
		 */
		public void setVariousSettings(Map<String, String> variousSettings) {
			this.variousSettings = variousSettings;
		}

	
	
}

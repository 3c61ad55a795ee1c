/*
 * Derives paired HBase table names and index names from configured schemes by putting a one-letter
 * state, A or B, in place of each "?" placeholder. The current state is read from a persisted
 * configuration parameter on every call, and the free state is always its opposite. Callers can
 * fill the free tables and indexes while the current ones serve reads, then call swapTables to
 * flip them. The three schemes must be set through the setters before any name getter runs,
 * because replace on a null scheme throws NullPointerException.
 */
package pl.edu.sybeto.sedno.service.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

public class CoansysNamesConfig {
	
	private static Logger log = LoggerFactory.getLogger(CoansysNamesConfig.class);

	private static String STATE_PARAM = "COANSYS_TABLE_INDEX_CONFIG_STATE_PARAM";
	private static String REPLACE_CHAR = "?";
	private static String DOC_INDEX_SUFIX = "doc";
	private static String CONTRIBUTION_INDEX_SUFIX = "contribution";
	
	/**
	 * fromString maps only the exact text "B" to B and any other value, null included, to A;
	 * reverse likewise turns anything but A into A.
	 */
	private enum State {
		A, B;
		public static State fromString(String s) {

			return B.toString().equals(s) ? B : A;
		}
		public static State reverse(State s) {
			return A.equals(s) ? B : A;
		}
	}

	private String workTableScheme;
	private String origTableScheme;
	private String baseIndexScheme;
	
	@Autowired
	private ConfigurationRepository configurationRepository;
	
	
	/**
	 * On first use this creates and saves the parameter with A, so a fresh store starts in state A
	 * and its free state is B.
	 */
	private State getCurrentState() {
		
		Configuration configuration = configurationRepository.getConfiguration(STATE_PARAM);
		if (configuration == null) {
			State state = State.A;
			configurationRepository.saveConfiguration(new Configuration(STATE_PARAM, state.toString()));
			return state;			
		}
		return State.fromString(configuration.getValue());
	}
	
	private State getFreeState() {
		return State.reverse(getCurrentState());
	}

	public String getCurrentOrigHBaseTableName() {
		return origTableScheme.replace(REPLACE_CHAR, this.getCurrentState().toString());
	}

	public String getCurrentWorkHBaseTableName() {
		return workTableScheme.replace(REPLACE_CHAR, this.getCurrentState().toString());
	}
	
	public String getCurrentContributionIndexName() {
		// For example, base scheme "idx_?_" in state A gives "idx_A_contribution"; every "?" is
		// replaced, not just the first.
		return baseIndexScheme.replace(REPLACE_CHAR, this.getCurrentState().toString()).concat(CONTRIBUTION_INDEX_SUFIX);
	}
	
	public String getCurrentWorkIndexName() {
		return baseIndexScheme.replace(REPLACE_CHAR, this.getCurrentState().toString()).concat(DOC_INDEX_SUFIX);
	}
	
	
	
	public String getFreeOrigHBaseTableName() {
		return origTableScheme.replace(REPLACE_CHAR, this.getFreeState().toString());
	}
	
	public String getFreeWorkHBaseTableName() {
		return workTableScheme.replace(REPLACE_CHAR, this.getFreeState().toString());
	}

	public String getFreeContributionIndexName() {
		return baseIndexScheme.replace(REPLACE_CHAR, this.getFreeState().toString()).concat(CONTRIBUTION_INDEX_SUFIX);
	}

	public String getFreeWorkIndexName() {
		return baseIndexScheme.replace(REPLACE_CHAR, this.getFreeState().toString()).concat(DOC_INDEX_SUFIX);
	}
	
	public String getFreeBaseIndexName() {
		return baseIndexScheme.replace(REPLACE_CHAR, this.getFreeState().toString());
	}

	/**
	 * Logs the state before the swap; after the save, the former free names become the current
	 * ones.
	 */
	public void swapTables() {
		State current = this.getCurrentState();
		log.info("State: {}", current.toString());
		configurationRepository.saveConfiguration(new Configuration(STATE_PARAM, State.reverse(current).toString()));
	}

	public void setWorkHBaseTableScheme(String scheme) {
		this.workTableScheme = scheme;
	}
	
	public void setOrigWorkHBaseTableScheme(String scheme) {
		this.origTableScheme = scheme;
	}
	
	public void setIndexBaseScheme(String scheme) {
		this.baseIndexScheme = scheme;
	}
}

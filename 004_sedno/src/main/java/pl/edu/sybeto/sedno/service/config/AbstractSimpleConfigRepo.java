/*
 * Stores typed parameters as string configuration entries: subclasses supply the two conversions,
 * and this class reads and writes through the configuration repository. The repository is either
 * injected into the field or passed to the constructor. A missing entry, or one whose value is
 * null, reads back as null, and saving null stores an entry with a null value.
 */
package pl.edu.sybeto.sedno.service.config;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;
import pl.edu.sybeto.sedno.services.config.SimpleConfigRepository;

public abstract class AbstractSimpleConfigRepo<T> implements SimpleConfigRepository<T>{

	@Autowired
	private ConfigurationRepository configurationRepository;

	public AbstractSimpleConfigRepo(ConfigurationRepository configurationRepository) {
		this.configurationRepository = configurationRepository;
	}

	public AbstractSimpleConfigRepo() {
	}

	@Override
	public T getParam(String paramName) {
		Configuration config = configurationRepository.getConfiguration(paramName);

		if (config != null && config.getValue() != null) {
			return convertStringToT(config.getValue());
		} else {
			return null;
		}

	}

	@Override
	public void saveParam(String paramName, T paramValue) {

		// Null skips the conversion, so neither abstract method is ever called with null.
		String paramStrValue = (paramValue == null) ? null : convertTToString(paramValue);

		Configuration configuration = new Configuration(paramName, paramStrValue);

		configurationRepository.saveConfiguration(configuration);

	}

	protected abstract String convertTToString(T paramValue);

	protected abstract T convertStringToT(String value);


}

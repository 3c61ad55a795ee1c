/*
 * Binds one named parameter to a typed repository and a fallback value: getParam returns the
 * stored value, or defaultValue when the repository returns null. configRepo must be set before
 * either method is called.
 */
package pl.edu.sybeto.sedno.service.config;

import pl.edu.sybeto.sedno.services.config.SimpleConfigRepository;

public class SimpleConfigParamImpl<T> implements SimpleConfigParam<T> {

	private SimpleConfigRepository<T> configRepo;
	private String paramName;
	private T defaultValue;

	@Override
	public T getParam() {
		T repoValue = configRepo.getParam(paramName);

		if (repoValue != null) {
			return repoValue;
		}

		return defaultValue;
	}

	@Override
	public void saveParam(T paramValue) {
		configRepo.saveParam(paramName, paramValue);
	}

	public void setConfigRepo(SimpleConfigRepository<T> configRepo) {
		this.configRepo = configRepo;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}


}

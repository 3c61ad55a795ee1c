/*
 * Builds full person records in two stages. First, the wrapped short-record loader finds the
 * persons for a designator. Then each found person is passed through a PersonDetailsLoader, which
 * asks the OPI service for details. An overfilled short list is passed on as overfilled without
 * making any detail requests.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.DataPack;
import pl.edu.sybeto.sedno.harvester.NonEmptyDataPackImpl;
import pl.edu.sybeto.sedno.harvester.OverfilledDataPackImpl;
import pl.edu.sybeto.sedno.harvester.dataloader.DataLoader;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;

/**
 * Loader of full persons data: short list of persons's is loaded and for each person details are loaded
 */
public class WSPersonDetailsDataLoader implements DataLoader<PersonFullDataRecord, String> {
	private final DataLoader<PersonShortDataType, String> personLoader;
	private final MapFunction<PersonShortDataType, PersonFullDataRecord> personDetailsLoader;
	
	public WSPersonDetailsDataLoader(DataLoader<PersonShortDataType, String> personLoader, OpiService opiService) {
		this.personLoader = personLoader;
		this.personDetailsLoader = new PersonDetailsLoader(opiService);
	}
	
	@Override
	public DataPack<PersonFullDataRecord> loadMoarData(String designator) {
		DataPack<PersonShortDataType> personList = personLoader.loadMoarData(designator); 
		
		if(personList.evenMoarData()) {
			return new OverfilledDataPackImpl<PersonFullDataRecord>();
		} else {
			// This makes one details call per listed person. PersonDetailsLoader catches nothing,
			// so a failing details call is not turned into a null entry here.
			return new NonEmptyDataPackImpl<PersonFullDataRecord>(FuncTools.mapList(personList.getData(), personDetailsLoader));
		}
	}
}

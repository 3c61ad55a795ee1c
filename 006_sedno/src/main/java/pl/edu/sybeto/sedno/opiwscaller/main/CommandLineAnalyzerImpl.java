/*
 * Reads a command line of the form [times n] serviceName [name value]* and runs the named service
 * through one of the two caller services, timing each run. executeCommandLine removes the optional
 * repeat prefix, callWebService removes the service name and looks up its callback, and the
 * callback pulls named values from the remaining pairs with the get*Par helpers. Min, max and
 * average times are logged after all runs.
 */
package pl.edu.sybeto.sedno.opiwscaller.main;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.opiwscaller.callers.CallerAuthService;
import pl.edu.sybeto.sedno.opiwscaller.callers.CallerOpiService;

/**
 * Skaner linii poleceń.
 */

public class CommandLineAnalyzerImpl implements CommandLineAnalyzer {

	private static final Logger logger = LoggerFactory.getLogger(CommandLineAnalyzerImpl.class);

	private final CallerAuthService callerAuthService;
	private final CallerOpiService callerOpiService;
	/**
	 * Filled once in the constructor; lookup by service name is case-sensitive, while parameter
	 * names are not.
	 */
	private final Map<String, MicroCaller> microCallers;

	public CommandLineAnalyzerImpl(CallerAuthService callerAuthService,
			CallerOpiService callerOpiService) {
		this.callerAuthService = callerAuthService;
		this.callerOpiService = callerOpiService;
		this.microCallers = constructMicroCallers();
	}

	private Map<String, MicroCaller> constructMicroCallers() {
		Map<String, MicroCaller> map = new HashMap<String, MicroCaller>();
		// Each callback reads its parameters from the pairs left after the service name; any
		// parameter not given arrives as null.
		map.put("getOrgUnitList", new MicroCaller() {
			@Override 
			public void call(String[] args) {
				callerOpiService.getOrgUnitList(getBoolPar(args, "allTopLevelUnits"), 
						getStrPar(args, "cityPattern"), getBigIntPar(args, "orgUnitId"), 
						getStrPar(args, "orgUnitNamePattern"), getBigIntPar(args, "parentOrgUnitId"));
			}
		});
		map.put("getPersonDetails", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerOpiService.getPersonDetails(getBigIntPar(args, "personId"));
			}
		});
		map.put("getPersonList", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerOpiService.getPersonList(getBigIntPar(args, "maxRecords"), 
						getBigIntPar(args, "orgUnitId"), getStrPar(args, "personNamePattern"), 
						getStrPar(args, "personSurnamePattern"), getStrPar(args, "pesel"));
			}
		});
		map.put("getUserId", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerAuthService.getUserId(getStrPar(args, "email"));
			}
		});
		map.put("getUserRole", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerAuthService.getUserRole(getStrPar(args, "email"), getStrPar(args, "md5"));
			}
		});		
		map.put("getPersonUpdates", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerOpiService.getPersonUpdates(getDateParam(args, "from"), 
						getDateParam(args, "to"), getBigIntPar(args, "lastIdentifier"), 
						getBigIntPar(args, "maxRecords"));
			}
		});		
		// Qualification ids cannot be given on the command line, so null is passed and the request
		// has no qualification list.
		map.put("addPerson", new MicroCaller() {
			@Override
			public void call(String[] args) {
				callerOpiService.addPerson(getStrPar(args, "firstName"), 
						getStrPar(args, "secondName"), getStrPar(args, "surnamePrefix"), 
						getStrPar(args, "surname"), getStrPar(args, "pesel"), null);
			}
		});		
		return map;
	}

	@Override
	public void executeCommandLine(String[] args) {
		// With no arguments the help text is logged and an exception is thrown before any service
		// is called.
		if (args.length == 0) {
			displayHelp();
			throw new RuntimeException("Brak parametrow");
		}
		String firstArg = args[0];
		int numberOfCalls = 1;
		// For times 3 getPersonDetails personId 42, numberOfCalls is 3 and serviceCallArgs starts
		// at getPersonDetails; without the prefix the whole array runs once.
		if ("times".equalsIgnoreCase(firstArg)) {
			numberOfCalls = Integer.parseInt(args[1]);
		}
		String[] serviceCallArgs = ("times".equalsIgnoreCase(firstArg)) ? 
				stripArgs(args, 2) 
				: args;
		
		logger.info("Liczba wywolan: " + numberOfCalls);
		long minTime = 0;
		long maxTime = 0;
		long sumTime = 0;
		for (int i = 0; i < numberOfCalls; i++) {
			long time = callWebService(serviceCallArgs);
			// Seeding from the first run keeps the zero start value from winning the minimum; runs
			// of 120, 80 and 100 ms log min 80, max 120, average 100.0.
			if (i == 0) {
				minTime = time;
				maxTime = time;
			}
			minTime = Math.min(minTime, time);
			maxTime = Math.max(maxTime, time);
			sumTime += time;
		}
		double avgTime = (double)sumTime / numberOfCalls;
		logger.info("Min. czas: " + minTime + " ms, max. czas: " + maxTime + 
				" ms, srednio " + avgTime + " ms");
	}

	private long callWebService(String[] args) {
		String serviceName = args[0];
		logger.info("Wywolywany serwis: " + serviceName);
		String[] serviceArgs = stripArgs(args, 1);
		MicroCaller microcaller = microCallers.get(serviceName);
		if (microcaller != null) {
			// The timing covers the whole callback, so it includes parameter parsing as well as
			// the remote call; an exception from the callback ends the remaining runs.
			long startTime = System.currentTimeMillis();
			microcaller.call(serviceArgs);
			long callTime = System.currentTimeMillis() - startTime;
			logger.info("WebService call finished OK - see the log for results ;-)");
			return callTime;
		} else {
			// An unknown name, or one in the wrong letter case, fails with the supported names,
			// listed in HashMap order.
			throw new RuntimeException("Obslugiwane sa tylko uslugi: " + microCallers.keySet() + 
				" (podana usluga: \"" + serviceName + "\")");
		}
	}

	private void displayHelp() {
		logger.error("Instrukcja wywolywania:\n" +
              "callws [times n] nazwaUslugi [parametr wartosc]*" +
              "\n  Parametr times oznacza liczbe wywolan" +
              "  Rozpoznawane uslugi: getOrgUnitList, getPersonDetails, getPersonList, " +
              "getUserId, getUserRole, getPersonUpdates" +
              "\n  Parametry dla getPersonList: maxRecords, orgUnitId, personNamePattern, " +
              "personSurnamePattern, pesel" +
              "\n  Parametry dla getPersonDetails: personId" +
              "\n  Parametry dla getOrgUnitList: allTopLevelUnits, cityPattern, orgUnitId, " +
              "orgUnitNamePattern, parentOrgUnitId" +
              "\n  Parametry dla getPersonUpdates: from, to, lastIdentifier, maxRecords" +
              "\n  Parametry dla getUserId: email" +
              "\n  Parametry dla getUserRole: email, md5" +
              "\n");
	}

	/**
	 * Returns a new array without the first howMany elements; howMany must not exceed args.length.
	 */
	private String[] stripArgs(String[] args, int howMany) {
		String[] stripped = new String[args.length - howMany];
		System.arraycopy(args, howMany, stripped, 0, args.length - howMany);
		return stripped;
	}

	private String getStrPar(String[] args, String name) {
		logger.info("Szukam argumentu " + name + "...");
		// Only even positions are checked as names, so a value is never taken for a name; in
		// orgUnitId 5 personId 7, personId matches at index 2 and 7 is returned.
		for (int i = 0; i < args.length; i += 2) {
			if (name.equalsIgnoreCase(args[i])) {
				if (i < args.length - 1) {
					String val = args[i + 1];
					// skrot hasla nie trafia do logu
					logger.info("Jest: " + ("md5".equalsIgnoreCase(name) ? "***" : val));
					return args[i + 1];
				} else {
					logger.info("Nie ma!");
					return null;
				}
			}
		}
		logger.info("Nie ma!");
		return null;
	}
	
	private Date getDateParam(String[] args, String name) {
		String val = getStrPar(args, name);
		if (val == null)
			return null;
		// data w formacie yyyy-MM-dd, na przyklad 2009-10-04 to 4 pazdziernika 2009
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date asDate;
		// The pattern uses the JVM default time zone, so the result is local midnight; unparsable
		// text is rethrown unchecked.
		try {
			asDate = sdf.parse(val);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}
		return asDate;
	}
	
	private BigInteger getBigIntPar(String[] args, String name) {
		String val = getStrPar(args, name);
		if (val == null)
			return null;
		else {
			// Non-numeric text makes the BigInteger constructor throw NumberFormatException.
			return new BigInteger(val);
		}
	}
	
	private Boolean getBoolPar(String[] args, String name) {
		String val = getStrPar(args, name);
		if (val == null)
			return null;
		// Only true or false, in any letter case, are accepted; yes or 1 throw rather than read as
		// false.
		if (val.equalsIgnoreCase("true"))
			return Boolean.TRUE;
		else if (val.equalsIgnoreCase("false"))
			return Boolean.FALSE;
		else
			throw new RuntimeException("Boolean values must be written as true or false");
	}

	/**
	 * Receives the name-value pairs without the service name.
	 */
	private interface MicroCaller {
		void call(String[] args);
	}


	
	
}

/*
 * Dictionary of academic degrees and titles, each with an OPI label, Polish and English short and
 * full names, a per-language affix telling which side of a name the abbreviation goes, and a
 * numeric level. Several constants share one OPI label, so declaration order decides which
 * constant a label lookup returns and which ones count as having no OPI equivalent. Locale-based
 * getters pick the Polish value only for language "pl".
 */
package pl.edu.sybeto.sedno.model.dict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.model.constData.Affix;

/**
 * Academic degrees - enum.
 */
public enum Degree {

	/**
	 * Level grows with rank: bachelor-type entries use 1, master and medical entries 2, doctorates
	 * and DQ1 3, habilitations and DQ2 4, professor titles 5; getMaxLevel is derived from these
	 * numbers.
	 */
	BENG ("INZ", "inż.", "BEng", Affix.PREFIX, Affix.SUFFIX, 1, "Inżynier", "Bachelor of Engineering"), 
	BARCH ("INZARCH", "inż. arch.", "BArch", Affix.PREFIX, Affix.SUFFIX, 1, "Inżynier architekt", "Bachelor of Architecture"), 
	BLARCH ("INZARCHKR", "inż. arch. kraj.", "BLArch", Affix.PREFIX, Affix.SUFFIX, 1, "Inżynier architekt krajobrazu", "Bachelor of Landscape Architecture"), 
	BSFPE ("INZPOZ", "inż. poż.", "BSFPE", Affix.PREFIX, Affix.SUFFIX, 1, "Inżynier pożarnictwa", "Bachelor of Science in Fire Protection Engineering"), 
	/**
	 * BA and BSC share LIC, as do MA/MSC (MGR), PHD/SCD/DMSC (DR) and PHD_H/SCD_H (DRHAB); the
	 * first-declared constant of each group wins in getByOpiLabel and isNoOpiEquivalent, so
	 * reordering changes both.
	 */
	BA   ("LIC", "lic.", "BA", Affix.PREFIX, Affix.SUFFIX, 1, "Licencjat (BA)", "Bachelor of Arts"), 
	BSC  ("LIC", "lic.", "BSc", Affix.PREFIX, Affix.SUFFIX, 1, "Licencjat (BSc)", "Bachelor of Science"), 
	BN  ("LICPIEL", "lic. piel.", "BN", Affix.PREFIX, Affix.SUFFIX, 1, "Licencjat pielęgniarstwa", "Bachelor of Nursing"), 
	BAO  ("LICPOL", "lic. poł.", "BAO", Affix.PREFIX, Affix.SUFFIX, 1, "Licencjat położnictwa", "Bachelor of Obstetrics"), 
	CO   ("CO", "oficer dypl.", "Certified Officer", Affix.PREFIX, Affix.SUFFIX, 2, "Oficer dyplomowany", "Certified Officer"),
	MD   ("LEK", "lek.", "MD", Affix.PREFIX, Affix.SUFFIX, 2, "Lekarz", "Doctor of Medicine"),
	DMD   ("LEKDEN", "lek. dent.", "DMD", Affix.PREFIX, Affix.SUFFIX, 2, "Lekarz dentysta", "Doctor of Medical Dentistry"),
	DVM   ("LEKWET", "lek. wet.", "DVM", Affix.PREFIX, Affix.SUFFIX, 2, "Lekarz weterynarii", "Doctor of Veterinary Medicine"),
	MA   ("MGR", "mgr", "MA", Affix.PREFIX, Affix.SUFFIX, 2,	"Magister (MA)", "Master of Arts"),
	MSC  ("MGR", "mgr", "MSc", Affix.PREFIX, Affix.SUFFIX, 2,	"Magister (MSc)", "Master of Science"), 
	MPHARM ("MGRFAR", "mgr farm.", "MPharm", Affix.PREFIX, Affix.SUFFIX, 2, "Magister farmacji", "Master of Pharmacy"),
	MENG ("MGRINZ", "mgr inż.", "MEng", Affix.PREFIX, Affix.SUFFIX, 2, "Magister inżynier", "Master of Engineering"),
	MARCH ("MGRINZARCH", "mgr inż. arch.", "MArch", Affix.PREFIX, Affix.SUFFIX, 2, "Magister inżynier architekt", "Master of Architecture"),
	MLARCH ("MGRINZARCHKR", "mgr inż. arch. kr.", "MLArch", Affix.PREFIX, Affix.SUFFIX, 2, "Magister inżynier architekt krajobrazu", "Master of Landscape Architecture"),
	MSFPE ("MGRINZPOZ", "mgr inż. poż.", "MSFPE", Affix.PREFIX, Affix.SUFFIX, 2, "Magister inżynier pożarnictwa", "Master of Science in Fire Protection Engineering"),
	MN  ("MGRPIEL", "mgr piel.", "MN", Affix.PREFIX, Affix.SUFFIX, 2, "Magister pielęgniarstwa", "Master of Nursing"),
	MAO  ("MGRPOL", "mgr poł.", "MAO", Affix.PREFIX, Affix.SUFFIX, 2, "Magister położnictwa", "Master of Obstetrics"),
	MFA  ("MGRSZT", "mgr szt.", "MFA", Affix.PREFIX, Affix.SUFFIX, 2, "Magister sztuki", "Master of Fine Arts"),
	PHD   ("DR", "dr", "PhD", Affix.PREFIX, Affix.SUFFIX, 3, "Doktor (PhD)", "Doctor of Philosophy"),
	SCD   ("DR", "dr", "ScD", Affix.PREFIX, Affix.SUFFIX, 3, "Doktor (ScD)", "Doctor of Science"),
	DMSC   ("DR", "dr", "DMSc", Affix.PREFIX, Affix.SUFFIX, 3, "Doktor (DMSc)", "Doctor of Medical Science"),
	DFA   ("DRSZT", "dr szt.", "DFA", Affix.PREFIX, Affix.SUFFIX, 3, "Doktor sztuki ", "Doctor of Fine Arts"),
	DQ1   ("KWAL1", "kwal. I st.", "1st degree qualifiaction", Affix.PREFIX, Affix.SUFFIX, 3, "Kwalifikacje I stopnia", "1st degree qualifiaction"),
	PHD_H   ("DRHAB", "dr hab.", "PhD Habilitated", Affix.PREFIX, Affix.SUFFIX, 4,"Doktor habilitowany (PhD Habilitated)", "Habilitated Doctor of Philosophy"),
	SCD_H   ("DRHAB", "dr hab.", "ScD Habilitated", Affix.PREFIX, Affix.SUFFIX, 4,"Doktor habilitowany (ScD Habilitated)", "Habilitated Doctor of Science"),
	DFA_H   ("DRHABSZT", "dr hab. szt.", "DFA Habilitated", Affix.PREFIX, Affix.SUFFIX, 4, "Doktor habilitowany sztuki", "Habilitated Doctor of Fine Arts"),
	DQ2   ("KWAL2", "kwal. II st.", "2nd degree qualifiaction", Affix.PREFIX, Affix.SUFFIX, 4, "Kwalifikacje II stopnia ", "2nd degree qualifiaction"),
	/**
	 * PROF is the only full-constructor degree whose English affix is PREFIX, so getAffix for a
	 * non-Polish locale returns PREFIX here and SUFFIX for the other such degrees.
	 */
	PROF   ("PR", "prof.", "Prof.", Affix.PREFIX, Affix.PREFIX, 5, "Profesor", "Professor"),
	PROFFA   ("PRSZT", "prof. szt.", "Prof. of fine arts", Affix.PREFIX, Affix.SUFFIX, 5,  "Profesor sztuki", "Professor of Fine Arts"),
	/**
	 * Fallback returned by getByOpiLabel for an unmatched label, built by the no-argument
	 * constructor.
	 */
	ERROR_DEGREE;
	
	Degree(final String opiLabel, final String shortPL, final String shortEN, final Affix affixPL, final Affix affixEN, final int level, final String fullPL, final String fullEN) {
		this.opiLabel = opiLabel;
		this.shortPL = shortPL;
		this.shortEN = shortEN;
		this.affixPL = affixPL;
		this.affixEN = affixEN;
		this.level = level;
		this.fullPL = fullPL;
		this.fullEN = fullEN; 
	}
	
	/**
	 * Placeholder values: label NO_DEGREE, level 0, PREFIX for both languages, and empty names so
	 * the getters return empty strings rather than null.
	 */
	Degree() {
		this.opiLabel = "NO_DEGREE";
		this.level = 0;
		this.affixPL = Affix.PREFIX;
		this.affixEN = Affix.PREFIX;
		this.shortPL = "";
		this.shortEN = "";
		this.fullPL = "";
		this.fullEN = "";
	}
	
	/**
	 * Linear scan in declaration order returning the first constant with an equal label, e.g.
	 * "MGR" gives MA, not MSC; a null or unknown label matches nothing and yields ERROR_DEGREE.
	 */
	public static Degree getByOpiLabel(String label) {
		for (Degree s: Degree.values()) {
			if (s.opiLabel.equals(label)) {
				return s;
			}
		}
		return ERROR_DEGREE;
	}
	
	/**
	 * Some degrees have no OPI equivalent: they share an OPI label with
	 * an earlier degree. Here we check whether degree is of this type
	 *  
	 * @param degree - degree to check
	 * @return - true if degree is type without OPI equivalent
	 */
	public static boolean isNoOpiEquivalent(Degree degree) {
		// The degree must be non-null since its label is read here; every constant with that
		// label, itself included, is collected.
		List<Degree> opiEquivalents = new ArrayList<Degree>();
		for (Degree d: Degree.values()) {
			if (d.opiLabel.equals(degree.opiLabel)) {
				opiEquivalents.add(d);
			}
		}
		// A label held by one constant only means the degree is its own OPI equivalent.
		if (opiEquivalents.size() == 1) {
			return false;
		}
		// Enums sort by ordinal, so index 0 is the first-declared holder of the label: for DR, PHD
		// returns false while SCD and DMSC return true.
		Collections.sort(opiEquivalents);
		
		if (degree == opiEquivalents.get(0)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Scans all constants for the highest level; with the current values this is 5 (PROF, PROFFA),
	 * and ERROR_DEGREE's 0 never raises it.
	 */
	public static int getMaxLevel() {
		List<Degree> degrees = new ArrayList<Degree>(Arrays.asList(Degree.values()));
		int max = 0;
		for (Degree d: degrees) {
			if (d.level > max) {
				max = d.level;
			}
		}
		return max;
	}
	
	
	/**
	 * Only the language code is compared, so a Polish locale with or without a country selects the
	 * Polish affix; every other language falls back to English.
	 */
	public Affix getAffix(Locale locale) {
		if (locale.getLanguage().equals("pl")) {
			return this.affixPL;
		}
		return this.affixEN;
	}
	
	public String getShortName(Locale locale) {
		if (locale.getLanguage().equals("pl")) {
			return this.shortPL;
		}
		return this.shortEN;
	}
	
	public String getFullName(Locale locale) {
		if (locale.getLanguage().equals("pl")) {
			return this.fullPL;
		}
		return this.fullEN;
	}
	
	/**
	 * Gets formated polish and english names.
	 * First polish, then english.
	 * 
	 * @return formated string with full name for degree.
	 */
	public String getFormated() {
		// For MD this gives "Lekarz (Doctor of Medicine)"; unlike getFormated(Locale), both
		// languages appear.
		return this.fullPL + " ("  + this.fullEN + ")";
	}
	
	public String getFormated(Locale locale) {
		if (locale.getLanguage().equals("pl")) {
			return this.fullPL;
		}
		return this.fullEN;
	}
	
	
	public final String shortPL;
	public final String shortEN;
	public final String fullPL;
	public final String fullEN;
	
	public final Affix affixPL;
	public final Affix affixEN;
	
	public final String opiLabel;
	public final int level;
}

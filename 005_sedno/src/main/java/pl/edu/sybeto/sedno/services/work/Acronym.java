package pl.edu.sybeto.sedno.services.work;

/**
 * klasa reprezentuj¹ca wybrany algorytm budowania skrótu (skrót=ci¹g wyrazów rozdzielonych spacj¹)
 * 
 *
 */
public interface Acronym {

	/**
	 * utwórz skrót ze wskazanego ci¹gu
	 */
	public String calc(String name);

	/**
	 * rozbij ci¹g na wyrazy
	 */
	public String[] split(String name);
}

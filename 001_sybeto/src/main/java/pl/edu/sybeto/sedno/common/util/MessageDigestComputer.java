package pl.edu.sybeto.sedno.common.util;

/**
 * Pewien interface na kalkulator MessageDigest.
 */
public interface MessageDigestComputer {
	/**
	 * Czy zakończono obliczanie skrótu? (MessageDigest.digest() wywołane).
	 */
	boolean finished();


	/**
	 * Przekazuje porcję danych kalkulatorowi skrótu MessageDigest.
	 * @param input bajt do ustawienia
	 */
	void update(int input);
	/**
	 * Przekazuje porcję danych kalkulatorowi skrótu MessageDigest.
	 * 
	 * @param b bufor z danymi wejściowymi.
	 * @param off indeks offset w tym buforze (jaki ustawić pierwszy) 
	 * @param len ilość bajtów z bufora, które zwykle jest zwracane przez read.
	 */
	void update(byte[] b, int off, int len);
	/**
	 * Wykonuje MessageDigest.digest() i zwraca obliczone wartości.
	 * 
	 *@return obliczone skróty
	 */
	byte[] getDigest();
	/**
	 * Wysyła getDigest() i zwraca wynik w postaci string.
	 * 
	 * @return obliczone skróty w postaci Stringa.
	 */
	String getStringDigest();
} // interface MessageDigestComputer

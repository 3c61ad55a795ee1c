package pl.edu.sybeto.sedno.service.messenger;

/**
 * Wysyła gotowe komunikaty.
 * 
 * @param <T> Typ danych przekazywanych do przygotowania komunikatu.
 */
public interface Messenger <T extends BaseMessageData> {
	/**
	 * Implementations build a message from the data and send it to the data's addressee.
	 */
	public void sendMessage(T data);
}

package pl.edu.sybeto.sedno.dao.user;

/**
 * Removes accounts still waiting for activation once they are older than a number of days.
 */
public interface UserCleanerRepository {
    
    /**
     * Usuwanie niepotwierdzonych użytkowników po domyślnej liczbie dni
     */
    void deleteNotActiveUsers();
    
    /**
     * Usuwenie niepotwierdzonych użytkowników, którzy nie potwierdzili aktywacji konta 
     * po podanej ilości dni
     * 
     * @param numberOfDays ilość dni, po których mogą zostać usunięci
     */
    void deleteNotActiveUsers(int numberOfDays);

}

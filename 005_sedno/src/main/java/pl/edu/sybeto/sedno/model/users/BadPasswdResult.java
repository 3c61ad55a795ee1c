/*
 * Outcome of a rejected password: tryAgain reports the remaining attempts, youAreLocked a
 * permanent lock with zero attempts, and youAreLockedUntil a lock that ends at a given date.
 */
package pl.edu.sybeto.sedno.model.users;

import java.io.Serializable;
import java.util.Date;

public class BadPasswdResult implements Serializable {
    
    private int attemptsLeft;
    private boolean lockedPermanently;
    private Date lockedUntil;
    
    
    public static BadPasswdResult tryAgain(int attemptsLeft) {
        return new BadPasswdResult(attemptsLeft, false, null);
    }
    
    public static BadPasswdResult youAreLocked() {
        return new BadPasswdResult(0, true, null);
    }
    
    public static BadPasswdResult youAreLockedUntil(int attemptsLeft, Date lockedUntil) {
        return new BadPasswdResult(attemptsLeft, false, lockedUntil);
    }
    
 
    protected BadPasswdResult(int attemptsLeft, boolean lockedPermanently, Date lockedUntil) {
        this.attemptsLeft = attemptsLeft;
        this.lockedPermanently = lockedPermanently;
        this.lockedUntil = lockedUntil;
    }


    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public boolean isLockedPermanently() {
        return lockedPermanently;
    }

    public Date getLockedUntil() {
        return lockedUntil;
    }
    
    public boolean isLocked() {
        // Either condition counts: youAreLockedUntil with a null date gives an unlocked result,
        // and tryAgain(2) gives false with 2 attempts left.
        return lockedPermanently || (lockedUntil != null);
    }
}

/*
 * Declares one no-argument method, doWork, that returns nothing.
 */
package pl.edu.sybeto.sedno.service.packmsg;

public interface PackableMessageRobot {

  public abstract void doWork();
}

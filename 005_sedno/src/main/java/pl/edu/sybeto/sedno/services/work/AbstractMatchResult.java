/*
 * Base for match results that keeps modified works as a set and processing flags as a counted
 * multiset; superAdd merges another result in, and getFlagSetCount reads how often a flag was
 * registered.
 */
package pl.edu.sybeto.sedno.services.work;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.util.Set;

import pl.edu.sybeto.sedno.model.Work;

public abstract class AbstractMatchResult {

  protected Set<Work> modifiedWorks = Sets.newHashSet();
  private Multiset<WorkProcessing.WorkProcessingFlag> flagsSet = HashMultiset.create();

  public Set<Work> getModifiedWorks() {
    return modifiedWorks;
  }

  /**
   * add the other result's content to this result
   */
  protected void superAdd(AbstractMatchResult that) {
    // The union drops works already held, while flag counts add up: a flag seen twice here and
    // once there counts three.
    this.modifiedWorks.addAll(that.modifiedWorks);
    this.flagsSet.addAll(that.flagsSet);
  }

  public int getModifiedWorksCount() {
    return this.modifiedWorks.size();
  }

  protected int getFlagSetCount(WorkProcessing.WorkProcessingFlag flag) {
    return flagsSet.count(flag);
  }

  public void registerFlagSet(WorkProcessing.WorkProcessingFlag newValue) {
    this.flagsSet.add(newValue);
  }
}

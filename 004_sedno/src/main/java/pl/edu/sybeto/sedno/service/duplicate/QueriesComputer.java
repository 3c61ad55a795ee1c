package pl.edu.sybeto.sedno.service.duplicate;

import java.util.List;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Computes queries based on a candidate
 */
public interface QueriesComputer {
	List<String> computeQueries(Work candidate);
}

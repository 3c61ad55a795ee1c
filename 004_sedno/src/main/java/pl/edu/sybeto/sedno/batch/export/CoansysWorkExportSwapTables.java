/*
 * A one-call step that asks the shared CoansysNamesConfig to swap its table names and always
 * reports COMPLETED. Any exception from swapTables propagates and fails the step.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;

/**
 * Zamienia miejscami nazwy tablic coansysa {@link CoansysNamesConfig}
 *
 */
public class CoansysWorkExportSwapTables extends EasyTasklet implements Tasklet {

    @Autowired
    private CoansysNamesConfig coansysConfig;

    @Override
    public ExitStatus execute(ChunkContext chunkContext) {
        coansysConfig.swapTables();
        return ExitStatus.COMPLETED;
    }


}

package pl.edu.sybeto.sedno.batch.export;

import org.apache.commons.lang.StringUtils;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

/**
 * Decyduje o tym czy należy sie dalej wykonywać job coansys-export
 * Jeżeli parametr joba {@link CoansysWorkExportAbstract#NO_EXPORT} jest ustawiony
 * to zostanie zamieniony na status FAILED joba.
 *
 */
public class CoansysWorkExportDecider implements JobExecutionDecider {

    /**
     * Jeżeli {@value CoansysWorkExportAbstract#NO_EXPORT} (wielkimi lub małymi literami)
     * jest ustawiony wówczas nic nie będzie uruchamiane.
     *
     * TODO jeżeli jest NO_EXPORT to tak naprawdę chcemy się upewnić
     * że workflow w coansysie został zatrzymany.
     */
    @Override
    public FlowExecutionStatus decide(JobExecution je, StepExecution se) {
        // Only the two spellings NO_EXPORT and no_export are checked; a mixed-case key such as
        // No_Export is ignored. Any value, even an empty one, stops the flow. COMPLETED is
        // returned only when both keys are absent.
        String name = StringUtils.upperCase(CoansysWorkExportAbstract.NO_EXPORT);
        if (se.getJobParameters().getString(name) != null || se.getJobParameters().getString(StringUtils.lowerCase(CoansysWorkExportAbstract.NO_EXPORT)) != null) {
            return FlowExecutionStatus.FAILED;
        } else {
            return FlowExecutionStatus.COMPLETED;
        }
    }

}

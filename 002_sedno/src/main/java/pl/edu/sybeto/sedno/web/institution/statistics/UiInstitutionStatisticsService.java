/*
 * Builds the charts behind the institution statistics endpoints by turning an institution id, and
 * for the per-year charts a year range, into series requests for UiSeriesService. Each public
 * method is marked @Ehcached, and its arguments are the only inputs to the series requests it
 * builds.
 */
package pl.edu.sybeto.sedno.web.institution.statistics;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.services.series.request.InstWorkCountPerWorkTypeSeriesRequest;
import pl.edu.sybeto.sedno.services.series.request.InstWorkCountPerYearSeriesRequest;
import pl.edu.sybeto.sedno.web.chart.Chart;
import pl.edu.sybeto.sedno.web.chart.UiSeriesService;
import pl.edu.sybeto.sedno.web.statistics.YearFromToFormModel;

@Service("uiInstitutionStatisticsService")
public class UiInstitutionStatisticsService {

    /**
     * Produces one Chart.Series for each request, and every chart here is assembled from those
     * results.
     */
    @Autowired
    private UiSeriesService uiSeriesService;
    
    
   /**
    * Wykorzystywany przez {@link InstitutionStatisticsController}
    */
   @Ehcached
    public Chart generateInstWorkCountPerPublicationYearChart( int institutionId,
                                                               YearFromToFormModel yearFromToFormModel) {
        // One series holds the institution's work counts per publication year, bounded by the
        // form's from and to years.
        Chart.Series workCountPerPublicationYear = uiSeriesService.generateSeries(
               InstWorkCountPerYearSeriesRequest.create().byInstitutionId(institutionId)
               .byPublicationYearFrom(yearFromToFormModel.getYearFrom())
               .byPublicationYearTo(yearFromToFormModel.getYearTo())
               );
        
        return new Chart(workCountPerPublicationYear);
    }
   
   @Ehcached
   public Chart generateInstListArticleCountPerYearChart(int institutionId, YearFromToFormModel yearFromToFormModel) {
       // Three series are added in the order A, B, C, with the same institution and year bounds
       // and only the journal score list segment differing, so a client that reads series by
       // position relies on that order.
       Chart chart = new Chart();
       chart.addSeries(uiSeriesService.generateSeries(
                InstWorkCountPerYearSeriesRequest.create().byInstitutionId(institutionId)
                .byJournalScoreListSegment(JournalScoreListSegment.A)
                .byPublicationYearFrom(yearFromToFormModel.getYearFrom())
                .byPublicationYearTo(yearFromToFormModel.getYearTo())
               ));
       chart.addSeries(uiSeriesService.generateSeries(
               InstWorkCountPerYearSeriesRequest.create().byInstitutionId(institutionId)
               .byJournalScoreListSegment(JournalScoreListSegment.B)
               .byPublicationYearFrom(yearFromToFormModel.getYearFrom())
               .byPublicationYearTo(yearFromToFormModel.getYearTo())
              ));
       chart.addSeries(uiSeriesService.generateSeries(
               InstWorkCountPerYearSeriesRequest.create().byInstitutionId(institutionId)
               .byJournalScoreListSegment(JournalScoreListSegment.C)
               .byPublicationYearFrom(yearFromToFormModel.getYearFrom())
               .byPublicationYearTo(yearFromToFormModel.getYearTo())
              ));
       
       return chart;
   }
   
   @Ehcached
   public Chart generateInstWorkCountPerWorkTypeChart(int institutionId) {
        // A single series with no year bounds, built only from the institution id.
        Chart.Series workCountPerWorkType = uiSeriesService.generateSeries(
                 InstWorkCountPerWorkTypeSeriesRequest.create().byInstitutionId(institutionId));
        
        return new Chart(workCountPerWorkType);
   }

}

/*
 * Describes the filter for a works export: the inherited modifiable-entity filter criteria plus an
 * optional institution id, created through a nested fluent builder. builder() presets two sort
 * keys before the caller adds criteria and hands back the finished filter.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.model.Work;

public class WorksExportSearchFilter extends ModifiableEntitySearchFilter<Work> {

    public static final String ORDER_WORK_TYPE = "work.class";

    public static final String ORDER_MOD_DATE = "work.modDate";

    /**
     * Stays null unless set; the builder always stores a value, since its int argument is boxed
     * into this field.
     */
    private Integer institutionId;

    public static class Builder extends ModifiableEntitySearchFilter.Builder<Builder, WorksExportSearchFilter> {
        /**
         * Private, so instances come only from builder(), which also applies the default ordering.
         */
        private Builder() {
            instance = new WorksExportSearchFilter();
        }

        @Override
        protected Builder self() {
            return this;
        }
        public Builder institution(int institutionId) {
            instance.setInstitutionId(institutionId);
            return self();
        }
        public Builder first(int first) {
            instance.setFirst(first);
            return self();
        }
    }

    public static Builder builder() {
        // Registers the work-type key and then the modification-date key, in that sequence, before
        // any caller criteria are added.
        return new Builder().upBy(ORDER_WORK_TYPE).upBy(ORDER_MOD_DATE);
    }


    public Integer getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
    }

}

package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Simple container for extend DataObject.<br/>
 * This kind of DataObject provides for associated originally external identifier.
 * 
 *
 */
class ExtDataObject <T extends DataObject>{

    /**
     * Pairs a data object with its OPI identifier. Only the identifier has a setter.
     */
    protected T    dataObject;

    protected String opiId;

    /**
     * @param dataObject
     * @param opiId
     */
    public ExtDataObject(T dataObject, String opiId) {
        this.dataObject = dataObject ;
        this.opiId = opiId;
    }
    public String getOpiId() {
        return opiId;
    }
    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }
    public T getDataObject() {
        return dataObject;
    }
}

package pl.edu.sybeto.sedno.importer.api;

/**
 *  Inbound preparer: retrieve ZIP with work files from zip files
 */
public interface InboundPreparer {

    /**
     * Superseded by the two-argument unzip, which takes both paths per call.
     */
    @Deprecated
    void setInputPath(String mInputPath);

    @Deprecated
    void setOutputPath(String mOutputPath);

    @Deprecated
    void unzip();
    
    /**
     * Preferred entry point. ZIPs are unpacked and XML files copied from inputPath into
     * outputPath.
     */
    void unzip(String inputPath, String outputPath);

    /* Field: inputPath 
     * Description: unzip files to outputPath from ZIP files from this inputPath
     */
    String getInputPath();

    /** Field: outputPath 
     * Description: directory the files are unzipped to
     */
    String getOutputPath();
}

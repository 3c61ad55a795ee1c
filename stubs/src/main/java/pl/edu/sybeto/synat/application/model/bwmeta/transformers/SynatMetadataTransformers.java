// Stand-in for the SYNAT metadata transformers (pl.edu.sybeto.synat.application.model.bwmeta.transformers.SynatMetadataTransformers):
// the platform's transformer factory (BTF); it offers the same BWmeta/Y readers and writers as MetadataTransformers.BTF.
package pl.edu.sybeto.synat.application.model.bwmeta.transformers;

import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;

public enum SynatMetadataTransformers {
    BTF;

    public <T> MetadataReader<T> getReader(MetadataFormat<?> source, MetadataFormat<T> target) {
        return MetadataTransformers.BTF.getReader(source, target);
    }

    public <T> MetadataWriter<T> getWriter(MetadataFormat<T> source, MetadataFormat<?> target) {
        return MetadataTransformers.BTF.getWriter(source, target);
    }
}

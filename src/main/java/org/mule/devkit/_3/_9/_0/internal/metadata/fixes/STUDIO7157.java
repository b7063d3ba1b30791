/*
 * Wraps a metadata key and two flags in a MetaDataModelProperty through one static factory. The
 * nested class only stores what its constructor gets and hands it back through getters, with no
 * checks, so a null key stays null. Callers find it on a model by the nested class, as the flows
 * test does to read the key id INPUT_METADATA.
 */
package org.mule.devkit._3._9._0.internal.metadata.fixes;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModelProperty;

/**
 * Builds the property that tells Studio which metadata key a model's structure stands for.
 */
public class STUDIO7157 {

    /**
     * Builds a new property on every call, with no caching and no shared instances.
     */
    public static MetaDataModelProperty getStructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean isDynamic, boolean isCustom) {
        return new StructureIdentifierMetaDataModelProperty(metaDataKey, isDynamic, isCustom);
    }

    /**
     * Carries the key and the two flags that it was built with.
     */
    public static class StructureIdentifierMetaDataModelProperty
        implements MetaDataModelProperty
    {

        private final MetaDataKey metaDataKey;
        private final boolean isDynamic;
        private final boolean isCustom;

        public StructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean isDynamic, boolean isCustom) {
            this.metaDataKey = metaDataKey;
            this.isDynamic = isDynamic;
            this.isCustom = isCustom;
        }

        public MetaDataKey getMetaDataKey() {
            return metaDataKey;
        }

        public boolean isDynamic() {
            return isDynamic;
        }

        public boolean isCustom() {
            return isCustom;
        }

    }

}

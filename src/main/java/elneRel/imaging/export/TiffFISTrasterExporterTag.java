package elneRel.imaging.export;

/**
 * class to support Tiff format exporting functionality.
 *  
 */
class TiffFISTrasterExporterTag {
    /**
     * Tag ID
     */
    int tagId;
    /**
     * data type.
     */
    int dataType;
    /**
     * TAG data count.
     */
    int dataCount;
    /**
     *  UNIVAL_OUT variable.
     */
    int unival;
    /**
     *  UNIVAL_DENOM_OUT variable.
     */
    int unival_denom;
    /**
     * TAG byte data.
     */
    byte[] byte_array;
    /**
     * TAG short data.
     */
    short[] short_array;
    /**
     * TAG integer data.
     */
    int[] int_array;
    /**
     * TAG byte chunks.
     */
    byte[][] byte_chunks;
    /**
     * Offset of this tag's out-of-line value, set by exportRasters before writing and used by
     * writeTags and writeData.
     */
    int calc_offset;
    /**
     * Per-chunk file offsets, 0 for a null chunk, parallel to byte_chunks.
     */
    int[] calc_chunk_offsets;
    
    /**
     * default constructor
     *
     */
    TiffFISTrasterExporterTag() {
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aValue    Tiff Tag value to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, short aValue) {
        tagId = aTagId;
        dataType = 3;
        dataCount = 1;
        unival = aValue;
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aValue    Tiff Tag value to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, int aValue) {
        tagId = aTagId;
        dataType = 4;
        dataCount = 1;
        unival = aValue;
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aValue    Tiff Tag value to set data to.
     * @param aDenom    denominator of the rational value.
     */
    TiffFISTrasterExporterTag(int aTagId, int aValue, int aDenom) {
        tagId = aTagId;
        dataType = 5;
        dataCount = 1;
        unival = aValue;
        unival_denom = aDenom;
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aString    Tiff Tag value to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, String aString) {
        tagId = aTagId;
        dataType = 2;
        // ASCII values carry a NUL terminator, so the count is the length plus 1. The last byte
        // stays 0, and each char is truncated to its low byte.
        dataCount = aString.length()+1;
        byte_array = new byte[dataCount];
        aString.getBytes(0, dataCount-1, byte_array, 0);
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aArray    Tiff Tag values to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, short[] aArray) {
        tagId = aTagId;
        dataType = 3;
        dataCount = aArray.length;
        // A single-element array turns into an inline value and is not stored as an array, so no
        // out-of-line space is set aside for it.
        if (dataCount == 1) {
            unival = aArray[0];
        } else {
            short_array = aArray;
        }
    }
    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aArray    Tiff Tag values to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, int[] aArray) {
        tagId = aTagId;
        dataType = 4;
        dataCount = aArray.length;
        if (dataCount == 1) {
            unival = aArray[0];
        } else {
            int_array = aArray;
        }
    }

    
    /**
     * similar to default constructor, but initializes data longs and ints.
     *
     * @param aTagId    Tiff Tag ID to initialize.
     * @param aByteChunks    Tiff Tag value to set data to.
     */
    TiffFISTrasterExporterTag(int aTagId, byte[][] aByteChunks) {
        tagId = aTagId;
        // The tag is laid out as a LONG offset list with one entry per chunk. The offsets are
        // filled in later by exportRasters and are not known at construction.
        dataType = 4;
        dataCount = aByteChunks.length;
        byte_chunks = aByteChunks;
    }
}

/*
 * Plain holder that LogChunkDescDeserializer fills from snake_case JSON keys.
 */
package com.talvario.sdk.internal.types;

/** Where an uploaded chunk of the trip log sits in the whole log. */
public class LogChunkDesc {
    public String logId;
    public long offset;
    public long length;
}

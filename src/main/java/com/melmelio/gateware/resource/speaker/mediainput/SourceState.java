/*
 * Plain mutable holder for one input source's name, number, type, status flag and streamable flag,
 * filled by MediaInputResource.getAvailableSource from each entry of its sources array; every
 * field has a getter and a setter, and nothing is validated.
 */
package com.melmelio.gateware.resource.speaker.mediainput;

/**
 * Source Input is represented by this Object.
 * See also {@link com.melmelio.gateware.resource.speaker.mediainput.MediaInputResource#getAvailableSource()}
 */
public class SourceState {
    private String sourceName;
    private int sourceNumber;
    private String sourceType;
    private boolean status;
    private boolean streamable;

    /**
     * Arguments are stored as given. getAvailableSource passes optString and optBoolean results,
     * so a missing name or type arrives as an empty string and a missing flag arrives as false.
     */
    public SourceState(String sourceName, int sourceNumber, String sourceType, boolean status, boolean streamable) {
        this.sourceName = sourceName;
        this.sourceNumber = sourceNumber;
        this.sourceType = sourceType;
        this.status = status;
        this.streamable = streamable;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getSourceNumber() {
        return sourceNumber;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean getStreamable() {
        return streamable;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceNumber(int sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }
}

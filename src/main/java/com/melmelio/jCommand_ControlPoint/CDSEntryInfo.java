/*
 * Java handle to a native CDS entry; every method forwards the stored pointer to a JNI call. Both
 * public constructors create native objects that this wrapper owns, and delete or finalize frees
 * them once. Returned objects differ in ownership: Clone and GetExtraInfo return wrappers that own
 * and free their native object, while getMPackedData returns one that does not.
 */
package com.melmelio.jCommand_ControlPoint;

public class CDSEntryInfo {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected CDSEntryInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, so a null argument reaches native code as a zero pointer.
     */
    protected static long getCPtr(CDSEntryInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                jCommand_ControlPointJNI.delete_CDSEntryInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public CDSEntryInfo(SWIGTYPE_p_awPackedData data) {
        this(jCommand_ControlPointJNI.new_CDSEntryInfo__SWIG_0(SWIGTYPE_p_awPackedData.getCPtr(data)), true);
    }

    public CDSEntryInfo() {
        this(jCommand_ControlPointJNI.new_CDSEntryInfo__SWIG_1(), true);
    }

    public long GetChildCount() {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetChildCount(swigCPtr, this);
    }

    public boolean IsContainer() {
        return jCommand_ControlPointJNI.CDSEntryInfo_IsContainer(swigCPtr, this);
    }

    /**
     * Index arguments here and in the extra-info getters go to native code without any range check
     * on the Java side. GetChildCount and GetExtraInfoCount report the counts.
     */
    public String GetInfoAsCString(long childIndex) {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetInfoAsCString(swigCPtr, this, childIndex);
    }

    public long GetInfoAsULong(long childIndex) {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetInfoAsULong(swigCPtr, this, childIndex);
    }

    public long GetExtraInfoCount() {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetExtraInfoCount(swigCPtr, this);
    }

    public String GetExtraInfoName(int infoIndex) {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetExtraInfoName(swigCPtr, this, infoIndex);
    }

    public String GetExtraInfoData(int infoIndex) {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetExtraInfoData(swigCPtr, this, infoIndex);
    }

    public CDSEntryInfo Clone() {
        long cPtr = jCommand_ControlPointJNI.CDSEntryInfo_Clone(swigCPtr, this);
        // A zero pointer from native code becomes null. Otherwise the copy is owned by the new
        // wrapper and is freed by its delete or finalize.
        return (cPtr == 0) ? null : new CDSEntryInfo(cPtr, true);
    }

    public long GetMemoryUsage() {
        return jCommand_ControlPointJNI.CDSEntryInfo_GetMemoryUsage(swigCPtr, this);
    }

    public void setMPackedData(SWIGTYPE_p_awPackedData value) {
        jCommand_ControlPointJNI.CDSEntryInfo_mPackedData_set(swigCPtr, this, SWIGTYPE_p_awPackedData.getCPtr(value));
    }

    public SWIGTYPE_p_awPackedData getMPackedData() {
        long cPtr = jCommand_ControlPointJNI.CDSEntryInfo_mPackedData_get(swigCPtr, this);
        // The wrapper is created with ownership false, so deleting it never frees the native
        // packed data.
        return (cPtr == 0) ? null : new SWIGTYPE_p_awPackedData(cPtr, false);
    }

    public ExtraInfoGetResult GetExtraInfo(int infoIndex) {
        long cPtr = jCommand_ControlPointJNI.CDSEntryInfo_GetExtraInfo(swigCPtr, this, infoIndex);
        // Unlike getMPackedData, the result is owned and is freed when that wrapper is deleted or
        // finalized; a zero pointer becomes null.
        return (cPtr == 0) ? null : new ExtraInfoGetResult(cPtr, true);
    }

}

/*
 * Java handle to a native builder that fills in CDS entry and resource information. Setters pass
 * strings to native code, AutoSet fills fields from an awMediaInfo, and ToJSON and FromJSON
 * convert to and from an awJSONObject. All three constructors create a native builder that this
 * wrapper owns, and delete or finalize frees it once. Resource-info builders and the built
 * CDSEntryInfo and CDSResourceInfo come back as non-owning wrappers, so calling delete on them
 * releases no native memory.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * CDS info builder.
 * <p/>
 * Builds CDS entry and resource info.
 */
public class CDSInfoBuilder {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected CDSInfoBuilder(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(CDSInfoBuilder obj) {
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
                jCommand_ControlPointJNI.delete_CDSInfoBuilder(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public CDSInfoBuilder() {
        this(jCommand_ControlPointJNI.new_CDSInfoBuilder__SWIG_0(), true);
    }

    /**
     * Starts from two packed-data packets; a null packet is passed as a zero pointer.
     */
    public CDSInfoBuilder(SWIGTYPE_p_awPackedData containerPacket, SWIGTYPE_p_awPackedData itemPacket) {
        this(jCommand_ControlPointJNI.new_CDSInfoBuilder__SWIG_1(SWIGTYPE_p_awPackedData.getCPtr(containerPacket), SWIGTYPE_p_awPackedData.getCPtr(itemPacket)), true);
    }

    /**
     * Starts from an existing entry and its resource info. Each wrapper is passed together with
     * its pointer.
     */
    public CDSInfoBuilder(CDSEntryInfo found, CDSResourceInfo uriInfo) {
        this(jCommand_ControlPointJNI.new_CDSInfoBuilder__SWIG_2(CDSEntryInfo.getCPtr(found), found, CDSResourceInfo.getCPtr(uriInfo), uriInfo), true);
    }

    public void SetTitle(String title) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetTitle(swigCPtr, this, title);
    }

    public void SetCreator(String creator) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetCreator(swigCPtr, this, creator);
    }

    public void SetDate(String yearInfoStr) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetDate(swigCPtr, this, yearInfoStr);
    }

    public void SetGenre(String genreInfoStr) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetGenre(swigCPtr, this, genreInfoStr);
    }

    public void SetAlbum(String album) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetAlbum(swigCPtr, this, album);
    }

    public void SetItemID(String itemID) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetItemID(swigCPtr, this, itemID);
    }

    public void SetItemClassName(String className) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetItemClassName(swigCPtr, this, className);
    }

    public void AddAlbumArtURI(String uri, String boxType) {
        jCommand_ControlPointJNI.CDSInfoBuilder_AddAlbumArtURI(swigCPtr, this, uri, boxType);
    }

    /**
     * Returns a non-owning wrapper, or null for a zero pointer. GetCDSResourceInfoCount and
     * GetCDSResourceInfoBuilder below read these builders by count and by id.
     */
    public CDSResourceInfoBuilder AddCDSResourceInfo() {
        long cPtr = jCommand_ControlPointJNI.CDSInfoBuilder_AddCDSResourceInfo(swigCPtr, this);
        return (cPtr == 0) ? null : new CDSResourceInfoBuilder(cPtr, false);
    }

    public long GetCDSResourceInfoCount() {
        return jCommand_ControlPointJNI.CDSInfoBuilder_GetCDSResourceInfoCount(swigCPtr, this);
    }

    public CDSResourceInfoBuilder GetCDSResourceInfoBuilder(long id) {
        long cPtr = jCommand_ControlPointJNI.CDSInfoBuilder_GetCDSResourceInfoBuilder(swigCPtr, this, id);
        return (cPtr == 0) ? null : new CDSResourceInfoBuilder(cPtr, false);
    }

    /**
     * The wrapper is non-owning, unlike the result of CDSEntryInfo.Clone, so deleting it frees
     * nothing. Calling Clone on it gives an owned copy.
     */
    public CDSEntryInfo GetCDSEntryInfo() {
        long cPtr = jCommand_ControlPointJNI.CDSInfoBuilder_GetCDSEntryInfo(swigCPtr, this);
        return (cPtr == 0) ? null : new CDSEntryInfo(cPtr, false);
    }

    public CDSResourceInfo GetCDSResourceInfo() {
        long cPtr = jCommand_ControlPointJNI.CDSInfoBuilder_GetCDSResourceInfo(swigCPtr, this);
        return (cPtr == 0) ? null : new CDSResourceInfo(cPtr, false);
    }

    public void SetExtraInfo(String name, String value) {
        jCommand_ControlPointJNI.CDSInfoBuilder_SetExtraInfo(swigCPtr, this, name, value);
    }

    /**
     * Returns the native success flag; the creator string is passed along with the media info.
     */
    public boolean AutoSet(awMediaInfo mediaInfo, String creator) {
        return jCommand_ControlPointJNI.CDSInfoBuilder_AutoSet(swigCPtr, this, awMediaInfo.getCPtr(mediaInfo), mediaInfo, creator);
    }

    /**
     * The one-argument overload calls a separate native entry point, so the resource inclusion it
     * uses is decided on the native side.
     */
    public boolean ToJSON(awJSONObject object, boolean addResources) {
        return jCommand_ControlPointJNI.CDSInfoBuilder_ToJSON__SWIG_0(swigCPtr, this, awJSONObject.getCPtr(object), object, addResources);
    }

    public boolean ToJSON(awJSONObject object) {
        return jCommand_ControlPointJNI.CDSInfoBuilder_ToJSON__SWIG_1(swigCPtr, this, awJSONObject.getCPtr(object), object);
    }

    /**
     * As with ToJSON, the overload without flatten leaves that choice to native code.
     */
    public void FromJSON(awJSONObject json, boolean flatten) {
        jCommand_ControlPointJNI.CDSInfoBuilder_FromJSON__SWIG_0(swigCPtr, this, awJSONObject.getCPtr(json), json, flatten);
    }

    public void FromJSON(awJSONObject json) {
        jCommand_ControlPointJNI.CDSInfoBuilder_FromJSON__SWIG_1(swigCPtr, this, awJSONObject.getCPtr(json), json);
    }

}

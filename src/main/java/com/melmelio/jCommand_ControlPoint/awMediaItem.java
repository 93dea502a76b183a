/*
 * Wraps a reference-counted native media item and forwards calls to jCommand_ControlPointJNI.
 * Through it, callers edit title, creator, date, genres and album, and walk or detach the item's
 * resources. The nested MediaClass converts native class codes into four constants. Objects it
 * hands out (resources, document, command cookers) are non-owning wrappers over native memory that
 * the item keeps.
 */
package com.melmelio.jCommand_ControlPoint;

public class awMediaItem extends awRefCounted {
  /**
   * Address of the object as this derived type, kept apart from the base-class address stored by
   * awRefCounted.
   */
  private long swigCPtr;

  protected awMediaItem(long cPtr, boolean cMemoryOwn) {
    // A native call converts the address to the base type before awRefCounted stores it; this
    // class keeps the original for its own calls.
    super(jCommand_ControlPointJNI.awMediaItem_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awMediaItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Zeroes this class's address and the inherited ownership flag, then runs awRefCounted's delete.
   * The class has no finalize() of its own.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Enum-like class for the four media classes; each takes its integer from native code at class
   * initialization.
   */
  public static final class MediaClass {
    public final static MediaClass CLASS_IMAGE = new MediaClass("CLASS_IMAGE", jCommand_ControlPointJNI.awMediaItem_CLASS_IMAGE_get());
    public final static MediaClass CLASS_AUDIO = new MediaClass("CLASS_AUDIO", jCommand_ControlPointJNI.awMediaItem_CLASS_AUDIO_get());
    public final static MediaClass CLASS_VIDEO = new MediaClass("CLASS_VIDEO", jCommand_ControlPointJNI.awMediaItem_CLASS_VIDEO_get());
    public final static MediaClass CLASS_OTHER = new MediaClass("CLASS_OTHER", jCommand_ControlPointJNI.awMediaItem_CLASS_OTHER_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Uses the same index-then-scan lookup as the other wrappers and throws
     * IllegalArgumentException for a code outside the four constants.
     */
    public static MediaClass swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + MediaClass.class + " with value " + swigValue);
    }

    private MediaClass(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private MediaClass(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private MediaClass(String swigName, MediaClass swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Table in declaration order searched by swigToEnum.
     */
    private static MediaClass[] swigValues = { CLASS_IMAGE, CLASS_AUDIO, CLASS_VIDEO, CLASS_OTHER };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Has no 0 check, unlike the other accessors: it always returns a non-owning wrapper, whatever
   * address comes back.
   */
  public awJSONDocument GetDocument() {
    return new awJSONDocument(jCommand_ControlPointJNI.awMediaItem_GetDocument(swigCPtr, this), false);
  }

  /**
   * Returns a non-owning wrapper, or null when native code returns 0, so the caller must not free
   * the resource.
   */
  public awMediaItemResource NewResource() {
    long cPtr = jCommand_ControlPointJNI.awMediaItem_NewResource(swigCPtr, this);
    return (cPtr == 0) ? null : new awMediaItemResource(cPtr, false);
  }

  public awMediaItemResource GetResourceAt(int index) {
    long cPtr = jCommand_ControlPointJNI.awMediaItem_GetResourceAt(swigCPtr, this, index);
    return (cPtr == 0) ? null : new awMediaItemResource(cPtr, false);
  }

  public int GetResourceCount() {
    return jCommand_ControlPointJNI.awMediaItem_GetResourceCount(swigCPtr, this);
  }

  /**
   * A null resource sends address 0; the boolean is the native result.
   */
  public boolean DetachResource(awMediaItemResource resource) {
    return jCommand_ControlPointJNI.awMediaItem_DetachResource(swigCPtr, this, awMediaItemResource.getCPtr(resource), resource);
  }

  public boolean IsAContainer() {
    return jCommand_ControlPointJNI.awMediaItem_IsAContainer(swigCPtr, this);
  }

  public void SetTitle(String title) {
    jCommand_ControlPointJNI.awMediaItem_SetTitle(swigCPtr, this, title);
  }

  /**
   * Writes into the caller-supplied string holder and reports through the return value; a null
   * holder passes 0.
   */
  public boolean GetTitle(SWIGTYPE_p_awCString str) {
    return jCommand_ControlPointJNI.awMediaItem_GetTitle(swigCPtr, this, SWIGTYPE_p_awCString.getCPtr(str));
  }

  public void SetMediaClassName(String className) {
    jCommand_ControlPointJNI.awMediaItem_SetMediaClassName(swigCPtr, this, className);
  }

  public boolean GetMediaClassName(SWIGTYPE_p_awCString str) {
    return jCommand_ControlPointJNI.awMediaItem_GetMediaClassName(swigCPtr, this, SWIGTYPE_p_awCString.getCPtr(str));
  }

  /**
   * Goes through swigToEnum, so an unrecognized native code throws instead of returning a default.
   */
  public MediaClass GetMediaClass() {
    return MediaClass.swigToEnum(jCommand_ControlPointJNI.awMediaItem_GetMediaClass(swigCPtr, this));
  }

  public static MediaClass ConvertMediaClass(String szMediaClass) {
    return MediaClass.swigToEnum(jCommand_ControlPointJNI.awMediaItem_ConvertMediaClass(szMediaClass));
  }

  public void SetCreator(String creator) {
    jCommand_ControlPointJNI.awMediaItem_SetCreator(swigCPtr, this, creator);
  }

  public void SetDate(String date) {
    jCommand_ControlPointJNI.awMediaItem_SetDate(swigCPtr, this, date);
  }

  public void AddGenre(String genre) {
    jCommand_ControlPointJNI.awMediaItem_AddGenre(swigCPtr, this, genre);
  }

  public void SetAlbumName(String album) {
    jCommand_ControlPointJNI.awMediaItem_SetAlbumName(swigCPtr, this, album);
  }

  public void SetChannelCount(long channelCount) {
    jCommand_ControlPointJNI.awMediaItem_SetChannelCount(swigCPtr, this, channelCount);
  }

  /**
   * Both Resolve overloads return a non-owning cooker, or null when native code returns 0.
   */
  public awCommandCooker Resolve(awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awMediaItem_Resolve__SWIG_0(swigCPtr, this, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Resolve() {
    long cPtr = jCommand_ControlPointJNI.awMediaItem_Resolve__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

}

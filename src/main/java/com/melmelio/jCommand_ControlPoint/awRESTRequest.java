/*
 * Wraps a native REST request so Java code can read an incoming request and send its reply through
 * jCommand_ControlPointJNI. Each instance holds two views of one native object: its own swigCPtr,
 * used for every request call, and an upcast pointer handed to awRefCounted for retain and
 * release. The public constructors build the native request from a command and a directive.
 * Readers such as GetDirective, GetHeader and GetJSONBody, and the Respond family, then pass
 * swigCPtr together with this. After delete, swigCPtr is 0 and any later call passes 0 to native
 * code.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRESTRequest extends awRefCounted {
  /**
   * Address of the native object as a request; separate from the private pointer in awRefCounted,
   * which holds the upcast address.
   */
  private long swigCPtr;

  protected awRESTRequest(long cPtr, boolean cMemoryOwn) {
    // The base class gets the address converted to its own native type by the upcast call, while
    // this class keeps the raw cPtr for its own calls; both public constructors pass true, so the
    // base retains the new object.
    super(jCommand_ControlPointJNI.awRESTRequest_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper so a missing request reaches native code as a null pointer.
   */
  protected static long getCPtr(awRESTRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Resets only this level's pointer and flag, then awRefCounted.delete does the release;
   * synchronized with the base so two threads cannot both see a nonzero pointer, and a second call
   * finds 0 at both levels and does nothing.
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
   * A null mimeType is sent as pointer 0 by getCPtr; the Java command is passed alongside its own
   * pointer.
   */
  public awRESTRequest(awCommand command, String directive, SWIGTYPE_p_awMimeTypeInfo mimeType) {
    this(jCommand_ControlPointJNI.new_awRESTRequest__SWIG_0(awCommand.getCPtr(command), command, directive, SWIGTYPE_p_awMimeTypeInfo.getCPtr(mimeType)), true);
  }

  public awRESTRequest(awCommand command, String directive) {
    this(jCommand_ControlPointJNI.new_awRESTRequest__SWIG_1(awCommand.getCPtr(command), command, directive), true);
  }

  /**
   * The raw command pointer from native code is turned into an awCommand by
   * awjCommandHandlerLoop.castCommand instead of being wrapped here.
   */
  public awCommand GetCommand() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awRESTRequest_GetCommand(swigCPtr, this));
  }

  public void SetURIPathParser(SWIGTYPE_p_awRefT_awURIPathParser_t _PathParser) {
    jCommand_ControlPointJNI.awRESTRequest_SetURIPathParser(swigCPtr, this, SWIGTYPE_p_awRefT_awURIPathParser_t.getCPtr(_PathParser));
  }

  /**
   * There is no zero check here, so every call returns a new wrapper built with ownership true,
   * even around pointer 0.
   */
  public SWIGTYPE_p_awRefT_awURIPathParser_t GetURIPathParser() {
    return new SWIGTYPE_p_awRefT_awURIPathParser_t(jCommand_ControlPointJNI.awRESTRequest_GetURIPathParser(swigCPtr, this), true);
  }

  public String GetDirective() {
    return jCommand_ControlPointJNI.awRESTRequest_GetDirective(swigCPtr, this);
  }

  public boolean IsGet() {
    return jCommand_ControlPointJNI.awRESTRequest_IsGet(swigCPtr, this);
  }

  public boolean IsPost() {
    return jCommand_ControlPointJNI.awRESTRequest_IsPost(swigCPtr, this);
  }

  public boolean IsPut() {
    return jCommand_ControlPointJNI.awRESTRequest_IsPut(swigCPtr, this);
  }

  public boolean IsDelete() {
    return jCommand_ControlPointJNI.awRESTRequest_IsDelete(swigCPtr, this);
  }

  public void Respond(long status, String response) {
    jCommand_ControlPointJNI.awRESTRequest_Respond(swigCPtr, this, status, response);
  }

  /**
   * Shorter overloads here and in the other Respond methods call their own native entry points
   * instead of filling defaults in Java, so any default status, body, MIME type or file name is
   * chosen on the native side.
   */
  public void RespondRedirect(String Location, long status, String response) {
    jCommand_ControlPointJNI.awRESTRequest_RespondRedirect__SWIG_0(swigCPtr, this, Location, status, response);
  }

  public void RespondRedirect(String location, long status) {
    jCommand_ControlPointJNI.awRESTRequest_RespondRedirect__SWIG_1(swigCPtr, this, location, status);
  }

  public void RespondRedirect(String Location) {
    jCommand_ControlPointJNI.awRESTRequest_RespondRedirect__SWIG_2(swigCPtr, this, Location);
  }

  public void RespondFile(String FilePath, String MimeType) {
    jCommand_ControlPointJNI.awRESTRequest_RespondFile__SWIG_0(swigCPtr, this, FilePath, MimeType);
  }

  public void RespondFile(String filePath) {
    jCommand_ControlPointJNI.awRESTRequest_RespondFile__SWIG_1(swigCPtr, this, filePath);
  }

  /**
   * data is sent as a raw native pointer and size is forwarded as given; Java does not check one
   * against the other.
   */
  public void RespondData(long status, String MimeType, SWIGTYPE_p_unsigned_char data, long size, String FileName) {
    jCommand_ControlPointJNI.awRESTRequest_RespondData__SWIG_0(swigCPtr, this, status, MimeType, SWIGTYPE_p_unsigned_char.getCPtr(data), size, FileName);
  }

  public void RespondData(long status, String MimeType, SWIGTYPE_p_unsigned_char data, long size) {
    jCommand_ControlPointJNI.awRESTRequest_RespondData__SWIG_1(swigCPtr, this, status, MimeType, SWIGTYPE_p_unsigned_char.getCPtr(data), size);
  }

  public void RespondJSON(String json, String contentName) {
    jCommand_ControlPointJNI.awRESTRequest_RespondJSON__SWIG_0(swigCPtr, this, json, contentName);
  }

  public void RespondJSON(String json) {
    jCommand_ControlPointJNI.awRESTRequest_RespondJSON__SWIG_1(swigCPtr, this, json);
  }

  public void RespondXML(String xml, String fileName) {
    jCommand_ControlPointJNI.awRESTRequest_RespondXML__SWIG_0(swigCPtr, this, xml, fileName);
  }

  public void RespondXML(String xml) {
    jCommand_ControlPointJNI.awRESTRequest_RespondXML__SWIG_1(swigCPtr, this, xml);
  }

  public void RespondCString(String mimeType, String data, long status, String fileName) {
    jCommand_ControlPointJNI.awRESTRequest_RespondCString__SWIG_0(swigCPtr, this, mimeType, data, status, fileName);
  }

  public void RespondCString(String mimeType, String data, long status) {
    jCommand_ControlPointJNI.awRESTRequest_RespondCString__SWIG_1(swigCPtr, this, mimeType, data, status);
  }

  public void RespondCString(String mimeType, String data) {
    jCommand_ControlPointJNI.awRESTRequest_RespondCString__SWIG_2(swigCPtr, this, mimeType, data);
  }

  /**
   * Each fixed-status helper has a bare overload with its own native function, so the body sent
   * without a response argument comes from native code.
   */
  public void Respond200(String response) {
    jCommand_ControlPointJNI.awRESTRequest_Respond200__SWIG_0(swigCPtr, this, response);
  }

  public void Respond200() {
    jCommand_ControlPointJNI.awRESTRequest_Respond200__SWIG_1(swigCPtr, this);
  }

  public void Respond400(String response) {
    jCommand_ControlPointJNI.awRESTRequest_Respond400__SWIG_0(swigCPtr, this, response);
  }

  public void Respond400() {
    jCommand_ControlPointJNI.awRESTRequest_Respond400__SWIG_1(swigCPtr, this);
  }

  public void Respond404(String response) {
    jCommand_ControlPointJNI.awRESTRequest_Respond404__SWIG_0(swigCPtr, this, response);
  }

  public void Respond404() {
    jCommand_ControlPointJNI.awRESTRequest_Respond404__SWIG_1(swigCPtr, this);
  }

  public void Respond500(String response) {
    jCommand_ControlPointJNI.awRESTRequest_Respond500__SWIG_0(swigCPtr, this, response);
  }

  public void Respond500() {
    jCommand_ControlPointJNI.awRESTRequest_Respond500__SWIG_1(swigCPtr, this);
  }

  public void Responded() {
    jCommand_ControlPointJNI.awRESTRequest_Responded(swigCPtr, this);
  }

  /**
   * A null error is sent as pointer 0; the Java error object travels with it.
   */
  public void RespondError(long status, String operation, awError error) {
    jCommand_ControlPointJNI.awRESTRequest_RespondError(swigCPtr, this, status, operation, awError.getCPtr(error), error);
  }

  public String GetHeader(String field) {
    return jCommand_ControlPointJNI.awRESTRequest_GetHeader(swigCPtr, this, field);
  }

  /**
   * Returns null when native code has no MIME info; otherwise the wrapper is built with ownership
   * false.
   */
  public SWIGTYPE_p_awMimeTypeInfo GetMimeTypeInfo() {
    long cPtr = jCommand_ControlPointJNI.awRESTRequest_GetMimeTypeInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awMimeTypeInfo(cPtr, false);
  }

  public boolean ContentTypeIs(String mimeType) {
    return jCommand_ControlPointJNI.awRESTRequest_ContentTypeIs(swigCPtr, this, mimeType);
  }

  public String GetXMLBody() {
    return jCommand_ControlPointJNI.awRESTRequest_GetXMLBody(swigCPtr, this);
  }

  /**
   * Unlike the MIME, response and endpoint getters there is no zero check, so this always returns
   * a new object built with ownership false, possibly around pointer 0; GetUserDataManager below
   * works the same way.
   */
  public awJSONDocument GetJSONBody() {
    return new awJSONDocument(jCommand_ControlPointJNI.awRESTRequest_GetJSONBody(swigCPtr, this), false);
  }

  public String GetPrintableResponse() {
    return jCommand_ControlPointJNI.awRESTRequest_GetPrintableResponse(swigCPtr, this);
  }

  public awUserDataManager GetUserDataManager() {
    return new awUserDataManager(jCommand_ControlPointJNI.awRESTRequest_GetUserDataManager(swigCPtr, this), false);
  }

  public void SetUnderlyingCommand(awCommand command) {
    jCommand_ControlPointJNI.awRESTRequest_SetUnderlyingCommand(swigCPtr, this, awCommand.getCPtr(command), command);
  }

  public boolean OriginMatch(int origin) {
    return jCommand_ControlPointJNI.awRESTRequest_OriginMatch(swigCPtr, this, origin);
  }

  public void SetOrigin(int origin) {
    jCommand_ControlPointJNI.awRESTRequest_SetOrigin(swigCPtr, this, origin);
  }

  /**
   * Null when native code returns no response; otherwise the wrapper is built with ownership
   * false, so awRefCounted does not retain it at construction.
   */
  public awRESTRequestResponse GetRESTRequestResponse() {
    long cPtr = jCommand_ControlPointJNI.awRESTRequest_GetRESTRequestResponse(swigCPtr, this);
    return (cPtr == 0) ? null : new awRESTRequestResponse(cPtr, false);
  }

  public void SetMultiRequestMode(long mode) {
    jCommand_ControlPointJNI.awRESTRequest_SetMultiRequestMode(swigCPtr, this, mode);
  }

  public String GetResponseMessage() {
    return jCommand_ControlPointJNI.awRESTRequest_GetResponseMessage(swigCPtr, this);
  }

  public String GetLocalIPAdress() {
    return jCommand_ControlPointJNI.awRESTRequest_GetLocalIPAdress(swigCPtr, this);
  }

  /**
   * A null endPoint is sent as pointer 0; GetRESTEndPoint below maps a zero pointer back to null.
   */
  public void SetRESTEndPoint(awRESTEndPoint endPoint) {
    jCommand_ControlPointJNI.awRESTRequest_SetRESTEndPoint(swigCPtr, this, awRESTEndPoint.getCPtr(endPoint), endPoint);
  }

  public awRESTEndPoint GetRESTEndPoint() {
    long cPtr = jCommand_ControlPointJNI.awRESTRequest_GetRESTEndPoint(swigCPtr, this);
    return (cPtr == 0) ? null : new awRESTEndPoint(cPtr, false);
  }

}

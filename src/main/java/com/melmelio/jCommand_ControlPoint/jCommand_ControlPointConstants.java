/*
 * Exposes int and String values of the native library as interface fields, each filled by its own
 * getter on jCommand_ControlPointJNI. None of them is a constant expression, so javac does not
 * copy the values into the classes that use them. Each use reads the field at run time, and the
 * first use initializes the interface, which runs every getter in field order. If one getter
 * throws, the interface fails to initialize, and every later use of any of its fields fails too.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Constants of the native library. Each value is read from native code when this interface
 * initializes, so the library must be loaded first; they are not compile-time constants.
 */
public interface jCommand_ControlPointConstants {
  /**
   * Because these ints are not compile-time constants, they cannot serve as case labels in a
   * switch, so callers compare them with if and ==. Callers must not hard-code the numbers, which
   * come only from the native side.
   */
  public final static int UPNP_CMD_DEVICEALIVE = jCommand_ControlPointJNI.UPNP_CMD_DEVICEALIVE_get();
  public final static int UPNP_CMD_CS_CONTENTSERVERADDED = jCommand_ControlPointJNI.UPNP_CMD_CS_CONTENTSERVERADDED_get();
  public final static int UPNP_CMD_CS_CONTENTSERVERREMOVED = jCommand_ControlPointJNI.UPNP_CMD_CS_CONTENTSERVERREMOVED_get();
  public final static int UPNP_CMD_CS_UPDATEID = jCommand_ControlPointJNI.UPNP_CMD_CS_UPDATEID_get();
  public final static int UPNP_CMD_CS_UPDATING = jCommand_ControlPointJNI.UPNP_CMD_CS_UPDATING_get();
  public final static int UPNP_CMD_CS_PROTOCOLINFO = jCommand_ControlPointJNI.UPNP_CMD_CS_PROTOCOLINFO_get();
  public final static int UPNP_CMD_CS_BROWSE2 = jCommand_ControlPointJNI.UPNP_CMD_CS_BROWSE2_get();
  public final static int UPNP_CMD_CS_SEARCH = jCommand_ControlPointJNI.UPNP_CMD_CS_SEARCH_get();
  public final static int UPNP_CMD_CS_FREEFORMQUERY = jCommand_ControlPointJNI.UPNP_CMD_CS_FREEFORMQUERY_get();
  public final static int UPNP_CMD_CS_SUBSCRIBE = jCommand_ControlPointJNI.UPNP_CMD_CS_SUBSCRIBE_get();
  public final static int UPNP_CMD_CS_UNSUBSCRIBE = jCommand_ControlPointJNI.UPNP_CMD_CS_UNSUBSCRIBE_get();
  public final static int UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE = jCommand_ControlPointJNI.UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE_get();
  public final static int UPNP_CMD_CS_ISAUTHORIZED = jCommand_ControlPointJNI.UPNP_CMD_CS_ISAUTHORIZED_get();
  public final static int UPNP_CMD_CS_ISVALIDATED = jCommand_ControlPointJNI.UPNP_CMD_CS_ISVALIDATED_get();
  public final static int UPNP_CMD_RETRIEVEBROWSEINTOCACHE = jCommand_ControlPointJNI.UPNP_CMD_RETRIEVEBROWSEINTOCACHE_get();
  public final static int UPNP_CMD_RETRIEVEURLINTOCACHE = jCommand_ControlPointJNI.UPNP_CMD_RETRIEVEURLINTOCACHE_get();
  public final static int UPNP_CMD_XSERVICEMANAGER_GETPROPERTY = jCommand_ControlPointJNI.UPNP_CMD_XSERVICEMANAGER_GETPROPERTY_get();
  public final static int UPNP_CMD_XSERVICEMANAGER_SETPROPERTY = jCommand_ControlPointJNI.UPNP_CMD_XSERVICEMANAGER_SETPROPERTY_get();
  public final static int UPNP_CMD_XSERVICEMANAGER_PERFORMACTION = jCommand_ControlPointJNI.UPNP_CMD_XSERVICEMANAGER_PERFORMACTION_get();
  public final static int kCmdBrowse_MaxResults = jCommand_ControlPointJNI.kCmdBrowse_MaxResults_get();
  /**
   * A String fetched at run time is not interned as literals are, so tests against it must use
   * equals, not ==.
   */
  public final static String kCmdBrowse_NoFilter = jCommand_ControlPointJNI.kCmdBrowse_NoFilter_get();
  /**
   * The kCDSEntryInfo_ and kCDSResourceInfo_ values are plain ints read from native code, and
   * nothing here keeps them distinct, so whether two of them can be equal is up to the native
   * side.
   */
  public final static int kCDSEntryInfo_ItemID = jCommand_ControlPointJNI.kCDSEntryInfo_ItemID_get();
  public final static int kCDSEntryInfo_ParentID = jCommand_ControlPointJNI.kCDSEntryInfo_ParentID_get();
  public final static int kCDSEntryInfo_ItemClassName = jCommand_ControlPointJNI.kCDSEntryInfo_ItemClassName_get();
  public final static int kCDSEntryInfo_Title = jCommand_ControlPointJNI.kCDSEntryInfo_Title_get();
  public final static int kCDSEntryInfo_Creator = jCommand_ControlPointJNI.kCDSEntryInfo_Creator_get();
  public final static int kCDSEntryInfo_Album = jCommand_ControlPointJNI.kCDSEntryInfo_Album_get();
  public final static int kCDSEntryInfo_Genre = jCommand_ControlPointJNI.kCDSEntryInfo_Genre_get();
  public final static int kCDSEntryInfo_Date = jCommand_ControlPointJNI.kCDSEntryInfo_Date_get();
  public final static int kCDSResourceInfo_URI = jCommand_ControlPointJNI.kCDSResourceInfo_URI_get();
  public final static int kCDSResourceInfo_ProtocolInfo = jCommand_ControlPointJNI.kCDSResourceInfo_ProtocolInfo_get();
  public final static int kCDSResourceInfo_Duration = jCommand_ControlPointJNI.kCDSResourceInfo_Duration_get();
  public final static int kUPnPDeviceIcon_Small = jCommand_ControlPointJNI.kUPnPDeviceIcon_Small_get();
  public final static int kUPnPDeviceIcon_Large = jCommand_ControlPointJNI.kUPnPDeviceIcon_Large_get();
  public final static int kUPnPDeviceIcon_PNG = jCommand_ControlPointJNI.kUPnPDeviceIcon_PNG_get();
  public final static int kUPnPDeviceIcon_JPEG = jCommand_ControlPointJNI.kUPnPDeviceIcon_JPEG_get();
  public final static int kRendererPlayConfidence_WillNot = jCommand_ControlPointJNI.kRendererPlayConfidence_WillNot_get();
  /**
   * There are three kawCommandHandlerLoop_ event values and, apart from them,
   * kawCommandHandlerLoopState_Stopped. The event Stopped and the state Stopped are two fields
   * with two getters, so code must compare a value against the matching one.
   */
  public final static int kawCommandHandlerLoop_AboutToStart = jCommand_ControlPointJNI.kawCommandHandlerLoop_AboutToStart_get();
  public final static int kawCommandHandlerLoop_Started = jCommand_ControlPointJNI.kawCommandHandlerLoop_Started_get();
  public final static int kawCommandHandlerLoop_Stopped = jCommand_ControlPointJNI.kawCommandHandlerLoop_Stopped_get();
  public final static int kawCommandHandlerLoopState_Stopped = jCommand_ControlPointJNI.kawCommandHandlerLoopState_Stopped_get();
  /**
   * Like kCmdBrowse_NoFilter, these Strings are read once from native code when the interface
   * initializes, and they stay the same objects for the rest of the run.
   */
  public final static String kawUPnPCoreControlPoint_ModuleName = jCommand_ControlPointJNI.kawUPnPCoreControlPoint_ModuleName_get();
  public final static String kawCommandHandler_Property_UPnPHook = jCommand_ControlPointJNI.kawCommandHandler_Property_UPnPHook_get();
}

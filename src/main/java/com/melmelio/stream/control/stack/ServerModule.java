package com.melmelio.stream.control.stack;

import android.os.Handler;

import com.melmelio.jCommand_ControlPoint.CDSEntryInfo;
import com.melmelio.jCommand_ControlPoint.CDSResourceInfo;
import com.melmelio.jCommand_ControlPoint.CmdBrowse2;
import com.melmelio.jCommand_ControlPoint.CmdBrowseCached;
import com.melmelio.jCommand_ControlPoint.CmdContentServerAdded;
import com.melmelio.jCommand_ControlPoint.CmdContentServerRemoved;
import com.melmelio.jCommand_ControlPoint.CmdContentServerUpdated;
import com.melmelio.jCommand_ControlPoint.CmdFreeFormQuery;
import com.melmelio.jCommand_ControlPoint.CmdSearch;
import com.melmelio.jCommand_ControlPoint.UPnPBrowseCacheModule;
import com.melmelio.jCommand_ControlPoint.UPnPBrowseResult;
import com.melmelio.jCommand_ControlPoint.UPnPCommand;
import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPContentServerControlPointModule;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.jCommand_ControlPoint.UPnPStack;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Servers whose manufacturer name starts with one of the filtered names, compared in lower case,
 * are neither listed nor subscribed to.
 */
public class ServerModule extends ControlPointModule
{
	// ==============================================================================
	// Private Constants
	// ==============================================================================
	
	// Logging tag.
	private static final String TAG = ServerModule.class.getCanonicalName();
	
	// Names of the servers to filter.
	private static final String MANUFACTURER_BOSE = "bose";
	private static final String MANUFACTURER_DENON = "denon";
	private static final String MANUFACTURER_SONOS = "sonos";
	
	// ==============================================================================
	// Private Types
	// ==============================================================================
	
	// Type of the browse request.
	static class BrowseInfo
	{
		/**
		 * A non-null query makes this a search. A count of 0 marks a metadata browse. Offset is
		 * the index of the first item requested.
		 */
		Media media;
		String itemId;
		String query;
		long offset;
		long count;
		boolean cache;
		private OnBrowseIdListener browseIdListener;
		private BrowseStatus browseStatus;
	}
	
	// Status of the browse request.
	private enum BrowseStatus
	{
		/**
		 * QUEUED becomes IN_PROGRESS when sent, then DONE on a response or TIMEOUT on an error
		 * with a listener. retryBrowse sets it back to QUEUED.
		 */
		E_QUEUED,
		E_IN_PROGRESS,
		E_TIMEOUT,
		E_DONE
	}

	// ==============================================================================
	// Public Types
	// ==============================================================================
	
	// Callback interface for server discovery and search.
	public interface OnServerListener
	{
		void onServerAdded(Server server);
		void onServerRemoved(Server server);
		void onServerUpdated(Server server);
		/**
		 * The boolean results of these callbacks are ignored by this module.
		 */
		boolean onSearch(final long uniqueId, final Media media, final ArrayList<Media> children, final boolean done);
		boolean onBrowseChildren(final long uniqueId, final Media media, final ArrayList<Media> children, final long offset, final long total, final boolean done);
		boolean onBrowseMetadata(final long uniqueId, final Media media, final ArrayList<Media> children, final boolean done);
		void onQuery(final String containerId, final String query, final String response);
	}

	// ==============================================================================
	// Protected Variables
	// ==============================================================================

	protected UPnPContentServerControlPointModule mServerModule;
	protected UPnPBrowseCacheModule mBrowseModule;

	// ==============================================================================
	// Private Variables
	// ==============================================================================

	// Handler for posting runnable on the UI Thread
	private final Handler mHandler = new Handler();
	// Listeners.
	private ArrayList<OnServerListener> mListeners;
	// List of the detected servers.
	private ArrayList<Server> mServers;
	
	// Browse request queue.
	private ArrayList<BrowseInfo> mQueue;
	// Browse request map (keep track of pending browse requests).
	private Map<Long,BrowseInfo> mBrowseInfoMap;

	// ==============================================================================
	// Public Methods
	// ==============================================================================

	public ServerModule(final ControlPointService service)
	{
		super(service);

		// Create the listeners list.
		mListeners = new ArrayList<ServerModule.OnServerListener>();
		// Create the servers list.
		mServers = new ArrayList<Server>();

		// Create the browse request queue.
		mQueue = new ArrayList<ServerModule.BrowseInfo>();
		// Create the browse request map.
		mBrowseInfoMap = new HashMap<Long,BrowseInfo>();
	}

	@Override
	public void onCreate(final UPnPStack stack)
	{
		super.onCreate(stack);
		
		// Create the content server modules.
		mServerModule = new UPnPContentServerControlPointModule(stack);
		// onCreate must run before any command response or browse request, since both modules are
		// used without null checks. 1024L*1024L evaluates to 1048576.
		mBrowseModule = new UPnPBrowseCacheModule(stack, 1024L*1024L, jCommand_ControlPoint.kCmdBrowse_MaxResults);
	}
	
	/**
	 * Notification when a module is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Cleanup.
		mServerModule = null;
		mBrowseModule = null;
	}
	
	/**
	 * Notification when a command is responded.
	 * @param command
	 * @return true if the command was handled
	 */
	@Override
	public boolean onCommandResponse(final UPnPCommand command)
	{
		if(command instanceof CmdContentServerAdded)
		{
			// Extract the newly discovered content server.
			UPnPContentServer contentServer = ((CmdContentServerAdded)command).getMContentServer();

			// Create the server.
			final Server server = new Server(contentServer);
			
			// Get the server manufacturer.
			String manufacturer = server.getManufacturerName();
			
			// Ignore disabled servers (Bose, Denon, etc.).
			if( !manufacturer.toLowerCase().startsWith(MANUFACTURER_BOSE) &&
				!manufacturer.toLowerCase().startsWith(MANUFACTURER_DENON) &&
				!manufacturer.toLowerCase().startsWith(MANUFACTURER_SONOS))
			{
				// Add the server.
				mServers.add(server);

				// Subscribe to events.
				contentServer.SubscribeToEvents();
				
				// Without a service the server is still added and subscribed, but no listener is
				// told.
				if(mService != null)
				{
					// Notify the listeners that a server was added.
					for(final OnServerListener listener : mListeners)
					{
						// Each listener gets its own runnable on the UI thread, so callbacks can
						// run after this method has returned.
						mService.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onServerAdded(server);
							}
						});
					}
				}
			}
		}
		
		else if(command instanceof CmdContentServerRemoved)
		{
			// Extract the content server.
			UPnPContentServer contentServer = ((CmdContentServerRemoved)command).getMContentServer();
			// While the cleanup flag is set, registerOnServerListener and
			// unregisterOnServerListener return without changing mListeners.
			if(contentServer != null)
			{
				// Locate the server.
				final Server server = getServer(contentServer.getMUDN());
				if(server != null)
				{
					// Remove the server.
					if(mServers.remove(server) == true)
					{
						// To tell we are in the cleanup state and we should ignore all calls.
						StreamControlActivity.forceCleanup(true);
						
						if(mService != null)
						{
							// Notify the listeners that a server was removed.
							for(final OnServerListener listener : mListeners)
							{
								mService.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onServerRemoved(server);
									}
								});
							}
						}
						StreamControlActivity.forceCleanup(false);

					}
				}
			}
		}

		else if(command instanceof CmdContentServerUpdated)
		{
			// Extract the content server.
			UPnPContentServer contentServer = (UPnPContentServer)command.getDevice(jCommand_ControlPoint.getKUPnPDeviceType_ContentServer());
			if(contentServer != null)
			{
				// Locate the server.
				final Server server = getServer(contentServer.getMUDN());
				if(server != null)
				{
					// Remove entry from browse cache for this content server.
					mBrowseModule.RemoveCachedEntry(contentServer);
					
					if(mService != null)
					{
						// Notify the listeners that a server was updated.
						for(final OnServerListener listener : mListeners)
						{
							mService.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onServerUpdated(server);
								}
							});
						}
					}
				}
			}
		}

		else if(command instanceof CmdBrowseCached)
		{
			// Extract the content server.
			final UPnPContentServer contentServer = (UPnPContentServer)command.getDevice(jCommand_ControlPoint.getKUPnPDeviceType_ContentServer());
			
			// Were we done querying the media server?
			boolean done = true;			
			// List of results.
			final ArrayList<Media> children = new ArrayList<Media>();
			
			// Check the error code.
			if(command.getMError() == 0)
			{
				done = true;
			}
			else
			{
				done = false;
			}
			
			// Extract the information about this browse request.
			final BrowseInfo browseInfo = mBrowseInfoMap.get(command.getMUniqueID());
			
			// Only a response whose entry is still E_IN_PROGRESS is handled here. Any other
			// response, including a late one for an entry kept after a timeout, drops its entry in
			// the else branch.
			if(browseInfo != null && browseInfo.browseStatus == BrowseStatus.E_IN_PROGRESS) 
           	{
				browseInfo.browseStatus = BrowseStatus.E_DONE;
				
				if (command.getMError() != 0) 
				{
					// Remove entry from browse cache for this content server.
   				    mBrowseModule.RemoveCachedEntry(contentServer);
					
					if (browseInfo.browseIdListener != null)
               	    {
       					// E_TIMEOUT keeps a late response from being handled as a result while the
       					// listener decides whether to retry.
       					browseInfo.browseStatus = BrowseStatus.E_TIMEOUT;
       				
       				    // Only these three codes are offered to the listener for a retry. If it
       				    // returns true, the entry stays in the map so retryBrowse can requeue it
       				    // under the same id. Any other code drops the entry.
       				    if (command.getMError() == -1 || command.getMError() == 500 || command.getMError() == -7) 
       				    {
       				    	//Timeout or Too Many calls on going.
       				    	if(!browseInfo.browseIdListener.onTimeoutBrowseId(command.getMUniqueID(), command.getMError()))
       				    	{
       				    		//No Response, remove the browsinfo
       				    		mBrowseInfoMap.remove(command.getMUniqueID());
       				    	}
       				    }
       				    else {
       				    	//Managed Error, remove the browsinfo
       				    	mBrowseInfoMap.remove(command.getMUniqueID());
       				    }
	           	    }
	           	    else
	           	    {
	           	    	//remove browsinfo, as there is no listener
	           	    	mBrowseInfoMap.remove(command.getMUniqueID());
	           	    }
					// Returns without calling processQueue, so no further queued request is sent
					// from this response.
					return true;
				}
				
				long startIndex = 0;
				long count = 0;
				long total = 0;
				// Extract a result set (executes the command) and add result to the resulting list.
                if (contentServer != null) 
                {
	                UPnPBrowseResult  browseResult  = ((CmdBrowseCached)command).getMBrowseResult();
	                if (browseResult != null) 
	                {
    	                count  = browseResult.getMCount();
    	                total  = browseResult.getMTotalMatches();
    	                startIndex  = browseResult.getMStartIndex();
    	                CDSEntryInfo entryClone = null;
    	                CDSResourceInfo  resCdsClone = null;
    	                CdsInfo cdsClone = null;
        	            // The loop bound is the count the result reports; a count of 0 yields an
        	            // empty children list that is still delivered.
        	            for( int i = 0; i < count; i++ ) 
        	            {
        	            	entryClone =  browseResult.GetEntryInfo(i).Clone();
        	            	// Each child gets its own entry clone and duplicated resource data
        	            	// instead of the objects held by browseResult.
        	            	resCdsClone = new CDSResourceInfo(jCommand_ControlPoint.awPackedDataJava_Duplicate(browseResult.GetResourceInfo(i).getMPackedData()), entryClone.getMPackedData());
        	            	cdsClone = new CdsInfo(entryClone, resCdsClone);
        	            	children.add( new Media(contentServer.getMUDN(), cdsClone));
        	            }
                    }
                }

				// Check if no more media server browse results are available.
				if(browseInfo.browseIdListener!= null )
				{
					// Some more items to browse? if yes, look for them in queue...
					if(((startIndex + count) < total) || (total == 0 && count > 0))
	                {
						// Queue browse request.
						BrowseInfo queuedBrowseInfo = new BrowseInfo();	
						// A follow-up page is queued while start plus count is below the total. It
						// is also queued when the server reports a total of 0 but still returned
						// items, for example start 0, count 50, total 0. In that case paging stops
						// only at an empty page.
						queuedBrowseInfo.media = browseInfo.media;
						queuedBrowseInfo.itemId = browseInfo.itemId;
						queuedBrowseInfo.query = browseInfo.query;
						// The next offset steps by the number of items returned in this page, or
						// by kCmdBrowse_MaxResults when the page was empty.
						queuedBrowseInfo.offset = startIndex + (count > 0 ? count : jCommand_ControlPoint.kCmdBrowse_MaxResults);
						queuedBrowseInfo.count = jCommand_ControlPoint.kCmdBrowse_MaxResults;
						queuedBrowseInfo.cache = browseInfo.cache;
						queuedBrowseInfo.browseIdListener = browseInfo.browseIdListener;
						// The follow-up is a new BrowseInfo, so it gets its own command id when
						// sent, and browseId is called again for it.
						queuedBrowseInfo.browseStatus = BrowseStatus.E_QUEUED;
						mQueue.add(queuedBrowseInfo);
						
						// Tells listeners more pages will follow under a different unique id.
						done = false;
	                }
				}      
	
				// Copied into finals so the posted runnables can capture them. A null listener, as
				// set by cancel, means no follow-up page and no callbacks for this response.
				final boolean doneFinal = done;
				// Notify the first-level listener that results are ready.
				if(browseInfo.browseIdListener != null)
				{
					// Searching.
					if(browseInfo.query != null)
					{
						// Notify the listeners that a search result was returned.
						for(final OnServerListener listener : mListeners)
						{
							mService.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onSearch(command.getMUniqueID(), browseInfo.media, children, doneFinal);
								}
							});
						}
					}
					else
					{
						// Has the number of results been specified?
						if(browseInfo.count != 0)
						{
							final long startIndexFinal = startIndex;
							final long totalFinal = total;
							// Notify the listeners that a browse result was returned.
							for(final OnServerListener listener : mListeners)
							{
								mService.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onBrowseChildren(command.getMUniqueID(), browseInfo.media, children, startIndexFinal, totalFinal, doneFinal);
									}
								});
							}
						}
						else
						{
							// Notify the listeners that a browse result was returned.
							for(final OnServerListener listener : mListeners)
							{
								mService.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onBrowseMetadata(command.getMUniqueID(), browseInfo.media, children, doneFinal);
									}
								});
							}
						}
					}
				}
				// Remove entry and process queue after callback to listener (in case of a new browse is done; we ensure that result are queued in the right order).
				mBrowseInfoMap.remove(command.getMUniqueID());
				
				// Now that we finished with this browse request, continue processing the queue.
				processQueue();
           	}
			else
			{
				// This browse has probably been canceled, just remove its browse info.
				mBrowseInfoMap.remove(command.getMUniqueID());
			}
		}

		else if(command instanceof CmdBrowse2)
		{
			// Extract the content server.
			final UPnPContentServer contentServer = (UPnPContentServer)command.getDevice(jCommand_ControlPoint.getKUPnPDeviceType_ContentServer());			
			// Were we done querying the media server?
			boolean done = (command.getMError() == 0);			
			// List of results.
			final ArrayList<Media> children = new ArrayList<Media>();
			
			CmdBrowse2 theCmd = ((CmdBrowse2)command);
			final long resultCount = theCmd.getMResultCount();
			final long totalMatches = theCmd.getMTotalMatches();
			theCmd.getMMaxResults();
			final long startIndex = theCmd.getMStartIndex();
			
			// Extract the information about this browse request.
			final BrowseInfo browseInfo = mBrowseInfoMap.get(command.getMUniqueID());
			
			// Same state rules as the cached branch. Here the entry is removed after processQueue
			// whether or not it was handled.
			if(browseInfo != null && browseInfo.browseStatus == BrowseStatus.E_IN_PROGRESS) 
           	{
				browseInfo.browseStatus = BrowseStatus.E_DONE;
				
				if (command.getMError() != 0) 
				{
					// Remove entry from browse cache for this content server.
   				    mBrowseModule.RemoveCachedEntry(contentServer);
					
					if (browseInfo.browseIdListener != null)
               	    {
       					browseInfo.browseStatus = BrowseStatus.E_TIMEOUT;
       				
       				    if (command.getMError() == -1 || command.getMError() == 500 || command.getMError() == -7) 
       				    {
       				    	//Timeout or Too Many calls on going.
       				    	if(!browseInfo.browseIdListener.onTimeoutBrowseId(command.getMUniqueID(), command.getMError()))
       				    	{
       				    		//No Response, remove the browsinfo
       				    		mBrowseInfoMap.remove(command.getMUniqueID());
       				    	}
       				    }
       				    else {
       				    	//Managed Error, remove the browsinfo
       				    	mBrowseInfoMap.remove(command.getMUniqueID());
       				    }
	           	    }
	           	    else
	           	    {
	           	    	//remove browsinfo, as there is no listener
	           	    	mBrowseInfoMap.remove(command.getMUniqueID());
	           	    }
					return true;
				}
				
				// Extract a result set (executes the command) and add result to the resulting list.
                if (contentServer != null) 
                {
	                CDSEntryInfo entryClone;
	                CDSResourceInfo  resCdsClone;
    	            for( int i = 0; i < resultCount; i++ ) 
    	            {
    	            	entryClone = theCmd.NewEntryInfo(i);
    	            	resCdsClone = theCmd.NewResourceInfo(i);
    	            	CdsInfo cdsClone = new CdsInfo(entryClone, resCdsClone);    	            	
    	            	children.add(new Media(contentServer.getMUDN(), cdsClone));
    	            }

					// Check if no more media server browse results are available.
					if(browseInfo.browseIdListener!= null )
					{
						// Some more items to browse? if yes, look for them in queue...
						if(((startIndex + resultCount) < totalMatches) || (totalMatches == 0 && resultCount > 0))
		                {
							// Queue browse request.
							BrowseInfo queuedBrowseInfo = new BrowseInfo();	
							queuedBrowseInfo.media = browseInfo.media;
							queuedBrowseInfo.itemId = browseInfo.itemId;
							queuedBrowseInfo.query = browseInfo.query;
							// The next offset steps by the number of items returned in this page,
							// as in the cached branch.
							queuedBrowseInfo.offset = startIndex + (resultCount > 0 ? resultCount : jCommand_ControlPoint.kCmdBrowse_MaxResults);
							queuedBrowseInfo.count = jCommand_ControlPoint.kCmdBrowse_MaxResults;
							queuedBrowseInfo.cache = browseInfo.cache;
							queuedBrowseInfo.browseIdListener = browseInfo.browseIdListener;
							queuedBrowseInfo.browseStatus = BrowseStatus.E_QUEUED;
							mQueue.add(queuedBrowseInfo);
							
							done = false;
		                }
					}
                }
	
				final boolean doneFinal = done;
				// Notify the first-level listener that results are ready.
				if(browseInfo.browseIdListener != null)
				{
					// Searching.
					if(browseInfo.query != null)
					{
						// Notify the listeners that a search result was returned.
						for(final OnServerListener listener : mListeners)
						{
							mService.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onSearch(command.getMUniqueID(), browseInfo.media, children, doneFinal);
								}
							});
						}
					}
					else
					{
						// Has the number of results been specified?
						if(browseInfo.count != 0)
						{
							// Notify the listeners that a browse result was returned.
							for(final OnServerListener listener : mListeners)
							{
								mService.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onBrowseChildren(command.getMUniqueID(), browseInfo.media, children, startIndex, totalMatches, doneFinal);
									}
								});
							}
						}
						else
						{
							// Notify the listeners that a browse result was returned.
							for(final OnServerListener listener : mListeners)
							{
								mService.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onBrowseMetadata(command.getMUniqueID(), browseInfo.media, children, doneFinal);
									}
								});
							}
						}
					}
				}
				// Now that we finished with this browse request, continue processing the queue.
				processQueue();
           	}
			
			// Remove entry, after processQueue(), because if a new browse is done in listener code,
			// we ensure that result are queued in the right order.
			mBrowseInfoMap.remove(command.getMUniqueID());
		}

		else if(command instanceof CmdFreeFormQuery)
		{
			CmdFreeFormQuery query = (CmdFreeFormQuery)command;
	
			final String containerId = query.getMContainerID();
			final String requestString = query.getMQuery();
			final String responseString = query.getMResponse();
			
			// Notify the listeners that a query response was returned.
			for(final OnServerListener listener : mListeners)
			{
				mService.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onQuery(containerId, requestString, responseString);
					}
				});
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Registers an OnServerListener listener.
	 * @param listener to register
	 */
	public void registerOnServerListener(OnServerListener listener)
	{
		// While the cleanup flag is set, a registration is ignored, not deferred.
		if (StreamControlActivity.forceCleanup())
		{
			return;
		}
		// A listener is kept at most once, so it is never notified twice for the same event.
		if(!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	/**
	 * Unregisters an OnServerListener listener.
	 * @param listener to unregister
	 */
	public void unregisterOnServerListener(OnServerListener listener)
	{
		if (StreamControlActivity.forceCleanup())
		{
			return;
		}

		mListeners.remove(listener);
	}
	
	/**
	 * Get the media server with this udn from the list of the existing media servers.
	 * @param udn
	 * @return null if the media server is not found
	 */
	public Server getServer(String udn) {
		Server mediaServer = null;
		for (Server aMediaServer : mServers) {
			if (aMediaServer.getUdn().equals(udn)) {
				mediaServer = aMediaServer;
				break;
			}
		}
		
		return mediaServer;
	}
	
	/**
	 * Gets all servers.
	 * @return The list of servers
	 */
	public ArrayList<Server> getServers()
	{
		// Callers get the internal list itself, so any change they make changes the module's
		// server list.
		return mServers;
	}
	
	/**
	 * Browse the children of the given media item.
	 * The unique command id is reported through the given OnBrowseIdListener.
	 *
	 * @param media
	 * @param cache
	 */
	public void browseChildren(Media media, boolean cache, OnBrowseIdListener aBrowseIdListener)
	{
		// Queue browse request.
		BrowseInfo browseInfo = new BrowseInfo();	
		browseInfo.media = media;
		// "0" is the ContentDirectory root container id, used when the media has no CDS info.
		browseInfo.itemId = (media.cdsInfo == null) ? "0" : media.cdsInfo.getItemId();
		browseInfo.query = null;
		browseInfo.offset = 0;
		browseInfo.count = jCommand_ControlPoint.kCmdBrowse_MaxResults;
		browseInfo.cache = cache;
		browseInfo.browseIdListener = aBrowseIdListener;
		browseInfo.browseStatus = BrowseStatus.E_QUEUED;
		mQueue.add(browseInfo);

		// Process the queue.
		processQueue();
	}
	
	/**
	 * Browse the metadata of the given media item.
	 * 
	 * @param media
	 */
	public void browseMetadata(Media media, OnBrowseIdListener aBrowseIdListener)
	{
		// Queue browse request.
		BrowseInfo browseInfo = new BrowseInfo();
		browseInfo.media = media;
		browseInfo.itemId = (media.cdsInfo == null) ? "0" : media.cdsInfo.getItemId();
		browseInfo.query = null;
		browseInfo.offset = 0;
		// A count of 0 is what routes the response to onBrowseMetadata.
		browseInfo.count = 0;
		browseInfo.cache = false;
		browseInfo.browseIdListener = aBrowseIdListener;
		browseInfo.browseStatus = BrowseStatus.E_QUEUED;
		mQueue.add(browseInfo);

		// Process the queue.
		processQueue();
	}
	
	/**
	 * Re-Browse the given uniqueId without filling the Map again.
	 * 
	 * @param uniqueId
	 */
	public void retryBrowse(long uniqueId, OnBrowseIdListener aBrowseIdListener)
	{
		// The same BrowseInfo object is requeued, keeping its request fields. When sent, it is
		// also stored under the new command id.
		BrowseInfo browseInfo = mBrowseInfoMap.get(uniqueId);
		if (browseInfo != null)
		{
			browseInfo.browseStatus = BrowseStatus.E_QUEUED;
			browseInfo.browseIdListener = aBrowseIdListener;
			mQueue.add(browseInfo);
			processQueue();
		}
		else
		{
			Log.e(TAG, "retryBrowse no browse info for this uniqueId:"+uniqueId);
		}
	}
	
	/**
	 * Drop the browse info of the given uniqueId.
	 * 
	 * @param uniqueId
	 */
	public void ignoreBrowse(long uniqueId)
	{
		BrowseInfo browseInfo = mBrowseInfoMap.get(uniqueId);
		if (browseInfo == null)
		{
			Log.e(TAG, "ignoreBrowse no browse info for this uniqueId:"+uniqueId);
		}
		// Removing an unknown id is a no-op; the log above is the only effect.
		mBrowseInfoMap.remove(uniqueId);
	}

	/**
	 * Search the given media item for entries matching the given query.
	 * The unique command id is reported through the given OnBrowseIdListener.
	 *
	 * @param media
	 * @param itemId
	 * @param query
	 * @param cache
	 */
	public void search(Media media, String itemId, String query, boolean cache, OnBrowseIdListener aBrowseIdListener)
	{
		// Queue browse request.
		BrowseInfo browseInfo = new BrowseInfo();
		browseInfo.media = media;
		browseInfo.itemId = itemId;
		browseInfo.query = query;
		browseInfo.offset = 0;
		browseInfo.count = jCommand_ControlPoint.kCmdBrowse_MaxResults;
		browseInfo.cache = cache;
		browseInfo.browseIdListener = aBrowseIdListener;
		browseInfo.browseStatus = BrowseStatus.E_QUEUED;
		mQueue.add(browseInfo);

		// Process the queue.
		processQueue();
	}
	
	public void query(UPnPContentServer contentServer, String containerId, String query)
	{
		// The command object is not kept; its response reaches listeners through onQuery in
		// onCommandResponse.
		new CmdFreeFormQuery(contentServer, containerId, query, 0);
	}
	
	/**
	 * Cancel the given browse commands.
	 * @param uniqueIdToCancel
	 */
	public void cancel(List<Long> uniqueIdToCancel) {
		// A null or empty list does nothing. Only the listener is detached. The entry stays in the
		// map until its response arrives, and requests still in mQueue are not affected.
		if ((uniqueIdToCancel != null) && (uniqueIdToCancel.size() > 0)) {
			for (Long uniqueId : mBrowseInfoMap.keySet()) {
				if (uniqueIdToCancel.contains(uniqueId)) {
					mBrowseInfoMap.get(uniqueId).browseIdListener = null;
				}
			}
		}
	}

	// ==============================================================================
	// Private Methods
	// ============================================================================

	/**
	 * Process request queue.
	 */
	private void processQueue()
	{
		// Is there still something in the queue?
		if(mQueue.size() > 0)
		{
			// Send the oldest queued browse
			int index = 0;
			// Requests are sent in FIFO order, one per call; the next one is only sent when a
			// response arrives or a new request is queued.
			BrowseInfo browseInfo = mQueue.remove(index);
			
			// A request with no server udn, or whose device is gone or not a content server, is
			// dropped. The next one is tried by recursion until one is sent or the queue is empty.
			if (browseInfo.media.serverUdn != null)
			{
				// Send the browse request.
				UPnPDeviceBase device = mService.getDeviceByUdn(browseInfo.media.serverUdn);
				if (device != null && device instanceof UPnPContentServer)
				{
					// Send the browse request.
					UPnPContentServer contentServer = ((UPnPContentServer) device);
					long uniqueId = 0;
					if (browseInfo.query != null)
					{
						uniqueId = search(contentServer, browseInfo.itemId, browseInfo.query, browseInfo.offset, browseInfo.count, browseInfo.cache);
					}
					else
					{
						uniqueId = browse(contentServer, browseInfo.itemId, browseInfo.offset, browseInfo.count, browseInfo.cache);
					}
					browseInfo.browseStatus = BrowseStatus.E_IN_PROGRESS;
					// The entry is stored under the new command id before browseId is called, so
					// the listener can already cancel, retry or ignore it by that id.
					mBrowseInfoMap.put(uniqueId, browseInfo);
					if (browseInfo.browseIdListener != null)
					{
						browseInfo.browseIdListener.browseId(uniqueId);
					}
				}
				else
				{
					Log.d(TAG, "processQueue Server NOT FOUND itemId:" + browseInfo.itemId 
						+ "; cdsInfo:"+((browseInfo.media==null || browseInfo.media.cdsInfo == null) ? "nullll" : browseInfo.media.cdsInfo.toString()));
					processQueue();
				}
			}
			else
			{
				processQueue();
			}
		}
	}
	
	/**
	 * Browse the given container.
	 * @param contentServer
	 * @param itemId
	 * @param offset
	 * @param count
	 */
	private long browse(UPnPContentServer contentServer, String itemId, long offset, long count, boolean cache)
	{
		if (cache) 
		{
			// The cached path does not pass count on.
			return mBrowseModule.Browse(contentServer, 0, itemId, offset, jCommand_ControlPoint.kCmdBrowse_NoFilter).getMUniqueID();
		}
		else
		{
			return new CmdBrowse2(contentServer, itemId, offset, count, jCommand_ControlPoint.kCmdBrowse_NoFilter).getMUniqueID();
		}
	}

	/**
	 * Sends a search query to the given container.
	 * @param contentServer
	 * @param itemId
	 * @param query
	 * @param offset
	 * @param count
	 */
	private long search(UPnPContentServer contentServer, String itemId, String query, long offset, long count, boolean cache)
	{
		if (cache)
		{
			return mBrowseModule.Search(contentServer, 0, itemId, query, offset, jCommand_ControlPoint.kCmdBrowse_NoFilter).getMUniqueID();
		}
		else
		{
			return new CmdSearch(contentServer, itemId, query, offset, count, jCommand_ControlPoint.kCmdBrowse_NoFilter).getMUniqueID();
		}
	}
	
	/**
	 * Callback interface for getting the unique id of a browse.
	 */
	public interface OnBrowseIdListener
	{
		/**
		 * Called each time a request, a follow-up page or a retry is sent with a new command id.
		 */
		abstract public void browseId(final long uniqueId);
		/**
		 * Return true to keep the entry for retryBrowse; false drops it.
		 */
		abstract public boolean onTimeoutBrowseId(final long uniqueId, final long error);
	}
}

/*
 * Sorts speaker entries alphabetically by name, ignoring case.
 */
package com.melmelio.stream.control;

import com.melmelio.stream.control.speakers.SpeakersFragment;

import java.util.Comparator;

public class FriendlyNameComparator implements Comparator<SpeakersFragment.SpeakerInfo> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(SpeakersFragment.SpeakerInfo o1, SpeakersFragment.SpeakerInfo o2) {
		// Uses the attached speaker's own name when there is one and falls back to the stored
		// friendly name otherwise. Both resulting names must be non-null for compareToIgnoreCase.
		final String friendlyNameLhs = (o1.getSpeaker() != null) ? o1.getSpeaker().getSpeakerInternal().getName() :
			o1.getFriendlyName();
		final String friendlyNameRhs = (o2.getSpeaker() != null) ? o2.getSpeaker().getSpeakerInternal().getName() :
			o2.getFriendlyName();

		return friendlyNameLhs.compareToIgnoreCase(friendlyNameRhs);
	}
}

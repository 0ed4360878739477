/*
 * Subclasses supply refresh; isOnTop just forwards isResumed, so it turns false as soon as the
 * fragment pauses.
 */
package com.elberen.common;

/**
 * Base of the premium screens that reload on demand. isOnTop is true while the fragment is
 * resumed, so the host can tell which screen its refresh button belongs to.
 */
public abstract class PremiumFragmentBase extends FragmentBase
{
	public abstract void refresh();

	public boolean isOnTop()
	{
		return isResumed();
	}
}

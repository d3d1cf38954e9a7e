/*
 * Pairs a fragment class with its argument bundle, so a fragment can be described before it
 * exists; both fields are public and mutable.
 */
package playmusic.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentRequest 
{
	public Class<? extends Fragment> fragmentClass;
	public Bundle arguments;
	
	public FragmentRequest(
			Class<? extends Fragment> fragmentClass,
			Bundle arguments)
	{
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
	}
}

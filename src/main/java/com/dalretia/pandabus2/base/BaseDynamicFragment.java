/*
 * Abstract support-library fragment base that only keeps a Bundle handed in through setBundle.
 */
package com.dalretia.pandabus2.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseDynamicFragment extends Fragment
{

	protected Bundle bundle;

	public void setBundle(Bundle bundle)
	{
		this.bundle = bundle;
	}

}

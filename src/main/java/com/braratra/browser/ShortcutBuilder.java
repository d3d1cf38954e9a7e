/*
 * Builds and broadcasts the launcher's INSTALL_SHORTCUT intent for a home-screen shortcut. The
 * constructor creates that intent once, each setter adds an extra to it and returns the builder
 * for chaining, and send broadcasts it through the stored context. The static addShortcut helpers
 * run that chain for a URI with either a resource icon or a bitmap icon.
 */
package com.braratra.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class ShortcutBuilder
{
	private Context context;
	private Intent intent;

	public ShortcutBuilder(Context context)
	{
		this.context = context;
		intent = createInstallIntent();
	}

	public static Intent createViewIntent(Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return intent;
	}

	public static void addShortcut(Context context, int iconResourceId, String name, Uri uri)
	{
		new ShortcutBuilder(context).setIconResource(iconResourceId)
				.setName(name).setUri(uri).send();
	}

	public static void addShortcut(Context context, Bitmap icon, String name, Uri uri)
	{
		new ShortcutBuilder(context).setIcon(icon).setName(name)
				.setUri(uri).send();
	}

	protected Intent createInstallIntent()
	{
		Intent intent = new Intent();
		intent.putExtra("duplicate", false);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		return intent;
	}

	public ShortcutBuilder setIconResource(int resourceId)
	{
		Intent.ShortcutIconResource res = Intent.ShortcutIconResource.fromContext(context, resourceId);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
		return this;
	}

	public ShortcutBuilder setShortcutIntent(Intent target)
	{
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		return this;
	}

	public ShortcutBuilder setIcon(Bitmap icon)
	{
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		return this;
	}

	public ShortcutBuilder setName(String name)
	{
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		return this;
	}

	/**
	 * Returns the builder's own intent rather than a copy, so later setter calls still change it.
	 */
	public Intent getIntent()
	{
		return intent;
	}

	public ShortcutBuilder setUri(Uri uri)
	{
		// The shortcut opens the URI through a VIEW intent in the BROWSABLE category.
		return setShortcutIntent(createViewIntent(uri));
	}

	public void send()
	{
		context.sendBroadcast(intent);
	}
}

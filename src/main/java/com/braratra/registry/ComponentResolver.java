/*
 * Maps activity and service class names to the classes this app should start, using its own
 * manifest. init stores the context and reads the declared activities and services from
 * PackageManager, keeping those inside the app's package or matching an extra pattern. Each kept
 * full name resolves to itself, and its simple name, the part after the last dot, becomes an alias
 * for it. Aliases registered by callers point one name at another. Lookups check aliases first,
 * then the kept names, and return null for anything else.
 */
package com.braratra.registry;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ComponentResolver
{
	/**
	 * Shared instance; init must run on it before lookups find anything, as the name sets start
	 * empty.
	 */
	private static ComponentResolver instance = new ComponentResolver();

	public static ComponentResolver getInstance()
	{
		return instance;
	}

	private Context context;
	private Pattern[] componentPatterns;

	private Set<String> activityNames = new HashSet<String>();
	private Set<String> serviceNames = new HashSet<String>();

	private Map<String, String> activityAliases = new HashMap<String, String>();
	private Map<String, String> serviceAliases = new HashMap<String, String>();

	/**
	 * An alias wins over an exact name match, and its value is returned as is without a second
	 * lookup; for example, with MainActivity mapped to com.example.app.MainActivity, resolving
	 * MainActivity gives the full name.
	 */
	private String resolve(Set<String> set, Map<String, String> aliases, String className)
	{
		String alias = aliases.get(className);
		if (alias == null)
		{
			if (set.contains(className))
				alias = className;
			else
				alias = null;
		}

		return alias;
	}

	private Map<String, String> collectNames(ComponentInfo[] components, Set<String> names)
	{
		Map<String, String> simpleNames = new HashMap<String, String>();

		if (components != null)
			for (ComponentInfo component : components)
				if (isOwnComponent(component))
				{
					String name = component.name;
					names.add(name);
					// lastIndexOf gives -1 for a name without a dot, so the whole name is kept;
					// when two components share a simple name, the later one stays in the map.
					simpleNames.put(name.substring(name.lastIndexOf('.') + 1), name);
				}

		return simpleNames;
	}

	private boolean isOwnComponent(ComponentInfo component)
	{
		// The trailing dot stops package com.example.app from claiming com.example.apple.X.
		// Patterns must match the whole name, not just part of it.
		boolean own = component.name.startsWith(component.packageName + ".");

		if (!own && componentPatterns != null)
		{
			for (Pattern pattern : componentPatterns)
			{
				if (pattern.matcher(component.name).matches())
				{
					return true;
				}
			}
		}

		return own;
	}

	private void loadComponents() throws PackageManager.NameNotFoundException
	{
		PackageManager pkgMngr = context.getPackageManager();
		PackageInfo pkgInfo = pkgMngr.getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		// putAll replaces any alias registered earlier under the same simple name.
		activityAliases.putAll(collectNames(pkgInfo.activities, activityNames));
		serviceAliases.putAll(collectNames(pkgInfo.services, serviceNames));
	}

	public Class<? extends Activity> resolveActivity(Class<? extends Activity> activity)
	{
		return resolveActivity(activity.getName());
	}

	@SuppressWarnings("unchecked")
	public Class<? extends Activity> resolveActivity(String simpleName)
	{
		String className = resolveActivityName(simpleName);

		Class<? extends Activity> clazz = null;
		if (className != null)
			try
			{
				// A failed class lookup gives null rather than an exception.
				clazz = (Class<? extends Activity>) Class.forName(className);
			}
			catch (ClassNotFoundException ex)
			{
			}
			catch (ClassCastException ex)
			{
			}

		return clazz;
	}

	public void init(Context context) throws PackageManager.NameNotFoundException
	{
		// An empty pattern array keeps only components under the package prefix.
		init(context, new Pattern[0]);
	}

	public void init(Context context, Pattern[] componentPatterns)
			throws PackageManager.NameNotFoundException
	{
		this.context = context;
		this.componentPatterns = componentPatterns;
		loadComponents();
	}

	public void registerActivityAlias(Class<? extends Activity> original,
			Class<? extends Activity> alias)
	{
		registerActivityAlias(original.getName(), alias.getName());
	}

	public void registerActivityAlias(String original, String alias)
	{
		activityAliases.put(original, alias);
	}

	public String resolveActivityName(Class<? extends Activity> cls)
	{
		return resolveActivityName(cls.getName());
	}

	public String resolveActivityName(String className)
	{
		return resolve(activityNames, activityAliases, className);
	}

	public void registerServiceAlias(Class<? extends Service> original,
			Class<? extends Service> alias)
	{
		registerServiceAlias(original.getName(), alias.getName());
	}

	public void registerServiceAlias(String original, String alias)
	{
		serviceAliases.put(original, alias);
	}

	public Class<? extends Service> resolveService(Class<? extends Service> service)
	{
		return resolveService(service.getName());
	}

	@SuppressWarnings("unchecked")
	public Class<? extends Service> resolveService(String simpleName)
	{
		String className = resolveServiceName(simpleName);

		Class<? extends Service> clazz = null;
		if (className != null)
			try
			{
				clazz = (Class<? extends Service>) Class.forName(className);
			}
			catch (ClassNotFoundException ex)
			{
			}
			catch (ClassCastException ex)
			{
			}

		return clazz;
	}

	public String resolveServiceName(Class<? extends Service> cls)
	{
		return resolveServiceName(cls.getName());
	}

	public String resolveServiceName(String className)
	{
		return resolve(serviceNames, serviceAliases, className);
	}
}

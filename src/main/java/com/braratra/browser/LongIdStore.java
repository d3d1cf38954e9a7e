/*
 * Long-keyed id store that issues increasing ids and reads keys from Intent long extras.
 */
package com.braratra.browser;

import android.content.Intent;

public final class LongIdStore extends IdCache
{
	/**
	 * Pre-incremented, so the first id issued is 0x81 (129).
	 */
	private long nextId = 0x80l;

	public LongIdStore()
	{
		reset();
	}

	public Long put(Long id, Object value)
	{
		// Long.MIN_VALUE is the default readLongExtra returns for a missing extra, so it cannot
		// serve as a real key.
		if (id.longValue() == Long.MIN_VALUE)
			throw new IllegalArgumentException(
					"-9223372036854775808 cannot be used as a key");

		return (Long) super.put(id, value);
	}

	@Override
	protected Object computeKey(Intent intent, String keyName)
	{
		return readLongExtra(intent, keyName);
	}

	@Override
	public Object put(Object id, Object value)
	{
		return put((Long) id, value);
	}

	@Override
	public Object createKey()
	{
		return nextId();
	}

	protected Long readLongExtra(Intent intent, String keyName)
	{
		return intent.getLongExtra(keyName, Long.MIN_VALUE);
	}

	public Long nextId()
	{
		return ++nextId;
	}
}

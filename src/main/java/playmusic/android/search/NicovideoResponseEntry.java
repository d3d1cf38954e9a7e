package playmusic.android.search;

import java.util.List;
import java.util.Map;

import common.a.a.a.a.b;

/**
 * Fields map to the short JSON keys named in each annotation.
 */
class NicovideoResponseEntry {

	@b(a="opid")
	public String operationId;
	
	@b(a="type")
	public String entryType;
	
	@b(a="level")
	public String level;
	
	@b(a="dqnid")
	public String dqnId;

	@b(a="values")
	public List<Map<String, ?>> values;
	
	@b(a="desc")
	public String description;
	
	@b(a="dqsid")
	public String dqsId;
	
	@b(a="errid")
	public String errorId;

	@b(a="endofstream")
	public boolean endOfStream;

	/**
	 * Private so only reflective parsing creates instances.
	 */
	private NicovideoResponseEntry() {
	}
}

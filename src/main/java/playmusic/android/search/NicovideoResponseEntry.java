/*
 * One line of the Nicovideo streaming response as Gson maps it: each SerializedName ties a short
 * wire key to a field. values holds the rows that NicovideoApi reads as hits or stats depending on
 * entryType, and endOfStream stays false when its key is absent.
 */
package playmusic.android.search;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

class NicovideoResponseEntry {

	@SerializedName(value="opid")
	public String operationId;
	
	@SerializedName(value="type")
	public String entryType;
	
	@SerializedName(value="level")
	public String level;
	
	@SerializedName(value="dqnid")
	public String dqnId;

	@SerializedName(value="values")
	public List<Map<String, ?>> values;
	
	@SerializedName(value="desc")
	public String description;
	
	@SerializedName(value="dqsid")
	public String dqsId;
	
	@SerializedName(value="errid")
	public String errorId;

	@SerializedName(value="endofstream")
	public boolean endOfStream;

	private NicovideoResponseEntry() {
	}
}

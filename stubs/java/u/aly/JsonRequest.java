// Stand-in for Umeng's obfuscated u.aly JSON request (the real SDK can't be had): a JSON body
// and the address it goes to.
package u.aly;

import org.json.JSONObject;

public abstract class JsonRequest {
	protected String tag;
	protected String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public abstract JSONObject getJson();

	public String getTag() {
		return tag;
	}
}

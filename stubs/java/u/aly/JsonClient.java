// Stand-in for Umeng's obfuscated u.aly JSON client (the real SDK can't be had): Umeng's servers
// can't be reached, so no request gets a response.
package u.aly;

public class JsonClient {
	public JsonResponse execute(JsonRequest request, Class<? extends JsonResponse> type) {
		return null;
	}
}

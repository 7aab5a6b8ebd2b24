// Stand-in for Umeng's obfuscated u.aly JSON response (the real SDK can't be had).
package u.aly;

public class JsonResponse {
}

// Stand-in for Umeng's obfuscated u.aly debug log (the real SDK can't be had).
package u.aly;

public class DebugLog {
	public static void printError() {
	}
}

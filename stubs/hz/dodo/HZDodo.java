// Stand-in for the hz.dodo library's HZDodo: the distance in pixels past which a touch is a drag.
package hz.dodo;

public class HZDodo
{
	public static int sill = 20;
}

// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veutils;

public class MRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public MRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}

/**
 * A boat (types 0-5) or a landing craft (6) carrying count soldiers. For boats count is the ticks
 * to the next shell.
 */
final class Enemy
{
    // 0 gone, 1 afloat.
    int state;
    int type;
    int x;
    int y;
    int count;
    /**
     * Hits still needed to sink; the last one frees the lane.
     */
    int health;
    // Pixels a tick; 0 while a landing craft unloads.
    int dx;
}
